/*
 * Binds a chat thread's messages into chat-bubble rows, using one layout for the partner's
 * messages and another for the current user's. Each row's tag, "left" or "right", records which
 * layout it was inflated from, so a recycled row is re-inflated only when its side differs from
 * the message's sender. The time label shows a sending state, a sent state or a formatted date,
 * and the message text is rendered as HTML with newlines kept.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.util.CustomLinkMovementMethod;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.views.TtlTextView;
import com.app.touchtalent.webobject.Message;

import java.util.List;

public class ConversationAdapter extends ArrayAdapter<Message> {
    public String TAG = "ConversationAdapter";
    Context context;
    List<Message> conversationList;
    /**
     * Holds the message for the row currently being bound; it is overwritten on every getView
     * call.
     */
    Message conversation;
    long partnerID;
    String partnerThumb;


    public ConversationAdapter(Context context, List<Message> objects, long partnerID) {

        super(context, R.layout.row_conversation_listview, objects);
        this.context = context;
        this.conversationList = objects;

        this.partnerID = partnerID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // No bounds check: the list must hold the position the view asks for.
        conversation = conversationList.get(position);


        // The view tag records which side the recycled row was inflated for
        if (convertView != null) {

            // A partner message needs the left layout, so a row tagged "right" is replaced; a row
            // already tagged "left" is reused.
            if (conversation.getUserId() == partnerID) {
                if (((String) convertView.getTag()).matches("right")) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.row_conversation_listview, parent, false);
                    convertView.setTag("left");
                }


            } else if (conversation.getUserId() == TTLSharedPreference.getMyUserId()) {

                if (((String) convertView.getTag()).matches("left")) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.row_conversation_listview_me, parent, false);
                    convertView.setTag("right");
                }
            }

        } else {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (conversation.getUserId() == partnerID) {

                convertView = inflater.inflate(R.layout.row_conversation_listview, parent, false);
                convertView.setTag("left");
            } else if (conversation.getUserId() == TTLSharedPreference.getMyUserId()) {

                convertView = inflater.inflate(R.layout.row_conversation_listview_me, parent, false);
                convertView.setTag("right");
            } else {


                // Messages from any other sender fall back to the partner's left-hand layout.
                convertView = inflater.inflate(R.layout.row_conversation_listview, parent, false);
                convertView.setTag("left");
            }

        }

        TtlTextView message = (TtlTextView) convertView.findViewById(R.id.tv_row_conversation_message);


        try {
            CustomLinkMovementMethod movement = (CustomLinkMovementMethod) CustomLinkMovementMethod.getInstance();
            movement.setContext(context);
            message.setMovementMethod(movement);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView sendTime = (TextView) convertView.findViewById(R.id.tv_row_conversation_time);


        // "now" and "sent" are checked by substring before date formatting, so those markers are
        // shown as text labels rather than dates.
        if (conversation.getMsgTime().contains("now"))
            sendTime.setText("Sending..");
        else if (conversation.getMsgTime().contains("sent")) {
            sendTime.setText("Message Sent");
        } else
            sendTime.setText(MyUtil.getProperDateString(conversation.getMsgTime()));


        // Newlines become line breaks because HTML rendering would otherwise collapse them into
        // spaces.
        message.setText(Html.fromHtml(conversation.getMessage().replace("\n", "<br/>")));

        return convertView;
    }

}
