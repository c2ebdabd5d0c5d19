/*
 * Shows whether Facebook and Google+ are linked, based on whether TTLSharedPreference holds a
 * non-null id for each. loadData turns those ids into two flags in onCreate, and updateView,
 * called from onCreateView once the views are found, either checks the box and shows the connected
 * row or shows the connect button. onResume repeats both steps only after updatePageOnResume is
 * set, which only connectSocialAccount does.
 */
package com.app.touchtalent.fragments.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.touchtalent.R;
import com.app.touchtalent.datatrek.TTLSharedPreference;

public class ConnectedAccountsSettingsFragment extends Fragment implements View.OnClickListener {

	RelativeLayout rlFbConnected,rlGpConnected;
	LinearLayout llFbConnect, llGpConnect;
	CheckBox cbFacebook, cbGoogle;
	
	/**
	 * These flags start false, and loadData only ever sets them to true, so a reload never marks
	 * an account as disconnected.
	 */
	boolean facebookConnected = false;
	boolean googleConnected = false;
	boolean updatePageOnResume = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
	}
	private void loadData(){
		// Only null counts as not connected; any non-null id, even an empty one, marks Facebook as
		// connected.
		if(TTLSharedPreference.getUserFbId() != null){
			facebookConnected = true;
		}
		
		if(TTLSharedPreference.getUserGplusId() != null){
			googleConnected = true;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings_connected_accounts, container, false);
		cbFacebook = (CheckBox)rootView.findViewById(R.id.cb_settings_facebook);
		cbGoogle = (CheckBox)rootView.findViewById(R.id.cb_settings_google);
		llFbConnect = (LinearLayout)rootView.findViewById(R.id.ll_btn_fbconnect);
		llGpConnect = (LinearLayout)rootView.findViewById(R.id.ll_btn_gpconnect);
		rlFbConnected = (RelativeLayout)rootView.findViewById(R.id.ll_settings_fbconnected);
		rlGpConnected = (RelativeLayout)rootView.findViewById(R.id.ll_settings_gpconnected);
		// Must run after all six findViewById calls, because updateView uses each of those fields.
		updateView();
		llFbConnect.setOnClickListener(this);
		llGpConnect.setOnClickListener(this);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		if(updatePageOnResume){
			loadData();
			updateView();
		}
	}
	/**
	 * Only makes views visible or checks boxes, never hides or unchecks them, so the layout's
	 * initial visibility decides what the branch not taken looks like.
	 */
	private void updateView(){
		if(facebookConnected){
			cbFacebook.setChecked(true);
			rlFbConnected.setVisibility(View.VISIBLE);
		}else{
			llFbConnect.setVisibility(View.VISIBLE);
		}
		
		if(googleConnected){
			cbGoogle.setChecked(true);
			rlGpConnected.setVisibility(View.VISIBLE);
		}else{
			llGpConnect.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Sets the flag so the next onResume rereads the stored ids and redraws the view; workType is
	 * not read.
	 */
	private void connectSocialAccount(int workType){
		updatePageOnResume = true;
	}
}
