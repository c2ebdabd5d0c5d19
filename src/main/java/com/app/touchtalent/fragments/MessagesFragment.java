/*
 * Shows the people who have sent the user messages, plus a row that opens MessageFollowerFragment
 * to start a new chat. On creation it asks DataTrek for all message senders. That call may return
 * a list straight away and may also report later through a callback, and either path can create
 * senderAdapter. setAdapter attaches the adapter only once both it and the list view exist, so it
 * is called from onCreateView and from the callback, whichever comes second. The views may not
 * exist yet when the callback runs, hence the null checks and the loadFailed flag that
 * onCreateView replays. A screen view is sent to analytics on creation.
 */
package com.app.touchtalent.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.MessageSendersAdapter;
import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.webobject.Artist;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class MessagesFragment extends Fragment {
    private ListView lvMessageSender;
    private MessageSendersAdapter senderAdapter;
    private ArrayList<Artist> messageSenders;
    private ImageView loadingBar;
    private TextView errorMessage;
    private boolean loadFailed;

    private LinearLayout llNewMessage;
    private TextView lastTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMessageSender();
        Tracker t = TTLAppController.getInstance().getTracker();
        t.setScreenName("message_screen_v2");
        t.send(new HitBuilders.AppViewBuilder().build());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        lvMessageSender = (ListView) rootView.findViewById(R.id.lv_message_sender);
        llNewMessage = (LinearLayout) rootView.findViewById(R.id.ll_message_new);
        lvMessageSender.setHeaderDividersEnabled(true);
        loadingBar = (ImageView) rootView.findViewById(R.id.pb_messages);

        try {
            loadingBar.setVisibility(View.VISIBLE);
            // The loading image's drawable is expected to be a frame animation, and it is started
            // by hand. A cast failure is caught, which leaves a still image.
            AnimationDrawable frameAnimation =
                    (AnimationDrawable) loadingBar.getDrawable();
            frameAnimation.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        llNewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).showFragment(new MessageFollowerFragment());
            }
        });

        errorMessage = (TextView) rootView.findViewById(R.id.tv_mailbox_error);
        // This shows a failure that was reported before the view existed.
        if (loadFailed) {
            errorMessage.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }


        setAdapter();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).hideSearchInActionBar();
    }


    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle("Messages");
        ((MainActivity) getActivity()).bringSearchInActionBar();
    }

    @Override
    public void onDestroy() {
        TTLAppUtil.updateMessagesUnreadCount(true);
        super.onDestroy();
    }

    private void loadMessageSender() {
        // The callback replaces messageSenders with the fresh list. It creates the adapter only if
        // none exists yet; otherwise it refills the existing adapter, so the list view keeps the
        // one it is bound to. A failure, or a result that is not a list, sets loadFailed and shows
        // the error text if the view exists.
        messageSenders = (ArrayList<Artist>) DataTrek.getAllMessageSenders(new DataReceiver() {
            @Override
            public void onDataReceived(Object object, int callCode, boolean success) {

                try {
                    if (loadingBar != null)
                        loadingBar.setVisibility(View.GONE);
                    if (success && object instanceof ArrayList) {
                        messageSenders = (ArrayList<Artist>) object;
                        if (senderAdapter == null) {
                            senderAdapter = new MessageSendersAdapter(getActivity(), messageSenders);
                            setAdapter();
                        } else {
                            senderAdapter.clear();
                            senderAdapter.addAll(messageSenders);
                            senderAdapter.notifyDataSetChanged();
                        }

                    } else {
                        loadFailed = true;
                        if (errorMessage != null)
                            errorMessage.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A non-empty immediate result builds the adapter now, and onCreateView later attaches it.
        // A null or empty result leaves that to the callback.
        if (messageSenders != null && messageSenders.size() > 0) {
            senderAdapter = new MessageSendersAdapter(getActivity(), messageSenders);
            if (loadingBar != null)
                loadingBar.setVisibility(View.GONE);

        }
    }

    private void setAdapter() {
        // Until both exist this does nothing, and the loading bar keeps spinning.
        if (senderAdapter != null && lvMessageSender != null) {


            lvMessageSender.setAdapter(senderAdapter);
            lvMessageSender.setVisibility(View.VISIBLE);
            if (loadingBar != null)
                loadingBar.setVisibility(View.GONE);
        }

    }

}
