/*
 * Binds each feed post in the supplied list to a row showing its image and the artist's name. The
 * image height is scaled from the post's small-image dimensions to the view's current width. The
 * image URL is chosen by media type, and a tap opens PostFragment for that post through
 * MainActivity. The list is read by reference, so caller changes appear after
 * notifyDataSetChanged.
 */
package com.app.touchtalent.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.fragments.PostFragment;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.FeedImageView;

import java.util.List;

public class PopularAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<MyFeed> myfeed;
    /**
     * Taken from TTLAppController when the adapter is built; getView fetches it again if it is
     * null.
     */
    ImageLoader imageLoader = TTLAppController.getInstance().getImageLoader();
    Dialog commentDialog;
    private static AlertDialog textPostDialog, ttlShareDialog;

    public PopularAdapter(Activity activity, List<MyFeed> myfeed) {
        this.activity = activity;
        this.myfeed = myfeed;
    }

    @Override
    public int getCount() {
        return myfeed.size();
    }

    @Override
    public Object getItem(int location) {
        return myfeed.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.popular_item, null);

        if (imageLoader == null)
            imageLoader = TTLAppController.getInstance().getImageLoader();

        // Captured for the click handler, which casts it to MainActivity.
        final Context context = parent.getContext();

        final FeedImageView feedImageView = (FeedImageView) convertView
                .findViewById(R.id.feedImagePopular);
        TextView artistName = (TextView) convertView
                .findViewById(R.id.tv_artist_name);
        ImageView fav = (ImageView) convertView.findViewById(R.id.iv_fav);


        final MyFeed item = myfeed.get(position);

        artistName.setText(TTLAppUtil.getUserName(item.getArtist().getFirstName(),item.getArtist().getLastName()));

        // getWidth() is 0 until the view has been laid out, so the first pass keeps the inflated
        // height.
        int swidth = feedImageView.getWidth();
        int new_height = 0;
        // The string "false" marks a missing dimension, and the height is scaled only when both
        // values are present. Example: a small image 400 wide by 600 high in a 300-pixel-wide view
        // gives 600 * 300 / 400 = 450, with integer division dropping any fraction.
        if (item.getPostSmallHeight() != null && item.getPostSmallWidth() != null && item.getPostSmallHeight().compareTo("false") != 0 && item.getPostSmallWidth().compareTo("false") != 0) {
            new_height = (Integer.parseInt(item.getPostSmallHeight()) * swidth) / Integer.parseInt(item.getPostSmallWidth());
            if (swidth > 0)
                feedImageView.getLayoutParams().height = new_height;
        }


        // Media type 2 loads the full image and any other value loads the small one; a non-numeric
        // type throws NumberFormatException.
        if (Long.parseLong(item.getPostMedia()) == 2L) {
            feedImageView.setImageUrl(item.getPostFullImg(), imageLoader);
            feedImageView.setVisibility(View.VISIBLE);
        } else {
            feedImageView.setImageUrl(item.getPostSmallImg(), imageLoader);
            feedImageView.setVisibility(View.VISIBLE);
        }


        feedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The post id must parse as a long, or the tap throws before the fragment opens.
                bundle.putLong("post_id",Long.parseLong(item.getPostId()));
                bundle.putString("pageTitle",item.getPostTitle());
                ((MainActivity) context).showFragmentWithData(new PostFragment(), bundle);
            }
                                             }

        );
        return convertView;
    }

    /**
     * Returns true unless the package manager throws NameNotFoundException for the given name.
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
