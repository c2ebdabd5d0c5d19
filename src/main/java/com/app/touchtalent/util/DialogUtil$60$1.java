package com.app.touchtalent.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.ActivityStreamAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.webobject.ActivityStream;
import com.app.touchtalent.webobject.response.post.CommentResponse;
import com.jallarel.appiteratesdk.AppIterate;
import com.jallarel.json.JSONObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply handler for posting a comment on a MyFeed item; restores the send button, and on success
 * prepends a local comment entry and logs analytics.
 */
class DialogUtil$60$1 implements DataReceiver {
	
	private final ImageButton commentSend;
	private final View promptsView;
	private final EditText userInput;
	private final String comment;
	private final ActivityStreamAdapter activityStreams;
	private final TextView tvComment;
	private final MyFeed feed;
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
	DialogUtil$60$1(final DialogUtil$60 pdialogutil60, final ImageButton pcommentSend, final View ppromptsView,
			final EditText puserInput, final String pcomment, final ActivityStreamAdapter pactivityStreams,
			final TextView ptvComment, final MyFeed pfeed, final Context pcontext) {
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

		// The button was disabled with a spinner on send; it is re-enabled first so a failure
		// never leaves it stuck.
		commentSend.setEnabled(true);
		commentSend.setImageResource(R.drawable.ic_comment_post);
		final View viewCommentNotFound = promptsView.findViewById(R.id.et_comments_not_found);
		viewCommentNotFound.setVisibility(View.INVISIBLE);
		if (success) {
			try {
				// The input is cleared only on success, so a failed comment stays editable for
				// retry.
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
				// Inserted at index 0 so the new comment shows at the top without reloading the
				// stream.
				activityStreams.insert(ast, 0);
				activityStreams.notifyDataSetChanged();
				// set comments
				if (tvComment != null && feed.getNumOpinions() == null) {
					// The count is only written when getNumOpinions() is null, which then shows
					// the text "null"; the count is never incremented here.
					tvComment.setText(""+ feed.getNumOpinions());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {

				if (TTLSharedPreference.getUserLoginMedium().contains("facebook")) {
				}
				// Analytics run in their own try block so a tracking failure cannot undo the list
				// update above.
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
			// The failure reply is treated as a String; the marker "duplicateComment" selects a
			// distinct message, anything else is a generic failure.
			if (object instanceof String && ((String) object).contains("duplicateComment"))
				Toast.makeText(context, "Duplicate Comment", Toast.LENGTH_LONG)
				.show();
			else
				Toast.makeText(context, "Comment Failed", Toast.LENGTH_LONG)
				.show();
		}

	}

}
