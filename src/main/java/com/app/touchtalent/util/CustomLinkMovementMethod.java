/*
 * Intercepts taps on URL spans in a TextView and routes them inside the app. A "TTL:Profile:<id>"
 * link opens a profile fragment in MainActivity. Any other URL goes to FragmentUtil, which either
 * supplies an in-app fragment or leaves the URL to a system ACTION_VIEW intent. One shared
 * instance is used, so setContext must be given a FragmentActivity before a tap.
 */
package com.app.touchtalent.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.TTLFragment;

public class CustomLinkMovementMethod extends LinkMovementMethod {
	private String urlClicked;
	private Context context;
	/**
	 * Every TextView using this movement method shares this object, so whichever context was set
	 * last is the one used.
	 */
	private static CustomLinkMovementMethod customMovementMethod = new CustomLinkMovementMethod();

	@Override
	public boolean onTouchEvent(final TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();

		// Only finger-up resolves a link. Other actions, and ups that miss a link, fall through to
		// LinkMovementMethod.
		if (action == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts view coordinates to layout coordinates. For example, a tap at x=50 with 10
			// px left padding and no scroll maps to 40.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

			if (link.length != 0) {
				urlClicked = link[0].getURL();
				// A routing failure, such as a non-numeric id or a context of the wrong type, is
				// only printed, and the tap is still consumed.
				try {
					handleDeepLinking(urlClicked);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		}

		return super.onTouchEvent(widget, buffer, event);
	}

	private void handleDeepLinking(String urlToHandle) {
		AppLog.i("URL URL" + urlToHandle);
		String[] lineItems = TextUtils.split(urlToHandle, ":");
		if (lineItems.length > 1 && TextUtils.equals(lineItems[0], "TTL")
				&& TextUtils.equals(lineItems[1], "Profile")) {
			if (lineItems.length > 2)
				openOpenUserProfile(Long.parseLong(lineItems[2]));
		} else {
			Uri uri = Uri.parse(urlToHandle);
			Fragment fragment = FragmentUtil.handleWebdeepLinks(urlToHandle,
					(FragmentActivity) context, uri);
			if (fragment == null) {
				// fragment is null item is not part of app, so trigger android
				// ACTION_VIEW intent
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} else {
				FragmentUtil.showFragmentFromDeepLink(
						(FragmentActivity) context, fragment, uri);
			}
		}
	}

	/**
	 * Puts userId into the "user_id" argument. The context must be a MainActivity, or the cast
	 * throws.
	 */
	public void openOpenUserProfile(long userId) {
		Fragment fragment = new MyProfileFragment();
		Bundle b = new Bundle();
		b.putLong("user_id", userId);
		fragment.setArguments(b);
		((MainActivity) context).showFragment(fragment);
		Fragment existingProfileFragment = ((MainActivity) context)
				.getCurrentFragment();
		if (existingProfileFragment instanceof TTLFragment) {
			((TTLFragment) existingProfileFragment).dismissAnyShowingDialog();
			((MainActivity) context).showFragment(fragment);
		}
	}

	public static MovementMethod getInstance() {
		return customMovementMethod;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
