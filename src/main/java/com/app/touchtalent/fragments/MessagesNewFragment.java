/*
 * Keeps the inbox rows in mailBoxes, which onCreate fills from DataTrek's immediate return and
 * onDataReceived refills whenever a list arrives, so data can come before or after the view
 * exists. The adapter is made in onCreate and attached to the ListView only in onCreateView. Every
 * view field is null-checked because answers may arrive while there is no view. Each sender
 * becomes a MailBox by building a JsonObject and reading it back through Gson.
 */
package com.app.touchtalent.fragments;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.MessagesNewAdapter;
import com.app.touchtalent.datatrek.DataTrek;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.mailboxdata.MailBox;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.webobject.Artist;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The inbox: one row per person the user exchanges messages with (from DataTrek, cached first and
 * then fresh), opening the conversation; "new message" picks a follower to write to.
 */
public class MessagesNewFragment extends Fragment implements DataReceiver {

	/**
	 * Final because the adapter holds this reference; refreshes clear and refill it.
	 */
	private final ArrayList<MailBox> mailBoxes = new ArrayList<MailBox>();
	private MessagesNewAdapter adapter;
	private ImageView loadingBar;
	private TextView errorMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new MessagesNewAdapter(getActivity(), mailBoxes);
		// Runs before any view exists, so showSenders is reached here with loadingBar still null.
		showSenders(DataTrek.getAllMessageSenders(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
		((ListView) rootView.findViewById(R.id.lv_message_sender)).setAdapter(adapter);
		errorMessage = (TextView) rootView.findViewById(R.id.tv_mailbox_error);
		loadingBar = (ImageView) rootView.findViewById(R.id.pb_messages);
		// The spinner animates only while no rows are shown; if onCreate already filled rows, it
		// is hidden at once.
		if (mailBoxes.isEmpty() && loadingBar.getDrawable() instanceof AnimationDrawable)
			((AnimationDrawable) loadingBar.getDrawable()).start();
		else
			loadingBar.setVisibility(View.GONE);
		rootView.findViewById(R.id.ll_message_new).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((MainActivity) getActivity()).showFragment(new MessageFollowerFragment());
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainActivity) getActivity()).setActionBarTitle("Messages");
		((MainActivity) getActivity()).bringSearchInActionBar();
	}

	@Override
	public void onPause() {
		super.onPause();
		((MainActivity) getActivity()).hideSearchInActionBar();
	}

	@Override
	public void onDestroy() {
		// onDestroy also runs when the fragment is recreated, so the count is refreshed then too,
		// not only when the user leaves.
		TTLAppUtil.updateMessagesUnreadCount(true);
		super.onDestroy();
	}

	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		if (loadingBar != null)
			loadingBar.setVisibility(View.GONE);
		// The error text appears only on failure with no rows shown; a failed refresh over rows
		// already shown keeps them and shows nothing.
		if (success && object instanceof List)
			showSenders((List<?>) object);
		else if (errorMessage != null && mailBoxes.isEmpty())
			errorMessage.setVisibility(View.VISIBLE);
	}

	/** Each sender, kept by DataTrek as an Artist, becomes a MailBox row. */
	private void showSenders(List<?> senders) {
		// An empty result leaves existing rows untouched.
		if (senders == null || senders.isEmpty())
			return;
		mailBoxes.clear();
		Gson gson = new Gson();
		for (Object sender : senders) {
			Artist artist = (Artist) sender;
			// Gson fills MailBox from these keys, so each key must match the name MailBox reads it
			// by.
			JsonObject row = new JsonObject();
			row.addProperty("userId", String.valueOf(artist.getUserId()));
			row.addProperty("firstName", artist.getFirstName());
			row.addProperty("lastName", artist.getLastName());
			row.addProperty("userThumb", artist.getUserThumb());
			row.addProperty("message", artist.getLastMessage());
			row.addProperty("messageTimestamp", artist.getMsgTimestamp());
			// A null unread count becomes "0"; 3 becomes "3".
			row.addProperty("unreadCount", String.valueOf(artist.getUnreadCount() == null ? 0 : artist.getUnreadCount()));
			mailBoxes.add(gson.fromJson(row, MailBox.class));
		}
		adapter.notifyDataSetChanged();
		if (loadingBar != null)
			loadingBar.setVisibility(View.GONE);
	}
}
