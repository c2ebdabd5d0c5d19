package com.app.touchtalent.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.app.touchtalent.R;
import com.app.touchtalent.adapters.ActivityStreamAdapter;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.response.post.CommentResponse;
import com.app.touchtalent.webtrek.WebClosedApiCall;

/**
 * Send button handler for the Feed comment box: validates input, shows a spinner and posts the
 * comment under the feed's id.
 */
class DialogUtil$64 implements View.OnClickListener {

	private final Context context;
	private final EditText userInput;
	private final ImageButton commentSend;
	private final Feed feed;
	private final View promptsView;
	private final ActivityStreamAdapter activityStreams;
	private final TtlTextView tvComment;

	/**
	 * @param pcontext
	 * @param puserInput
	 * @param pcommentSend
	 * @param pfeed
	 * @param ppromptsView
	 * @param pactivityStreams
	 * @param ptvComment
	 */
	DialogUtil$64(final Context pcontext, final EditText puserInput, final ImageButton pcommentSend,
			final Feed pfeed, final View ppromptsView, final ActivityStreamAdapter pactivityStreams,
			final TtlTextView ptvComment) {
		this.context = pcontext;
		this.userInput = puserInput;
		this.commentSend = pcommentSend;
		this.feed = pfeed;
		this.promptsView = ppromptsView;
		this.activityStreams = pactivityStreams;
		this.tvComment = ptvComment;

	}

	/**
	 * @see android.view.View$OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View arg0) {

		// check if comment detail is given or not
		MyUtil.hideKeyboard(context, userInput);
		// The keyboard is hidden before validation, so it closes even on empty input.
		final String comment = userInput.getText().toString();

		// Text is never null here; only empty text is rejected, whitespace-only text is sent.
		if ((comment == null || TextUtils.isEmpty(comment))) {
			return;
		} else {
			// The spinner drawable must be an AnimationDrawable or the cast throws.
			commentSend.setImageResource(R.drawable.spin_animation);
			final AnimationDrawable frameAnimation = 
			(AnimationDrawable) commentSend.getDrawable();
			frameAnimation.start();
			// Disabled to block repeat sends until the reply handler turns it back on.
			commentSend.setEnabled(false);
		}

		// Uses the numeric feed id directly, unlike the MyFeed variant that parses a string id.
		WebClosedApiCall.addComment(feed.getId(),
				CommentResponse.class, 12,
				new DialogUtil$64$1(this, commentSend, promptsView, userInput, comment,  
						activityStreams, tvComment, feed, context), comment);
	}

}
