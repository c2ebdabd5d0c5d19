package com.app.touchtalent.flowdata;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.webobject.Feed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CommonVerticalFeedData extends CommonFeedData {
    public boolean needDataloading = true;
    /** The authors already shown; kept apart from the feed ids, which may take the same values. */
    private final Set<Long> uniqueUser = new HashSet<Long>();

    public CommonVerticalFeedData(ArrayList<Integer> cats) {
		init(cats);
	}
    public CommonVerticalFeedData(){
        init(null);
    }

    /**
     * The popular feed when the drawer's star has switched it on; else a non-empty category list
     * selects the category loader; null or empty falls back to the home feed.
     */
    public void init(ArrayList<Integer> cats){
        if((TTLSharedPreference.getOtherTtlFlags() & TTLConstants.SHOW_POPULAR_FEED) > 0){
            setFeedLoader(new EndlessPopularFeedLoader(cats));
        }else if(cats != null && cats.size() > 0){
            setFeedLoader(new EndlessCategoryFeedLoader(cats));
        }else{
            setFeedLoader(new EndlessHomeFeedLoader());
        }
        getFeedLoader().setDataReceiver(this);
    }

    @Override
    public void loadFeeds(){
        //only load when data loading is enabled
        if(needDataloading){
            getFeedLoader().loadFeeds();
        }
    }

    @Override
    public void loadMoreFeeds(){
        try {
            getFeedLoader().loadMoreFeeds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private Set<Long> getTtlFeedsIdSet(){
		Set<Long> ids = new HashSet<Long>();
		for(Feed feed : ttlFeeds){
			ids.add(feed.getId());
		}
		return ids;
	}

	@Override
	public void addData(final ArrayList<Feed> f,final int callCode){
		new AsyncTask<Void, Void, Void>() {

            ArrayList<Feed> newfeeds = new ArrayList<Feed>();

            @Override
			protected Void doInBackground(Void... params) {
				int count = 0;
				Feed temp;
				for(int i = 0; i< f.size(); i++){
					temp = f.get(i);
					Long uid = temp.getUserId();
					Long fid = temp.getId();
					// A feed is dropped if its id or its author's id was already seen, so each
					// author appears at most once.
					if(!uniqueId.contains(fid) && !uniqueUser.contains(uid)){
						uniqueUser.add(uid);
						uniqueId.add(fid);
						newfeeds.add(temp);
						count++;
					}
				}
				// A batch with nothing new raises the loader's fail count.
				if(count == 0){
					CommonVerticalFeedData.this.getFeedLoader().failCount++;
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					// The receiver is cast to Fragment, and a non-Fragment receiver lands in the
					// catch; it is notified only while added and only if feeds were added.
					if(ttlFeeds.addAll(newfeeds) && ((Fragment) receiver).isAdded()){
                        receiver.onDataReceived(ttlFeeds, callCode,true);
                    }
                    //resume loading if it was paused
                    if(!needDataloading){
                        needDataloading = true;
                        loadFeeds();
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.execute();
	}

    public boolean isInFilterMode(){
        return getFeedLoader().getCats() != null && getFeedLoader().getCats().size()>0;
    }
}
