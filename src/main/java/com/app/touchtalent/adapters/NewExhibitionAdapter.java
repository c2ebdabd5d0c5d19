/*
 * Binds each exhibition in the supplied list to a row showing its banner, title, date range and
 * HTML description. getView also sets the row's action button by comparing the current time with
 * the exhibition start. For an exhibition that has started, the button opens
 * ExhibitionPostFragment through MainActivity. For one still to come, it stores a hashtag in
 * TTLSharedPreference and opens the side menu. The list is held by reference, so callers change
 * rows by editing it and notifying the adapter.
 */
package com.app.touchtalent.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.exhibitiondata.ExhibitionData;
import com.app.touchtalent.fragments.ExhibitionPostFragment;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.MyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/* Adapter class for exhibitions */


public class NewExhibitionAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Assigned directly from the constructor argument, so getCount and getItem read the caller's
     * own list and reflect its edits after notifyDataSetChanged.
     */
    private List<ExhibitionData> exhibitionData;
    ImageLoader imageLoader = TTLAppController.getInstance().getImageLoader();
    Dialog commentDialog;
    private static AlertDialog textPostDialog, ttlShareDialog;

    public NewExhibitionAdapter(Activity activity, List<ExhibitionData> myfeed) {
        this.activity = activity;
        this.exhibitionData = myfeed;
    }

    @Override
    public int getCount() {
        return exhibitionData.size();
    }

    @Override
    public Object getItem(int location) {
        return exhibitionData.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is looked up on the first getView call and reused for every later row.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its old contents until the code below overwrites them.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.fragment_exhibition_page, null);

        if (imageLoader == null)
            imageLoader = TTLAppController.getInstance().getImageLoader();

        // The parent's context is captured for the click listeners, which cast it to MainActivity.
        final Context context = parent.getContext();

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_exhibition_name);
        final NetworkImageView image = (NetworkImageView) convertView.findViewById(R.id.image_exhibitionrow_banner);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tv_exhibition_date);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_exhibition_description);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_exhibition_description);
        final TextView view_now = (TextView) convertView.findViewById(R.id.view_now);

        final ExhibitionData item = exhibitionData.get(position);

        image.setImageUrl(item.getExhibitionImg1(), TTLAppController.getInstance().getImageLoader());

        // Characters 1-3, 5-6 and 8-11 of the formatted start are taken as month, day and year and
        // rejoined as dd-MMM-yyyy for sdf. A formatted string shorter than 12 characters throws
        // StringIndexOutOfBoundsException, which the ParseException handler below does not catch.
        String sub_date = MyUtil.getProperDateString(item.getExhibitionStart());
        String month_date = sub_date.substring(1, 4);
        String date_date = sub_date.substring(5, 7);
        String year_date = sub_date.substring(8, 12);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        String start_date = date_date + "-" + month_date + "-" + year_date;
        long current;
        Date strDate, currentDateandTime;
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());
        current = System.currentTimeMillis();
        // This local shadows the exhibitionData list field for the rest of getView. It holds the
        // start as epoch milliseconds, and it is the value the branch below compares.
        long exhibitionData = MyUtil.getDateInMillis(item.getExhibitionStart());
        // If either parse throws, both branches are skipped, so view_now keeps the text and
        // listener it had from the layout or from a previously bound row.
        try {
            strDate = sdf.parse(start_date);
            AppLog.i(strDate + "  dateabcddate compare_start  ");
            currentDateandTime = df.parse(formattedDate);
            AppLog.i(currentDateandTime + "  dateabcddate compare_current_start  ");
            if (current + 19800000 > exhibitionData) {// current time shifted by 5.5 hours is past the start
                view_now.setText("VIEW NOW");
                view_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLog.logSimpleEvent("view_exhibition");
                        Bundle bundle = new Bundle();
                        bundle.putString("ex_title", item.getExhibitionTitle());
                        // getExhibitionId must be a decimal string; otherwise parseLong throws
                        // inside the click handler.
                        bundle.putLong("ex_id", Long.parseLong(item.getExhibitionId()));
                        ((MainActivity)context).showFragmentWithData(new ExhibitionPostFragment(),bundle);
                    }
                });

            }

            else {
                view_now.setText("PARTICIPATE NOW");
                view_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLog.logSimpleEvent("participate_exhibition");
                        // The stored tag is the title lowercased behind a hash sign, e.g. a title
                        // of "Spring Art" gives "#spring art".
                        TTLSharedPreference.setTag("#" + item.getExhibitionTitle().toLowerCase());
                        ((MainActivity)context).showPopUpSideMenu();

                    }
                });
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        tvName.setText(item.getExhibitionTitle());
        tvName.setIncludeFontPadding(false);
        // Both ends of the range go through the same MyUtil formatting that the start date went
        // through above.
        tvDate.setText("Exhibit : "+ MyUtil.getProperDateString(item.getExhibitionStart()) + " - " + MyUtil.getProperDateString(item.getExhibitionEnd()));
        // The description is treated as HTML markup and shown as styled text.
        tvDesc.setText(Html.fromHtml(item.getExhibitionDescription()));
        tvName.setText(item.getExhibitionTitle());

        return convertView;
    }

    /**
     * Returns true unless getPackageInfo throws NameNotFoundException for the given package name.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = activity.getPackageManager();
        boolean installed = true;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

}
