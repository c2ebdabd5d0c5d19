/*
 * Lets the user pick which art categories the feed shows and saves that choice. A row of 20
 * category tiles maps one-to-one onto the indices of the filter and categoryImages arrays, with
 * index 0 meaning "all categories". Every tap goes through onClick into filterIt, which keeps the
 * flags and tile tints in step. Picking "all" clears the rest, and picking any single category
 * clears "all". The Done button runs check(), which logs analytics and stores the selection in
 * TTLSharedPreference. It then asks MainActivity to refresh the feed, either with no filter or
 * with the chosen index list.
 */
package com.app.touchtalent.fragments.settings;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.util.MyUtil;
import com.jallarel.appiteratesdk.AppIterate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FeedPreferenceSettingsFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Selection flag per category index, sized to match categoryImages; slot 0 is the "all
	 * categories" choice.
	 */
	Boolean[] filter = new Boolean[20];
	/**
	 * Tiles indexed by category number, filled in onCreateView; filterIt and the restore loop look
	 * tiles up here by that number.
	 */
	ImageView[] categoryImages = new ImageView[20];

	private ImageView sketching, painting, video_editing, photography,
			digital_art, td_art, crafts, design, fashion, animation,
			calligraphy, performing_arts, singing, sculpting, comics,
			literature, graffiti, all_categories, music, poetry;
	private String funda = "Although we learn you and show what you like, but <font color=#ff000000>you</font> can still <font color=#ff000000>decide</font> what you want";
	private TextView tvFeedPrefFunda;
	Button doneButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new Boolean[] holds nulls, and filterIt unboxes these entries, so they must be false
		// before any tap or restore.
		Arrays.fill(filter, false);
		// Sends one screen-view hit each time the fragment is created.
		Tracker t = TTLAppController.getInstance().getTracker();
		t.setScreenName("feed_preference_screen_v2");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_settings_feed_preference, container, false);
		doneButton = ((Button) rootView.findViewById(R.id.btn_settings_pref_done));
		doneButton.setOnClickListener(this);

		tvFeedPrefFunda = (TextView) rootView
				.findViewById(R.id.tv_feed_pref_funda);
		// Html.fromHtml turns the font tags in funda into styled spans, so the markup is not shown
		// as literal text.
		tvFeedPrefFunda.setText(Html.fromHtml(funda));

		all_categories = ((ImageView) rootView
				.findViewById(R.id.item_category_all));
		td_art = ((ImageView) rootView.findViewById(R.id.item_category_3d));
		animation = ((ImageView) rootView
				.findViewById(R.id.item_category_animation));
		calligraphy = ((ImageView) rootView
				.findViewById(R.id.item_category_calligraphy));
		comics = ((ImageView) rootView.findViewById(R.id.item_category_comics));
		crafts = ((ImageView) rootView.findViewById(R.id.item_category_crafts));
		design = ((ImageView) rootView.findViewById(R.id.item_category_design));
		digital_art = ((ImageView) rootView
				.findViewById(R.id.item_category_digital));
		fashion = ((ImageView) rootView
				.findViewById(R.id.item_category_fashion));
		graffiti = ((ImageView) rootView
				.findViewById(R.id.item_category_graffiti));
		literature = ((ImageView) rootView
				.findViewById(R.id.item_category_literature));
		music = ((ImageView) rootView.findViewById(R.id.item_category_music));
		painting = ((ImageView) rootView
				.findViewById(R.id.item_category_painting));
		performing_arts = ((ImageView) rootView
				.findViewById(R.id.item_category_performing));
		photography = ((ImageView) rootView
				.findViewById(R.id.item_category_photography));
		poetry = ((ImageView) rootView.findViewById(R.id.item_category_poetry));
		sculpting = ((ImageView) rootView
				.findViewById(R.id.item_category_sculpting));
		singing = ((ImageView) rootView.findViewById(R.id.item_category_singing));
		sketching = ((ImageView) rootView
				.findViewById(R.id.item_category_sketching));
		video_editing = ((ImageView) rootView
				.findViewById(R.id.item_category_video));

		// These indices are the category numbers that are stored and sent on; they must stay equal
		// to the numbers passed to filterIt in onClick.
		categoryImages[0] = all_categories;
		categoryImages[13] = td_art;
		categoryImages[4] = animation;
		categoryImages[12] = calligraphy;
		categoryImages[17] = comics;
		categoryImages[6] = crafts;
		categoryImages[1] = design;
		categoryImages[7] = digital_art;
		categoryImages[19] = fashion;
		categoryImages[14] = graffiti;
		categoryImages[11] = literature;
		categoryImages[16] = music;
		categoryImages[15] = painting;
		categoryImages[8] = performing_arts;
		categoryImages[3] = photography;
		categoryImages[18] = poetry;
		categoryImages[9] = sculpting;
		categoryImages[10] = singing;
		categoryImages[5] = sketching;
		categoryImages[2] = video_editing;

		// All tiles and the Done button share this fragment as their listener, and onClick tells
		// them apart by view id.
		all_categories.setOnClickListener(this);
		td_art.setOnClickListener(this);
		animation.setOnClickListener(this);
		calligraphy.setOnClickListener(this);
		comics.setOnClickListener(this);
		crafts.setOnClickListener(this);
		design.setOnClickListener(this);
		digital_art.setOnClickListener(this);
		fashion.setOnClickListener(this);
		graffiti.setOnClickListener(this);
		literature.setOnClickListener(this);
		music.setOnClickListener(this);
		painting.setOnClickListener(this);
		performing_arts.setOnClickListener(this);
		photography.setOnClickListener(this);
		poetry.setOnClickListener(this);
		sculpting.setOnClickListener(this);
		singing.setOnClickListener(this);
		sketching.setOnClickListener(this);
		video_editing.setOnClickListener(this);

		// Clears flags again because the view can be rebuilt while the fragment instance, and its
		// old flags, live on.
		Arrays.fill(filter, false);
		// Reads back the string that check() last stored, so the saved selection is shown again.
		String pref = TTLSharedPreference.getFeedPreferences();
		if (pref != null) {
			ArrayList<Integer> categoriesPrefs = MyUtil.getCatArrayList(pref);
			// Each stored index is replayed as a tap, so its tile is tinted and its flag is set;
			// an index listed twice would toggle back off.
			for (int cat : categoriesPrefs) {
				filterIt(categoryImages[cat], cat);
			}
		} else {
			// With nothing saved, only the "all" tint is applied and filter[0] stays false, so
			// pressing Done without a tap leaves check() with no selection.
			all_categories.setColorFilter(Color.argb(138, 0, 0, 0));

		}

		return rootView;
	}

	@Override
	public void onClick(View view) {

		// Turns the tapped view id into its category index; Done goes to check() instead.
		switch (view.getId()) {
		case R.id.item_category_all:
			filterIt(all_categories, 0);
			break;
		case R.id.item_category_sketching:
			filterIt(sketching, 5);
			break;
		case R.id.item_category_painting:
			filterIt(painting, 15);
			break;
		case R.id.item_category_digital:
			filterIt(digital_art, 7);
			break;
		case R.id.item_category_photography:
			filterIt(photography, 3);
			break;
		case R.id.item_category_3d:
			filterIt(td_art, 13);
			break;
		case R.id.item_category_fashion:
			filterIt(fashion, 19);
			break;
		case R.id.item_category_graffiti:
			filterIt(graffiti, 14);
			break;
		case R.id.item_category_design:
			filterIt(design, 1);
			break;
		case R.id.item_category_animation:
			filterIt(animation, 4);
			break;
		case R.id.item_category_comics:
			filterIt(comics, 17);
			break;
		case R.id.item_category_calligraphy:
			filterIt(calligraphy, 12);
			break;
		case R.id.item_category_crafts:
			filterIt(crafts, 6);
			break;
		case R.id.item_category_literature:
			filterIt(literature, 11);
			break;
		case R.id.item_category_music:
			filterIt(music, 16);
			break;
		case R.id.item_category_performing:
			filterIt(performing_arts, 8);
			break;
		case R.id.item_category_poetry:
			filterIt(poetry, 18);
			break;
		case R.id.item_category_sculpting:
			filterIt(sculpting, 9);
			break;
		case R.id.item_category_singing:
			filterIt(singing, 10);
			break;
		case R.id.item_category_video:
			filterIt(video_editing, 2);
			break;
		case R.id.btn_settings_pref_done:
			check();
			break;
		}

	}

	/**
	 * Toggles the tile at pos and keeps "all" exclusive of the single categories. The tint
	 * argb(138,…) is about 54% opaque, and argb(0,0,0,0) clears it. Example: with photography (3)
	 * selected, tapping 0 clears 3 and selects only 0; tapping 3 again then clears flag 0.
	 */
	public void filterIt(ImageView imageView, int pos) {
		if (pos == 0) {

			if (!filter[0]) {
				// Uses a bluish tint, unlike the plain dark tint of single categories, to mark the
				// "all" choice.
				all_categories.setColorFilter(Color.argb(138, 0, 0, 100));
				filter[0] = true;
				// Runs from 1 to 19 and calls a method on each tile, so every categoryImages slot
				// must hold a view.
				for (int i = 1; i < filter.length; i++) {
					filter[i] = false;
					categoryImages[i].setColorFilter(Color.argb(0, 0, 0, 0));
				}
			} else {
				imageView.setColorFilter(Color.argb(0, 0, 0, 0));
				filter[pos] = false;
			}
		} else if (!filter[pos]) {
			// Choosing a specific category drops the "all" choice, visually and in the flag.
			imageView.setColorFilter(Color.argb(138, 0, 0, 0));
			all_categories.setColorFilter(Color.argb(0, 0, 0, 0));
			filter[0] = false;
			filter[pos] = true;

		} else {
			imageView.setColorFilter(Color.argb(0, 0, 0, 0));
			filter[pos] = false;
		}
	}

	/**
	 * Runs when Done is pressed: it gathers the selected indices, logs the change to three
	 * analytics services, saves it, and refreshes MainActivity.
	 */
	public void check() {
		String cat = "";
		ArrayList<Integer> newCats = new ArrayList<Integer>();
		// Goes in ascending index order, so flags 3 and 7 give cat = ",3,7" (with a leading comma)
		// and newCats = [3, 7].
		for (int i = 0; i < filter.length; i++) {
			if (filter[i]) {
				cat = cat + "," + i;
				newCats.add(i);
			}
		}
		// Returns with nothing saved, logged or refreshed when no tile is selected.
		if (newCats.size() == 0)
			return;

		// check if it is all categories case else apply the normal cases
		if (newCats.get(0) == 0) {
			// Analytics failures are caught and printed, so saving and refreshing still go ahead.
			try {
				Tracker t = TTLAppController.getInstance().getTracker();
				t.send(new HitBuilders.EventBuilder().setCategory(
						"feed_preference_v2").setAction(
						"feed_preference_remove_v2").build());
				Map<String, String> values = new HashMap<String, String>();
				// Logs the preference string as it was before it is cleared below.
				values.put("feed_preference_remove_v2",
						TTLSharedPreference.getFeedPreferences());
				MainActivity.localyticsSession.tagEvent(
						"feed_preference_v2", values);

				AppIterate.track(getActivity(),
						"feed_preference_remove_v2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Saving null marks "no filter", the state onCreateView shows as "all".
			TTLSharedPreference.setFeedPreferences(null);
			TTLSharedPreference.setLastFeedPrefPostScore(TTLSharedPreference.getLastMPostScore());
			((MainActivity) getActivity()).refreshFragment(null);
		} else {
			try {
				Tracker t = TTLAppController.getInstance().getTracker();
				t.send(new HitBuilders.EventBuilder().setCategory(
						"feed_preference_v2").setAction(
						"feed_preference_apply_v2").build());
				Map<String, String> values = new HashMap<String, String>();
				values.put("feed_preference_apply_v2", cat);
				MainActivity.localyticsSession.tagEvent(
						"feed_preference_v2", values);
				AppIterate.track(getActivity(),
						"feed_preference_apply_v2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stores the current post score together with the new filter, just as the "all" branch
			// does.
			TTLSharedPreference.setLastFeedPrefPostScore(TTLSharedPreference.getLastMPostScore());
			TTLSharedPreference.setFeedPreferences(cat);
			((MainActivity) getActivity()).refreshFragment(newCats);
		}
	}

}
