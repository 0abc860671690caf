package com.evtetec.GameApp.Display.Views;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.Vidplayer.WalaberVideoView;
import com.evtetec.GameLib.Bridge.Display.BridgeWalaberCustomLayout;

import unnamed.GameSystem;
import unnamed.TagLogger;
import unnamed.LoggerFactory;

/**
 * Hosts the GL view and the video view and switches between them.
 */
public class GameViewManager implements GameSystem {

	protected BridgeWalaberCustomLayout customLayout;

	private RelativeLayout rootLayout;
	WalaberGLView glView = null;
	WalaberVideoView videoView = null;

	private TouchInputHandler touchListener;

	boolean glActive = true;

	public boolean ready = false;

	private final TagLogger log = LoggerFactory
			.getLogger(this.getClass().getSimpleName().length() > 22 ? this.getClass()
					.getSimpleName().substring(0, 22) : this.getClass().getSimpleName());

	public GameViewManager() {
		// Needs BaseActivity services to exist already, so it can only be constructed after
		// GameServices in onCreate.
		BaseActivity.getServices().getRegistry().addListener(this);

	}

	@Override
	public void start() {
	}

	public void setScale(float pctScale) {
		glView.setScale(pctScale);
	}

	/**
	 * Creates the GL and video views and sets them as the activity's content.
	 * 
	 * @param activity
	 */
	public void setupViews(BaseActivity activity) {

		/** Setup Java Extension */
		customLayout = new BridgeWalaberCustomLayout(this);

		/** FullScreen! Since we're the only view. */
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must precede the setContentView at the end of this method, or
		// Android throws.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		/** Create Native GLView */
		glView = new WalaberGLView(activity);

		DisplayMetrics metrics = new DisplayMetrics();
		// The video view is sized once, to the full display in pixels at creation time.
		BaseActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		videoView = new WalaberVideoView(activity, metrics.widthPixels, metrics.heightPixels, this);
		
		/** Create Logical Screen Hierarchy */
		rootLayout = new RelativeLayout(activity);

		/** Java Layout Hierarchy */
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		// --- START THE WALABER HIERARCHY LAYOUT ---
		glView.setLayoutParams(lp);
		videoView.setLayoutParams(lp);

		/** Set default video hidden */
		videoView.setVisibility(View.GONE);

		/** Push the view classes into the Layout */
		rootLayout.addView(glView);
		// Added after the GL view, so the video view draws above it when visible.
		rootLayout.addView(videoView);

		/** Setup Touch Events */
		touchListener = new TouchInputHandler();
		// Only the GL view gets touch input through this listener.
		glView.setOnTouchListener(touchListener);

		/** Assign View Controller To Activity */
		activity.setContentView(rootLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

	}

	/**
	 * Plays Video...
	 */
	public void playVideo(String movieName, String showTreatment) {
		
		videoView.playAssetMovie(movieName, showTreatment);

	}

	@Override
	public void stop() {
	}

	@Override
	public void pause() {

		// glActive picks which view receives pause and resume. showVideo and showGameView flip it
		// on the UI thread.
		if (glActive) {
			glView.onPause();
		} else {
			
			videoView.pauseVideo();
		}

	}

	@Override
	public void resume() {

		if (glActive) {
			glView.onResume();
		} else {
			videoView.resumePlayback();
		}

	}

	public void showVideo() {
		// Posted to the UI thread so showVideo can be called from any thread, the GL thread
		// included.
		BaseActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {

				glView.setVisibility(View.GONE);
				// GL rendering stops while video shows. Setting glActive to false routes later
				// lifecycle pauses to the video view.
				glView.onPause();
				videoView.setVisibility(View.VISIBLE);
				glActive = false;
			}
		});
		
		
	}

	/***
	 * Returns to the game view
	 */
	public void showGameView() {
		BaseActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {

				videoView.setBackgroundColor(Color.BLACK);


				videoView.clearFocus();
				videoView.setVisibility(View.GONE);
				glView.setVisibility(View.VISIBLE);
				glView.onResume();
				// The native side is notified only after the GL view is visible and resumed again.
				customLayout.notifyMovieFinished();
				glActive = true;
			}
		});
	}
}
