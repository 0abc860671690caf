package com.evtetec.GameApp.Display.Views.Vidplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import com.evtetec.GameApp.Activities.BaseActivity;
import com.evtetec.GameApp.Display.Views.GameViewManager;
import com.evtetec.GameLib.Bridge.Display.BridgeWalaberVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.InputSystem;
import unnamed.TagLogger;
import unnamed.LoggerFactory;

/**
 * Full-screen movie player. It copies a packaged movie to storage before playing it, consumes
 * every touch, and needs a second tap to skip.
 */
public class WalaberVideoView extends VideoView
{
	final Handler handler = new Handler();
	
	// Scaling mode applied in onMeasure.
	private final ScaleMode scaleType = ScaleMode.SCALE_TO_FILL;
	private final int videoWidth;
	private final int videoHeight;
	
	// Instance Variables
	protected GameViewManager callback;
	protected BridgeWalaberVideoView bridge;
	protected WalaberVideoView videoView;
	
	// Data
	boolean skipPending = false;
	/**
	 * Set by the first tap, which shows the skip prompt; the tap after that skips. skip() clears
	 * it, so the next movie prompts again.
	 */
	boolean skipPrompted = false;
	
	// Logging
	final TagLogger log = LoggerFactory.getLogger(getClass().getSimpleName().length() > 22 ? getClass().getSimpleName().substring(0, 22) : getClass().getSimpleName());
	
	public WalaberVideoView(Context context, int videoWidth, int videoHeight, GameViewManager gameView) 
	{
		super(context);
		this.videoWidth = videoWidth;
		this.videoHeight = videoHeight;
		callback = gameView;
		bridge = new BridgeWalaberVideoView(this);
		videoView = this;
		
		// With no media controller no playback controls appear, and taps reach only touchListener.
		setMediaController(null);
	}
	
	/*
	 * Returns the path of the temporary file that the movie asset is copied to
	 * for playback, named "tempvideo.mp4".
	 */
	private final String getTempVideoPath()
	{
		return BaseActivity.getInstance().createStateHook().getServices().getStoragePath() + "/tempvideo.mp4";
	}
	
	public void playAssetMovie(String moviePath, String showTreatment)
	{
		// Copies the movie from the app's assets into the temp file and plays it from there.
		// Each stage that fails cleans up what it opened and returns to the game view.
		moviePath = moviePath.replace("assets/", "");
		BaseActivity act = BaseActivity.getInstance();
		
		// Note that this is the path property that we will be copying the video data into.
		final String assetMovieDestinationURL = getTempVideoPath();
		
		// Attempt to delete any existing file at that path.
		final File extVideoFile = new File(assetMovieDestinationURL);
		// Removes a copy left by an earlier playback. A failed delete here is not logged; the
		// stream opened below overwrites the file anyway.
		deleteFile(extVideoFile, false);
		
		final AssetManager assetMan = act.getAssets();
		
		boolean isSafe = true;
		
		// Attempt to open the source movie file.
		InputStream movieIn = null;
		try
		{
			movieIn = assetMan.open(moviePath);
		}
		catch(IOException e)
		{
			log.e("Failed to locate movie source datafile");
			e.printStackTrace();
			isSafe = false;
		}

		// See if we should do anything.
		if(isSafe == false)
		{
			callback.showGameView();
		}
		else
		{	
			// Create an output stream to the destination file, creating it in the process.
			FileOutputStream movieOut = null;
			try
			{
				// false opens the file for overwrite rather than append.
				movieOut = new FileOutputStream(assetMovieDestinationURL, false);
			}
			catch(FileNotFoundException e)
			{
				log.e("Failed to create output stream for temp movie file");
				e.printStackTrace();
				isSafe = false;
			}
			
			// See if we should do anything.
			if(isSafe == false)
			{
				try
				{
					movieIn.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				callback.showGameView();
			}
			else
			{
				// Copy the movie data; an IO failure leads to cleanup and a return to the game view.
				try
				{
					StreamCopier.copy(movieIn, movieOut);
					isSafe = true;
				}
				catch(IOException e)
				{
					log.e("Failure copying movie media for playback");
					e.printStackTrace();
					isSafe = false;
				}
				
				// Release our IO streams whatever the safety was.
				try
				{
					movieIn.close();
					movieOut.close();
				}
				catch(IOException e) 
				{
					e.printStackTrace();
				}
	
				// Ok see if we are even cool to keep going, and do cleanup if we are not.
				if(isSafe == false)
				{
					// Delete the temp file, logging if that fails.
					deleteTempFile();
					
					// Return to pure GL state.
					callback.showGameView();
				}
				else
				{
					// Make sure whatever we are going to play exists at this point, and if it does, queue it.
					if((new File(assetMovieDestinationURL)).exists())
					{
						log.info(assetMovieDestinationURL + " FOUND!!!!!");
						// View calls must run on the UI thread, so the player setup is posted
						// there instead of running on the calling thread.
						BaseActivity.getInstance().runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								callback.showVideo();
								// Black covers the view until the video is prepared;
								// preparedListener then makes the background transparent.
								videoView.setBackgroundColor(Color.BLACK);
								videoView.setVideoPath(assetMovieDestinationURL);
								videoView.setClickable(true);
								videoView.setOnKeyListener(keyListener);
								videoView.setOnCompletionListener(completionListener);
								videoView.setOnPreparedListener(preparedListener);
								videoView.setOnErrorListener(errorListener);
								videoView.setOnTouchListener(touchListener);
								// Focus lets keyListener receive the back key.
								videoView.requestFocus();							
							}
						});
					}
					else
					{
						log.e(assetMovieDestinationURL + " NOT FOUND!!!!!");
						callback.showGameView();
					}
				}
			}
		}
	}
	
	// Deletes a file, optionally logging a failure to delete it.
	private void deleteFile(File file, boolean emitMessage)
	{
		if( file != null )
		{
			boolean deleted = file.delete();
			if(emitMessage == true)
			{
				if (! deleted) 
				{
					log.d("Failed to delete movie file");
				}	
			}
		}
	}
	
	public void pauseVideo()
	{
		this.pause();
	}
	
	public void resumePlayback()
	{
		// VideoView.resume() reopens the video, so it is called only when nothing is playing.
		if( !this.isPlaying() )
		{
			this.resume();
		}
	}
	
	/**
	 * Removes the copied movie and logs if the delete fails. Used when playback completes, errors
	 * or is backed out of.
	 */
	final void deleteTempFile()
	{
		final String assetMovieDestinationURL = getTempVideoPath();
		deleteFile(new File(assetMovieDestinationURL), true);
	}

	// Stops the movie and returns to the game view; touches are ignored for a short while.
	final void skip() {
		skipPending = true;
		skipPrompted = false;
		videoView.pause();
		callback.showGameView();
		
		// For 100 ms after a skip, touches are swallowed so the skipping tap cannot start a new
		// prompt.
		handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				skipPending = false;
				
			}
		}, 100);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super measures first, so a measured size always exists; SCALE_TO_FILL then replaces it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if(scaleType == ScaleMode.ASPECT_FILL)
		{
			measureAspectFill(widthMeasureSpec, heightMeasureSpec);
		}
		else if(scaleType == ScaleMode.SCALE_TO_FILL)
		{
			measureScaleToFill(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	private void measureScaleToFill(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Fits the video's aspect ratio into the available space, then widens it by a fixed amount.
		final int widthScootch = 40;
		int tempWidth = View.getDefaultSize(videoWidth, widthMeasureSpec);
		int tempHeight = View.getDefaultSize(videoHeight, heightMeasureSpec);
		// A zero or negative video size skips the ratio fit and keeps the default sizes.
		if (videoWidth > 0 && videoHeight > 0) {
			// Cross-multiplying compares aspect ratios without division. A 640x480 video in
			// 1280x800 gives 512000 < 614400, so the width becomes 800*640/480 = 1066.
			if (videoWidth * tempHeight > videoHeight * tempWidth) {
				tempHeight = tempWidth * videoHeight / videoWidth;
			} else if (videoWidth * tempHeight < videoHeight * tempWidth) {
				tempWidth = tempHeight * videoWidth / videoHeight;
			}
		}
		// The measured width can exceed the available width by 40 px, e.g. 1066 becomes 1106.
		tempWidth += widthScootch;
		setMeasuredDimension(tempWidth, tempHeight);
	}
	
	private void measureAspectFill(int widthMeasureSpec, int heightMeasureSpec)
	{
		int tempWidth = View.getDefaultSize(videoWidth, widthMeasureSpec);
		int tempHeight = View.getDefaultSize(videoHeight, heightMeasureSpec);
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * tempHeight > videoHeight * tempWidth) {
				tempHeight = tempWidth * videoHeight / videoWidth;
			} else if (videoWidth * tempHeight < videoHeight * tempWidth) {
				tempWidth = tempHeight * videoWidth / videoHeight;
			}
		}
		final int lcm = MathUtils.lcm(tempWidth, tempHeight);
		final int fillWidth = tempWidth / lcm;
		final int fillHeight = tempHeight / lcm;
		MathUtils.lcm(fillWidth, fillHeight);
	}
	
	View.OnTouchListener touchListener = new View.OnTouchListener() 
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (skipPending) {
					// Taps during the 100 ms lockout are consumed and ignored.
					return true;
				}
				
				if (skipPrompted == false) {
					skipPrompted = true;
					// skipPending is set here as well, so a quick double tap shows the prompt but
					// cannot skip at once.
					skipPending = true;
					String prompt = InputSystem.getString("CINEMATIC_SKIP_PROMPT");
					Toast toast = Toast.makeText(v.getContext(), prompt, Toast.LENGTH_SHORT);
					toast.show();
					
					handler.postDelayed(new Runnable() 
					{
						@Override
						public void run()
						{
							skipPending = false;
						}
					}, 100);
				} else {
					skip();
				}
			}
			
			return true; // This is thereby eating all touch events
		}
	};
	
	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() 
	{
		@Override
		public void onCompletion(MediaPlayer arg0)
		{
			arg0.reset();
			deleteTempFile();
			callback.showGameView();
		}
	};
	
	
	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() 
	{
		@Override
		public void onPrepared(MediaPlayer mp)
		{
			videoView.setBackgroundColor(Color.TRANSPARENT);
			videoView.start();
		}
	};
	
	/*
	 * Cleans up the video player when playback fails.
	 */
	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() 
	{
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			log.d("Received Movie playback error: " + extra);
			
			// Reset the media player and delete the temp file.
			mp.reset();
			deleteTempFile();
			
			// Return to the game view.
			callback.showGameView();
			
			// Returning true marks the error as handled, so MediaPlayer does not also call the
			// completion listener.
			return true;
		}
	};

	View.OnKeyListener keyListener = new View.OnKeyListener() 
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			boolean handled = false;
			// Any back key event triggers this, whether it is a key down or a key up.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				deleteTempFile();
				callback.showGameView();
				handled = true;
			}
			return handled;
		}
	};
}
