/*
 * onGetViewFactory returns one factory that holds the current post list. The widget host calls
 * onDataSetChanged to refill it from the database, then calls getCount, getViewAt and getItemId
 * for each item. Each view downloads its bitmap synchronously and attaches fill-in intents, which
 * the provider's pending-intent template completes.
 */
package com.app.touchtalent.services;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.app.touchtalent.R;
import com.app.touchtalent.database.DatabaseManager;
import com.app.touchtalent.flowdata.TTLConstants;
import com.app.touchtalent.util.ImageDownloader;
import com.app.touchtalent.webobject.Feed;
import com.app.touchtalent.widgets.TTLStackWidgetProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the home-screen stack widget with the top-scored image posts kept on the device. Tapping
 * an image opens the post; its wallpaper button sets it as wallpaper (both handled by
 * TTLStackWidgetProvider).
 */
public class StackWidgetTrendingService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new RemoteViewsFactory() {
			// Replaced as a whole in onDataSetChanged rather than edited, so the other methods
			// read either the old complete list or the new one.
			private List<Feed> feeds = new ArrayList<Feed>();
			private ImageDownloader downloader = new ImageDownloader();

			@Override
			public void onCreate() {
			}

			/** Runs on a binder thread, so the database is read here. */
			@Override
			public void onDataSetChanged() {
				ArrayList<Feed> images = new ArrayList<Feed>();
				for (Feed feed : DatabaseManager.getInstance().getSimpleHomeFeeds()) {
					// text and video posts cannot become a wallpaper
					if (feed.getMedia() == null || feed.getMedia().intValue() == 0)
						images.add(feed);
				}
				feeds = images;
			}

			@Override
			public void onDestroy() {
				feeds.clear();
			}

			@Override
			public int getCount() {
				return feeds.size();
			}

			@Override
			public RemoteViews getViewAt(int position) {
				Feed feed = feeds.get(position);
				RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_trending_item);
				// the small image keeps each item within what a widget update can carry
				String url = feed.getPostSmallImg() != null ? feed.getPostSmallImg() : feed.getPostFullImg();
				// The download is synchronous; the host calls getViewAt off the main thread, so
				// blocking here is allowed.
				Bitmap bitmap = url == null ? null : downloader.downloadBitmap(url);
				if (bitmap != null)
					rv.setImageViewBitmap(R.id.niv_widget_stack_trending, bitmap);

				Intent open = new Intent(TTLConstants.OPEN_POST);
				open.putExtra("action", TTLConstants.OPEN_POST);
				open.putExtra("postId", feed.getId());
				open.putExtra("postFullImg", feed.getPostFullImg());
				// A missing category is sent as 0.
				open.putExtra("postCategory", feed.getCategory() == null ? 0 : feed.getCategory().intValue());
				open.putExtra("postUrl", feed.getPostUrl());
				// Fill-in intents only add to the template the provider sets on the collection;
				// the wallpaper button's intent is told apart by its action.
				rv.setOnClickFillInIntent(R.id.niv_widget_stack_trending, open);
				rv.setOnClickFillInIntent(R.id.iv_change_wallpaper,
						new Intent(open).setAction(TTLStackWidgetProvider.ACTION_WALLPAPER));
				return rv;
			}

			@Override
			public RemoteViews getLoadingView() {
				return null;
			}

			@Override
			public int getViewTypeCount() {
				return 1;
			}

			@Override
			public long getItemId(int position) {
				// The post id doubles as the item id, and hasStableIds promises it stays with the
				// same post across refreshes.
				return feeds.get(position).getId();
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}
		};
	}
}
