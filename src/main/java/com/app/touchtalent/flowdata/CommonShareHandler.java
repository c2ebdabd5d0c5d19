/*
 * Builds and reuses share dialogs that list the apps able to receive an ACTION_SEND, then launches
 * the chosen app with a post's text or with its downloaded image, and logs the share. All state is
 * static: three app lists (feed, image-only, text-only) back three cached dialogs, and
 * imageSharePlat marks packages whose feed shares go out as a saved JPEG instead of text. Each
 * share entry point first shows or builds its dialog, then replaces the grid's click listener so a
 * tap shares the item passed last. The feed list is filled off the main thread by
 * loadSharePackages, the image and text lists on first dialog build; both paths move up to eight
 * matched packages to the front and drop repeated packages. Image shares load a bitmap through
 * MyUtil, write it under a Touchtalent folder on external storage and pass a file Uri.
 */
package com.app.touchtalent.flowdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.adapters.ShareAdapter;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.interfaces.OnShareListener;
import com.app.touchtalent.myfeeddata.MyFeed;
import com.app.touchtalent.postdata.PostData;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.MyUtil;
import com.app.touchtalent.util.TTLAppUtil;
import com.app.touchtalent.webobject.Feed;
import com.jallarel.appiteratesdk.AppIterate;
import com.jallarel.json.JSONObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/***
 * This class acts as a wrapper for the code segments common to the various screens that need sharing
 * 
 */
public class CommonShareHandler {

	private static CommonProfileData mCommonProfileData;

	/**
	 * Dialog opened by the ttl share icon. It is built with the context that asks for it and
	 * reused until another context asks.
	 */
	private static AlertDialog ttlShareDialog;

	/**
	 * Id of the feed whose ttl share icon was tapped last; handleShareIcons writes it just before
	 * the ttl dialog is shown.
	 */
	public static long POSTID;

	/**
	 * Apps for feed shares, in the display order of the general share dialog; item clicks read it
	 * by grid position, so its order must match what the grid shows. This class fills it only
	 * while it is empty, in loadSharePackages.
	 */
	public static List<ResolveInfo> shareFeedPlat = new ArrayList<ResolveInfo>();
	/**
	 * Apps for pure image shares, filled on the first build of the image dialog and ordered by
	 * preprocessForPureImageUpload.
	 */
	public static List<ResolveInfo> shareImagePlat = new ArrayList<ResolveInfo>();
	/**
	 * Apps for pure text shares, filled on the first build of the text dialog with the same
	 * ordering as the image list.
	 */
	public static List<ResolveInfo> shareTextPlat = new ArrayList<ResolveInfo>();

	public static Set<String> imageSharePlat = new HashSet<String>();

	/**
	 * The general share dialog is created once per screen and reused. Each on*ShareClick call
	 * swaps its item listener so the grid shares whatever feed was passed last.
	 */
	public static AlertDialog mShareDialog;
	/**
	 * Cached image share dialog; once built it is only reshown, whichever context calls later.
	 */
	private static AlertDialog mImageShareDialog;
	/**
	 * Cached text share dialog, reused the same way as the image dialog.
	 */
	private static AlertDialog mTextShareDialog;

	/**
	 * A single progress dialog for every image share. It is created for each new context and
	 * reused while that context stays the same.
	 */
	private static ProgressDialog progressBar;

	public CommonShareHandler() {
	}

	/**
	 * Shows the general share dialog for a Feed and routes a tap either to an image share or to a
	 * text ACTION_SEND. Example: a tap on position 2 reads shareFeedPlat.get(2); if its package is
	 * in imageSharePlat the bitmap path in shareImage runs, otherwise that exact activity gets the
	 * lead-in, the title and the post URL as plain text.
	 */
	public static void onShareClick(final Context context, final Feed currFeed, final String label) {

		// The first call from a screen builds and shows the dialog. Later calls only reshow it, so
		// the item listener is replaced on every call.
		if (mShareDialog == null || mShareDialog.getOwnerActivity() != context)
			initializeShareDialog(context);

		else if (!mShareDialog.isShowing())
			mShareDialog.show();

		// The grid is found only once the dialog's content exists, which show() in either branch
		// above ensures; a dialog already showing skips both and still has its content.
		if (mShareDialog.findViewById(R.id.gv_share_pkgs) != null) {
			GridView followingsListView = (GridView) mShareDialog.findViewById(R.id.gv_share_pkgs);

			followingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					try {
						// The position maps straight onto shareFeedPlat, so the grid must be
						// backed by that same list in the same order.
						ResolveInfo info = shareFeedPlat.get(position);

						if (imageSharePlat.contains(info.activityInfo.packageName)) {
							shareImage(context, info.activityInfo.packageName, info.activityInfo.name, currFeed, label);
						} else {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
							intent.setType("text/plain");
							// Text shares are three parts: a fixed lead-in line, the title
							// followed by a space and newline, then the post URL.
							StringBuilder shareText = new StringBuilder("Check out this awesome art at Touchtalent:\n");
							shareText.append(currFeed.getTitle()).append(" \n").append(currFeed.getPostUrl());
							intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
							context.startActivity(intent);
							TTLAppUtil.shareExtraHandler(context, info.activityInfo.packageName, currFeed.getId(), label);
						}
					} catch (Exception e) {
						// Any exception in the tap, such as a missing target activity or a
						// position past the list end, ends in this toast instead of a crash.
						Toast.makeText(context, "Sorry!! We faced an Exception!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Same flow as onShareClick for a MyFeed, whose id arrives as a string and is parsed to a long
	 * before the share is recorded; image targets go through shareNewImage.
	 */
	public static void onNewShareClick(final Context context, final MyFeed currFeed, final String label) {

		if (mShareDialog == null || mShareDialog.getOwnerActivity() != context)
			initializeShareDialog(context);

		else if (!mShareDialog.isShowing())
			mShareDialog.show();

		if (mShareDialog.findViewById(R.id.gv_share_pkgs) != null) {
			GridView followingsListView = (GridView) mShareDialog.findViewById(R.id.gv_share_pkgs);

			followingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					try {
						ResolveInfo info = shareFeedPlat.get(position);

						if (imageSharePlat.contains(info.activityInfo.packageName)) {
							shareNewImage(context, info.activityInfo.packageName, info.activityInfo.name, currFeed, label);
						} else {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
							intent.setType("text/plain");
							StringBuilder shareText = new StringBuilder("Check out this awesome art at Touchtalent:\n");
							shareText.append(currFeed.getPostTitle()).append(" \n").append(currFeed.getPostUrl());
							intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());

							context.startActivity(intent);
							TTLAppUtil.shareExtraHandler(context, info.activityInfo.packageName, Long.parseLong(currFeed.getPostId()), label);
						}
					} catch (Exception e) {
						Toast.makeText(context, "Sorry!! We faced an Exception!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Same flow for a PostData from the post page, with shareNewImagePostPage handling image
	 * targets.
	 */
	public static void onNewSharePostPageClick(final Context context, final PostData currFeed, final String label) {

		if (mShareDialog == null || mShareDialog.getOwnerActivity() != context)
			initializeShareDialog(context);

		else if (!mShareDialog.isShowing())
			mShareDialog.show();

		if (mShareDialog.findViewById(R.id.gv_share_pkgs) != null) {
			GridView followingsListView = (GridView) mShareDialog.findViewById(R.id.gv_share_pkgs);

			followingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					try {
						ResolveInfo info = shareFeedPlat.get(position);

						if (imageSharePlat.contains(info.activityInfo.packageName)) {
							shareNewImagePostPage(context, info.activityInfo.packageName, info.activityInfo.name, currFeed, label);
						} else {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
							intent.setType("text/plain");
							StringBuilder shareText = new StringBuilder("Check out this awesome art at Touchtalent:\n");
							shareText.append(currFeed.getPostTitle()).append(" \n").append(currFeed.getPostUrl());
							intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());

							context.startActivity(intent);
							TTLAppUtil.shareExtraHandler(context, info.activityInfo.packageName, Long.parseLong(currFeed.getPostId()), label);
						}
					} catch (Exception e) {
						Toast.makeText(context, "Sorry!! We faced an Exception!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Builds mShareDialog from the share_grid_view layout, ties it to the calling Activity, shows
	 * it, and starts filling shareFeedPlat in the background if it is still empty. The owner
	 * activity is what callers compare with their context to decide on reuse; a non-Activity
	 * context leaves it unset, so callers passing one rebuild on every call.
	 */
	public static void initializeShareDialog(final Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate the custom view from the XML file
		final View popupView = inflater.inflate(R.layout.share_grid_view, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set the custom layout xml view
		alertDialogBuilder.setView(popupView);

		GridView sharingListView = (GridView) popupView.findViewById(R.id.gv_share_pkgs);

		LinearLayout footerView = (LinearLayout) popupView.findViewById(R.id.dialog_share_loader);
		// The loader footer plays a frame animation until the app list is ready; the image's
		// drawable must be an AnimationDrawable or this cast throws.
		AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) footerView.findViewById(R.id.pb_of_ttl_share)).getDrawable();
		frameAnimation.start();

		// The adapter is handed shareFeedPlat, which loadSharePackages later fills before calling
		// notifyDataSetChanged on this same adapter.
		final ShareAdapter packageAdapter = new ShareAdapter(context, shareFeedPlat);

		sharingListView.setAdapter(packageAdapter);

		ImageButton closer = (ImageButton) popupView.findViewById(R.id.dialog_share_close);

		mShareDialog = alertDialogBuilder.create();
		if (context instanceof Activity)
			mShareDialog.setOwnerActivity((Activity) context);

		// Register for an event which handles the back press event of device
		mShareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Every key is consumed because true is returned for all of them; only back has an
				// effect, dismissing the dialog.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mShareDialog.dismiss();
				}
				return true;
			}
		});

		closer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mShareDialog.cancel();
			}
		});

		mShareDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation_bottom_center;

		// Now Show the Dialog
		mShareDialog.show();

		// An already filled list means the grid has items now, so the loader is hidden at once;
		// otherwise the background load hides it when it finishes.
		if (shareFeedPlat.size() == 0)
			loadSharePackages(context, packageAdapter, footerView);
		else {
			footerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Generic text share through the same dialog: every tap sends the given shareText to the
	 * chosen app and logs logEvent with its package. imageSharePlat is not consulted here, so
	 * image-routed packages also get plain text.
	 */
	public static void doSomeSharing(final Context context, final String shareText, final String logEvent) {
		if (mShareDialog == null || mShareDialog.getOwnerActivity() != context)
			initializeShareDialog(context);

		else if (!mShareDialog.isShowing())
			mShareDialog.show();

		if (mShareDialog.findViewById(R.id.gv_share_pkgs) != null) {
			GridView followingsListView = (GridView) mShareDialog.findViewById(R.id.gv_share_pkgs);
			followingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					ResolveInfo info = shareFeedPlat.get(position);
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, shareText);
					context.startActivity(intent);
					logShareEvent(info.activityInfo.packageName, logEvent);
				}
			});
		}
	}

	/**
	 * Preloads shareFeedPlat with no dialog to refresh; the null adapter makes onPostExecute skip
	 * its UI step.
	 */
	public static void loadSharePackages(final Context context) {
		loadSharePackages(context, null, null);
	}

	/**
	 * Queries text and image senders off the main thread. Back on the main thread it fills an empty
	 * shareFeedPlat with the ordered text list and imageSharePlat as a side effect. For a dialog
	 * that is already open, it then refreshes the grid and hides the loader footer.
	 */
	public static void loadSharePackages(final Context context, final ShareAdapter shareAdapter, final LinearLayout footerView) {
		new AsyncTask<Void, Void, Void>() {

			// Results of the two queries, written on the worker thread and read in onPostExecute
			// on the main thread.
			List<ResolveInfo> tempText;
			List<ResolveInfo> tempImage;

			@Override
			protected Void doInBackground(Void... params) {
				// Querying the Text Platforms
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// The same Intent is reused for both queries with only its MIME type changed; flag
				// 0 adds no extra filtering.
				tempText = context.getPackageManager().queryIntentActivities(sendIntent, 0);
				// Querying the Image Platforms
				sendIntent.setType("image/*");
				tempImage = context.getPackageManager().queryIntentActivities(sendIntent, 0);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Filled only while empty, so two overlapping loads add the list once; the later
				// one just refreshes its own adapter.
				if (shareFeedPlat.size() == 0) {
					// preprocess reorders tempText in place and records image-routed packages, so
					// it must run before the list is copied in.
					preprocess(tempText, tempImage);

					shareFeedPlat.addAll(tempText);
				}
				// footerView is taken as non-null whenever an adapter is given, as
				// initializeShareDialog passes both together.
				if (shareAdapter != null) {
					shareAdapter.notifyDataSetChanged();
					footerView.setVisibility(View.GONE);
				}
			}

		}.execute();
	}

	/**
	 * Description : This method lists out the flagship social media networks at the top, followed by the other social networks, and drops duplicate packages
	 */
	private static void preprocess(List<ResolveInfo> textSharingApps, List<ResolveInfo> imageSharingApps) {

		// Slot i of famousPlatforms holds the match of the i-th test below, so the order of the
		// tests is the final display order of the matched apps.
		final int NUM_PRESELECTED_PACKAGE = 8;
		ResolveInfo[] famousPlatforms = new ResolveInfo[NUM_PRESELECTED_PACKAGE];

		// found stays -1 for a package that matches no test, leaving that activity where it is in
		// the list.
		int found = -1;

		Iterator<ResolveInfo> itr = textSharingApps.iterator();
		Set<String> packagesUnique = new HashSet<String>();

		while (itr.hasNext()) {
			ResolveInfo activity = itr.next();
			// The set add fails for a package already seen, so only a package's first activity
			// survives and any later one is removed, even if it is a different activity.
			if (packagesUnique.add(activity.activityInfo.packageName)) {

				// Matching uses contains, so any package name holding the marker text counts, and
				// the first test that matches wins.
				if (activity.activityInfo.packageName.contains("com.facebook.katana")) {
					found = 0;
					// pkgFacebook is set by either of the first two tests, so when both packages
					// are present the one later in the query result is kept.
					TTLAppController.getInstance().pkgFacebook = activity;

				} else if (activity.activityInfo.packageName.contains("com.facebook.orca")) {
					found = 1;
					TTLAppController.getInstance().pkgFacebook = activity;

				} else if (activity.activityInfo.packageName.contains("com.google.android.apps.plus")) {
					found = 2;

				} else if (activity.activityInfo.packageName.contains("twitter")) {
					found = 3;

				} else if (activity.activityInfo.packageName.contains("pinterest")) {
					found = 4;

				} else if (activity.activityInfo.packageName.contains("instagram")) {
					found = 5;
					TTLAppController.getInstance().pkgInstagram = activity;

				} else if (activity.activityInfo.packageName.contains("whatsapp")) {
					found = 6;
					TTLAppController.getInstance().pkgWhatsapp = activity;

				} else if (activity.activityInfo.packageName.contains("linkedin")) {
					found = 7;

				}
				if (found >= 0) {
					// Removed from its place here and reinserted at the front, in slot order, once
					// the loop ends.
					itr.remove();
					famousPlatforms[found] = activity;
					// Reset so the next package starts unmatched.
					found = -1;
				}
			} else {
				itr.remove(); // To remove the duplicates
			}
		}

		// Instagram and WhatsApp are shared as images, so take their image activities
		for (ResolveInfo imageSharer : imageSharingApps) {
			// A matched image activity replaces slot 5 or 6 and its package joins imageSharePlat,
			// so feed shares to it take the file path; this happens even if the text query had no
			// entry for that package.
			if (imageSharer.activityInfo.packageName.contains("instagram")) {
				famousPlatforms[5] = imageSharer;
				imageSharePlat.add(imageSharer.activityInfo.packageName);
				TTLAppController.getInstance().pkgInstagram = imageSharer;

			} else if (imageSharer.activityInfo.packageName.contains("whatsapp")) {
				famousPlatforms[6] = imageSharer;
				imageSharePlat.add(imageSharer.activityInfo.packageName);
				TTLAppController.getInstance().pkgWhatsapp = imageSharer;
			}
		}

		// Example: a text result [A, B(slot 3), C, A again, D(slot 6)] leaves [A, C] after the
		// loop and becomes [B, D, A, C] here, with D possibly swapped for its image activity.
		List<ResolveInfo> tempActivities = new ArrayList<ResolveInfo>();
		for (int i = 0; i < NUM_PRESELECTED_PACKAGE; i++) {
			if (famousPlatforms[i] != null) {
				tempActivities.add(famousPlatforms[i]);
			}
		}
		textSharingApps.addAll(0, tempActivities);
	}

	/**
	 * Sends one share event to three trackers: the Analytics Tracker with logEvent as category and
	 * the package as action, then two tag calls carrying the package and the user type. All run in
	 * one try, so a failure in an earlier one skips the later ones and nothing reaches the caller.
	 */
	public static void logShareEvent(final String packageName, final String logEvent) {
		try {
			Tracker t = TTLAppController.getInstance().getTracker();

			// Build and send an Event.
			t.send(new HitBuilders.EventBuilder().setCategory(logEvent).setAction(packageName).build());

			// Log Localytics
			Map<String, String> values = new HashMap<String, String>();
			values.put("share_on_v2", packageName);
			values.put("ablogin_type_v3", TTLSharedPreference.getUserType());
			MainActivity.localyticsSession.tagEvent(logEvent, values);

			// AppIterate tracking
			JSONObject log = new JSONObject();
			log.put("share_on_v2", packageName);
			log.put("ablogin_type_v3", TTLSharedPreference.getUserType());

			AppIterate.track(MainActivity.context, logEvent, log);
		} catch (Exception e) {
		}
	}

	/**
	 * Description : This method is used to share Image with content through Image sharing platforms
	 * 
	 * @param packageName
	 * @param className
	 * @param currFeed
	 */
	public static void shareImage(final Context ctx, final String packageName, final String className, final Feed currFeed, final String label) {
		// The bitmap is fetched through MyUtil.loadImage2 and the share starts only in
		// imageLoaded; errorImageLoading is empty, so a failed load shows nothing to the user.
		MyUtil.loadImage2(currFeed.getPostFullImg(), new MyUtil.ImageLoadReceiver() {
			@Override
			public void imageLoaded(Bitmap bmp) {
				try {
					// The file name comes from the feed slug, so sharing the same post again
					// writes to the same path; slug blue-lake gives Touchtalent/blue-lake.jpg
					// under external storage.
					String imagePath = Environment.getExternalStorageDirectory() + File.separator + "Touchtalent" + File.separator + currFeed.getSlug()
							+ ".jpg";
					StringBuilder shareText = new StringBuilder("Check out this amazing creativity at Touchtalent:\n");
					shareText.append(currFeed.getTitle()).append(" \n").append(currFeed.getPostUrl());

					File imageFileToShare = new File(imagePath);
					// The bitmap is written before the Uri is built, since the target app reads
					// the image from this path.
					MyUtil.writeToPath(imageFileToShare, bmp);
					Uri uri = Uri.fromFile(imageFileToShare);

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setClassName(packageName, className);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
					// EXTRA_TEXT carries the caption and EXTRA_STREAM the file Uri, so the target
					// app receives both.
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					ctx.startActivity(intent);
					TTLAppUtil.shareExtraHandler(ctx, packageName, currFeed.getId(), label);

				} catch (Exception e) {
				}
			}

			@Override
			public void errorImageLoading(String error) {
			}
		});
	}

	/**
	 * Same as shareImage for a MyFeed, taking slug, title and the id parsed to a long from its own
	 * getters.
	 */
	public static void shareNewImage(final Context ctx, final String packageName, final String className, final MyFeed currFeed, final String label) {
		MyUtil.loadImage2(currFeed.getPostFullImg(), new MyUtil.ImageLoadReceiver() {
			@Override
			public void imageLoaded(Bitmap bmp) {
				try {
					String imagePath = Environment.getExternalStorageDirectory() + File.separator + "Touchtalent" + File.separator
							+ currFeed.getPostSlug() + ".jpg";
					StringBuilder shareText = new StringBuilder("Check out this amazing creativity at Touchtalent:\n");
					shareText.append(currFeed.getPostTitle()).append(" \n").append(currFeed.getPostUrl());

					File imageFileToShare = new File(imagePath);
					MyUtil.writeToPath(imageFileToShare, bmp);
					Uri uri = Uri.fromFile(imageFileToShare);

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setClassName(packageName, className);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					ctx.startActivity(intent);
					TTLAppUtil.shareExtraHandler(ctx, packageName, Long.parseLong(currFeed.getPostId()), label);

				} catch (Exception e) {
				}
			}

			@Override
			public void errorImageLoading(String error) {
			}
		});
	}

	/**
	 * Same as shareImage for a PostData from the post page.
	 */
	public static void shareNewImagePostPage(final Context ctx, final String packageName, final String className, final PostData currFeed,
			final String label) {
		MyUtil.loadImage2(currFeed.getPostFullImg(), new MyUtil.ImageLoadReceiver() {
			@Override
			public void imageLoaded(Bitmap bmp) {
				try {
					String imagePath = Environment.getExternalStorageDirectory() + File.separator + "Touchtalent" + File.separator
							+ currFeed.getPostSlug() + ".jpg";
					StringBuilder shareText = new StringBuilder("Check out this amazing creativity at Touchtalent:\n");
					shareText.append(currFeed.getPostTitle()).append(" \n").append(currFeed.getPostUrl());

					File imageFileToShare = new File(imagePath);
					MyUtil.writeToPath(imageFileToShare, bmp);
					Uri uri = Uri.fromFile(imageFileToShare);

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setClassName(packageName, className);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					ctx.startActivity(intent);
					TTLAppUtil.shareExtraHandler(ctx, packageName, Long.parseLong(currFeed.getPostId()), label);

				} catch (Exception e) {
				}
			}

			@Override
			public void errorImageLoading(String error) {
			}
		});
	}

	/**
	 * Description : This method handles the click actions performed on social media icons below feed/upload image
	 * 
	 */
	public static void handleShareIcons(final Context context, View feedView, final Feed currFeed, boolean isFullScreen, final String label) {

		// Binds the share row under a feed: visibility follows isFullScreen and which apps a
		// preprocess step recorded, and each icon's click shares currFeed directly without opening
		// the grid.
		ImageView mTtlShare;
		ImageView mFbShare;
		ImageView mWhatsappShare;
		ImageView mInstagramShare;
		ImageView mOverflow;
		LinearLayout llFeedShareButtons;

		mTtlShare = (ImageView) feedView.findViewById(R.id.iv_feed_share_ttl);
		mFbShare = (ImageView) feedView.findViewById(R.id.iv_feed_share_facebook);
		mWhatsappShare = (ImageView) feedView.findViewById(R.id.iv_feed_share_whatsapp);
		mInstagramShare = (ImageView) feedView.findViewById(R.id.iv_feed_share_instagram);
		mOverflow = (ImageView) feedView.findViewById(R.id.iv_feed_share_overflow);
		llFeedShareButtons = (LinearLayout) feedView.findViewById(R.id.ll_feed_share_buttons);

		// Full screen hides the share row and the gradient header together; the else branch
		// restores both, which matters when the same view is bound again.
		if (isFullScreen) {
			llFeedShareButtons.setVisibility(View.GONE);
			feedView.findViewById(R.id.v_feed_moving_gradient_header).setVisibility(View.GONE);
		} else {
			llFeedShareButtons.setVisibility(View.VISIBLE);
			feedView.findViewById(R.id.v_feed_moving_gradient_header).setVisibility(View.VISIBLE);
		}

		mTtlShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				POSTID = currFeed.getId();

				// The ttl dialog is reused only when its owner activity equals this context;
				// otherwise a new one comes from DialogUtil and replaces the cached one.
				if (ttlShareDialog != null && ttlShareDialog.getOwnerActivity() == context) {
					if (!ttlShareDialog.isShowing()) {
						ttlShareDialog.show();
					}
				} else {
					ttlShareDialog = DialogUtil.getTtlDialog(context);
					ttlShareDialog.show();
				}
			}
		});

		// The controller's pkg fields are filled only by the preprocess steps, so before any load
		// they are null and these icons keep the visibility set in the layout.
		if (TTLAppController.getInstance().pkgFacebook != null) {
			// The pkgFacebook icon is made visible only when at least one of the other two
			// packages is missing; with both present its layout visibility stands, and the click
			// listener is attached either way.
			if (TTLAppController.getInstance().pkgWhatsapp == null || TTLAppController.getInstance().pkgInstagram == null) {
				mFbShare.setVisibility(View.VISIBLE);
			}
			mFbShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ResolveInfo info = TTLAppController.getInstance().pkgFacebook;
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					intent.setType("text/plain");
					// Unlike the grid share, this text has no lead-in: title, a space, then the
					// post URL, and String.valueOf turns a null title into the word null.
					intent.putExtra(Intent.EXTRA_TEXT, new StringBuilder(String.valueOf(currFeed.getTitle())).append(" ").append(currFeed.getPostUrl()).toString());
					context.startActivity(intent);
					TTLAppUtil.shareExtraHandler(context, info.activityInfo.packageName, currFeed.getId(), label);
				}
			});
		}

		if (TTLAppController.getInstance().pkgWhatsapp != null) {
			mWhatsappShare.setVisibility(View.VISIBLE);
			mWhatsappShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ResolveInfo info = TTLAppController.getInstance().pkgWhatsapp;
						// Taps here always go through shareImage, using whichever activity the
						// preprocess steps stored last for this package.
						shareImage(context, info.activityInfo.packageName, info.activityInfo.name, currFeed, label);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		if (TTLAppController.getInstance().pkgInstagram != null) {
			mInstagramShare.setVisibility(View.VISIBLE);
			mInstagramShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ResolveInfo info = TTLAppController.getInstance().pkgInstagram;
						shareImage(context, info.activityInfo.packageName, info.activityInfo.name, currFeed, label);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		mOverflow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupWindow popup;
				// matches takes a regex, but this pattern has no special characters, so it acts as
				// an exact comparison with the whole label.
				if (label.matches("from_portfolio_feed")) {
					popup = MyUtil.showPopUpSideMenuForPortFolio(context, currFeed, new StringBuilder(String.valueOf(label)).append(" overflow").toString());
				} else {
					popup = MyUtil.showPopUpSideMenu(context, currFeed, new StringBuilder(String.valueOf(label)).append(" overflow").toString());
				}
				// The popup from MyUtil is anchored below the overflow icon, and the label is
				// passed on with " overflow" appended.
				popup.showAsDropDown(mOverflow);
			}
		});
	}

	/*
	 * Code to handle purely image or text sharing to social networks
	 */

	public static void handlePurelyImageShare(final Context context, final String imageUrl, final String event) {
		// Image-only overload with no caption link and no callback.
		onPureImageShare(context, imageUrl, event, null, null);
	}

	public static void handlePurelyImageShare(final Context context, final String imageUrl, final String event, final String linkUrl,
			final OnShareListener listener) {
		onPureImageShare(context, imageUrl, event, linkUrl, listener);
	}

	/**
	 * Text-only overload that reports the chosen package to the listener after the share starts.
	 */
	public static void handlePurelyTextShare(final Context context, final String shareContent, final String event, final OnShareListener listener) {
		onPureTextShare(context, shareContent, event, listener);
	}

	public static void handlePurelyTextShare(final Context context, final String shareContent, final String event) {
		onPureTextShare(context, shareContent, event, null);
	}

	/**
	 * Runs the package query on the caller's thread, so the first image dialog build waits for it.
	 */
	private static void initializeImageSharingPlatforms(Context context) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/*");
		List<ResolveInfo> plats = context.getPackageManager().queryIntentActivities(sendIntent, 0);

		preprocessForPureImageUpload(plats);
		// Called only while shareImagePlat is empty, so the list is filled once.
		shareImagePlat.addAll(plats);
	}

	private static void initializeTextSharingPlatforms(Context context) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		List<ResolveInfo> plats = context.getPackageManager().queryIntentActivities(sendIntent, 0);
		// Text apps get the same ordering and own-app removal as the image list.
		preprocessForPureImageUpload(plats);
		shareTextPlat.addAll(plats);
	}

	/**
	 * Description : This method lists out the flagship social media networks at the top, followed by the other social networks, and drops duplicate packages and this app itself
	 */
	private static void preprocessForPureImageUpload(List<ResolveInfo> plats) {

		// Same slot ordering and duplicate removal as preprocess, on a single list and without
		// image routing; it also overwrites the controller's pkg fields with activities from this
		// list.
		final int NUM_PRESELECTED_PACKAGE = 8;
		ResolveInfo[] famousPlatforms = new ResolveInfo[NUM_PRESELECTED_PACKAGE];

		int found = -1;

		Iterator<ResolveInfo> itr = plats.iterator();
		Set<String> packagesUnique = new HashSet<String>();

		while (itr.hasNext()) {
			ResolveInfo activity = itr.next();

			// Own-app activities are removed before the duplicate check, so they never enter
			// packagesUnique and never reach a slot.
			if (activity.activityInfo.packageName.contains("com.app.touchtalent")) {
				itr.remove();
				continue;
			}

			if (packagesUnique.add(activity.activityInfo.packageName)) {

				if (activity.activityInfo.packageName.contains("com.facebook.katana")) {
					found = 0;
					TTLAppController.getInstance().pkgFacebook = activity;

				} else if (activity.activityInfo.packageName.contains("com.facebook.orca")) {
					found = 1;
					TTLAppController.getInstance().pkgFacebook = activity;

				} else if (activity.activityInfo.packageName.contains("com.google.android.apps.plus")) {
					found = 2;

				} else if (activity.activityInfo.packageName.contains("twitter")) {
					found = 3;

				} else if (activity.activityInfo.packageName.contains("pinterest")) {
					found = 4;

				} else if (activity.activityInfo.packageName.contains("instagram")) {
					found = 5;
					TTLAppController.getInstance().pkgInstagram = activity;

				} else if (activity.activityInfo.packageName.contains("whatsapp")) {
					found = 6;
					TTLAppController.getInstance().pkgWhatsapp = activity;

				} else if (activity.activityInfo.packageName.contains("linkedin")) {
					found = 7;

				}
				if (found >= 0) {
					itr.remove();
					famousPlatforms[found] = activity;
					found = -1;
				}
			} else {
				itr.remove(); // To remove the duplicates
			}
		}

		List<ResolveInfo> tempActivities = new ArrayList<ResolveInfo>();
		for (int i = 0; i < NUM_PRESELECTED_PACKAGE; i++) {
			if (famousPlatforms[i] != null) {
				tempActivities.add(famousPlatforms[i]);
			}
		}
		// Example: [own app, B(slot 0), C] becomes [C] after the loop and [B, C] here.
		plats.addAll(0, tempActivities);
	}

	/**
	 * Once built, the image dialog is only reshown; a tap shares the image at url, with linkUrl as
	 * caption, through pureShareImage.
	 */
	public static void onPureImageShare(final Context context, final String url, final String label, final String linkUrl, final OnShareListener listener) {
		if (mImageShareDialog == null)
			initializeImageShareDialog(context);

		else if (!mImageShareDialog.isShowing())
			mImageShareDialog.show();

		if (mImageShareDialog.findViewById(R.id.gv_share_pkgs) != null) {
			GridView followingsListView = (GridView) mImageShareDialog.findViewById(R.id.gv_share_pkgs);

			followingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					try {
						// The position indexes shareImagePlat, the list that backs this dialog's
						// adapter.
						ResolveInfo info = shareImagePlat.get(position);
						pureShareImage(context, info.activityInfo.packageName, info.activityInfo.name, url, label, linkUrl, listener);
					} catch (Exception e) {
						Toast.makeText(context, "Sorry!! We faced an Exception!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Text-only counterpart: a tap sends content as plain text, logs it, then tells the listener
	 * which package was chosen.
	 */
	public static void onPureTextShare(final Context context, final String content, final String label, final OnShareListener listener) {

		if (mTextShareDialog == null)
			initializeTextShareDialog(context);

		else if (!mTextShareDialog.isShowing())
			mTextShareDialog.show();

		if (mTextShareDialog.findViewById(R.id.gv_share_pkgs) != null) {
			GridView followingsListView = (GridView) mTextShareDialog.findViewById(R.id.gv_share_pkgs);

			followingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					try {
						ResolveInfo info = shareTextPlat.get(position);
						pureShareText(context, info.activityInfo.packageName, info.activityInfo.name, content, label);

						// The listener hears of the share only after pureShareText returns; an
						// exception before this jumps to the toast and skips it.
						if (listener != null)
							listener.onShare(info.activityInfo.packageName);

					} catch (Exception e) {
						Toast.makeText(context, "Sorry!! We faced an Exception!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	/**
	 * Sends content unchanged as EXTRA_TEXT and logs label with the package; exceptions from
	 * startActivity pass to the caller.
	 */
	private static void pureShareText(Context context, String packageName, String className, String content, String label) {

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setClassName(packageName, className);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(intent);
		logShareEvent(packageName, label);
	}

	public static void pureShareImage(final Context context, final String packageName, final String className, final String url, final String label,
			final String linkUrl, final OnShareListener listener) {

		// The progress dialog is rebuilt when the context changes, so it belongs to the screen
		// that asked; a non-Activity context sets no owner, so every call from it makes a new one.
		if (progressBar == null || progressBar.getOwnerActivity() != context) {
			progressBar = new ProgressDialog(context);
			if (context instanceof Activity)
				progressBar.setOwnerActivity((Activity) context);
		}

		// Shown before the load starts and cancelled in both callbacks, so it stays up only while
		// the image is being fetched.
		progressBar.setTitle("Preparing... ");
		progressBar.show();
		MyUtil.loadImage2(url, new MyUtil.ImageLoadReceiver() {
			@Override
			public void imageLoaded(Bitmap bmp) {
				try {

					progressBar.cancel();

					// The label doubles as the file name, so two shares with the same label write
					// the same file; label share_x gives Touchtalent/share_x.jpg under external
					// storage.
					String imagePath = Environment.getExternalStorageDirectory() + File.separator + "Touchtalent" + File.separator + label + ".jpg";

					File imageFileToShare = new File(imagePath);
					MyUtil.writeToPath(imageFileToShare, bmp);
					Uri uri = Uri.fromFile(imageFileToShare);

					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setClassName(packageName, className);
					intent.setType("image/*");
					// The three-argument overload passes a null linkUrl, which puts a null
					// EXTRA_TEXT on the intent.
					intent.putExtra(Intent.EXTRA_TEXT, linkUrl);
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					context.startActivity(intent);
					logShareEvent(packageName, label);

					// The listener is told only after the activity started and the event was
					// logged.
					if (listener != null)
						listener.onShare(packageName);

				} catch (Exception e) {
				}
			}

			@Override
			public void errorImageLoading(String error) {
				// A failed load cancels the progress dialog and shows a toast; no share starts and
				// the listener is not called.
				progressBar.cancel();
				Toast.makeText(context, "Sorry!! Could not get the Image", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Builds the text dialog like initializeShareDialog, but sets no owner activity and fills
	 * shareTextPlat on this thread right after showing it.
	 */
	private static void initializeTextShareDialog(final Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate the custom view from the XML file
		final View popupView = inflater.inflate(R.layout.share_grid_view, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set the custom layout xml view
		alertDialogBuilder.setView(popupView);
		GridView sharingListView = (GridView) popupView.findViewById(R.id.gv_share_pkgs);

		LinearLayout footerView = (LinearLayout) popupView.findViewById(R.id.dialog_share_loader);
		AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) footerView.findViewById(R.id.pb_of_ttl_share)).getDrawable();
		frameAnimation.start();

		final ShareAdapter packageAdapter = new ShareAdapter(context, shareTextPlat);
		sharingListView.setAdapter(packageAdapter);

		ImageButton closer = (ImageButton) popupView.findViewById(R.id.dialog_share_close);

		mTextShareDialog = alertDialogBuilder.create();

		// Register for an event which handles the back press event of device
		mTextShareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mTextShareDialog.dismiss();
				}
				return true;
			}
		});

		closer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTextShareDialog.cancel();
			}
		});

		// Now Show the Dialog
		mTextShareDialog.show();
		// On first build the list is filled here, the adapter refreshed and the loader hidden at
		// once.
		if (shareTextPlat.size() == 0) {
			initializeTextSharingPlatforms(context);
			packageAdapter.notifyDataSetChanged();
			footerView.setVisibility(View.GONE);

		} else {
			footerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Image counterpart of initializeTextShareDialog, backed by shareImagePlat.
	 */
	private static void initializeImageShareDialog(final Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate the custom view from the XML file
		final View popupView = inflater.inflate(R.layout.share_grid_view, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set the custom layout xml view
		alertDialogBuilder.setView(popupView);

		GridView sharingListView = (GridView) popupView.findViewById(R.id.gv_share_pkgs);

		LinearLayout footerView = (LinearLayout) popupView.findViewById(R.id.dialog_share_loader);
		AnimationDrawable frameAnimation = (AnimationDrawable) ((ImageView) footerView.findViewById(R.id.pb_of_ttl_share)).getDrawable();
		frameAnimation.start();

		final ShareAdapter packageAdapter = new ShareAdapter(context, shareImagePlat);
		sharingListView.setAdapter(packageAdapter);

		ImageButton closer = (ImageButton) popupView.findViewById(R.id.dialog_share_close);

		mImageShareDialog = alertDialogBuilder.create();

		// Register for an event which handles the back press event of device
		mImageShareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mImageShareDialog.dismiss();
				}
				return true;
			}
		});

		closer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mImageShareDialog.cancel();
			}
		});

		// Now Show the Dialog
		mImageShareDialog.show();
		// On first build the image list is filled synchronously, then the adapter is refreshed and
		// the loader hidden.
		if (shareImagePlat.size() == 0) {
			initializeImageSharingPlatforms(context);
			packageAdapter.notifyDataSetChanged();
			footerView.setVisibility(View.GONE);

		} else {
			footerView.setVisibility(View.VISIBLE);
		}
	}

}
