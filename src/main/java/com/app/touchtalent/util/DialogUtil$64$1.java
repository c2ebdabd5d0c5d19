package com.app.touchtalent.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.ActivityStreamAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.webobject.ActivityStream;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.webobject.response.post.CommentResponse;
import com.jallarel.appiteratesdk.AppIterate;
import com.jallarel.json.JSONObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply handler for posting a comment on a Feed item; restores the send button, and on success
 * prepends a local comment entry, bumps the count and logs analytics.
 */
class DialogUtil$64$1 implements DataReceiver {
	
	private final ImageButton commentSend;
	private final View promptsView;
	private final EditText userInput;
	private final String comment;
	private final ActivityStreamAdapter activityStreams;
	private final TtlTextView tvComment;
	private final Feed feed;
	private final Context context;

	/**
	 * @param pcommentSend
	 * @param ppromptsView
	 * @param puserInput
	 * @param pcomment
	 * @param pactivityStreams
	 * @param ptvComment
	 * @param pfeed
	 * @param pcontext
	 */
	DialogUtil$64$1(final DialogUtil$64 pdialogutil64, final ImageButton pcommentSend, final View ppromptsView,
			final EditText puserInput, final String pcomment, final ActivityStreamAdapter pactivityStreams,
			final TtlTextView ptvComment, final Feed pfeed, final Context pcontext) {
		this.commentSend = pcommentSend;
		this.promptsView = ppromptsView;
		this.userInput = puserInput;
		this.comment = pcomment;
		this.activityStreams = pactivityStreams;
		this.tvComment = ptvComment;
		this.feed = pfeed;
		this.context = pcontext;

	}
	
	/**
	 * @see com.app.touchtalent.interfaces.DataReceiver#onDataReceived(java.lang.Object, int, boolean)
	 */
	@Override
	public void onDataReceived(final Object object, final int callCode, final boolean success) {



		// Re-enabled before anything else so a failed or odd reply never leaves the button
		// disabled.
		commentSend.setEnabled(true);
		commentSend.setImageResource(R.drawable.ic_comment_post);
		final View viewCommentNotFound = promptsView.findViewById(R.id.et_comments_not_found);
		viewCommentNotFound.setVisibility(View.INVISIBLE);
		if (success) {
			try {
				// Cleared only on success so a failed comment can be resent.
				userInput.setText("");
				final ActivityStream ast = new ActivityStream();
				ast.actionDetail.commentText = comment;
				ast.actionDetail.commentSmiley = "comment";
				ast.action = "comment";
				// Without a CommentResponse the entry gets id 0.
				if (object instanceof CommentResponse){
					ast.actionDetail.actionId = ((CommentResponse) object).getCommentId();
				} else {
					ast.actionDetail.actionId = 0L;
				}
				ast.actor.firstName = TTLSharedPreference.getUserFirstName();
				ast.actor.lastName = TTLSharedPreference.getUserLastName();
				ast.actor.userThumb = TTLSharedPreference.getUserThumb();
				ast.actor.userId = TTLSharedPreference.getMyUserId();
				ast.actor.profileUrl = TTLSharedPreference.getUserWebsiteURL();
				ast.actor.userSlug = TTLSharedPreference.getUserSlug();
				ast.actionDetail.actionTimestamp = "Just Now";
				// Inserted at index 0 so the new comment appears at the top immediately.
				activityStreams.insert(ast, 0);
				activityStreams.notifyDataSetChanged();
				// set comments
				if (tvComment != null) {
					// A null count is treated as 0, so the first comment shows 1; a count of 5
					// becomes 6.
					if (feed.getNumOpinions() == null) {
						feed.setNumOpinions(0L);
					}
					// The feed object is updated in place, so other views holding it see the new
					// count.
					feed.setNumOpinions(feed.getNumOpinions() + 1);
					tvComment.setText(""+ feed.getNumOpinions());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Analytics are isolated so a tracking failure cannot affect the list update.
			try {

				if (TTLSharedPreference.getUserLoginMedium().contains("facebook")) {
				}
				Toast.makeText(context, "Comment Successful",
						Toast.LENGTH_LONG).show();

				// global analytics
				final Tracker t = TTLAppController.getInstance().getTracker();
				t.send(new HitBuilders.EventBuilder().setCategory("comment_v2")
						.setAction("POST").build());
				// localytics
				final Map<String, String> values = new HashMap<String, String>();
				values.put("ablogin_type_v3",
						TTLSharedPreference.getUserType());
				MainActivity.localyticsSession.tagEvent(
						"comment_posted_successfully_v2", values);
				// appiterate
				final JSONObject log = new JSONObject();
				log.put("ablogin_type_v3", TTLSharedPreference.getUserType());
				AppIterate.track(MainActivity.context,
						"comment_posted_successfully_v2", log);

			} catch (final Exception e) {
				e.printStackTrace();
			}

		} else {
			// A String reply containing "duplicateComment" gets a distinct message; any other
			// failure gets the generic one.
			if (object instanceof String &&  ((String) object).contains("duplicateComment"))
				Toast.makeText(context, "Duplicate Comment", Toast.LENGTH_LONG)
				.show();
			else
				Toast.makeText(context, "Comment Failed", Toast.LENGTH_LONG)
				.show();
		}

	}

}
