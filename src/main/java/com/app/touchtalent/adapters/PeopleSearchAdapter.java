/*
 * Shows a searchable list of artists, each row with a picture, a name, the first part of the
 * location and a follow toggle. Two lists are kept. originalCopy holds every loaded artist, and
 * userProfiles holds the rows currently shown and is also the list handed to ArrayAdapter. filter
 * rebuilds userProfiles from originalCopy, and addAllData appends to originalCopy and calls
 * syncData to re-run the stored query. Follow taps update the Artist objects and queue the change
 * through FollowArtistQ.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.FollowArtistQ;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.views.SqaureImageHolder;
import com.app.touchtalent.webobject.Artist;

import java.util.ArrayList;
import java.util.List;

public class PeopleSearchAdapter extends ArrayAdapter<Artist> {
    private Context context;
    /**
     * Last query passed to filter. syncData reapplies it, and clearText resets it to null so the
     * next resync shows every artist.
     */
    private String currentText;
    /**
     * Both are the caller's list objects as passed to the constructor. userProfiles is the same
     * list the ArrayAdapter superclass reads for getCount and getItem.
     */
    private List<Artist> originalCopy, userProfiles;



    public PeopleSearchAdapter(Context c, List<Artist> objects, List<Artist> dummy) {
        // dummy becomes the adapter's backing list, so clearing or filling userProfiles directly
        // changes what the ArrayAdapter reports.
        super(c, R.layout.row_people_listview, dummy);
        this.context = c;
        originalCopy = objects;
        userProfiles = dummy;
    }

    /**
     * Builds a new list holding each artist's copy() result in the original order; a null argument
     * throws NullPointerException.
     */
    public static ArrayList<Artist> getCopy(List<Artist> makeCopy) {
        ArrayList<Artist> copy = new ArrayList<>();
        for (Artist fr : makeCopy) {
            copy.add(fr.copy());
        }
        return copy;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_people_listview,
                    parent, false);
        }
        // The size check stops a position past the end of the visible list from throwing. Such a
        // row only gets "Loading" in its first-name field.
        if (userProfiles != null && userProfiles.size() > position) {
            final Artist userinfo = userProfiles.get(position);
            SqaureImageHolder profilePicture = (SqaureImageHolder) convertView.findViewById(R.id.niv_row_people_pic);
            TextView firstname = (TextView) convertView.findViewById(R.id.tv_row_people_firstname);
            TextView lastname = (TextView) convertView.findViewById(R.id.tv_row_people_lastname);
            TextView location = (TextView) convertView.findViewById(R.id.tv_row_people_location);
            RelativeLayout pictureHolder = (RelativeLayout) convertView.findViewById(R.id.rl_search_artist);
            LinearLayout infoHolder = (LinearLayout) convertView.findViewById(R.id.ll_search_artist_middle);
            // The picture area and the text area open the same profile page. When the artist id is
            // not positive, the bundle stays empty. Any failure, including a context that is not a
            // MainActivity, is only printed.
            pictureHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Fragment fragment = new MyProfileFragment();
                        Bundle bundle = new Bundle();
                        if(userinfo!=null && userinfo.getUserId()>0L){
                            bundle.putLong("user_id",userinfo.getUserId());
                            bundle.putString("user_name",TTLAppUtil.getUserName(userinfo.getFirstName(),userinfo.getLastName()));
                        }
                        fragment.setArguments(bundle);
                        ((MainActivity) getContext()).showFragment(fragment);
                    } catch (Exception E) {
                        E.printStackTrace();
                    }

                }
            });
            infoHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Fragment fragment = new MyProfileFragment();
                        Bundle bundle = new Bundle();
                        if(userinfo!=null && userinfo.getUserId()>0L){
                            bundle.putLong("user_id",userinfo.getUserId());
                            bundle.putString("user_name",TTLAppUtil.getUserName(userinfo.getFirstName(),userinfo.getLastName()));
                        }
                        fragment.setArguments(bundle);
                        ((MainActivity) getContext()).showFragment(fragment);
                    } catch (Exception E) {
                        E.printStackTrace();
                    }

                }
            });
            // The fields are set in order inside one try. A null location stops at the last step
            // after the names are already shown, leaving the location text from a recycled row.
            try {
                profilePicture.setErrorImageResId(R.drawable.ic_splash_logo);
                profilePicture.setImageUrl(userinfo.getUserPic(), TTLAppController.getInstance().getImageLoader());
                firstname.setText(userinfo.getFirstName()+" ");
                lastname.setText(userinfo.getLastName());
                // Only the part before the first comma is shown, e.g. "Pune, Maharashtra, India"
                // becomes "Pune"; a location without a comma is shown whole.
                location.setText(userinfo.getUserLocation().split(",")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                final ImageView ivFollow = (ImageView) convertView.findViewById(R.id.btn_follow_search_artist);
                // The signed-in user's own row gets no follow icon, and setImageResource(0) clears
                // it.
                if (userinfo.getUserId() != TTLSharedPreference.getMyUserId()) {
                    if (userinfo.getIfFollowing()) ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
                    else ivFollow.setImageResource(R.drawable.ic_follow);
                    ivFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Signed-out users are sent to the login page, and the follow
                                // state is left unchanged.
                                if (!TTLSharedPreference.getLoggedInStatus())
                                    MyUtil.showLoginPage(context);
                                else {
                                    // Following takes effect at once: the icon and the Artist flag
                                    // change before FollowArtistQ handles the request. Unfollowing
                                    // waits for the confirmation dialog.
                                    if (userinfo.getIfFollowing()) {
                                        showUnfollowConfirmation(userinfo, ivFollow);
                                    } else {
                                        ivFollow.setImageResource(R.drawable.ic_btn_followed_blue);
                                        userinfo.setIfFollowing(true);
                                        FollowArtistQ.add(userinfo.getUserId(), true, FollowArtistQ.getInstanceFollowInfo("people_search_page", userinfo.getProfileUrl()));
                                    }
                                }
                            } catch (Exception ie) {
                                ie.printStackTrace();
                            }
                        }
                    });
                } else ivFollow.setImageResource(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TextView firstname = (TextView) convertView.findViewById(R.id.tv_row_people_firstname);
            firstname.setText("Loading");
        }

        return convertView;
    }

    private void showUnfollowConfirmation(final Artist userinfo, final ImageView ivFollow) {
        // NO calls onStay, which changes nothing. UNFOLLOW calls onExit, which reverses the follow
        // steps and queues a false request with the same page label.
        DialogUtil.exitDialogConfirmation(context, "Really want to unfollow?", "UNFOLLOW", "NO", new OnExitListener() {
            @Override
            public void onStay() {
            }

            @Override
            public void onExit() {
                try {
                    ivFollow.setImageResource(R.drawable.ic_follow);
                    userinfo.setIfFollowing(false);
                    FollowArtistQ.add(userinfo.getUserId(), false, FollowArtistQ.getInstanceFollowInfo("people_search_page", userinfo.getProfileUrl()));
                } catch (Exception ie) {
                }
            }
        });
    }


    /**
     * Keeps the query so syncData can re-run it. An empty or null query restores every artist;
     * otherwise the matching artists themselves are added, so follow changes made on filtered rows
     * also reach originalCopy.
     */
    public void filter(String charText) {
        currentText = charText;
        // userProfiles is the adapter's backing list, so this empties the shown rows until
        // notifyDataSetChanged below redraws them.
        userProfiles.clear();
        if (charText == null || charText.length() == 0) {
            userProfiles.addAll(originalCopy);
        } else {
            for (Artist fr : originalCopy) {
                try {
                    // An artist whose fields make searchQuery throw is skipped, and the rest of
                    // the filter carries on.
                    if (TTLAppUtil.searchQuery(charText, fr.getFirstName(), fr.getLastName(), fr.getUserLocation()))
                        userProfiles.add(fr);
                } catch (Exception e) {
                }
            }
        }

        notifyDataSetChanged();
    }

    public void syncData() {
        // Refilters only when the two sizes differ. Example: 20 artists are shown unfiltered and
        // addAllData adds 10. Then 30 differs from 20, so filter(currentText) runs and, with a
        // null query, shows all 30.
        if (originalCopy.size() != userProfiles.size()) {
            userProfiles.clear();
            filter(currentText);
        }
    }

    public boolean isInLocalSearchMode() {
        boolean inLocalSearch = false;
        try {
            // A size difference is taken as an active query, so a query that matches every artist
            // reports false. A null list also yields false.
            if (originalCopy.size() != userProfiles.size()) inLocalSearch = true;
        } catch (Exception e) {
        }
        return inLocalSearch;
    }

    public void clearText(){
        // Does not refilter by itself; the shown rows change only when syncData or filter runs
        // next.
        currentText = null;
    }

    public void addAllData(ArrayList<Artist> datas){
        // When originalCopy is null, the new artists are dropped without notice. Otherwise they
        // are appended to the caller's own list.
        if(originalCopy!=null){
            originalCopy.addAll(datas);
            syncData();
        }
    }

}
