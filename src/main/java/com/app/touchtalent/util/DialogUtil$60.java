package com.app.touchtalent.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.adapters.ActivityStreamAdapter;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.webobject.response.post.CommentResponse;
import com.app.touchtalent.webtrek.WebClosedApiCall;

/**
 * Send button handler for the MyFeed comment box: validates input, shows a spinner and posts the
 * comment.
 */
class DialogUtil$60 implements View.OnClickListener {
	
	private final Context context;
	private final EditText userInput;
	private final ImageButton commentSend;
	private final MyFeed feed;
	private final View promptsView;
	private final ActivityStreamAdapter activityStreams;
	private final TextView tvComment;

	/**
	 * @param pcontext
	 * @param puserInput
	 * @param pcommentSend
	 * @param pfeed
	 * @param ppromptsView
	 * @param pactivityStreams
	 * @param ptvComment
	 */
	DialogUtil$60(final Context pcontext, final EditText puserInput, final ImageButton pcommentSend,
			final MyFeed pfeed, final View ppromptsView, final ActivityStreamAdapter pactivityStreams,
			final TextView ptvComment) {
		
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
		// The keyboard is hidden even when the comment turns out empty.
		final String comment = userInput.getText().toString();

		// getText().toString() is never null here, so only the empty check matters;
		// whitespace-only text still passes.
		if ((comment == null || TextUtils.isEmpty(comment))) {
			return;
		} else {
			// The spinner drawable must be an AnimationDrawable or the cast throws.
			commentSend.setImageResource(R.drawable.spin_animation);
			final AnimationDrawable frameAnimation = 
			(AnimationDrawable) commentSend.getDrawable();
			frameAnimation.start();
			// Disabled to stop double submissions until the reply handler re-enables it.
			commentSend.setEnabled(false);
		}

		// getPostId() must be a numeric string; parseLong throws NumberFormatException otherwise,
		// leaving the button disabled.
		WebClosedApiCall.addComment(Long.parseLong(feed.getPostId()), CommentResponse.class,
				12, new DialogUtil$60$1(this, commentSend, promptsView, userInput, comment, 
						activityStreams, tvComment, feed, context), comment);
	}
	
}
