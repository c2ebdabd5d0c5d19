package com.app.touchtalent.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.fragments.ConversationFragment;
import com.app.touchtalent.mailboxdata.MailBox;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.SqaureImageHolder;

import java.util.List;

/**
 * Mailbox list backed by MailBox items. Opening a conversation clears that item's unread count
 * first.
 */
public class MessagesNewAdapter extends BaseAdapter {
	ImageLoader imageLoader = TTLAppController.getInstance().getImageLoader();

	private Activity activity;
	private LayoutInflater inflater;
	private List<MailBox> mailBox;

	public MessagesNewAdapter(Activity activity, List<MailBox> mailBox) {
		this.activity = activity;
		this.mailBox = mailBox;
	}

	@Override
	public int getCount() {
		return mailBox.size();
	}

	@Override
	public Object getItem(int location) {
		return mailBox.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null)
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the root layout params from the row XML are not applied.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.row_mailbox_listview, null);

		if (imageLoader == null)
			imageLoader = TTLAppController.getInstance().getImageLoader();

		// Taken from the parent's context and cast to MainActivity on click, so the list must be
		// hosted in a MainActivity.
		final Context context = parent.getContext();

		SqaureImageHolder profilePicture = (SqaureImageHolder) convertView
				.findViewById(R.id.niv_row_mail_pic);

		TextView firstname = (TextView) convertView
				.findViewById(R.id.tv_row_mail_firstname);
		
		TextView lastname = (TextView) convertView
				.findViewById(R.id.tv_row_mail_lastname);
		
		TextView lastMessage = (TextView) convertView
				.findViewById(R.id.tv_row_mail_last);
		
		TextView lastTime = (TextView) convertView
				.findViewById(R.id.tv_row_mail_time);
		
		TextView unreadCount = (TextView) convertView
				.findViewById(R.id.tv_unread_count);

		ImageView imageActorFlag = (ImageView) convertView
				 .findViewById(R.id.iv_image_actor_holder);

		RelativeLayout pictureHolder = (RelativeLayout) convertView
				.findViewById(R.id.rl_mail_artist);
		
		LinearLayout infoHolder = (LinearLayout) convertView
				.findViewById(R.id.ll_search_mail_info);

		final LinearLayout singleList = (LinearLayout) convertView
				.findViewById(R.id.single_list);

		// Getting the data...
		final MailBox item = mailBox.get(position);

		profilePicture.setErrorImageResId(R.drawable.ic_splash_logo);
		profilePicture.setImageUrl(item.getUserThumb(), imageLoader);
		pictureHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The count is stored as a string, "0" here, to match the parse in getView. The
				// refresh below hides the unread badge before the conversation opens.
				item.setUnreadCount(Long.toString(0l));

				MessagesNewAdapter.this.notifyDataSetChanged();

				Fragment fragment = new ConversationFragment();
				Bundle bundle = new Bundle();
				bundle.putString("userThumb", item.getUserThumb());
				// The user id is stored as a string. Text that is not a number throws
				// NumberFormatException, and nothing catches it.
				bundle.putLong("user_id", Long.parseLong(item.getUserId()));
				bundle.putString("user_name", TTLAppUtil.getUserName(item.getFirstName(), item.getLastName()));
				
				fragment.setArguments(bundle);
				((MainActivity)context).showFragment(fragment);
			}
		});
		
		infoHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				item.setUnreadCount(Long.toString(0l));

				MessagesNewAdapter.this.notifyDataSetChanged();

				Fragment fragment = new ConversationFragment();
				Bundle bundle = new Bundle();
				bundle.putString("userThumb", item.getUserThumb());
				bundle.putLong("user_id", Long.parseLong(item.getUserId()));
				bundle.putString("user_name", TTLAppUtil.getUserName(item.getFirstName(), item.getLastName()));
				
				fragment.setArguments(bundle);
				((MainActivity)context).showFragment(fragment);
			}
		});
		

		firstname.setText(item.getFirstName() + " ");
		lastname.setText(item.getLastName());
		lastMessage.setText(Html.fromHtml(item.getMessage()));

		// The count is parsed again on every bind, so a null or non-numeric count fails the whole
		// row.
		if (Long.parseLong(item.getUnreadCount()) > 0) {
			
			unreadCount.setText(item.getUnreadCount());
			unreadCount.setVisibility(View.VISIBLE);
			
			// Bold is never reset in the else branch, so a recycled row can keep a bold typeface
			// after its messages are read.
			lastMessage.setTypeface(lastMessage.getTypeface(), Typeface.BOLD);

		} else
			
			unreadCount.setVisibility(View.GONE);

		lastTime.setText(MyUtil.getProperDateString(item.getMessageTimestamp()));

		return convertView;
	}
}
