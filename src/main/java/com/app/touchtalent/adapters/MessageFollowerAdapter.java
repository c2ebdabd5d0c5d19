/*
 * Backs a list of followers: each row shows a user's picture, name and the first part of their
 * location, with taps that open that user's profile or a conversation with them. The list passed
 * to the superclass is the same object kept in userProfiles, so ArrayAdapter's clear, add and
 * addAll change what getView reads. filter rebuilds that shared list from originalCopy using the
 * last query. syncData re-runs the filter when the two lists differ in size, reapplying that
 * query.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.fragments.ConversationFragment;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.SqaureImageHolder;
import com.app.touchtalent.webobject.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter class represents
 * data backing the followers list. It handles
 * viewing and filtering the list and opening
 * a profile or a conversation
 *
 */
public class MessageFollowerAdapter  extends ArrayAdapter<UserProfile>{
	/**
	 * Same list object the superclass holds, so adapter mutations such as clear and add appear
	 * here directly.
	 */
	private List<UserProfile> userProfiles;
	private Context context;
	/**
	 * Last query given to filter, reused by syncData; null until filter is first called, which
	 * makes syncData show every entry.
	 */
	private String currentText;
	/**
	 * Full source list that filter draws from; this class only reads it.
	 */
	private List<UserProfile> originalCopy;
	
	/**
	 * pastData becomes the filter source and friends the displayed list; both are kept by
	 * reference, not copied.
	 */
	public MessageFollowerAdapter(Context context, List<UserProfile> pastData, List<UserProfile> friends) {
        super(context, R.layout.row_message_followers, friends);
        this.context = context;
        originalCopy = pastData;
        userProfiles = friends;
    }
	
	/**
	 * Builds a new list holding the copy() result of each entry, in the same order.
	 */
	public static ArrayList<UserProfile> getCopy(List<UserProfile> makeCopy){
		ArrayList<UserProfile> newCopy = new ArrayList<UserProfile>();
		for(UserProfile fr : makeCopy){
			newCopy.add(fr.copy());
		}
		return newCopy;
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View rowView = convertView;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.row_message_followers, parent, false);
    	}
        // Rows past the end of the list show "Loading" in the first-name field instead of user
        // data.
        if(userProfiles != null && userProfiles.size() > position){
        final UserProfile userinfo = userProfiles.get(position);
        SqaureImageHolder profilePicture = (SqaureImageHolder) rowView
                .findViewById(R.id.niv_row_people_pic);
        final TextView firstname = (TextView) rowView
                .findViewById(R.id.tv_row_people_firstname);
        TextView lastname = (TextView) rowView
                .findViewById(R.id.tv_row_people_lastname);
        TextView location = (TextView) rowView
                .findViewById(R.id.tv_row_people_location);
        final ImageButton messageSend = (ImageButton) rowView
        		.findViewById(R.id.btn_message_people);
        
        profilePicture.setImageUrl(
                userinfo.userThumb,  TTLAppController.getInstance().getImageLoader());
        profilePicture.setErrorImageResId(R.drawable.ic_splash_logo);
        
        RelativeLayout pictureHolder = (RelativeLayout) rowView
        		.findViewById(R.id.rl_search_artist);
        
        LinearLayout infoHolder = (LinearLayout) rowView
        		.findViewById(R.id.ll_search_artist_middle);
        
        // A tap on the picture opens this row's profile, but only when the current fragment is a
        // TTLFragment, whose open dialog is dismissed first. A userId of 0 or less leaves the
        // arguments empty, and a context that is not a MainActivity throws an exception that is
        // caught here.
        pictureHolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Fragment userFragment = new MyProfileFragment();
					Bundle userUniqueId = new Bundle();
					if(userinfo != null && userinfo.userId > 0l){
						userUniqueId.putLong("user_id", userinfo.userId);
						userUniqueId.putString("user_name", TTLAppUtil.getUserName(userinfo.firstName, userinfo.lastName));
					}
					userFragment.setArguments(userUniqueId);
					Fragment fragment = ((MainActivity) getContext()).getCurrentFragment();
					if (fragment instanceof TTLFragment) {
						((TTLFragment)fragment).dismissAnyShowingDialog();
						((MainActivity) getContext()).showFragment(userFragment);
					}
				}catch(Exception ee){
					ee.printStackTrace();
				}
			}
		});
        
        // The entry is read from the list at tap time by position rather than from userinfo, so it
        // reflects whatever sits at that position when tapped. An out-of-range position does
        // nothing.
        messageSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Fragment fragment = new ConversationFragment();
					Bundle bundle = new Bundle();
					if(userProfiles != null && userProfiles.size() > position){
						// A missing entry opens the conversation with empty
						// arguments.
						if(userProfiles.get(position) != null){
							bundle.putString("userThumb", userProfiles.get(position).userThumb);
							bundle.putLong("user_id", userProfiles.get(position).userId);
							bundle.putString("user_name", TTLAppUtil.getUserName(userProfiles.get(position).firstName,userProfiles.get(position).lastName));
						}
					fragment.setArguments(bundle);
					((MainActivity)getContext()).showFragment(fragment);
					}
				}catch(Exception ee){
				}
			}
		});
        
        // Same profile navigation as the picture tap, so either part of the row leads to the same
        // place.
        infoHolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					Fragment userFragment = new MyProfileFragment();
					Bundle userUniqueId = new Bundle();
					if(userinfo != null && userinfo.userId > 0l){
						userUniqueId.putLong("user_id", userinfo.userId);
						userUniqueId.putString("user_name", TTLAppUtil.getUserName(userinfo.firstName, userinfo.lastName));
					}
					userFragment.setArguments(userUniqueId);
					Fragment fragment = ((MainActivity) getContext()).getCurrentFragment();
					if (fragment instanceof TTLFragment) {
						((TTLFragment)fragment).dismissAnyShowingDialog();
						((MainActivity) getContext()).showFragment(userFragment);
					}
				}catch(Exception ee){
					ee.printStackTrace();
				}
			}
		});
        
        // Location keeps only the text before the first comma, e.g. "Pune, India" shows "Pune". It
        // is set last, so if it throws (a null location, for instance) both names are already
        // shown.
        try{
	        firstname.setText(userinfo.firstName + " ");
	        lastname.setText(userinfo.lastName);
	        location.setText(userinfo.userLocation.split(",")[0]);
        }catch(Exception ee){ee.printStackTrace();}
        }else{
        	((TextView) rowView
                    .findViewById(R.id.tv_row_people_firstname)).setText("Loading");
        }
        return rowView;
    }
	
	/**
	 * Empties the shared list through both references, then refills it through the adapter. A null
	 * or empty query restores every entry; otherwise only entries matching on first name, last
	 * name or location are added.
	 */
	public void filter(String charText) {
		currentText = charText;
		userProfiles.clear();
		this.clear();
        if (charText == null || charText.length() == 0) {
          // Original objects are added here, while the matching branch adds copies.
          addAll(originalCopy);
        }
        else {
            for(UserProfile fr : originalCopy){
            	try{
                // An entry whose match check throws is skipped, and the rest are still checked.
                if(TTLAppUtil.searchQuery(charText, fr.firstName, fr.lastName, fr.userLocation)){
                    add(fr.copy());
                }
            	}catch(Exception ee){}
            }
        }
    }
	
	/**
	 * Refilters only when the sizes differ. With 10 originals and 3 shown after a query, the query
	 * is reapplied. With 10 and 10 nothing happens.
	 */
	public void syncData(){
		if(originalCopy.size() != userProfiles.size()){
		userProfiles.clear();
		filter(currentText);
		}
	}
	
}
