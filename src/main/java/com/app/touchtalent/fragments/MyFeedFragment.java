/*
 * Keeps the cards in feedItems and leaves loading to a CommonFeedData whose EndlessMyFeedLoader
 * reports back to onDataReceived. The fragment only ever appends: each answer carries the whole
 * feed list so far, and only entries past the cards already built are converted. Scrolling to
 * within three rows of the end, or pulling up, asks for the next page. Pulling down clears the
 * cards and swaps in a fresh CommonFeedData, so paging restarts, and answers from a replaced one
 * are ignored.
 */
package com.app.touchtalent.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.app.touchtalent.R;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.MyFeedAdapter;
import com.app.touchtalent.flowdata.CommonFeedData;
import com.app.touchtalent.flowdata.EndlessMyFeedLoader;
import com.app.touchtalent.interfaces.DataReceiver;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.webobject.Actor;
import com.app.touchtalent.webobject.Feed;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in home: work of the artists the user follows, as cards. EndlessMyFeedLoader brings
 * the feeds (kept ones first, then the server's), more as the list nears its end; pulling down
 * starts again from the newest.
 */
public class MyFeedFragment extends TTLFragment implements DataReceiver {

	private PullToRefreshListView listView;
	private CircularProgressBar progressBar;
	private MyFeedAdapter adapter;
	/**
	 * Final because MyFeedAdapter holds this list; it is cleared and appended in place, never
	 * replaced.
	 */
	private final List<MyFeed> feedItems = new ArrayList<MyFeed>();
	/**
	 * Replaced on each pull-down; the identity check in onDataReceived compares against the
	 * current one.
	 */
	private CommonFeedData feedData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		feedData = newFeedData();
		// Loading starts before the view exists, which is why onDataReceived null-checks the
		// views.
		feedData.loadFeeds();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		((MainActivity) getActivity()).setActionBarTitle("My Feed");
		View rootView = inflater.inflate(R.layout.fragment_my_feed, container, false);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
		progressBar = (CircularProgressBar) rootView.findViewById(R.id.progressBarCircular);
		// Cards already in feedItems, as when the view is rebuilt, need no spinner.
		if (!feedItems.isEmpty())
			progressBar.setVisibility(View.GONE);
		adapter = new MyFeedAdapter(getActivity(), feedItems);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With 20 cards and 5 visible from index 12, 12 + 5 = 17 >= 20 - 3 = 17, so the
				// next page is requested. The empty check stops requests before the first page
				// arrives.
				if (!feedItems.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount - 3)
					feedData.loadMoreFeeds();
			}
		});
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				feedItems.clear();
				adapter.notifyDataSetChanged();
				// A new CommonFeedData and loader replace the old ones, so the feed list and the
				// loading flag start over.
				feedData = newFeedData();
				feedData.loadFeeds();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				feedData.loadMoreFeeds();
			}
		});
		return rootView;
	}

	/** Feed type 70 through EndlessMyFeedLoader, whose answers come back to onDataReceived. */
	private CommonFeedData newFeedData() {
		CommonFeedData data = new CommonFeedData() {
			@Override
			public void loadFeeds() {
				feedLoader.loadFeeds();
			}

			@Override
			public void loadMoreFeeds() {
				// the loader clears the flag when the page comes back or fails
				if (!feedLoader.isLoadingMore()) {
					// onScroll fires repeatedly near the end; the flag lets only one page request
					// through at a time.
					feedLoader.loadMoreFeeds();
					feedLoader.setLoadingMore(true);
				}
			}
		};
		EndlessMyFeedLoader loader = new EndlessMyFeedLoader() {
			@Override
			public void dataLoadingFailed() {
				// Failure is passed on with success false, so the spinner and the pull-to-refresh
				// indicator still stop.
				super.dataLoadingFailed();
				MyFeedFragment.this.onDataReceived(null, 0, false);
			}
		};
		// The loader reports to data, and data is given this fragment as its receiver.
		loader.setDataReceiver(data);
		data.setFeedLoader(loader);
		data.setReceiver(this);
		return data;
	}

	/** Gets the whole list of feeds so far; the ones not shown yet are added as cards. */
	@Override
	public void onDataReceived(Object object, int callCode, boolean success) {
		if (progressBar != null)
			progressBar.setVisibility(View.GONE);
		if (listView != null)
			listView.onRefreshComplete();
		// Identity check on the list object: failures and answers from a CommonFeedData dropped by
		// pull-down stop here, after the indicators are reset.
		if (!success || object != feedData.getFeeds())
			return;
		List<Feed> feeds = feedData.getFeeds();
		// Starts at the number of cards built; with 20 cards and 30 feeds, indexes 20 to 29 are
		// converted and earlier ones are not rebuilt.
		for (int i = feedItems.size(); i < feeds.size(); i++)
			feedItems.add(toMyFeed(feeds.get(i)));
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/** The feed as MyFeedAdapter reads it, with its author as the artist. */
	private static MyFeed toMyFeed(Feed feed) {
		JsonObject artist = new JsonObject();
		artist.addProperty("userId", String.valueOf(feed.getUserId()));
		artist.addProperty("firstName", feed.getFirstName());
		artist.addProperty("lastName", feed.getLastName());
		// A null ifFollowing becomes false.
		artist.addProperty("ifFollowing", Boolean.TRUE.equals(feed.getIfFollowing()));
		JsonObject post = new JsonObject();
		post.addProperty("postId", String.valueOf(feed.getId()));
		post.addProperty("postTitle", feed.getTitle());
		post.addProperty("postSlug", feed.getSlug());
		post.addProperty("postUrl", feed.getPostUrl());
		post.addProperty("postFullImg", feed.getPostFullImg());
		post.addProperty("postSmallImg", feed.getPostSmallImg());
		post.addProperty("postMedia", String.valueOf(feed.getMedia()));
		post.addProperty("inspiration", feed.getInspiration());
		post.addProperty("ifFavourite", feed.getIfFavourite());
		post.addProperty("numOpinions", String.valueOf(feed.getNumOpinions()));
		post.addProperty("numActivities", String.valueOf(feed.getTotalInteractorCount()));
		post.addProperty("numFavourites", String.valueOf(feed.getNumFavourites()));
		// opinionList is added only when present; otherwise the key is absent.
		if (feed.getOpinionList() != null)
			post.add("opinionList", new Gson().toJsonTree(feed.getOpinionList()));
		post.addProperty("type", feed.getType());
		post.addProperty("subtype", feed.getSubtype());
		post.add("artist", artist);
		// Any exception while reading the actor, such as a null actor, leaves the post without an
		// interactor instead of failing the card.
		try {
			Actor actor = feed.getActor();
			JsonObject interactor = new JsonObject();
			interactor.addProperty("userId", actor.getUserId());
			interactor.addProperty("firstName", actor.getUserName());
			interactor.addProperty("userThumb", actor.getUserThumb());
			post.add("interactor", interactor);
		} catch (Exception noInteractorKept) {
		}
		// Gson fills MyFeed from these keys, with the author nested under "artist".
		return new Gson().fromJson(post, MyFeed.class);
	}
}
