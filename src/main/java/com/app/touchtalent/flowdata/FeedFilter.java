/*
 * Keeps the selection state of a feed category filter panel made of twenty category chips, where
 * slot 0 means all categories. init stores each chip in filterCategoriesView at the slot equal to
 * its category id, so a slot number doubles as the id sent to the feed. onClick routes clicks
 * either to the single-choice filterItBinaryMode or to the toggling filterIt, and both update the
 * shared filter flags and chip backgrounds. In single-choice mode check then compares the flags
 * with the applied list cats, logs analytics events, and either asks MainActivity to refresh the
 * feed or hides the panel when nothing changed. init must run before any method that touches
 * views.
 */
package com.app.touchtalent.flowdata;

import android.view.View;
import android.widget.RelativeLayout;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.util.MyUtil;
import com.jallarel.appiteratesdk.AppIterate;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FeedFilter implements View.OnClickListener {

    private MainActivity mainActivity;
    /**
     * One flag per category slot, indexed the same as filterCategoriesView; boxed Booleans start
     * as null, which is why the constructor fills them before any read.
     */
    Boolean filter[] = new Boolean[20];
    RelativeLayout filterCategoriesView[] = new RelativeLayout[20];
    View filterContainer;
    /**
     * Categories currently applied to the feed. check compares the new selection against this list
     * and reapplyFilter replays it; the caller's list is stored by reference, not copied.
     */
    private ArrayList<Integer> cats;
    private RelativeLayout all_categories, animation, calligraphy, comics, crafts, design, digital_art,
            fashion, graffiti, literature, music, painting, performing_arts, photography, poetry,
            sculpting, singing, sketching, td_art, video_editing;
    /**
     * Set only here in this class, so onClick always takes the single-choice branch and filterIt
     * is reached only through reapplyFilter.
     */
    private boolean singleFilterOnly = true;

    public FeedFilter(MainActivity mainActivity, ArrayList<Integer> cats) {
        this.mainActivity = mainActivity;
        this.cats = cats;
        // Without this fill every slot is null, and the first if (filter[i]) would throw a
        // NullPointerException on unboxing.
        Arrays.fill(filter, Boolean.FALSE);
    }

    /**
     * Looks up each chip in the given panel, stores it at the slot equal to its category id and
     * registers this object as its click listener. All twenty slots are filled, and filterIt and
     * filterItBinaryMode rely on this when they clear backgrounds by index.
     */
    public void init(View v) {
        filterContainer = v;
        all_categories = (RelativeLayout) filterContainer.findViewById(R.id.item_category_all);
        td_art = (RelativeLayout) filterContainer.findViewById(R.id.item_category_3d);
        animation = (RelativeLayout) filterContainer.findViewById(R.id.item_category_animation);
        calligraphy = (RelativeLayout) filterContainer.findViewById(R.id.item_category_calligraphy);
        comics = (RelativeLayout) filterContainer.findViewById(R.id.item_category_comics);
        crafts = (RelativeLayout) filterContainer.findViewById(R.id.item_category_crafts);
        design = (RelativeLayout) filterContainer.findViewById(R.id.item_category_design);
        digital_art = (RelativeLayout) filterContainer.findViewById(R.id.item_category_digital);
        fashion = (RelativeLayout) filterContainer.findViewById(R.id.item_category_fashion);
        graffiti = (RelativeLayout) filterContainer.findViewById(R.id.item_category_graffiti);
        literature = (RelativeLayout) filterContainer.findViewById(R.id.item_category_literature);
        music = (RelativeLayout) filterContainer.findViewById(R.id.item_category_music);
        painting = (RelativeLayout) filterContainer.findViewById(R.id.item_category_painting);
        performing_arts = (RelativeLayout) filterContainer.findViewById(R.id.item_category_performing);
        photography = (RelativeLayout) filterContainer.findViewById(R.id.item_category_photography);
        poetry = (RelativeLayout) filterContainer.findViewById(R.id.item_category_poetry);
        sculpting = (RelativeLayout) filterContainer.findViewById(R.id.item_category_sculpting);
        singing = (RelativeLayout) filterContainer.findViewById(R.id.item_category_singing);
        sketching = (RelativeLayout) filterContainer.findViewById(R.id.item_category_sketching);
        video_editing = (RelativeLayout) filterContainer.findViewById(R.id.item_category_video);
        // Slot numbers are category ids, not the order of the lookups above; onClick passes the
        // same numbers, for example painting is 15 in both places.
        filterCategoriesView[0] = all_categories;
        filterCategoriesView[13] = td_art;
        filterCategoriesView[4] = animation;
        filterCategoriesView[12] = calligraphy;
        filterCategoriesView[17] = comics;
        filterCategoriesView[6] = crafts;
        filterCategoriesView[1] = design;
        filterCategoriesView[7] = digital_art;
        filterCategoriesView[19] = fashion;
        filterCategoriesView[14] = graffiti;
        filterCategoriesView[11] = literature;
        filterCategoriesView[16] = music;
        filterCategoriesView[15] = painting;
        filterCategoriesView[8] = performing_arts;
        filterCategoriesView[3] = photography;
        filterCategoriesView[18] = poetry;
        filterCategoriesView[9] = sculpting;
        filterCategoriesView[10] = singing;
        filterCategoriesView[5] = sketching;
        filterCategoriesView[2] = video_editing;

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
    }

    /**
     * Multi-select toggle for pos in 0..19. Selecting All clears every other flag and background,
     * selecting any other category clears All, and tapping a selected chip deselects it. Example:
     * with 3 and 7 selected, pos 0 leaves only 0 set; tapping 7 afterwards clears 0 and sets 7. It
     * does not call check, so no refresh or logging follows.
     */
    public void filterIt(View rl, int pos) {
        if (pos == 0)
            if (!filter[0]) {
                all_categories.setBackgroundResource(R.drawable.rounded_filter_selected);
                filter[0] = true;
                for (int i = 1; i < filter.length; i++) {
                    filter[i] = false;
                    filterCategoriesView[i].setBackgroundResource(0);
                }
            } else {
                // Reached when All is already selected, so tapping it again deselects it and
                // leaves no category selected.
                rl.setBackgroundResource(0);
                filter[pos] = false;
            }
        else {
            if (!filter[pos]) {
                rl.setBackgroundResource(R.drawable.rounded_filter_selected);
                all_categories.setBackgroundResource(0);
                filter[0] = false;
                filter[pos] = true;
            } else {
                rl.setBackgroundResource(0);
                filter[pos] = false;
            }
        }
    }

    /**
     * Single-choice selection. Every set flag is cleared first, so filter[pos] is always false at
     * the test below. The tapped chip therefore always ends as the only selection, even when it
     * was already selected, and check then decides whether the feed must reload.
     */
    private void filterItBinaryMode(View category, int pos) {
        for (int i = 0; i < filter.length; i++) {
            if (filter[i]) {
                filter[i] = false;
                filterCategoriesView[i].setBackgroundResource(0);
            }
        }

        if (!filter[pos]) {
            category.setBackgroundResource(R.drawable.rounded_filter_selected);
            filter[pos] = true;
        }
        check();
    }

    /**
     * Rebuilds the flags from cats by resetting them and feeding each id to filterIt in list
     * order. Ids must lie in 0..19 and init must have run. A 0 in the list clears any ids before
     * it, and an id listed twice toggles back off. No check call follows, so nothing is logged or
     * refreshed.
     */
    public void reapplyFilter() {
        Arrays.fill(filter, Boolean.FALSE);
        for (int cat : cats) {
            filterIt(filterCategoriesView[cat], cat);
        }

    }

    @Override
    public void onClick(View v) {

        // Each chip's view id maps to the same slot number used in init; a view id not listed
        // matches no case and is ignored.
        switch (v.getId()) {
            case R.id.item_category_all:
                if (singleFilterOnly)
                    filterItBinaryMode(all_categories, 0);
                else
                    filterIt(all_categories, 0);
                break;

            case R.id.item_category_sketching:
                if (singleFilterOnly)
                    filterItBinaryMode(sketching, 5);
                else
                    filterIt(sketching, 5);
                break;
            case R.id.item_category_painting:
                if (singleFilterOnly)
                    filterItBinaryMode(painting, 15);
                else
                    filterIt(painting, 15);
                break;
            case R.id.item_category_digital:
                if (singleFilterOnly)
                    filterItBinaryMode(digital_art, 7);
                else
                    filterIt(digital_art, 7);
                break;

            case R.id.item_category_photography:
                if (singleFilterOnly)
                    filterItBinaryMode(photography, 3);
                else
                    filterIt(photography, 3);
                break;
            case R.id.item_category_3d:
                if (singleFilterOnly)
                    filterItBinaryMode(td_art, 13);
                else
                    filterIt(td_art, 13);
                break;
            case R.id.item_category_fashion:
                if (singleFilterOnly)
                    filterItBinaryMode(fashion, 19);
                else
                    filterIt(fashion, 19);
                break;
            case R.id.item_category_graffiti:
                if (singleFilterOnly)
                    filterItBinaryMode(graffiti, 14);
                else
                    filterIt(graffiti, 14);
                break;
            case R.id.item_category_design:
                if (singleFilterOnly)
                    filterItBinaryMode(design, 1);
                else
                    filterIt(design, 1);
                break;
            case R.id.item_category_animation:
                if (singleFilterOnly)
                    filterItBinaryMode(animation, 4);
                else
                    filterIt(animation, 4);
                break;
            case R.id.item_category_comics:
                if (singleFilterOnly)
                    filterItBinaryMode(comics, 17);
                else
                    filterIt(comics, 17);
                break;
            case R.id.item_category_calligraphy:
                if (singleFilterOnly)
                    filterItBinaryMode(calligraphy, 12);
                else
                    filterIt(calligraphy, 12);
                break;
            case R.id.item_category_crafts:
                if (singleFilterOnly)
                    filterItBinaryMode(crafts, 6);
                else
                    filterIt(crafts, 6);
                break;
            case R.id.item_category_literature:
                if (singleFilterOnly)
                    filterItBinaryMode(literature, 11);
                else
                    filterIt(literature, 11);
                break;
            case R.id.item_category_music:
                if (singleFilterOnly)
                    filterItBinaryMode(music, 16);
                else
                    filterIt(music, 16);
                break;

            case R.id.item_category_performing:
                if (singleFilterOnly)
                    filterItBinaryMode(performing_arts, 8);
                else
                    filterIt(performing_arts, 8);
                break;
            case R.id.item_category_poetry:
                if (singleFilterOnly)
                    filterItBinaryMode(poetry, 18);
                else
                    filterIt(poetry, 18);
                break;
            case R.id.item_category_sculpting:
                if (singleFilterOnly)
                    filterItBinaryMode(sculpting, 9);
                else
                    filterIt(sculpting, 9);
                break;
            case R.id.item_category_singing:
                if (singleFilterOnly)
                    filterItBinaryMode(singing, 10);
                else
                    filterIt(singing, 10);
                break;
            case R.id.item_category_video:
                if (singleFilterOnly)
                    filterItBinaryMode(video_editing, 2);
                else
                    filterIt(video_editing, 2);
                break;
        }

    }

    /**
     * Collects the set slots in ascending order into newCats and into text such as "3, 7". An
     * empty selection, or one that includes All, means no filter: if a filter was applied, the
     * removal is logged with the old ids and the feed refreshes with null; otherwise the panel
     * just closes. Example: cats is [5] and painting is tapped, so newCats is [15], which differs,
     * and filter_apply_v2 is logged with "15".
     */
    public void check() {
        StringBuilder cat = new StringBuilder();
        String prefix = "";
        ArrayList<Integer> newCats = new ArrayList<Integer>();
        for (int i = 0; i < filter.length; i++) {
            if (filter[i]) {
                cat.append(prefix).append(i);
                newCats.add(i);
                prefix = ", ";
            }
        }
        if (newCats.size() == 0
                || (newCats.size() > 0 && newCats.get(0) == 0)) {
            if (cats != null && cats.size() > 0) {
                String categ = MyUtil.getStringFromArray(cats);
                logEventFilterEvent("filter_remove_v2", categ);
                mainActivity.refreshFragment(null);
            } else {
                filterContainer.setVisibility(View.GONE);
                mainActivity.onFilterButtonClick(true);
            }
        } else {
            // ArrayList.equals compares size and then elements in order, and a null cats never
            // counts as equal, so that case is treated as a change.
            if (!newCats.equals(cats)) {
                logEventFilterEvent("filter_apply_v2", cat.toString());
                mainActivity.refreshFragment(newCats);
            } else {
                filterContainer.setVisibility(View.GONE);
                mainActivity.onFilterButtonClick(true);
            }
        }
    }

    /**
     * Sends the event to three analytics sinks in turn: a Google Analytics event with category
     * filter_v2, a tagged event on MainActivity's static session with the value keyed by the event
     * name, and a third SDK tracking call with the event name.
     */
    private void logEventFilterEvent(String event, String value) {
        try {
            Tracker t = TTLAppController.getInstance().getTracker();
            t.send(new HitBuilders.EventBuilder().setCategory("filter_v2")
                    .setAction(event).build());
            Map<String, String> values = new HashMap<String, String>();
            values.put(event, value);
            MainActivity.localyticsSession.tagEvent("filter_v2", values);
            AppIterate.track(mainActivity, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Title for the current selection: the tag of the lowest selected chip, so All wins when set,
     * or Discover when nothing is selected.
     */
    public String getTitle() {
        String s = "Discover";
        for (int i = 0; i < filter.length; i++) {
            if (filter[i]) {
                s = filterCategoriesView[i].getTag().toString();
                break;
            }
        }
        return s;
    }
}
