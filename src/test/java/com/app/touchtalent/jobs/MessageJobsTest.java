/*
 * Checks the inbox, conversations, starting a conversation, the notification list and the drawer's
 * unread badges against a local server's state. The test logs in through the UI, opens screens
 * from the drawer, and waits for fragments and list rows to appear because server calls finish
 * asynchronously. It then compares what is shown with rows read from the server, and changes that
 * state through reflection. Every instance helper uses the `main` field, which `logInAs` sets, so
 * each test calls it first.
 */
package com.app.touchtalent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.touchtalent.AppTest;
import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.fragments.ConversationFragment;
import com.app.touchtalent.fragments.MessageFollowerFragment;
import com.app.touchtalent.fragments.MessagesNewFragment;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.NotificationsFragment;
import com.app.touchtalent.fragments.PostFragment;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The inbox, conversations, new conversations, the notification list and unread badges. */
public class MessageJobsTest extends AppTest {

	/**
	 * The main activity of the current test. It stays null until `logInAs` runs, and every
	 * instance helper dereferences it.
	 */
	private MainActivity main;

	/** The server's state (localserver.State), or one of its parts, read by reflection. */
	static Object server(String part) {
		// A null part returns the whole state object; any other name returns that field of it.
		return part == null ? serverState() : field(serverState(), part);
	}

	/** Changes the server's state as a call of another user would, through one of State's methods. */
	static Object serverDoes(String method, Object... args) throws Exception {
		Object state = server(null);
		// Only methods declared on the state's own class are searched, and they are matched by
		// name and argument count alone. With overloads of equal arity, whichever
		// `getDeclaredMethods` lists first is called.
		for (java.lang.reflect.Method m : state.getClass().getDeclaredMethods())
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				// Lifts the Java access check so that non-public methods of the state can be
				// invoked.
				m.setAccessible(true);
				return m.invoke(state, args);
			}
		throw new NoSuchMethodException(method);
	}

	/** How many messages the server holds from one user to another with this text. */
	static int messages(long from, long to, String text) {
		// Each server row is turned into its fields joined by single spaces. For example, a
		// message from 1 to 2 reading "Friday at ten?" becomes "1 2 Friday at ten?". `frequency`
		// counts duplicates, so the tests' `== 1` checks also catch a message sent twice.
		return java.util.Collections.frequency(serverRows("messages", "from", "to", "text"), from + " " + to + " " + text);
	}

	static boolean follows(long from, long to) {
		// Matches a "from to" row such as "3 6", meaning user 3 follows user 6.
		return serverRows("follows", "from", "to").contains(from + " " + to);
	}

	private void logInAs(String name) throws Exception {
		logIn(name + "@artists.example", name + "-pass");
		// Sets the field that every later helper relies on.
		main = reach(MainActivity.class);
	}

	private Fragment current() {
		return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}

	private <T extends Fragment> T shown(Class<T> type) {
		// Waits for the view as well as the class, because a fragment is in the container before
		// `onCreateView` has produced its view, and `getView` is null until then.
		waitFor(type.getSimpleName(), () -> type.isInstance(current()) && current().getView() != null);
		return type.cast(current());
	}

	/** The list of a screen once it has rows. */
	private ListView rows(Fragment f, int id, int atLeast) {
		ListView list = (ListView) f.getView().findViewById(id);
		// `getChildCount` counts the rows that have been laid out, not the adapter's items, so
		// this waits until at least that many rows are on screen.
		waitFor("rows", () -> list.getChildCount() >= atLeast);
		return list;
	}

	private MessagesNewFragment inbox() {
		main.findViewById(R.id.rl_sliding_messages).performClick();
		return shown(MessagesNewFragment.class);
	}

	private ListView send(ConversationFragment chat, String text) {
		((EditText) chat.getView().findViewById(R.id.et_conversation_message)).setText(text);
		chat.getView().findViewById(R.id.ibtn_conversation_send).performClick();
		// Runs the click's queued work before handing back the conversation list; the server round
		// trip itself can still be pending.
		idle();
		return (ListView) chat.getView().findViewById(R.id.lv_message_conversation);
	}

	private boolean badge(int id, String count) {
		TextView badge = (TextView) main.findViewById(id);
		// A null count means the badge must not be VISIBLE (INVISIBLE or GONE both pass);
		// otherwise it must be visible and show exactly that text.
		return count == null ? badge.getVisibility() != View.VISIBLE
				: badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals(count);
	}

	/** The row of a linear list whose texts contain the given one. */
	private static View row(ViewGroup list, String text) {
		// Searches only the direct children of the list and picks the first one whose collected
		// texts include the given text.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		// The failure message lists every text in the list, to show what was present instead.
		throw new AssertionError(text + " not in " + texts(list));
	}

	@Test
	public void inboxListsConversationsWithTheirUnreadCounts() throws Exception {
		logInAs("anna");
		ListView list = rows(inbox(), R.id.lv_message_sender, 1);
		// `getCount` is the adapter's count, so exactly one conversation exists and not just one
		// visible row.
		assertEquals(1, list.getCount());
		// The first four texts of the row are the sender's two name parts, the unread count and
		// the last message.
		assertEquals("[Bruno , Keller, 1, Sure, tell me when!]", texts(list.getChildAt(0)).subList(0, 4).toString());
	}

	@Test
	public void conversationShowsTheMessagesAndSendsOneButNotAnEmptyOne() throws Exception {
		logInAs("anna");
		// The info area of the row opens the conversation; a click elsewhere in the row is not
		// relied on.
		rows(inbox(), R.id.lv_message_sender, 1).getChildAt(0).findViewById(R.id.ll_search_mail_info).performClick();
		ConversationFragment chat = shown(ConversationFragment.class);
		ListView list = rows(chat, R.id.lv_message_conversation, 2);
		assertTrue(texts(chat.getView()).containsAll(Arrays.asList("Bruno Keller",
				"Hi Anna, would you join our street art walk?", "Sure, tell me when!")));

		// An empty message must leave the list at the two messages already there.
		send(chat, "");
		assertEquals(2, list.getCount());
		send(chat, "Friday at ten?");
		// The logged-in account is user 1 and the other party is user 2.
		waitFor("the message on the server", () -> messages(1, 2, "Friday at ten?") == 1);
		waitFor("the message in the conversation", () -> texts(list).contains("Friday at ten?"));
		assertEquals(3, list.getCount());
	}

	@Test
	public void newConversationPicksAFollower() throws Exception {
		logInAs("anna");
		inbox().getView().findViewById(R.id.ll_message_new).performClick();
		MessageFollowerFragment pick = shown(MessageFollowerFragment.class);
		// Waits for five rows, although only four names are checked below.
		ListView list = rows(pick, R.id.lv_message_follower_sender, 5);
		assertTrue(texts(list).containsAll(Arrays.asList("Bruno ", "Chen ", "Dara ", "Felix ")));
		// The button inside the matching row opens a new conversation with that follower, who is
		// user 4 on the server.
		row(list, "Dara ").findViewById(R.id.btn_message_people).performClick();
		ConversationFragment chat = shown(ConversationFragment.class);
		assertTrue(texts(chat.getView()).contains("Dara Okafor"));
		send(chat, "Hello Dara!");
		waitFor("the message on the server", () -> messages(1, 4, "Hello Dara!") == 1);
	}

	@Test
	public void notificationRowsFollowBackAndOpenTheProfile() throws Exception {
		logInAs("chen");
		main.findViewById(R.id.rl_sliding_notification).performClick();
		NotificationsFragment notes = shown(NotificationsFragment.class);
		ViewGroup list = (ViewGroup) notes.getView().findViewById(R.id.ll_notification_items);
		waitFor("notifications", () -> list.getChildCount() > 0);
		assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("Dara Okafor commented on it",
				"Felix Moreau favourited it", "Anna Rivera and 2 others have followed you")));

		View felix = row(list, "Felix Moreau favourited it");
		// The action area of the favourite row follows the actor back, and the actor area then
		// opens that actor's profile. The follow is checked last because it completes
		// asynchronously.
		felix.findViewById(R.id.ll_notif_action).performClick();
		felix.findViewById(R.id.rl_notif_actor).performClick();
		assertEquals(6, shown(MyProfileFragment.class).getArguments().getLong("user_id"));
		waitFor("Chen follows Felix", () -> follows(3, 6));
	}

	@Test
	public void notificationRowsOpenTheMergedFollowersTheCommentsAndThePost() throws Exception {
		logInAs("chen");
		main.findViewById(R.id.rl_sliding_notification).performClick();
		NotificationsFragment notes = shown(NotificationsFragment.class);
		ViewGroup list = (ViewGroup) notes.getView().findViewById(R.id.ll_notification_items);
		waitFor("notifications", () -> list.getChildCount() > 0);

		// The action area of the merged follow row opens an overflow panel that lists every
		// follower.
		row(list, "Anna Rivera and 2 others have followed you").findViewById(R.id.ll_notif_action).performClick();
		ViewGroup overflow = (ViewGroup) notes.getView().findViewById(R.id.ll_notification_overflow_details);
		assertTrue(texts(overflow).containsAll(Arrays.asList("Following 3 people followed you",
				"Anna Rivera", "Elena Petrova", "Felix Moreau")));
		// Back is consumed by the notifications screen, by closing the overflow, instead of
		// leaving it.
		assertTrue(notes.onBackPressed());

		row(list, "Dara Okafor commented on it").findViewById(R.id.ll_notif_action).performClick();
		// The comment row opens a dialog; it is dismissed so the screen is free for the next tap.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		row(list, "Felix Moreau favourited it").findViewById(R.id.niv_notif_post_image).performClick();
		// Tapping the post image opens post 107 from the server data.
		assertEquals(107, shown(PostFragment.class).getArguments().getLong("post_id"));
	}

	@Test
	public void unreadBadgesFollowTheServersCounts() throws Exception {
		logInAs("anna");
		// The server's starting counts are one unread message and eight notifications.
		waitFor("badges", () -> badge(R.id.tv_slider_message, "1") && badge(R.id.tv_slider_notification, "8"));
		View icon = main.findViewById(R.id.action_custom_icon);
		assertTrue(icon.getAnimation() != null); // the app icon wobbles while anything is unread

		main.findViewById(R.id.rl_sliding_notification).performClick();
		shown(NotificationsFragment.class);
		// Notifications are marked seen only once their list has loaded, so the test waits for
		// rows before it leaves for the inbox.
		waitFor("notifications", () -> ((ViewGroup) current().getView().findViewById(R.id.ll_notification_items)).getChildCount() > 0);
		ListView senders = rows(inbox(), R.id.lv_message_sender, 1);
		// Viewing notifications clears only their badge; the message count stays at 1.
		waitFor("notifications seen", () -> badge(R.id.tv_slider_notification, null) && badge(R.id.tv_slider_message, "1"));

		senders.getChildAt(0).findViewById(R.id.ll_search_mail_info).performClick();
		rows(shown(ConversationFragment.class), R.id.lv_message_conversation, 2);
		// Opening the conversation and loading its two messages marks them read, which hides the
		// message badge.
		waitFor("messages read", () -> badge(R.id.tv_slider_message, null));
		// With both counts cleared, the animation on the icon is removed.
		assertNull(icon.getAnimation());
	}
}
