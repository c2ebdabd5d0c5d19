/*
 * Offers the final induction choices: upload an image, upload text, go to the main feed, or take
 * the app tour. Each tap logs an induction event and then starts the matching activity. Entering
 * the feed finishes this screen's activity, while the upload and tour options leave it on the back
 * stack.
 */
package com.app.touchtalent.fragments.induction;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.LandingActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.activities.UploadSplashActivity;
import com.app.touchtalent.util.TTLAppUtil;

public class InductionUploadFragment extends Fragment implements View.OnClickListener{
	
	LinearLayout llUploadImage,llUploadText,llStartFeed;
	
	TextView tvAppTour;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.induction_upload, container, false);

		llUploadImage  = (LinearLayout) rootView.findViewById(R.id.ll_induction_upload_image);
		llUploadText  = (LinearLayout) rootView.findViewById(R.id.ll_induction_upload_text);
		llStartFeed = (LinearLayout) rootView.findViewById(R.id.ll_induction_upload_start_feed);
		
		tvAppTour = (TextView) rootView.findViewById(R.id.tv_induction_upload_app_tour);
		
		llStartFeed.setOnClickListener(this);
		llUploadImage.setOnClickListener(this);
		llUploadText.setOnClickListener(this);
		tvAppTour.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_induction_upload_image:
			TTLAppUtil.logInductionEvent("upload_image_process_started_v2",-1L);
			// media type 1: image
			handleUploadRequest(1);
			break;
		case R.id.ll_induction_upload_text:
			TTLAppUtil.logInductionEvent("upload_text_v2",-1L);
			// media type 2: text
			handleUploadRequest(2);
			break;
		case R.id.ll_induction_upload_start_feed:
			startActivityMain();
			break;
		case R.id.tv_induction_upload_app_tour:
			showAppTour();
			break;
		default:
			break;
		}
	}
	
	private void startActivityMain(){
		TTLAppUtil.logInductionEvent("entered_feed",-1L);
		Intent intent = new Intent(getActivity(),MainActivity.class);
		// setFlags replaces any existing flags. NEW_TASK combined with CLEAR_TASK removes the
		// induction screens from the back stack before finish is called.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		getActivity().finish();
	}
	
	private void showAppTour(){
		// The tour opens on top without finishing this activity, so pressing back returns here.
		TTLAppUtil.logInductionEvent("taking_tour", -1L);
		Intent intent = new Intent(getActivity(),LandingActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Sends the media type, a true start_activity_main flag and the "user_induction" event tag to
	 * UploadSplashActivity. The current activity is not finished here.
	 */
	private void handleUploadRequest(int media){
		Intent i = new Intent(getActivity(), UploadSplashActivity.class);
		Bundle bd = new Bundle();
		bd.putInt("upload_media_type", media);
		bd.putBoolean("start_activity_main", true);
		bd.putString("log_event","user_induction");
		i.putExtras(bd);
		startActivity(i);
	}

}
