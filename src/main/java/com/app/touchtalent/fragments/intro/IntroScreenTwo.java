/*
 * Inflates the second intro page, applies bold and regular Roboto Slab typefaces from assets to
 * its title and message, and loads its background bitmap asynchronously. setBlurredImage runs an
 * AsyncTask that decodes a drawable and passes it through Blur.fastblur on a worker thread. The
 * result is then placed on ivIntroTwo from onPostExecute on the UI thread.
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

public class IntroScreenTwo extends Fragment{
	ImageView commentOne,commentTwo,commentThird,peoples;
	Animation zoomOut,dragIn,zoomOutFull;
	int count;
	TextView title,message;
	Typeface typefaceBold,typeface;
	private ImageView ivIntroTwo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_intro_two, container, false);
		// Reset to 0 each time the view is created.
		count = 0;		
		typefaceBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "RobotoSlab-Bold.ttf"); 
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "RobotoSlab-Regular.ttf"); 
		title=(TextView)rootView.findViewById(R.id.tv_intro_two_title);
		message=(TextView)rootView.findViewById(R.id.tv_intro_two_subtitle);
		ivIntroTwo = (ImageView) rootView.findViewById(R.id.intro_blur_two);
		title.setTypeface(typefaceBold);
		message.setTypeface(typeface);
		// Runs after ivIntroTwo is found, because the task's onPostExecute assigns the bitmap to
		// it.
		setBlurredImage();

		return rootView;	
	}
	private void setBlurredImage() {
		// Captured on the UI thread as finals so the background step can decode and process the
		// bitmap without touching the fragment.
		final Resources res = getResources();
		final FragmentActivity activity = getActivity();
		new AsyncTask<Void, Void, Bitmap>()
		{

			@Override
			protected Bitmap doInBackground(Void... params)
			{
				// This page uses flow_image_one, even though the image on page one is
				// flow_image_two.
				Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.flow_image_one);
		        return Blur.fastblur(activity, bmp, 20);
			}
			// Called on the UI thread once the background step returns, so setting the bitmap here
			// is allowed.
			protected void onPostExecute(Bitmap result)
			{
				super.onPostExecute(result);
				ivIntroTwo.setImageBitmap(result);
			}
		}.execute();
	}
}
