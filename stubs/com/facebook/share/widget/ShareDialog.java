// Stand-in for the Facebook Android SDK's ShareDialog. Facebook is an outside service: nothing is
// shown or posted; each content given to show() is kept in memory (e.g. for tests to read).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {

	public static final List<ShareLinkContent> shown = Collections.synchronizedList(new ArrayList<ShareLinkContent>());

	public ShareDialog(Activity activity) {
	}

	public void show(ShareLinkContent content) {
		// Only records the content; the SDK opens a share dialog.
		shown.add(content);
	}
}
