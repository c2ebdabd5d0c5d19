/*
 * Backs the mailbox list: each row shows a sender's picture, name, last message and its time. The
 * last message is bold while there are unread messages. Tapping either the picture or the info
 * area opens a ConversationFragment whose arguments carry the sender's thumbnail, id and display
 * name. The sender list is shared with the superclass, so getView reads the same entries the
 * adapter counts.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.fragments.ConversationFragment;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.SqaureImageHolder;
import com.app.touchtalent.webobject.Artist;

import java.util.ArrayList;

public class MessageSendersAdapter extends ArrayAdapter<Artist> {

    private Context context;
    /**
     * Same list object given to the superclass, so changes made through the adapter appear here.
     */
    ArrayList<Artist> messageSenders;

    public MessageSendersAdapter(Context context,
            ArrayList<Artist> messageSenders) {
        super(context, R.layout.row_mailbox_listview, messageSenders);

        this.context = context;
        this.messageSenders = messageSenders;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        // reuse views
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(R.layout.row_mailbox_listview, parent,
                    false);
        }

        // Only a null list is guarded here; the position is expected to be within the count the
        // adapter reports.
        if (messageSenders != null) {
            Artist messageSender = messageSenders.get(position);

            SqaureImageHolder profilePicture = (SqaureImageHolder) rowView
                    .findViewById(R.id.niv_row_mail_pic);

            TextView firstname = (TextView) rowView
                    .findViewById(R.id.tv_row_mail_firstname);

            TextView lastname = (TextView) rowView
                    .findViewById(R.id.tv_row_mail_lastname);

            TextView lastMessage = (TextView) rowView
                    .findViewById(R.id.tv_row_mail_last);

            TextView lastTime = (TextView) rowView
                    .findViewById(R.id.tv_row_mail_time);

            profilePicture.setErrorImageResId(R.drawable.ic_splash_logo);
            profilePicture.setImageUrl(messageSender.getUserThumb(), TTLAppController.getInstance().getImageLoader());
            
            RelativeLayout pictureHolder = (RelativeLayout) rowView
            		.findViewById(R.id.rl_mail_artist);
            
            LinearLayout infoHolder = (LinearLayout) rowView
            		.findViewById(R.id.ll_search_mail_info);
            
            
            // The sender is looked up by position when tapped. An out-of-range position does
            // nothing, and a null entry opens the conversation with empty arguments.
            pictureHolder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Fragment fragment = new ConversationFragment();
					Bundle bundle = new Bundle();
					if(messageSenders != null && messageSenders.size() > position){
					if(messageSenders.get(position) != null){
					bundle.putString("userThumb", messageSenders.get(position).getUserThumb());
					bundle.putLong("user_id", messageSenders.get(position).getUserId());
					bundle.putString("user_name", TTLAppUtil.getUserName(messageSenders.get(position).getFirstName(),messageSenders.get(position).getLastName()));
					}
					fragment.setArguments(bundle);
					((MainActivity)getContext()).showFragment(fragment);
					}
				}
			});
            
            // Same navigation as the picture tap, but any exception thrown while building or
            // showing the fragment is caught and dropped.
            infoHolder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						Fragment fragment = new ConversationFragment();
						Bundle bundle = new Bundle();
						if(messageSenders != null && messageSenders.size() > position){
							if(messageSenders.get(position) != null){
							bundle.putString("userThumb", messageSenders.get(position).getUserThumb());
							bundle.putLong("user_id", messageSenders.get(position).getUserId());
							bundle.putString("user_name", TTLAppUtil.getUserName(messageSenders.get(position).getFirstName(),messageSenders.get(position).getLastName()));
							}
						fragment.setArguments(bundle);
						((MainActivity)getContext()).showFragment(fragment);
						}
					}catch(Exception ee){
					}
				}
			});
            
            
            
            // The trailing space separates the first name from the last name in the adjacent view.
            firstname.setText(messageSender.getFirstName() + " ");
            lastname.setText(messageSender.getLastName());
            // The last message is parsed as HTML, so markup in it is rendered as styled text
            // rather than shown literally.
            lastMessage.setText(Html.fromHtml(messageSender.getLastMessage()));
            // Bold is added when there are unread messages and removed otherwise, since the row
            // is reused.
            if(messageSender.getUnreadCount() > 0)
            	lastMessage.setTypeface(lastMessage.getTypeface(), Typeface.BOLD);
            else
            	lastMessage.setTypeface(Typeface.create(lastMessage.getTypeface(), Typeface.NORMAL));
            // The raw message timestamp is turned into display text by MyUtil.getProperDateString.
            lastTime.setText(MyUtil.getProperDateString(messageSender.getMsgTimestamp()));

        }
        return rowView;
    }
}
