/*
 * Shows a searchable list of user profiles with picture, name, counts and a follow toggle. The
 * list handed to ArrayAdapter (dummy) is the one getView reads and filter rewrites, while
 * originalCopy holds every loaded profile. filter rebuilds the visible list from originalCopy, and
 * addAllData appends to originalCopy and then calls syncData to rerun the last filter. Tapping the
 * picture or name opens that user's profile; tapping follow changes the icon and the profile flag
 * at once and queues the request through FollowArtistQ.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.SqaureImageHolder;
import com.app.touchtalent.webobject.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends ArrayAdapter<UserProfile> {
	private String currentText;
	private boolean inSearchMode = false;
	Context context;
	/**
	 * Same list object as the adapter's backing list, so clearing or adding here changes what the
	 * ArrayAdapter displays.
	 */
	List<UserProfile> userProfiles;
	/**
	 * Full set of loaded profiles; filter only reads it, and addAllData is the one place that
	 * grows it.
	 */
	private List<UserProfile> originalCopy;

	public FriendsAdapter(Context context, List<UserProfile> profiles, ArrayList<UserProfile> dummy) {
		super(context, R.layout.row_people_listview,dummy);
		this.context = context;
		this.userProfiles = dummy;
		this.originalCopy = profiles;
	}

	/**
	 * Returns a new list that holds the copy() result of each element, in the same order.
	 */
	public static ArrayList<UserProfile> getCopy(List<UserProfile> makeCopy) {
		ArrayList<UserProfile> copy = new ArrayList<UserProfile>();
		for (UserProfile fr : makeCopy) {
			copy.add(fr.copy());
		}
		return copy;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A non-null convertView is a recycled row and is reused without inflating.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.row_my_friends, parent, false);
		}

		// A position past the end of the visible list gets a placeholder row reading Loading
		// instead of profile data.
		if (this.userProfiles != null && this.userProfiles.size() > position) {
			final UserProfile userinfo = this.userProfiles.get(position); 
			SqaureImageHolder profilePicture = (SqaureImageHolder) convertView
					.findViewById(R.id.niv_row_people_pic);
			TextView firstname = (TextView) convertView
					.findViewById(R.id.tv_row_people_firstname);
			TextView lastname = (TextView) convertView
					.findViewById(R.id.tv_row_people_lastname);
			TextView userInfo = (TextView) convertView
					.findViewById(R.id.tv_row_people_info);

			profilePicture.setImageUrl(userinfo.userThumb, TTLAppController
					.getInstance().getImageLoader());
			profilePicture.setErrorImageResId(R.drawable.ic_splash_logo);
			
			RelativeLayout pictureHolder = (RelativeLayout) convertView.findViewById(R.id.rl_search_artist);
			LinearLayout infoHolder = (LinearLayout) convertView.findViewById(R.id.ll_search_artist_middle);

			pictureHolder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Fragment fragment = new MyProfileFragment();
						Bundle bundle = new Bundle();
						// Without a positive user id the bundle stays empty, and the profile
						// fragment opens with no user arguments.
						if (userinfo != null && userinfo.userId > 0) {
							bundle.putLong("user_id", userinfo.userId);
							bundle.putString("user_name", TTLAppUtil.getUserName(userinfo.firstName, userinfo.lastName));
						}
						
						fragment.setArguments(bundle);
						((MainActivity) getContext()).showFragment(fragment);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			infoHolder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						Fragment fragment = new MyProfileFragment();
						Bundle bundle = new Bundle();
						if (userinfo != null && userinfo.userId > 0) {
							bundle.putLong("user_id", userinfo.userId);
							bundle.putString("user_name", TTLAppUtil.getUserName(userinfo.firstName, userinfo.lastName));
						}
						
						fragment.setArguments(bundle);
						((MainActivity) getContext()).showFragment(fragment);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			firstname.setText(userinfo.firstName + " ");
			lastname.setText(userinfo.lastName);
			userInfo.setText(userinfo.numArtworks + " Works | "
					+ userinfo.numFollowers + " Followers");

			final ImageView ivFollow = (ImageView) convertView.findViewById(R.id.btn_follow_search_artist);
			// On the signed-in user's own row, the follow icon is cleared.
			if (userinfo.userId != TTLSharedPreference.getMyUserId()) {
				if (userinfo.ifFollowing) {
					ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
				} else {
					ivFollow.setImageResource(R.drawable.ic_follow);
				}

				ivFollow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// Logged-out users are sent to the login page, and nothing is changed
							// or queued.
							if(!TTLSharedPreference.getLoggedInStatus()){
								MyUtil.showLoginPage(context);
								return;
							}
							final String userUrl = "http://www.artgallery.example/artist/"
									+ userinfo.userId
									+ "/" + userinfo.userSlug;
							// Unfollowing needs confirmation in a dialog, while following happens
							// immediately. In both cases the icon and the ifFollowing flag change
							// before the request is queued, so the row does not wait for the
							// request.
							if (userinfo.ifFollowing) {
								DialogUtil
										.exitDialogConfirmation(
												context,
												"Really want to unfollow?",
												"UNFOLLOW",
												"NO",
												new OnExitListener() {
													@Override
													public void onStay() {
													}

													@Override
													public void onExit() {
														// Runs only when the user confirms with UNFOLLOW;
														// onStay leaves the row unchanged.
														try {
															ivFollow.setImageResource(R.drawable.ic_follow);
															userinfo.setIfFollowing(false);
															FollowArtistQ
															.add(userinfo.userId,
																	false,
																	FollowArtistQ
															.getInstanceFollowInfo("find_friends_page",
																	userUrl));
														} catch (Exception e) {

														}
													}
												});
							} else {
								ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
								userinfo.setIfFollowing(true);
								FollowArtistQ
								.add(userinfo.userId,
										true,
										FollowArtistQ
												.getInstanceFollowInfo(
														"find_friends_page",
														userUrl));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				ivFollow.setImageResource(0);
			}

		} else {
			TextView firstname = (TextView) convertView
					.findViewById(R.id.tv_row_people_firstname);
			firstname.setText("Loading");
		}
		return convertView;
	}

	/**
	 * Null or empty text restores every original profile object and leaves search mode. Otherwise
	 * the visible list holds copies of the profiles that TTLAppUtil.searchQuery matches on first
	 * name, last name or location, and a profile whose check throws is skipped.
	 */
	public void filter(String charText) {
		currentText = charText;
		userProfiles.clear();
		if (currentText == null || charText.length() == 0) {
			userProfiles.addAll(originalCopy);
			inSearchMode = false;
		} else {
			inSearchMode = true;
			for (UserProfile fr : originalCopy) {
				try {
					if (TTLAppUtil.searchQuery(charText,
							fr.firstName, fr.lastName, fr.userLocation)) {
						userProfiles.add(fr.copy());
					}
				} catch (Exception e) {}
			}
		}
		notifyDataSetChanged();
	}

	public boolean inSearchMode() {
		return inSearchMode;
	}

	/**
	 * Reruns the last filter only when the visible and full lists differ in size. For example, 3
	 * matches out of 10 plus 5 appended profiles gives 15 against 3, so the search is reapplied to
	 * all 15.
	 */
	public void syncData() {
		if (originalCopy.size() != userProfiles.size()) {
			userProfiles.clear();
			filter(currentText);
		}
	}

	/**
	 * Ignored when originalCopy is null; otherwise the new profiles join the full list, and
	 * syncData refreshes the visible one.
	 */
	public void addAllData(ArrayList<UserProfile> datas) {
		if (originalCopy != null) {
			originalCopy.addAll(datas);
			syncData();
		}
	}

}
