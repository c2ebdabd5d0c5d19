/*
 * Binds each UserProfile to a reused row: picture, name, city, a click that opens that person's
 * profile, and a follow toggle that is blanked for the logged-in user. A follow change is applied
 * to the item at once and queued through FollowArtistQ, then the rows are redrawn from the changed
 * item. The context must be a MainActivity, because a row click casts it to reach
 * getCurrentFragment and showFragment.
 */
package com.app.touchtalent.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.SqaureImageHolder;
import com.app.touchtalent.webobject.UserProfile;

import java.util.ArrayList;

/**
 * Rows of the followers and followings dialogs. The list is shared with the loader that pages it,
 * so new pages show after notifyDataSetChanged. A row opens that person's profile; its button
 * follows or unfollows through FollowArtistQ.
 */
public class EndlessPeopleAdapter extends ArrayAdapter<UserProfile> {

	public EndlessPeopleAdapter(FragmentActivity activity, ArrayList<UserProfile> people) {
		super(activity, R.layout.row_people_listview_dialog, people);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view state below, listeners included, is set again on each
		// bind; a recycled row never keeps the previous person's data.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_people_listview_dialog, parent, false);
		}
		final UserProfile person = getItem(position);
		SqaureImageHolder picture = (SqaureImageHolder) convertView.findViewById(R.id.niv_row_people_pic);
		// The logo is shown when the thumbnail fails to load.
		picture.setErrorImageResId(R.drawable.ic_splash_logo);
		picture.setImageUrl(person.userThumb, TTLAppController.getInstance().getImageLoader());
		((TextView) convertView.findViewById(R.id.tv_row_people_firstname)).setText(person.firstName + " ");
		((TextView) convertView.findViewById(R.id.tv_row_people_lastname)).setText(person.lastName);
		// Only the part before the first comma, so "Pune, India" shows "Pune".
		((TextView) convertView.findViewById(R.id.tv_row_people_location))
				.setText(person.userLocation == null ? "" : person.userLocation.split(",")[0]);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment profile = new MyProfileFragment();
				Bundle bundle = new Bundle();
				bundle.putLong("user_id", person.userId);
				bundle.putString("user_name", TTLAppUtil.getUserName(person.firstName, person.lastName));
				profile.setArguments(bundle);
				MainActivity activity = (MainActivity) getContext();
				// the dialog holding this list belongs to the profile on screen
				Fragment current = activity.getCurrentFragment();
				// Dismissing the dialog first keeps it from staying on top of the newly shown
				// profile.
				if (current instanceof TTLFragment)
					((TTLFragment) current).dismissAnyShowingDialog();
				activity.showFragment(profile);
			}
		});

		final ImageView ivFollow = (ImageView) convertView.findViewById(R.id.btn_follow_search_artist);
		// For the logged-in user, the icon is cleared and the listener removed before returning
		// early. Both resets are needed because a recycled row may have shown another person's
		// button.
		if (person.userId == TTLSharedPreference.getMyUserId()) {
			ivFollow.setImageResource(0);
			ivFollow.setOnClickListener(null);
			return convertView;
		}
		// ifFollowing may be null, and null counts as not following. The value is captured when
		// the row is bound and refreshed by the redraw that follow() triggers.
		final boolean following = person.ifFollowing != null && person.ifFollowing;
		ivFollow.setImageResource(following ? R.drawable.ic_btn_followed_blue : R.drawable.ic_follow);
		ivFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-out tap opens the login page and changes nothing.
				if (!TTLSharedPreference.getLoggedInStatus()) {
					MyUtil.showLoginPage(getContext());
				} else if (following) {
					// Unfollowing asks for confirmation and happens only through onExit; following
					// happens at once.
					DialogUtil.exitDialogConfirmation(getContext(), "Really want to unfollow?", "UNFOLLOW", "NO",
							new OnExitListener() {
								@Override
								public void onStay() {
								}

								@Override
								public void onExit() {
									follow(person, false);
								}
							});
				} else {
					follow(person, true);
				}
			}
		});
		return convertView;
	}

	private void follow(UserProfile person, boolean follow) {
		// The item is updated before the request is queued and without waiting for it, so the icon
		// flips immediately.
		person.setIfFollowing(follow);
		// Besides the id and direction, the queue gets a source tag and the artist's page address,
		// built from userId and userSlug.
		FollowArtistQ.add(person.userId, follow, FollowArtistQ.getInstanceFollowInfo("people_dialog",
				"http://www.artfolio.example/artist/" + person.userId + "/" + person.userSlug));
		// Redraws every row, so this row's listener is rebuilt with the new following value.
		notifyDataSetChanged();
	}
}
