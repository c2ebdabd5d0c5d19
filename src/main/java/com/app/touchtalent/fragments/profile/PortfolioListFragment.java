/*
 * Lists a user's portfolios in a ListView on the profile screen. onCreate builds the adapter over
 * an empty list and starts the fetch; the reply is appended into that same list and the adapter is
 * notified, so the data appears without rebinding, whether the view was created before or after
 * the reply. The user id comes from the "additional_data" argument, or else from the parent
 * profile fragment, and canMoveDown reports whether the list is scrolled away from its top.
 */
package com.app.touchtalent.fragments.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.adapters.PortFolioAdapter;
import com.app.touchtalent.fragments.MyProfileFragment;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.views.MyLinearLayout;
import com.app.touchtalent.webobject.Portfolio;
import com.app.touchtalent.webtrek.WebApiResponseLoader;
import com.app.touchtalent.webtrek.WebConstant;

import java.util.ArrayList;

public class PortfolioListFragment extends Fragment implements MyLinearLayout.BottomPage,DataReceiver {
    /**
     * The same instance the adapter holds; it is only ever appended to.
     */
    private ArrayList<Portfolio> portfolios;
    private ListView mListView;
    private PortFolioAdapter mAdapter;
    private long userId;
    /**
     * Must be set before onCreate, since it is passed to the adapter there.
     */
    public MyProfileFragment parent;
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        portfolios = new ArrayList<>();

        mAdapter = new PortFolioAdapter(getActivity(), portfolios, parent);

        // The fetch runs after userId is read from the arguments. When "additional_data" gives
        // no id, the id comes from the parent fragment.
        Bundle arguments = getArguments();
        if(arguments != null){
            userId = arguments.getLong("additional_data");
        }
        loadPortfolios();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_portfolio_gridview, container, false);
        mProgressBar = (ProgressBar)rootView.findViewById(R.id.pb_profile_portfolio);
        // A reply that arrived before the view existed leaves the list filled, so the spinner
        // starts hidden; otherwise it shows until the reply.
        if (portfolios.size() <= 0) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
        mListView = (ListView) rootView.findViewById(R.id.lv_profile_portfolio);
        mListView.setAdapter(mAdapter);
        return rootView;
    }


    /**
     * Empty, because the fetch passes its own anonymous receiver rather than this fragment.
     */
    @Override
    public void onDataReceived(Object object, int callCode, boolean success) {
    }

    /**
     * Only positive ids are fetched; an id of 0 with no parent fragment means no request is made.
     */
    private void loadPortfolios() {
        if (userId == 0) {
            MyProfileFragment mMyProfileFragment = (MyProfileFragment) getParentFragment();
            if (mMyProfileFragment != null) {
                userId = mMyProfileFragment.getUserId();
            }
        }
        if (userId > 0) {
            // Null when called from onCreate, which runs before onCreateView inflates the layout.
            if(mProgressBar != null){
                mProgressBar.setVisibility(View.VISIBLE);
            }
            WebApiResponseLoader.getInstance().getApiResponseListData(WebConstant.getPortfoliosEndPoint(userId), ArrayList.class, Portfolio.class,
                    new DataReceiver() {
                        @Override
                        public void onDataReceived(Object object, int callCode, boolean success) {
                            try {
                                if (!success || object == null) {
                                    Toast.makeText(getActivity(), "Error fetching portfolios", Toast.LENGTH_SHORT).show();
                                    mProgressBar.setVisibility(View.GONE);
                                } else if (object instanceof ArrayList) {
                                    // Appends rather than replaces, then notifies the adapter that
                                    // shares this list.
                                    portfolios.addAll((ArrayList<Portfolio>) object);
                                    mProgressBar.setVisibility(View.GONE);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, 64);
        }
    }

    @Override
    public boolean canMoveDown() {
        // True when the list is scrolled: the first visible row is past index 0, or row 0 is
        // visible but offset, as when a top of -12 px gives true. An empty list, with no child at
        // index 0, gives false.
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int childCount = 0;
        boolean flag;
        if(firstVisiblePosition>0){
            flag = true;
        } else {
            View v = mListView.getChildAt(childCount);
            if (v != null && v.getTop() != 0) {
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }


}
