/*
 * Renders one suggested friend's card, or a loading placeholder when friend is null, and lets the
 * user follow that friend or open their profile. newInstance sets friend and the owning
 * InductionFriendFollow directly. onCreate turns the friend's categories into an expertise string,
 * and onCreateView either starts the spinner or fills the card through fillDataInUi. When the
 * parent's load finishes, it calls setSuggestedFriend to turn a placeholder into a card, or
 * stopLoading to end the spinner. Following a friend queues the request with FollowArtistQ and
 * asks the parent to advance to the next page.
 */
package com.app.touchtalent.fragments.induction;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.InductionActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.TTLFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.SqaureImageHolder;
import com.app.touchtalent.webobject.Category;
import com.app.touchtalent.webobject.SuggestedFriend;

public class InductionFriendFragment extends TTLFragment implements DataReceiver, View.OnClickListener{

	/**
	 * Null marks this page as the loading placeholder. The field is public so the parent can check
	 * it before calling setSuggestedFriend.
	 */
	public SuggestedFriend friend;

	/**
	 * The owning pager fragment. followUser calls its moveToNext after a follow.
	 */
	InductionFriendFollow parent;

	TextView tvNumMutualConnections, tvFirstName, tvLastName, tvLocation,
			tvExpertise, tvInteractions, tvArtworks, tvFollower;

	SqaureImageHolder nivFriendImage;

	NetworkImageView nivWork1, nivWork2, nivWork3, nivWork4;

	Button btnFriendFollow;
	
	LinearLayout llFriendDetail, llFriendType, llFriendWorkContainer,llExpertiseHolder,llPopularArtist;
	
	LinearLayout llFacebookFriend,llGoogleFriend;
	
	RelativeLayout rlProfileImage;
	
	/**
	 * Built by loadExpertise. When it is null or empty, the expertise row is hidden.
	 */
	String expertise;

	private ImageView ivProgressBar;
	
	private View rootView;

	/**
	 * Read from the "additional_data" argument. When it is above zero, the placeholder shows that
	 * drawable as its background and enables clicks.
	 */
	private int mBackgroundResourceId = 0;
	
	/**
	 * Set by the parent before the view is built. It allows opening the profile by tapping the
	 * picture, and it selects the location tag sent with follow events.
	 */
	boolean mEnableClicks = false;
	
	/**
	 * Stores friend and parent in fields rather than in the arguments bundle. A null friend yields
	 * a placeholder page.
	 */
	public static InductionFriendFragment newInstance(SuggestedFriend friend,
			InductionFriendFollow parent) {
		InductionFriendFragment iff = new InductionFriendFragment();
		iff.friend = friend;
		iff.parent = parent;
		return iff;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bd = this.getArguments();
		if (bd != null) {
			mBackgroundResourceId = bd.getInt("additional_data");
		}
		
		// Runs here because newInstance has already set friend. setSuggestedFriend repeats this
		// step for a friend that arrives later.
		loadExpertise();

	}
	
	private void loadExpertise(){
		try{
			if(friend==null)
				return;
			
			if(friend.categories==null)
				return;
			
			// One category gives its title alone. Two categories give "A & B", because the middle
			// loop does not run. An empty list throws at get(0); the exception is caught and
			// expertise stays unset.
			if(friend.categories.size()==1)
				expertise = friend.categories.get(0).getTitle();
			else {
				// joins titles as "A, B & C"
				StringBuilder expertiseBuilder = new StringBuilder();
				expertiseBuilder.append(friend.categories.get(0).getTitle());
				for(int i = 1;i< friend.categories.size()-1;i++){
					Category cag = friend.categories.get(i);
					expertiseBuilder.append(", ");
					expertiseBuilder.append(cag.getTitle());
				}
				expertiseBuilder.append(" & ");
				expertiseBuilder.append(friend.categories.get(friend.categories.size() - 1).getTitle());
				expertise = expertiseBuilder.toString();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.induction_your_friends, container, false);
		nivFriendImage = (SqaureImageHolder) rootView
				.findViewById(R.id.niv_induction_friend_pic);
		tvFirstName = (TextView) rootView
				.findViewById(R.id.tv_induction_friend_firstname);
		tvLastName = (TextView) rootView
				.findViewById(R.id.tv_induction_friend_lastname);
		tvLocation = (TextView) rootView
				.findViewById(R.id.tv_induction_friend_info);
		tvExpertise = (TextView) rootView
				.findViewById(R.id.tv_induction_friend_capability);
		tvFollower = (TextView) rootView
				.findViewById(R.id.tv_induction_friend_followers);
		tvInteractions = (TextView) rootView
				.findViewById(R.id.tv_induction_friend_interactions);
		tvArtworks = (TextView) rootView
				.findViewById(R.id.tv_induction_friend_artworks);
		tvNumMutualConnections = (TextView) rootView
				.findViewById(R.id.tv_induction_friend_mutual_count);
		nivWork1 = (NetworkImageView) rootView
				.findViewById(R.id.niv_induction_friend_work_1);
		nivWork2 = (NetworkImageView) rootView
				.findViewById(R.id.niv_induction_friend_work_2);
		nivWork3 = (NetworkImageView) rootView
				.findViewById(R.id.niv_induction_friend_work_3);
		nivWork4 = (NetworkImageView) rootView
				.findViewById(R.id.niv_induction_friend_work_4);
		llFriendDetail = (LinearLayout) rootView.findViewById(R.id.ll_induction_friend_details);
		llFriendType = (LinearLayout) rootView.findViewById(R.id.ll_induction_friend_type);
		rlProfileImage = (RelativeLayout) rootView.findViewById(R.id.rl_induction_artist);
		llExpertiseHolder = (LinearLayout) rootView.findViewById(R.id.ll_induction_friend_expertise);
		llFacebookFriend = (LinearLayout) rootView.findViewById(R.id.ll_induction_friend_facebook);
		llPopularArtist = (LinearLayout) rootView.findViewById(R.id.ll_induction_friend_popular);
		llGoogleFriend = (LinearLayout) rootView.findViewById(R.id.ll_induction_friend_google);
		llFriendWorkContainer = (LinearLayout) rootView.findViewById(R.id.ll_induction_friend_work_container);
		btnFriendFollow = (Button) rootView
				.findViewById(R.id.btn_induction_friend_follow);
		
		// Placeholder branch: starts the frame animation of the progress image and hides the
		// details until setSuggestedFriend or stopLoading is called.
		if (friend == null) {
			ivProgressBar = (ImageView) rootView.findViewById(R.id.iv_induction_friend_progress_bar);
			final AnimationDrawable frameAnimation = (AnimationDrawable) ivProgressBar.getDrawable();
			frameAnimation.start();
			ivProgressBar.setVisibility(View.VISIBLE);
			llFriendDetail.setVisibility(View.GONE);
			llFriendType.setVisibility(View.GONE);
			// Only the placeholder uses this background; setSuggestedFriend clears it again.
			if (mBackgroundResourceId > 0) {
				setEnableClicks(true);
				rootView.setBackgroundResource(mBackgroundResourceId);
			}
		} else {
			fillDataInUi();
		}
		
		return rootView;
	}

	private void fillDataInUi() {
		
		if(friend==null)
			return;

		try {
			nivFriendImage.setDefaultImageResId(R.drawable.ic_default_image);
			nivFriendImage.setImageUrl(friend.userPic, TTLAppController
					.getInstance().getImageLoader());
			
			// The picture opens the profile only when clicks are enabled. The follow button below
			// is wired separately.
			if(mEnableClicks)
				rlProfileImage.setOnClickListener(this);
			
			
			tvFollower.setText(friend.numFollowers);

			tvInteractions.setText(friend.interactions);

			tvArtworks.setText(friend.numArtworks);
			
			// Example: a count of 3 shows "3 Mutual Connections". A count of zero or less leaves
			// the view as the layout set it.
			if (friend.numMutualConnections > 0) {
				tvNumMutualConnections.setVisibility(View.VISIBLE);
				tvNumMutualConnections.setText(String.valueOf(
						friend.numMutualConnections)
						+ " Mutual Connections");
			}
			// Lets a long expertise list scroll inside its TextView.
			tvExpertise.setMovementMethod(new ScrollingMovementMethod());
			if(!TextUtils.isEmpty(expertise))
				tvExpertise.setText(expertise);
			else{
				llExpertiseHolder.setVisibility(View.GONE);
			}

			tvFirstName.setText(friend.firstName);
			tvLastName.setText(friend.lastName);

			tvLocation.setText(friend.userLocation);
			
			// A friend who is already followed gets the greyed, disabled button and no click
			// listener.
			if (friend.ifFollowing) {
				btnFriendFollow.setText("FOLLOWED");
				btnFriendFollow.setBackgroundColor(Color.rgb(234, 234, 234));
				btnFriendFollow.setTextColor(Color.argb(138, 0, 0, 0));
				btnFriendFollow.setEnabled(false);
			} else {
				btnFriendFollow.setOnClickListener(this);
			}
			
			// suggestType selects at most one badge. Any other value leaves all three badges as
			// the layout set them.
			if(TextUtils.equals(friend.suggestType, "facebook")){
				llFacebookFriend.setVisibility(View.VISIBLE);
			}
			else if(TextUtils.equals(friend.suggestType, "google")){
				llGoogleFriend.setVisibility(View.VISIBLE);
			}
			else if(TextUtils.equals(friend.suggestType, "popular"))
				llPopularArtist.setVisibility(View.VISIBLE);
			
			
			showFriendsWorkToUser();

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {

	}
	/**
	 * Fills up to four work slots from friend.posts, in order. Slot n is shown only when at least
	 * n posts exist and its view was found. Example: two posts show slots 1 and 2 and leave slots
	 * 3 and 4 untouched. Only the first slot also reveals the container.
	 */
	public void showFriendsWorkToUser() {
		if (friend == null)
			return;
		try {
			// media type 2 uses the small image instead of the thumbnail
			if (friend.posts != null) {
				if (friend.posts.size() > 0 && nivWork1 != null) {
					String imageUrl = friend.posts.get(0).getPostThumbImg();
					if(friend.posts.get(0).getMedia().intValue() == 2){
						imageUrl = friend.posts.get(0).getPostSmallImg();
					}
					nivWork1.setImageUrl(imageUrl, TTLAppController
							.getInstance().getImageLoader());
					
					nivWork1.setDefaultImageResId(R.drawable.ic_default_image);
					nivWork1.setVisibility(View.VISIBLE);
					llFriendWorkContainer.setVisibility(View.VISIBLE);
				}
				if (friend.posts.size() > 1 && nivWork2 != null) {
					String imageUrl = friend.posts.get(1).getPostThumbImg();
					if(friend.posts.get(1).getMedia().intValue() == 2){
						imageUrl = friend.posts.get(1).getPostSmallImg();
					}
					nivWork2.setImageUrl(imageUrl, TTLAppController
							.getInstance().getImageLoader());
					nivWork2.setDefaultImageResId(R.drawable.ic_default_image);
					nivWork2.setVisibility(View.VISIBLE);
				}
				if (friend.posts.size() > 2 && nivWork3 != null) {
					String imageUrl = friend.posts.get(2).getPostThumbImg();
					if(friend.posts.get(2).getMedia().intValue() == 2){
						imageUrl = friend.posts.get(2).getPostSmallImg();
					}
					nivWork3.setImageUrl(imageUrl, TTLAppController
							.getInstance().getImageLoader());
					nivWork3.setDefaultImageResId(R.drawable.ic_default_image);
					nivWork3.setVisibility(View.VISIBLE);
				}
				if (friend.posts.size() > 3 && nivWork4 != null) {
					String imageUrl = friend.posts.get(3).getPostThumbImg();
					if(friend.posts.get(3).getMedia().intValue() == 2){
						imageUrl = friend.posts.get(3).getPostSmallImg();
					}
					nivWork4.setImageUrl(imageUrl, TTLAppController
							.getInstance().getImageLoader());
					nivWork4.setDefaultImageResId(R.drawable.ic_default_image);
					nivWork4.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the profile image and the follow button use this fragment as their listener, each
		// under the conditions set in fillDataInUi.
		switch (v.getId()) {
		case R.id.rl_induction_artist:
			openUserProfile();
			break;
		case R.id.btn_induction_friend_follow:
			try{
				followUser();
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}
	
	private void openUserProfile(){
		try{
			// Does nothing unless the host is MainActivity. The bundle stays empty when friend is
			// null or userId is not positive.
			if(getActivity() instanceof MainActivity){
				Fragment fragment = new MyProfileFragment();
				Bundle bundle = new Bundle();
				if(friend != null && friend.userId > 0){
					bundle.putLong("user_id", friend.userId);
					bundle.putString("user_name", TTLAppUtil.getUserName(friend.firstName, friend.lastName));
				}
				fragment.setArguments(bundle);
				((MainActivity) getActivity()).showFragment(fragment);
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void followUser(){
		// The profile URL is built from userId and userSlug and sent with the follow event,
		// together with a tag for where the follow happened.
		String userUrl = "http://www.gallery.example/artist/" + friend.userId+ "/" + friend.userSlug;
		String location = "new_user_induction_page";
		// Enabled clicks select the second location tag for the event.
		if(mEnableClicks){
			location = "find_friends_home_feed_page";
		}
		// Toggles on the current state. Unfollowing restores the active button style. Following
		// greys out and disables the button so it cannot be tapped again.
		if(friend.ifFollowing){
			FollowArtistQ.add(friend.userId,false,FollowArtistQ.getInstanceFollowInfo(location, userUrl));
			friend.ifFollowing = false;
			btnFriendFollow.setText("FOLLOW");
			btnFriendFollow.setBackgroundColor(getResources().getColor(R.color.buttonselectedtext));
			btnFriendFollow.setTextColor(getResources().getColor(R.color.white));
		}
		else {
			FollowArtistQ.add(friend.userId, true, FollowArtistQ.getInstanceFollowInfo(location, userUrl));
			friend.ifFollowing = true;
			btnFriendFollow.setText("FOLLOWED");
			btnFriendFollow.setBackgroundColor(Color.rgb(234, 234, 234));
			btnFriendFollow.setTextColor(Color.argb(138, 0, 0, 0));
			btnFriendFollow.setEnabled(false);
			// Follows are counted only when the host is InductionActivity. Any failure there is
			// ignored so that the page still advances.
			try {
				if(getActivity() instanceof InductionActivity)
					((InductionActivity)getActivity()).incrementFollowNumber();
			} catch (Exception e) {
			}
			// Advances the parent pager so the next suggestion appears after each follow.
			parent.moveToNext();
		}
	}
	
	/**
	 * Turns a placeholder into a card. It needs rootView and ivProgressBar from the placeholder
	 * branch of onCreateView. It recomputes expertise before fillDataInUi reads it.
	 */
	public void setSuggestedFriend(SuggestedFriend fr){
		if(mBackgroundResourceId > 0){
			rootView.setBackgroundResource(0);
		}
		this.friend = fr;
		loadExpertise();
		fillDataInUi();
		ivProgressBar.setVisibility(View.GONE);
		llFriendDetail.setVisibility(View.VISIBLE);
		llFriendType.setVisibility(View.VISIBLE);
	}

	public boolean isEnableClicks() {
		return mEnableClicks;
	}

	public void setEnableClicks(boolean mEnableClicks) {
		this.mEnableClicks = mEnableClicks;
	}
	
	/**
	 * ivProgressBar is assigned only when the view was built with a null friend, so this call
	 * suits placeholder pages.
	 */
	public void stopLoading(){
		this.ivProgressBar.setVisibility(View.GONE);
	}

}
