/*
 * Lists friends to invite, each with a network icon and an invite button. Friends with an email
 * are invited through a POST request, with a spinner while it runs and a tick on success. The
 * others have their Facebook id passed to sendDirectedRequest. friends is the list backing the
 * ArrayAdapter, so it holds what is shown, while originalCopy holds the full list. filter rebuilds
 * friends from originalCopy by matching names case-insensitively, and addAllData appends to
 * originalCopy and reapplies the last filter through syncData.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.views.SqaureImageHolder;
import com.app.touchtalent.webobject.Friend;
import com.app.touchtalent.webobject.WebBaseResponse;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class InviteFriendsAdapter extends ArrayAdapter<Friend> {

	private Context context;
	/**
	 * This is the same list given to super, so clearing or adding to it changes what the
	 * ArrayAdapter counts and shows.
	 */
	private List<Friend> friends;
	/**
	 * The last filter text, which syncData applies again after new data arrives.
	 */
	private String currentText;
	/**
	 * The full, unfiltered list from the caller; addAllData appends to it directly.
	 */
	private List<Friend> originalCopy;

	public InviteFriendsAdapter(Context context, List<Friend> originalFriends,
			ArrayList<Friend> items) {
		super(context, R.layout.row_people_listview, items);
		this.context = context;
		this.friends = items;
		originalCopy = originalFriends;
	}

	/**
	 * Builds a new list with copy() called on each friend, so later edits to the result leave the
	 * source objects untouched.
	 */
	public static ArrayList<Friend> getCopy(List<Friend> makeCopy) {
		ArrayList<Friend> copy = new ArrayList<Friend>();
		for (Friend fr : makeCopy) {
			copy.add(fr.copy());
		}
		return copy;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused, and a new row is inflated only when none is given.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.row_my_friends, parent,
					false);

		}

		if (friends != null) {

			final Friend friend = friends.get(position);

			SqaureImageHolder profilePicture = (SqaureImageHolder) convertView
					.findViewById(R.id.niv_row_people_pic);
			TextView firstname = (TextView) convertView
					.findViewById(R.id.tv_row_people_firstname);
			ImageView ivNetwork = (ImageView) convertView
					.findViewById(R.id.tv_pic_network_type);
			ivNetwork.setVisibility(View.VISIBLE);

			// Having an email is what marks a Google friend; the same test chooses the invite path
			// below.
			if (friend.userEmail != null) {
				ivNetwork.setImageDrawable(context.getResources().getDrawable(
						R.drawable.ic_friends_google));
			} else {
				ivNetwork.setImageDrawable(context.getResources().getDrawable(
						R.drawable.ic_friends_fb));
			}

			// gravity is linear layout param to center the text vertically
			((LinearLayout.LayoutParams) firstname.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;

			// Without a picture URL, loading null makes the view show the default image.
			if (friend.userPic != null) {
				profilePicture.setErrorImageResId(R.drawable.ic_default_image);
				profilePicture.setImageUrl(friend.userPic, TTLAppController
						.getInstance().getImageLoader());
			} else {
				profilePicture.setDefaultImageResId(R.drawable.ic_default_image);
				profilePicture.setImageUrl(null, TTLAppController.getInstance()
						.getImageLoader());
			}
			firstname.setText(friend.userName);

			final ImageView ivInvite = (ImageView) convertView
					.findViewById(R.id.btn_follow_search_artist);

			// Reset on each bind, because a recycled row may still show a spinner or a tick.
			ivInvite.setImageResource(R.drawable.ic_invite);

			ivInvite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (friend.userEmail != null) {

						try {
							// Shows a spinner and disables the button until the callback runs.
							ivInvite.setImageResource(R.drawable.spin_animation);
							AnimationDrawable frameAnimation = (AnimationDrawable) ivInvite
									.getDrawable();
							frameAnimation.start();
							ivInvite.setEnabled(false);

						} catch (Exception e) {
							e.printStackTrace();

						}

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("network", "google");
						params.put("email", friend.userEmail);

						WebApiResponseLoader.getInstance()
								.getPostApiResponse(
										WebConstant.getInviteFriendsByEmailEndPoint(),
										WebBaseResponse.class,
										new DataReceiver() {

											@Override
											public void onDataReceived(
													Object object,
													int callCode,
													boolean requestStatus) {
												try {
													// The button is restored before the result is
													// checked. A response whose status contains
													// "success" then switches the icon to a tick.
													ivInvite.setEnabled(true);
													ivInvite.setImageResource(R.drawable.ic_invite);

													if (requestStatus) {

														if (object instanceof WebBaseResponse) {

															if (((WebBaseResponse) object).status
																	.contains("success")) {

																MyUtil.logInviteFriend("google");
																ivInvite.setImageResource(R.drawable.ic_tick_small);

															}

														}

													} else {
														// On failure the response is read as a JSON string.
														// If it has an "error" field, that message is shown;
														// if parsing fails, this default is shown.
														String error = "Sorry could not invite friend";
														try {

															JSONObject json = new JSONObject(
																	(String) object);
															if (json
																	.has("error"))
																error = json
																		.get("error")
																		.toString();
															Toast.makeText(
																	context,
																	error,
																	Toast.LENGTH_SHORT)
																	.show();

														} catch (Exception e) {
															Toast.makeText(
																	context,
																	error,
																	Toast.LENGTH_SHORT)
																	.show();
														}

													}

												} catch (Exception e) {
													e.printStackTrace();
												}

											}
										},
										48,
										params);

					} else {

						// Facebook friends are sent one at a time, as a single-id list.
						ArrayList<String> fbIds = new ArrayList<String>();
						fbIds.add(friend.getUserFBId());
						sendDirectedRequest(fbIds);

					}

				}
			});

		}

		return convertView;
	}

	// Builds the Facebook app request parameters; nothing is sent
	private void sendDirectedRequest(List<String> fbUIDs) {

			Bundle params = new Bundle();
			params.putString("message",
					"Welcome to the amazing world of creativity ... ");
			// Joins the ids with commas. For example, ["a","b"] gives "a,b".
			params.putString("to", TextUtils.join(",", fbUIDs));

	}

	public void filter(String charText) {
		try {
			this.currentText = charText;
			friends.clear();
			// Empty or null text shows every friend, using the original objects. Otherwise only
			// matching friends are added, as copies; for example, "an" matches "Anita". Any
			// exception here is ignored.
			if (TextUtils.isEmpty(charText) || charText.length() == 0) {
				this.friends.addAll(originalCopy);
			} else {
				for (Friend fr : originalCopy) {
					if (fr.userName.toLowerCase(Locale.getDefault()).contains(
							charText.toLowerCase(Locale.getDefault()))) {
						friends.add(fr.copy());
					}
				}
			}
			this.notifyDataSetChanged();
		} catch (Exception e) {

		}

	}

	/**
	 * Search mode is judged only by the list sizes differing, so a filter that matches every
	 * friend reads as not searching.
	 */
	public boolean isInLocalSearchMode() {
		boolean result = false;
		try {
			if (originalCopy.size() != this.friends.size()) {
				result = true;
			}
		} catch (Exception e) {

		}

		return result;
	}

	public void syncData() {
		// The filter is reapplied only when the shown list and the full list differ in size.
		if (originalCopy.size() != this.friends.size()) {
			this.friends.clear();
			filter(currentText);
		}
	}

	public void addAllData(ArrayList<Friend> friendsToInvite) {
		// Does nothing when no original list was given.
		if (originalCopy != null) {

			originalCopy.addAll(friendsToInvite);
			syncData();
		}

	}

}
