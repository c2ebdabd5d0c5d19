/*
 * Inflates the first intro page, gives its title and subtitle the bold and regular Roboto Slab
 * typefaces loaded from assets, and fills its background image without blocking the UI thread.
 * setBlurredImage starts an AsyncTask that decodes a drawable and passes it to Blur.fastblur on a
 * background thread. onPostExecute then sets the returned bitmap on ivIntroOne on the UI thread.
 */
package com.app.touchtalent.fragments.intro;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class IntroScreenOne extends Fragment{
	ImageView bulb,copyright,painting;
	Animation slide_up,zoom_in,drag_in;
	Typeface typefaceBold,typeface;
	TextView title,subtitle;
	ImageView ivIntroOne;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fragment_intro_one, container, false);				
		typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "RobotoSlab-Bold.ttf"); 
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "RobotoSlab-Regular.ttf"); 
		title=(TextView)rootView.findViewById(R.id.tv_intro_one_title);
		subtitle=(TextView)rootView.findViewById(R.id.tv_intro_one_subtitle);
		ivIntroOne = (ImageView) rootView.findViewById(R.id.intro_blur_one);
		// Called only after ivIntroOne is looked up, because onPostExecute writes the result into
		// that field.
		setBlurredImage();
		title.setTypeface(typefaceBold);
		subtitle.setTypeface(typeface);		
		return rootView;	
	}
	private void setBlurredImage() {
		// Resources and the activity are read here on the UI thread and captured as finals, so the
		// background step uses these references rather than calling fragment methods off the UI
		// thread.
		final Resources res = getResources();
		final FragmentActivity activity = getActivity();
		new AsyncTask<Void, Void, Bitmap>()
		{
			@Override
			protected Bitmap doInBackground(Void... params)
			{
				// This page decodes flow_image_two, and the radius passed on is 20.
				Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.flow_image_two);
		        return Blur.fastblur(activity, bmp, 20);
			}
			// Runs on the UI thread, which is the only place the ImageView may be changed.
			protected void onPostExecute(Bitmap result)
			{
				super.onPostExecute(result);
				ivIntroOne.setImageBitmap(result);
			}
		}.execute();
		
	}
}
