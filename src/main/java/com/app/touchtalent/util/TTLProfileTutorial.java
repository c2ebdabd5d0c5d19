package com.app.touchtalent.util;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;

/**
 * One-step tutorial overlay on the profile screen, in a translucent dialog as TTLAppTutorial does
 * it: the favourites tip fades in after one second and its got-it button after three; the button
 * or the back key closes it.
 */
public class TTLProfileTutorial {
	private Dialog dialog;
	private MainActivity context;
	Handler handler = new Handler();

	public TTLProfileTutorial(MainActivity context) {
		this.context = context;
	}

	public void showActivityOverlay() {
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.tutorial_profile);
		View tip = dialog.findViewById(R.id.fav);
		View gotIt = dialog.findViewById(R.id.button_profile_got_it);
		fadeIn(tip, 1000);
		fadeIn(gotIt, 3000);
		gotIt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/** Hides view now and fades it in after delay ms. */
	private void fadeIn(final View view, long delay) {
		view.setVisibility(View.INVISIBLE);
		handler.postDelayed(new Runnable() {
			public void run() {
				view.setVisibility(View.VISIBLE);
				view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_long));
			}
		}, delay);
	}
}
