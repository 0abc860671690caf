/*
 * Splash screen with the LianTong logo on a white background. The logo fades in and out over 6 s,
 * then the screen opens the game activity and finishes. It differs from the other splash screens
 * in two ways: the logo is shown unscaled (CENTER), and onCreate also starts Unipay initialization
 * while the animation is pending.
 */
package com.cyledor.watertwo_cyledor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyledor.watertwo_cyledor.client.PayManager;

public class ActivitySplashLianTong extends Activity
{
	/**
	 * Finishing here keeps the splash off the back stack once the game screen is open.
	 */
	final void launchMain()
	{
		Intent launchIntent = new Intent(this, ActivitySkuCyledor.class);
		startActivity(launchIntent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_splash_cyledor);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
		// One repeat in REVERSE mode gives fade-in then fade-out, 3000 ms each, 6000 ms in all.
		alphaAnimation.setRepeatCount(1);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setDuration(3000);
		// Keeps alpha at 0 after the fade-out, so the logo does not flash back before the switch.
		alphaAnimation.setFillAfter(true);
		ImageView iv = (ImageView) findViewById(R.id.splash_img);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.id_splash_layout);
		// Falls back to the first child of a separately inflated layout when the view is not found
		// by id.
		if(iv == null)
		{
		      iv = (ImageView) ((RelativeLayout) LayoutInflater.from(this).inflate(R.id.id_splash_layout, null)).getChildAt(0);
		}
		
		if(layout == null){
		    layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.id.id_splash_layout, null);
		}
		layout.setBackgroundColor(Color.WHITE);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.liantong_splash_logo));
		// The animation is attached here and starts when the view is first drawn.
		iv.setAnimation(alphaAnimation);
		iv.setScaleType(ImageView.ScaleType.CENTER);
		
		alphaAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationEnd(Animation animation)
			{
				// Runs only when the whole fade-in/fade-out sequence ends.
				launchMain();
			}

			public void onAnimationRepeat(Animation animation)
			{
			}

			public void onAnimationStart(Animation animation)
			{
			}
		});
		
		// Runs after the listener is set, so the game screen opens when the animation ends,
		// whatever initUnipay is still doing.
		PayManager.initUnipay(this);
		
	}

}
