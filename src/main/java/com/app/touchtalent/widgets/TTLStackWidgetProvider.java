/*
 * Drives the home-screen stack widget of trending posts. onUpdate binds each widget instance to
 * StackWidgetTrendingService, which fills the stack, and registers one PendingIntent template for
 * item clicks. onReceive handles the broadcasts that come back. A changeWallpaper broadcast
 * rebuilds a Feed from its extras and sets it as wallpaper, while an openPost broadcast starts
 * SplashActivity with the same extras. Enabling or disabling the widget only logs a widget action.
 */
package com.app.touchtalent.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.app.touchtalent.R;
import com.app.touchtalent.SplashActivity;
import com.app.touchtalent.services.StackWidgetTrendingService;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.webobject.Feed;

public class TTLStackWidgetProvider extends AppWidgetProvider {

	/**
	 * onReceive matches this action name to choose the wallpaper branch, so any sender must use
	 * this exact string.
	 */
	public static final String ACTION_WALLPAPER = "changeWallpaper";

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		TTLAppUtil.logWidgetAction("widget_disabled");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		TTLAppUtil.logWidgetAction("widget_enabled");

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// The constant is on the left, so a broadcast with no action compares as false instead of
		// throwing.
		if (ACTION_WALLPAPER.equals(intent.getAction())) {
			// Missing extras fall back to 0 for id and category and to null for the strings, so a
			// Feed with id 0 and null URLs can reach setWallPaper.
			long postid = intent.getLongExtra("postId", 0);
			String postFullImg = intent.getStringExtra("postFullImg");
			int postCategory = intent.getIntExtra("postCategory", 0);
			String postUrl = intent.getStringExtra("postUrl");
			Feed feed = new Feed();
			feed.setPostUrl(postUrl);
			feed.setCategory(postCategory);
			feed.setPostFullImg(postFullImg);
			feed.setId(postid);
			MyUtil.setWallPaper(feed, "fromWidget", postid);
		} else if ("openPost".equals(intent.getAction())) {
			Intent mainActIntent = new Intent(context, SplashActivity.class);
			// NEW_TASK is required because a receiver's context has no activity task to start
			// into.
			mainActIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			// Forwards every extra of the click broadcast unchanged, so SplashActivity sees the
			// same keys the stack item set.
			mainActIntent.putExtras(intent.getExtras());
			context.startActivity(mainActIntent);
			AppLog.logSimpleEventWithAction("widget_ttl", "coming_to_app");
		}

	}

	/**
	 * Builds a broadcast aimed explicitly at this provider class, with request code 0 and no
	 * flags; it becomes the template that each stack item's fill-in intent is merged into.
	 */
	protected PendingIntent getPendingSelfIntent(Context context, String action) {
		Intent intent = new Intent(context, getClass());
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// Each widget id gets its own RemoteViews and adapter intent, so several copies of the
		// widget on the home screen are bound separately.
		for (int i = 0; i < appWidgetIds.length; i++) {
			// Here we setup the pending intent template. Individual items of
			// a collection
			// cannot setup their own pending intents, instead, the collection,
			// as a whole can
			// setup a pending intent template, and the individual items can set
			// a fillInIntent
			// to create unique behavior on an item to item basis.

			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_stack_trending);

			Intent intent = new Intent(context, StackWidgetTrendingService.class);

			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// Encoding the intent, extras included, into its data URI makes intents for different
			// widget ids unequal under Intent.filterEquals, so the system does not reuse one
			// adapter for all of them.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

			rv.setRemoteAdapter(appWidgetIds[i], R.id.stack_widget_trending, intent);
			// The empty view is shown while the adapter has no items, e.g. before the service has
			// loaded any posts.
			rv.setEmptyView(R.id.stack_widget_trending, R.id.stackWidgetEmptyView);

			rv.setPendingIntentTemplate(R.id.stack_widget_trending, getPendingSelfIntent(context, ACTION_WALLPAPER));
			appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
