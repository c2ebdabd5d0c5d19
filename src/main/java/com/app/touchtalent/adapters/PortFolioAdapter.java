/*
 * Binds each Portfolio in a list to a portfolio_item row and wires the row's taps. The row shows
 * the banner, title, counts, age and a coloured bar. The list, context and owning
 * MyProfileFragment come from the three-argument constructor and are shared by getView's listeners
 * and onItemClick. A tap on the info area, or on the title while it is not being edited, goes
 * through onItemClick. That either shows a toast for an empty portfolio or builds a
 * PortfolioFeedFragment over the same list and hands it to the profile fragment. The edit icon,
 * shown only to the signed-in owner, makes the title EditText editable and swaps in done and
 * cancel buttons; done posts the new name and updates the local Portfolio only when the response
 * mentions "portfolioId". The share icon builds a text message and passes it to
 * CommonShareHandler.
 */
package com.app.touchtalent.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonShareHandler;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.fragments.profile.PortfolioFeedFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.webobject.Portfolio;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;
import java.util.HashMap;

public class PortFolioAdapter extends ArrayAdapter<Portfolio> {

    private Context context;
    /**
     * This is the same list object given to the ArrayAdapter superclass, so positions here match
     * the superclass's items. onItemClick also hands this exact list to the feed fragment.
     */
    private ArrayList<Portfolio> dataList;
    /**
     * Owning profile fragment, read by onItemClick to host the feed fragment. Inside getView this
     * name is shadowed by the ViewGroup parameter, so the row listeners reach the fragment only by
     * calling onItemClick.
     */
    public MyProfileFragment parent;

    /**
     * Keeps no list, context or fragment of its own; dataList, context and parent stay null, as
     * with the two-argument constructor below.
     */
    public PortFolioAdapter(Context context, int resource, int textViewResourceId,
                            ArrayList<Portfolio> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * The only constructor that fills the fields getView and onItemClick read.
     */
    public PortFolioAdapter(Context context, ArrayList<Portfolio> objects,
                            MyProfileFragment parent) {
        super(context, R.layout.portfolio_item, objects);
        this.dataList = objects;
        this.context = context;
        this.parent = parent;
    }

    public PortFolioAdapter(Context context, int resource) {
        super(context, resource);
    }

    /**
     * convertView is reused when given, so each bound value and listener is set again on every
     * call. The anonymous listeners capture this call's position and Portfolio, not those from an
     * earlier binding of the same row view.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.portfolio_item, parent, false);
        }
        // Without a list the inflated row is returned with nothing bound.
        if (dataList != null) {
            final Portfolio data = dataList.get(position);

            NetworkImageView banner = (NetworkImageView) convertView
                    .findViewById(R.id.niv_portfolio_image);
            final EditText title = (EditText) convertView
                    .findViewById(R.id.ttltv_portfolio_title);
            TextView views = (TextView) convertView
                    .findViewById(R.id.tv_portfolio_num_views);
            TextView totalWorks = (TextView) convertView
                    .findViewById(R.id.tv_portfolio_num_artwork);
            TextView totalBroadcast = (TextView) convertView
                    .findViewById(R.id.tv_portfolio_num_broadcast);
            TextView totalOpinions = (TextView) convertView
                    .findViewById(R.id.tv_portfolio_num_opinions);
            TextView totalFavourites = (TextView) convertView
                    .findViewById(R.id.tv_portfolio_num_favourites);
            TextView createdOn = (TextView) convertView
                    .findViewById(R.id.tv_portfolio_creation_date);
            View bar = convertView.findViewById(R.id.v_portfolio_bar);
            // The bar colour comes from the artwork count and the position, each channel taken
            // modulo 255 so it stays in 0 to 254. For example, 3 artworks at position 0 give red
            // 3*10=30, green (30+100)%255=130 and blue (30+200)%255=230. At position 1 they give
            // red 33, green (33+200)%255=233 and blue 333%255=78.
            int color = (int) ((data.numArtworks * (position + 10)) % 255);
            bar.setBackgroundColor(Color.rgb(color, (color + (100 * (position + 1)))
                            % 255,
                    (color + (100 * (position + 2))) % 255));// position
            // and
            // artwork count
            // modify
            // color

            final LinearLayout llEditButtons = (LinearLayout) convertView
                    .findViewById(R.id.ll_portfolio_edit_btns);
            final LinearLayout lldefaultButtons = (LinearLayout) convertView
                    .findViewById(R.id.ll_portfolio_default_btns);
            LinearLayout llInfoHolder = (LinearLayout) convertView
                    .findViewById(R.id.ll_portfolio_info_holder);

            final ImageView ivEditPortfolioName = (ImageView) convertView
                    .findViewById(R.id.iv_portfolio_edit_done);
            final ImageView ivCancelEditPortfolioName = (ImageView) convertView
                    .findViewById(R.id.iv_portfolio_edit_cancel);

            ImageView sharePortfolio = (ImageView) convertView
                    .findViewById(R.id.iv_portfolio_share);
            ImageView editPortfolio = (ImageView) convertView
                    .findViewById(R.id.iv_portfolio_edit);

            // The grey logo shows until the banner arrives; the image is fetched through the app
            // controller's shared Volley ImageLoader.
            banner.setDefaultImageResId(R.drawable.ic_grey_logo);
            banner.setImageUrl(data.icon, TTLAppController.getInstance()
                    .getImageLoader());
            createdOn.setText(MyUtil.getTimePassedSince(data.createTime));
            totalOpinions.setText(data.numOpinions);
            totalFavourites.setText(data.numFavourites);
            totalBroadcast.setText(data.numBroadcasts);
            title.setText(data.portfolioTitle);
            views.setText(data.numViews);
            totalWorks.setText(data.numArtworks + "");
            // The edit icon is visible only when a user is signed in and that user's id equals the
            // portfolio artist's id. Any exception from this check is ignored, and the icon keeps
            // the visibility it already had.
            try {
                if (TTLSharedPreference.getLoggedInStatus()
                        && TTLSharedPreference.getMyUserId() == data.artist.getUserId()) {
                    editPortfolio.setVisibility(View.VISIBLE);
                } else {
                    editPortfolio.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }

            // Ownership is tested again at tap time, so edit mode opens only if the signed-in user
            // owns the portfolio at that moment. Other users get a message dialog instead.
            editPortfolio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (TTLSharedPreference.getLoggedInStatus()
                            && TTLSharedPreference.getMyUserId() == data.artist
                                .getUserId()) {
                            // Makes the title focusable and focused, opens the keyboard with the
                            // cursor after the last character, then swaps the default buttons for
                            // the done and cancel buttons.
                            title.setFocusable(true);
                            title.setFocusableInTouchMode(true);
                            title.requestFocus();
                            MyUtil.showKeyboard(context, title);
                            title.setSelection(title.length());
                            llEditButtons.setVisibility(View.VISIBLE);
                            lldefaultButtons.setVisibility(View.GONE);

                            // The cancel and done listeners are attached only on entering edit
                            // mode, and each captures this row's title and Portfolio.
                            ivCancelEditPortfolioName
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            title.setFocusable(false);
                                            title.setFocusableInTouchMode(false);
                                            MyUtil.hideKeyboard(context, title);
                                            llEditButtons.setVisibility(View.GONE);
                                            lldefaultButtons.setVisibility(View.VISIBLE);
                                            // Discards the typed text by restoring the last
                                            // confirmed title from the data.
                                            title.setText(data.portfolioTitle);
                                        }
                                    });

                            ivEditPortfolioName
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Edit mode is closed before any request is made, so
                                            // the row returns to its normal state whether or not
                                            // the rename later succeeds.
                                            title.setFocusable(false);
                                            title.setFocusableInTouchMode(false);
                                            MyUtil.hideKeyboard(context, title);
                                            llEditButtons.setVisibility(View.GONE);
                                            lldefaultButtons
                                                    .setVisibility(View.VISIBLE);

                                            final String newPortfolioName = title
                                                    .getText().toString();
                                            // A rename is sent only for non-empty text that
                                            // differs from the stored title. For example,
                                            // "Sketches" retyped as "Sketches" sends nothing, and
                                            // the field keeps what was typed.
                                            if (!TextUtils
                                                    .isEmpty(newPortfolioName)
                                                    && !newPortfolioName
                                                    .equals(data.portfolioTitle)) {
                                                HashMap<String, String> params = new HashMap<String, String>();
                                                params.put("name",
                                                        newPortfolioName);

                                                // Posts the single "name" parameter to this
                                                // portfolio's edit endpoint and asks for the raw
                                                // String body; 58 is passed through as the call
                                                // code.
                                                WebApiResponseLoader
                                                        .getInstance()
                                                        .getPostApiResponse(
                                                                WebConstant
                                                                        .getEditPortfolioNameEndPoint(data.portfolioId),
                                                                String.class,
                                                                new DataReceiver() {

                                                                    @Override
                                                                    public void onDataReceived(
                                                                            Object object,
                                                                            int callCode,
                                                                            boolean status) {
                                                                        // Success is judged only by the body containing
                                                                        // "portfolioId", and the status flag is not read. On
                                                                        // any other body the field still shows the new text,
                                                                        // but data.portfolioTitle keeps the old name, which
                                                                        // a later cancel restores.
                                                                        if (((String) object)
                                                                                .contains("portfolioId")) {
                                                                            data.portfolioTitle = newPortfolioName;
                                                                        }
                                                                    }
                                                                },
                                                                58,
                                                                params);
                                            }
                                        }
                                    });
                    } else {
                        DialogUtil
                                .showMessageToUser(context, "Portfolio Name",
                                        "You can change portfolio name from here.");
                    }
                }
            });
            // The shared text joins the title, the portfolio URL and the artist's display name
            // from TTLAppUtil.getUserName, and is tagged "share_portfolio" for the share handler.
            sharePortfolio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String umpteenthpf = data.portfolioTitle;
                    String pfaddthpf = data.portfolioUrl;
                    String nameUser = TTLAppUtil
                            .getUserName(data.artist.getFirstName(),
                                    data.artist.getLastName());

                    String toshare = "Check out this awesome portfolio at Touchtalent: "
                            + umpteenthpf
                            + " "
                            + pfaddthpf
                            + " - Portfolio | "
                            + nameUser + " | Touchtalent";

                    CommonShareHandler.handlePurelyTextShare(context, toshare,
                            "share_portfolio");

                }

            });
            // Taps on the info area open the portfolio's works through onItemClick.
            llInfoHolder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onItemClick(position, data);
                }
            });

            title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // while editing the name, taps stay in the field
                    if (!title.hasFocus()) {
                        onItemClick(position, data);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * position becomes the jump index into dataList for the feed fragment, and the fragment's
     * userId is taken from data's artist.
     */
    public void onItemClick(int position, Portfolio data) {
        // An empty portfolio opens nothing; a short toast is shown instead.
        if (data.numArtworks == 0) {
            Toast.makeText(context, "No artworks in this Portfolio!!", Toast.LENGTH_SHORT)
                    .show();
        } else {
            PortfolioFeedFragment frag = new PortfolioFeedFragment();
            frag.parent = parent;
            // The fragment receives the adapter's list itself, with needDataLoading set false, and
            // the profile fragment then shows it through showPortfolioWork.
            frag.needDataLoading = false;
            frag.portfolios = dataList;
            frag.userId = data.artist.getUserId();
            frag.jump = position;

            parent.showPortfolioWork(frag);
        }

    }

}
