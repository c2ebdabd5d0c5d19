/*
 * Inflates the third intro page, styles its title and subtitle with two Roboto Slab typefaces, and
 * loads a background bitmap through an AsyncTask, the same way as the other intro pages. It also
 * starts an endless color pulse on the background drawable of tvAnimateView. An ObjectAnimator
 * drives the drawable's "color" property between white and a teal value, and an update listener
 * redraws the view on every frame. The background image request is started before the animation,
 * and neither waits for the other.
 */
package com.app.touchtalent.fragments.intro;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.blur.Blur;

public class IntroScreenThree extends Fragment{
	Animation increasing_count_1,increasing_count_2,increasing_count_3,increasing_count_4,zoom_out;
	Typeface typefaceBold,typeface;
	TextView digit1,digit2,separator,digit3,digit4,dollar,title,subtitle;
	ImageView sold;
	int count_1 = 0,count_2 = 0,count_3 = 0,count_4 = 0;
	private ImageView ivIntroThree;
	TextView tvAnimateView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_intro_three, container, false);
		typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "RobotoSlab-Bold.ttf"); 
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "RobotoSlab-Regular.ttf"); 

		title=(TextView)rootView.findViewById(R.id.tv_intro_third_title);
		subtitle=(TextView)rootView.findViewById(R.id.tv_intro_third_subtitle);
		title.setTypeface(typefaceBold);
		subtitle.setTypeface(typeface);
		ivIntroThree = (ImageView) rootView.findViewById(R.id.intro_blur_three);
		tvAnimateView = (TextView) rootView.findViewById(R.id.ll_intro_animate_object);
		// Must follow the lookup of ivIntroThree, because onPostExecute writes into that field.
		setBlurredImage();
		// Any exception while setting up the animator is printed and skipped, so the page is still
		// returned, just without the pulse.
		try {
			// ofInt animates the drawable's "color" property through its setter. The start value
			// is white and the end value is 0xFF26D9D9.
			ValueAnimator animation = ObjectAnimator.ofInt(tvAnimateView.getBackground(), "color", Color.WHITE,0xFF26D9D9);
			animation.setDuration(830);
			// ArgbEvaluator blends each of the alpha, red, green and blue channels separately.
			// Halfway through, red lies between 0xFF and 0x26, and green and blue lie between 0xFF
			// and 0xD9, so the color stays on a white-to-teal path instead of jumping through
			// unrelated colors as plain integer interpolation would.
			animation.setEvaluator(new ArgbEvaluator());
			// With INFINITE and REVERSE, each 830 ms leg alternates direction, so one
			// white→teal→white pulse takes 1660 ms and it never stops by itself.
			animation.setRepeatCount(ValueAnimator.INFINITE);
			animation.setRepeatMode(ValueAnimator.REVERSE);
			animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					// Forces a redraw of the view on every animation frame so the changed
					// background color becomes visible.
					tvAnimateView.invalidate();
				}
			});
			animation.setupStartValues();
			animation.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;	
	}
	private void setBlurredImage() {
		final Resources res = getResources();
		final FragmentActivity activity = getActivity();
		new AsyncTask<Void, Void, Bitmap>()
		{

			@Override
			protected Bitmap doInBackground(Void... params)
			{
				// This page decodes flow_image_three and passes radius 20 to Blur.fastblur.
				Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.flow_image_three);
		        return Blur.fastblur(activity, bmp, 20);
			}
			protected void onPostExecute(Bitmap result)
			{
				super.onPostExecute(result);
				ivIntroThree.setImageBitmap(result);
			}
		}.execute();
		
	}
}
