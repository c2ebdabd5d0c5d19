/*
 * Runs a two-step onboarding: a friend-follow fragment fills the step frame, each follow reported
 * through incrementFollowNumber advances a counter, and at three follows a control appears that
 * swaps in the upload fragment. The launch intent can set a tour mode, which startSplashActivity
 * reads to decide whether to just finish or to relaunch the splash with the original launch URI or
 * extras. Back press records the user type, logs the follow count and opens MainActivity as a new
 * task. A lure dialog with a looping video offers three exits, each recording a different user
 * type. Analytics sessions open in onStart and close in onStop.
 */
package com.app.touchtalent.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.touchtalent.R;
import com.app.touchtalent.SplashActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.induction.InductionFriendFollow;
import com.app.touchtalent.fragments.induction.InductionUploadFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.TTLAppUtil;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;

public class InductionActivity extends FragmentActivity implements DataReceiver {

	private FragmentManager fragmentManager;
	private LinearLayout llInductionStepContainer;
	private LinearLayout llInductionGetStarted;
	private TextView tvInductionStep;
	private TextView tvInductionFollowProgress;
	private TextView tvInductionMessage;
	private FrameLayout inductionFrame;

	/**
	 * Set only when the "additional_data" string extra is exactly "taking_a_tour";
	 * startSplashActivity reads it to choose between finishing and relaunching the splash.
	 */
	private boolean takingTour = false;

	private static final int MIN_FOLLOW_NUMBER = 3;
	/**
	 * Number of follows reported so far; compared against MIN_FOLLOW_NUMBER, saved to preferences
	 * and sent with most logged events.
	 */
	private int followFriendNumber = 0;
	private LinearLayout llMovetoStep2;
	private ImageView ivProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_induction);
		Intent intent = getIntent();
		if (intent != null) {
			String tour = intent.getStringExtra("additional_data");
			// matches() tests the whole string, and the pattern has no regex metacharacters, so
			// this acts as an exact equality check.
			if (tour != null && tour.matches("taking_a_tour"))
				takingTour = true;
		}

		inductionFrame = (FrameLayout) findViewById(R.id.fl_induction_steps);
		tvInductionFollowProgress = (TextView) findViewById(R.id.tv_induction_follow_progress);
		llInductionStepContainer = (LinearLayout) findViewById(R.id.ll_induction_step_container);
		llInductionGetStarted = (LinearLayout) findViewById(R.id.ll_induction_get_started);
		llMovetoStep2 = (LinearLayout) findViewById(R.id.ll_induction_jump_to_step_2);
		tvInductionMessage = (TextView) findViewById(R.id.tv_induction_message);
		ivProgressBar = (ImageView) findViewById(R.id.iv_induction_progress_bar);
		tvInductionStep = (TextView) findViewById(R.id.tv_induction_step);

		// Starts the progress label at "0/3".
		tvInductionFollowProgress.setText(followFriendNumber + "/"
				+ MIN_FOLLOW_NUMBER);
		llMovetoStep2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only while the friend-follow fragment is in the frame, so taps after moving
				// to step 2 do not replace the upload fragment again.
				if (fragmentManager.findFragmentById(R.id.fl_induction_steps) instanceof InductionFriendFollow)
					movetoStep2();
			}
		});

		// The cast requires the view's drawable to be an AnimationDrawable, or a
		// ClassCastException ends onCreate.
		AnimationDrawable frameAnimation = (AnimationDrawable) ivProgressBar
				.getDrawable();
		frameAnimation.start();

		// Assigned after the click listener is created, which works because a click can only
		// arrive once onCreate has returned.
		fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left, R.anim.slide_in_right,
				R.anim.slide_out_left);
		InductionFriendFollow fr = new InductionFriendFollow();
		fragmentTransaction.replace(R.id.fl_induction_steps, fr);
		fragmentTransaction.commit();
		TTLAppUtil.logInductionEvent("process_start_v2", -1);
	}

	/**
	 * Ends the loading state: hides the animated progress image and shows the get-started area and
	 * the step frame.
	 */
	public void changeVisibilityonDataLoad() {
		ivProgressBar.setVisibility(View.GONE);
		llInductionGetStarted.setVisibility(View.VISIBLE);
		inductionFrame.setVisibility(View.VISIBLE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop so each visible period is one session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		// stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	public interface AnimStart {
		public void startAnimation();

		public void resetAnimation();
	}

	/**
	 * With a tour, finishing returns to the caller; otherwise the splash is reopened and this
	 * activity is removed from the back stack.
	 */
	final void startSplashActivity() {
		if (takingTour)
			finish();
		else {
			Intent intent = new Intent(InductionActivity.this,
					SplashActivity.class);
			// Hands on the launch URI, or else its extras, that the splash passed here.
			if (getIntent().getData() != null)
				intent.setData(getIntent().getData());
			else if (getIntent().getExtras() != null)
				intent.putExtras(getIntent().getExtras());
			// The splash receives a boolean under the same key that onCreate reads as a string.
			intent.putExtra("additional_data", true);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Loading-animation page whose startAnimation hands control back to the splash 300 ms later.
	 */
	public static class DiveFragment extends Fragment implements AnimStart {

		@Override
		public void resetAnimation() {

		}

		@Override
		public void startAnimation() {
			Handler mHandler = new Handler();
			// The 300 ms delay comes before the activity is finished; if the fragment is detached
			// by then, getActivity() is null and nothing is started.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					InductionActivity activity = (InductionActivity) getActivity();
					if (activity != null)
						activity.startSplashActivity();
				}
			}, 300);

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated with a null parent, so the root view's layout parameters from XML are not
			// applied.
			View view = inflater.inflate(R.layout.progress_bar_animation, null);
			ImageView iv = (ImageView) view.findViewById(R.id.pb_of_ttl);
			AnimationDrawable frameAnimation = (AnimationDrawable) iv
					.getDrawable();
			frameAnimation.start();
			return view;
		}
	}

	@Override
	public void onBackPressed() {
		// Logs how many follows were done before leaving.
		TTLAppUtil.logInductionEvent("back_pressed", followFriendNumber);
		TTLSharedPreference
				.setUserType("user_leaving_induction_flow");
		// NEW_TASK with CLEAR_TASK makes MainActivity the root of a fresh task, so Back from it
		// cannot return to onboarding.
		Intent i = new Intent(InductionActivity.this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();

	}

	private void initVideoView(VideoView v) {

	}

	/**
	 * Builds a transparent dialog with a looping video and three exits: enter the app without
	 * login, close the app, or dismiss the dialog.
	 */
	private void showLuringinDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.popup_induction_leaving_user,
				null);

		final Dialog lureDialog = new Dialog(this, R.style.TransparentDialog);
		lureDialog.setContentView(popupView);
		final TextView tvGetin = (TextView) popupView
				.findViewById(R.id.tv_lure_to_main_feed);
		final TextView tvGetout = (TextView) popupView
				.findViewById(R.id.tv_cant_be_lured);
		final ImageButton btnClose = (ImageButton) popupView
				.findViewById(R.id.btn_leave_close);
		final VideoView video = (VideoView) popupView
				.findViewById(R.id.vv_leaving_user_lure_in);
		MediaController mcontroller = new MediaController(this);
		video.setMediaController(mcontroller);
		// Puts the video surface above the window so it stays visible inside the transparent
		// dialog.
		video.setZOrderOnTop(true);
		video.start();
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Loops once the player is prepared, so the clip repeats for as long as the dialog
				// is open.
				mp.setLooping(true);

			}
		});
		tvGetin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Any exception from cancelling, logging or launching is printed, and the dialog
				// stays in whatever state it reached.
				try {

					lureDialog.cancel();
					TTLAppUtil.logInductionEvent("entered_app_without_login",
							followFriendNumber);
					Intent i = new Intent(InductionActivity.this,
							MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					TTLSharedPreference
							.setUserType("user_entering_app_in_first_session_without_login");
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		tvGetout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lureDialog.cancel();
				TTLSharedPreference
						.setUserType("user_leaving_on_first_session_without_login");
				TTLAppUtil.logInductionEvent("closed_app", -1);
				finish();

			}
		});

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lureDialog.cancel();
				TTLSharedPreference
						.setUserType("user_closing_lure_in_dialog_on_first_session");
				TTLAppUtil.logInductionEvent("closed_lure_dialog",
						followFriendNumber);
			}
		});

		lureDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					lureDialog.cancel();
					TTLSharedPreference
							.setUserType("user_closing_lure_in_dialog_on_first_session");
					TTLAppUtil.logInductionEvent("closed_lure_dialog",
							followFriendNumber);
				}
				// Returning true consumes every key, so the default back cancel never runs; only
				// the back branch above acts, and other keys do nothing.
				return true;
			}
		});

		lureDialog.show();

	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean isSuccess) {
	}

	/**
	 * Called once per follow. The UI switch runs only when the count equals 3, so a fourth or
	 * later follow leaves it unchanged; the counter is saved and the label updated on every call.
	 */
	public void incrementFollowNumber() {

		try {
			followFriendNumber += 1;
			if (followFriendNumber == MIN_FOLLOW_NUMBER) {
				llMovetoStep2.setVisibility(View.VISIBLE);
				// The "n/3" label is hidden but still updated below, so it would read "4/3" after
				// a further follow.
				tvInductionFollowProgress.setVisibility(View.GONE);
				llInductionStepContainer.setVisibility(View.GONE);
				tvInductionMessage.setText("MOVE TO NEXT STEP");
			}
			TTLSharedPreference.setNumFollowInduction(followFriendNumber);
			tvInductionFollowProgress.setText(followFriendNumber + "/"
					+ MIN_FOLLOW_NUMBER);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the follow is logged even when the UI update throws.
		TTLAppUtil.logInductionEvent("follow_v2", followFriendNumber);
	}

	/**
	 * Replaces the follow fragment with the upload fragment, relabels the step as "2/2" and hides
	 * the move-on control.
	 */
	private void movetoStep2() {
		TTLAppUtil.logInductionEvent("moved_to_step_2", -1);
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
				R.anim.slide_out_left, R.anim.slide_in_right,
				R.anim.slide_out_left);
		InductionUploadFragment fr = new InductionUploadFragment();
		fragmentTransaction.replace(R.id.fl_induction_steps, fr);
		fragmentTransaction.commit();
		tvInductionStep.setText("2/2");
		tvInductionMessage.setText("UPLOAD YOUR CREATIVE WORK");
		llMovetoStep2.setVisibility(View.GONE);
		llInductionStepContainer.setVisibility(View.VISIBLE);
	}


}
