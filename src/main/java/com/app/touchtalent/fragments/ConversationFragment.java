/*
 * Shows one chat thread with a single partner, whose thumb, id and name come from the fragment
 * arguments, and lets the user send new messages to that partner. One shared list, messages, feeds
 * the ConversationAdapter; loadConversation, sendMessage and onDataReceived all change it and then
 * notify the adapter. A sent message first shows as a local entry timed "now" and goes out as a
 * POST with call code 26. A success marks it "sent" and reloads, while a failure removes it.
 * Replies with call code 20 carry a message list, and only its entries beyond the local count are
 * appended.
 */
package com.app.touchtalent.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.ConversationAdapter;
import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.SqaureImageHolder;
import com.app.touchtalent.webobject.Message;
import com.app.touchtalent.webobject.response.post.MessageResponse;
import com.app.touchtalent.webtrek.OAuthProvider;
import com.app.touchtalent.webtrek.WebConstant;
import com.jallarel.appiteratesdk.AppIterate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversationFragment extends Fragment implements DataReceiver {

    public EditText newMessage;
    public ImageButton send;
    public LinearLayout userHeading;
    private SqaureImageHolder sihArtistImage;
    private TextView tvArtistName;

    public ConversationAdapter mAdapter;
    public String partnerThumb;
    /**
     * Stays 0 when no arguments are given, and the send button then does nothing because it needs
     * a positive id.
     */
    public long userID;
    public String userName;

    private ListView conversationListView;
    private ImageView loadingBar;

    /**
     * Shared with the adapter; new entries are only ever appended at the end, so the last entry
     * can be a local pending one whose time reads "now" or "sent".
     */
    ArrayList<Message> messages = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            partnerThumb = bundle.getString("userThumb");
            userID = bundle.getLong("user_id");
            userName = bundle.getString("user_name");
        }
        // The adapter is built before loadConversation so that notifyDataSetChanged has a target,
        // and it is handed this same list object, so later edits show after each notify.
        mAdapter = new ConversationAdapter(getActivity(), messages, userID);
        loadConversation();

        //Analytics
        Tracker t = TTLAppController.getInstance().getTracker();
        t.setScreenName("conversation_screen_v2");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    private void loadConversation() {
        List<Message> temp = DataTrek.getAllMessages(userID, this);
        // Fills only an empty list, so after the first load a later call changes nothing here:
        // with 3 local entries and 5 returned, none are added.
        if (temp != null && temp.size() > 0 && messages.size() == 0) {
            messages.addAll(temp);
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_conversation, container, false);
        newMessage = (EditText) rootView.findViewById(R.id.et_conversation_message);
        send = (ImageButton) rootView.findViewById(R.id.ibtn_conversation_send);
        sihArtistImage = (SqaureImageHolder) rootView.findViewById(R.id.sih_conversation_user_pic);
        tvArtistName = (TextView) rootView.findViewById(R.id.tv_conversation_artist);
        loadingBar = (ImageView) rootView.findViewById(R.id.pb_conversation);
        userHeading = (LinearLayout) rootView.findViewById(R.id.ll_conversation_artist_holder);
        try {
            // The animated spinner shows only while nothing is loaded yet; a drawable that is not
            // an AnimationDrawable throws on the cast and is caught below.
            if (messages == null || messages.size() == 0) {
                loadingBar.setVisibility(View.VISIBLE);
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) loadingBar.getDrawable();
                frameAnimation.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (userName != null) {
            tvArtistName.setText(userName);
        }
        if (partnerThumb != null) {
            sihArtistImage.setImageUrl(partnerThumb, TTLAppController.getInstance().getImageLoader());
        }

        userHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Opens the partner's profile using the same argument keys this fragment reads in
                // onCreate.
                bundle.putLong("user_id", userID);
                bundle.putString("user_name", userName);
                ((MainActivity) getActivity()).showFragmentWithData(new MyProfileFragment(), bundle);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank text or a missing partner id sends nothing, and the field is cleared only
                // after a send has been queued.
                if (newMessage!=null && newMessage.getText() != null && newMessage.getText().toString().length() > 0 && userID > 0) {
                    sendMessage(userID, newMessage.getText().toString());
                    newMessage.setText("");
                }
            }
        });
        conversationListView = (ListView) rootView.findViewById(R.id.lv_message_conversation);
        conversationListView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).hideSearchInActionBar();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Refreshes the unread count when the screen stops.
        TTLAppUtil.updateMessagesUnreadCount(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle("Messages");
        ((MainActivity) getActivity()).bringSearchInActionBar();
    }

    @Override
    public void onDataReceived(Object object, int callCode, boolean success) {
        try {
            if (callCode == 20 && success) {
                if (object instanceof ArrayList) {

                    try {
                        // matches("sent") needs the whole time string to equal "sent", so only a
                        // confirmed local entry is dropped, letting the server copy take its
                        // place.
                        if (messages.size() > 0 && messages.get(messages.size() - 1).getMsgTime().matches("sent")) {
                            messages.remove(messages.size() - 1);
                        }

                        ArrayList<Message> receivedMessages = (ArrayList<Message>) object;
                        // Treats the local list as a prefix of the received one: with 4 local
                        // entries left and 6 received, indices 4 and 5 are appended, and a
                        // received list of equal or smaller size adds nothing.
                        if (receivedMessages.size() > messages.size()) {
                            for (int i = messages.size(); i < receivedMessages.size(); i++) {
                                messages.add(receivedMessages.get(i));
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        TTLAppUtil.updateMessagesUnreadCount(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (callCode == 26 && !success) {
                // A failed send drops its pending entry so it neither lingers nor skews the
                // local count used when merging the next call 20 reply.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if ("now".equals(messages.get(i).getMsgTime())) {
                        messages.remove(i);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            if (callCode == 26 && success && object instanceof MessageResponse) {
                // The newest entry is assumed to be the one just sent; loadConversation passes
                // this fragment as receiver again, and its direct result is ignored because the
                // list is no longer empty.
                messages.get(messages.size() - 1).setMsgTime("sent");
                loadConversation();
            }
            // Runs after any handled callback, whatever its code or outcome, so the spinner stops
            // once the first reply arrives.
            loadingBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(long uid, String message) {
        Message Nmessage = new Message();
        Nmessage.setMessage(message);
        // "now" marks the entry as pending, and onDataReceived later looks for this value to drop
        // it or rename it to "sent".
        Nmessage.setMsgTime("now");
        Nmessage.setUserId(TTLSharedPreference.getMyUserId());
        messages.add(Nmessage);
        mAdapter.notifyDataSetChanged();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("message", message);

        // Call code 26 routes the server's reply to onDataReceived, where the pending entry is
        // confirmed or removed.
        OAuthProvider.sendPostData(params, WebConstant.getSendMessageEndPoint(uid), MessageResponse.class, this, 26);

        try {
            //-------------------Analytics--------------------//
            Tracker t = TTLAppController.getInstance().getTracker();
            t.send(new HitBuilders.EventBuilder().setCategory("messages_send_v2").setAction("REPLY").build());

            // The analytics calls sit in their own try block, so a failure there leaves the
            // message, already queued, untouched.
            MainActivity.localyticsSession.tagEvent("messages_send_v2");

            //Appiterate
            AppIterate.track(getActivity(), "messages_send_v2");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
