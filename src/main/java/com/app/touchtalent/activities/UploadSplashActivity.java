/*
 * Starts the upload flow and picks the image source. handleIntentReceived handles images shared
 * from another app (ACTION_SEND with an image MIME type, after login if needed) and extras
 * choosing article text, camera, gallery or a chooser dialog; with no extras at all it opens the
 * effect fragment directly. Camera, gallery, crop and login results come back through
 * onActivityResult; picked or shared images are copied into mOriginalFile, and
 * startImageUploadProcess caches bitmaps in the app controller's upload manager and shows
 * ImageApplyEffectFragment in the frame container. initiateTemporaryFileForUplaod must run before
 * any camera, gallery or copy step, since they all use its File fields. finishUploadProcess clears
 * the cached bitmaps, optionally reopens MainActivity and finishes.
 */
package com.app.touchtalent.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.cropimage.CropImage;
import com.app.touchtalent.datatrek.TTLSharedPreference;
import com.app.touchtalent.flowdata.CommonUploadData;
import com.app.touchtalent.fragments.upload.ImageApplyEffectFragment;
import com.app.touchtalent.fragments.upload.UploadFillDetailsFragment;
import com.app.touchtalent.interfaces.OnExitListener;
import com.app.touchtalent.util.AppLog;
import com.app.touchtalent.util.DialogUtil;
import com.app.touchtalent.util.MyUtil;
import com.jallarel.appiteratesdk.AppIterate;
import com.jallarel.json.JSONObject;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class UploadSplashActivity extends FragmentActivity {

	/**
	 * Both files use fixed names, so each upload overwrites the last. mOriginalFile receives the
	 * camera shot or copied image, and mFileTemp receives the crop output.
	 */
	public File mFileTemp, mOriginalFile;
	
	public ArrayAdapter<String> mAdapter;

	Bitmap mBitmapTemp;
	
	FragmentManager fragmentManager;

	private Uri mReceivedUri;

	String finalImageFilepath;

	NotificationCompat.Builder mBuilder;

	/**
	 * Request codes told apart in onActivityResult; the login started for shared images uses the
	 * literal 12321.
	 */
	private static final int REQUEST_CAMERA = 1337;
	private static final int REQUEST_CODE_CROP_IMAGE = 89;
	public static final int REQUEST_CODE_CROP_PROFILE_IMAGE = 90;
	private static final int REQUEST_SELECT_FILE = 100;

	/**
	 * imageUploaded and uploadStarted are read and written through the accessors below.
	 */
	Boolean imageUploaded = false;
	Boolean uploadStarted = false;
	Boolean uploadSuccessful = false;

	/**
	 * Set to 1 only on the direct shared-image path; finishUploadProcess logs cropCount only for
	 * that value.
	 */
	int media;

	String[] portfolioList;

	public Boolean getUploadStarted() {
		return uploadStarted;
	}

	public void setUploadStarted(Boolean uploadStarted) {
		this.uploadStarted = uploadStarted;
	}

	public Boolean getImageUploaded() {
		return imageUploaded;
	}

	public void setImageUploaded(Boolean imageUploaded) {
		this.imageUploaded = imageUploaded;
	}

	Boolean notificationShown = false;

	int progress = 0;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_upload);

		fragmentManager = getSupportFragmentManager();
		
		handleIntentReceived(getIntent());

	}

	// Determines if the main activity needs to be launched when the upload flow finishes.
	private boolean mStartMainActivityOnFinish = false;
	/**
	 * Event category for logUserIntention, taken from the "log_event" extra or fixed for shared
	 * images; when it is null, logUserIntention sends nothing.
	 */
	private String mLogEvent;

	/**
	 * A share is handled only for an image MIME type with a non-null EXTRA_STREAM. Logged-out
	 * users are sent to LoginActivity for result 12321, and onActivityResult then resumes with
	 * directUploadFromOutside.
	 */
	private void handleIntentReceived(Intent intent) {

		String action = intent.getAction();

		if (action != null && action.equals(android.content.Intent.ACTION_SEND)) {
			String type = intent.getType();

			if (type.startsWith("image/")) {
				mReceivedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				if (mReceivedUri != null) {
					mStartMainActivityOnFinish = true;
					if (!TTLSharedPreference.getLoggedInStatus()) {
						Intent loginIntent = new Intent(this, LoginActivity.class);
						loginIntent.putExtra("action", "popbackstack");
						startActivityForResult(loginIntent, 12321);
					}else {
						mLogEvent = "upload_image_directly_from_outside";
						logUserIntention("process_start_v2");
						directUploadFromOutside();
						media = 1;
					}
				}
			}
			
		} else {
			// Without ACTION_SEND the extras decide: "upload_media_type" 2 is article text, 3
			// camera, 4 gallery, and any other value (including a missing one, read as 0) opens
			// the chooser dialog.
			Bundle bundle = intent.getExtras();
			Bundle articleDetails = new Bundle();
			if (bundle != null) {
				mStartMainActivityOnFinish = bundle
						.getBoolean("start_activity_main");
				
				int media = bundle.getInt("upload_media_type");
				
				mLogEvent = bundle.getString("log_event");
				
				if (media == 2){
					articleDetails.putBoolean("text", true);
					Fragment fillFrag = new UploadFillDetailsFragment();
			        fillFrag.setArguments(articleDetails);
			        showFragment(fillFrag);
				} else {
					
					// The image sources below write into or read from the files set here, so this
					// must come first.
					initiateTemporaryFileForUplaod();
					
					if (media == 3){
						uploadFromCamera();
					} else if (media == 4) {
						uplaodFromGallery();
					} else {
						selectImage();
					}				
				}
			} else {
				articleDetails.putBoolean("text", true);
				Fragment fillFrag = new ImageApplyEffectFragment();
		        fillFrag.setArguments(articleDetails);
		        showFragment(fillFrag);
			}
		}
	}
	
	private void initiateTemporaryFileForUplaod() {
		
		/*
		 * Create variables used in this activity
		 */
		{
			final String state = Environment.getExternalStorageState();

			// External storage is used only when it is mounted; otherwise both files go in the
			// app's internal files directory.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mFileTemp				= new File(Environment.getExternalStorageDirectory(), "ttl_upload.jpg");
				mOriginalFile			= new File(Environment.getExternalStorageDirectory(), "ttl_upload_original.jpg");
			} else {
				mFileTemp				= new File(getFilesDir(), "ttl_upload.jpg");
				mOriginalFile			= new File(getFilesDir(), "ttl_upload_original.jpg");
			}

		}
	}

	/**
	 * Shared as well as post-login images arrive here. An IOException, including the refusal of a
	 * URI inside the app's data directory, is only printed, leaving the activity open with no
	 * fragment shown.
	 */
	private void directUploadFromOutside() {
		try {
			initiateTemporaryFileForUplaod(); 
			handleReceivedImageUri(mReceivedUri);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The whole back stack is popped first, so the effect fragment becomes the only entry and Back
	 * from it shows the discard dialog. With cropped true, the full and scaled-down bitmaps are
	 * cached under mOriginalFile's path, which is the path both such callers pass. Caching
	 * failures are ignored, and the fragment still receives the path as "loc".
	 */
	private void startImageUploadProcess(String path, boolean cropped) {

		try{
			fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}catch(Exception e){
			
		}
		if (cropped){
			// Cache the full bitmap together with its scaled-down version.
			try{
				Bitmap b = CropImage.getBitmap(path, getContentResolver());
				Bitmap scaledImage = CropImage.getScaledDownImage(b);
				CommonUploadData.WorkingBitmap wb = new CommonUploadData.WorkingBitmap(scaledImage, b);
				TTLAppController.getInstance().uploadManager.addtempBitmaps(mOriginalFile.getAbsolutePath(), wb);
			}catch(Exception e){
				
			}
		}
		Bundle imagePath = new Bundle();
		imagePath.putString("loc", path);
		imagePath.putBoolean("text", false);
		Fragment fillFrag = new ImageApplyEffectFragment();
        fillFrag.setArguments(imagePath);
        showFragment(fillFrag);
	}

	/**
	 * Every call replaces the container and adds one back-stack entry, which onBackPressed counts.
	 */
	public void showFragment(final Fragment tempFragment) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
        tempFragment.onDestroyView();

		fragmentTransaction.replace(R.id.upload_frame_container, tempFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		// With more than one entry, Back returns one step; on the first fragment it asks to
		// discard the draft before finishing.
		if (fragmentManager.getBackStackEntryCount() > 1){
			fragmentManager.popBackStack();
		}else {
			DialogUtil.exitDialogConfirmation(this, "Discard draft?", "DISCARD", "CANCEL", new OnExitListener(){
				public void onExit(){
					UploadSplashActivity.this.finish();
				}
				@Override
				public void onStay() {
				}
			});
			
		}
	}

	public String getFinalImageFilepath() {
		return finalImageFilepath;
	}

	public void setFinalImageFilepath(String finalImageFilepath) {
		this.finalImageFilepath = finalImageFilepath;
	}

	public Bitmap getmBitmapTemp() {
		return mBitmapTemp;
	}

	public void setmBitmapTemp(Bitmap mBitmapTemp) {
		this.mBitmapTemp = mBitmapTemp;
	}

	String TAG = "UploadActivity";
	int id = 0;

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// A non-OK result for any request other than crop ends the flow, so cancelling the camera,
		// gallery or login closes the activity, while a cancelled crop leaves the current fragment
		// in place.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			
			case REQUEST_CODE_CROP_IMAGE:
				// Continues only when the crop result carries its save path, then uses mFileTemp,
				// which startCropImage set as that path, with cropped false, so nothing is cached.
				String path = intent.getStringExtra("save-image-path");
				if (path != null) {
					startImageUploadProcess(mFileTemp.getAbsolutePath(), false);
				}
				break;

			
			case REQUEST_SELECT_FILE:

				try {

					AppLog.i(intent.getData().toString()
							+ "     Selected image path");

					// The picked image's URI is copied into mOriginalFile before the flow starts.
					handleReceivedImageUri(intent.getData());

				} catch (Exception e) {

					e.printStackTrace();
					Log.e("ABC", "Error while creating temp file", e);
				}
				break;
			case REQUEST_CAMERA:
				// The camera wrote its shot to mOriginalFile through EXTRA_OUTPUT.
				startImageUploadProcess(mOriginalFile.getAbsolutePath(), true);
				break;

			case 12321:
				directUploadFromOutside();
				break;
			}
		} else if (requestCode != REQUEST_CODE_CROP_IMAGE) {
			finishUploadProcess();
		}

	}

	/**
	 * Rejects file URIs that resolve inside the app's own data directory; otherwise streams the
	 * content into mOriginalFile and starts the flow with cropped true.
	 */
	private void handleReceivedImageUri(Uri uri) throws IOException {
		if (isInsideAppDataDir(uri)) {
			throw new IOException("Cannot read image from " + uri);
		}
		InputStream is = getContentResolver().openInputStream(uri);
		FileOutputStream os = new FileOutputStream(mOriginalFile);
		MyUtil.copyStream(is, os);
		os.close();
		is.close();
		startImageUploadProcess(mOriginalFile.getAbsolutePath(), true);
	}

	/**
	 * Only file URIs with a path are checked; content and other schemes return false. Canonical
	 * paths resolve ".." and symbolic links, so "/sdcard/../data/data/pkg/x" still matches. The
	 * separator suffix keeps a sibling such as "/data/data/pkg2/x" from matching "/data/data/pkg".
	 */
	private boolean isInsideAppDataDir(Uri uri) throws IOException {
		if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
			return false;
		}
		String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
		String path = new File(uri.getPath()).getCanonicalPath();
		return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
	}

	/**
	 * Counts startCropImage calls; finishUploadProcess logs the count for shared images.
	 */
	int cropCount = 0;
	
	/**
	 * The crop screen loads mOriginalFile and saves to mFileTemp, returning under
	 * REQUEST_CODE_CROP_IMAGE.
	 */
	public void startCropImage() {
		cropCount++;
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("load-image-path", mOriginalFile.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		intent.putExtra("save-image-path", mFileTemp.getPath());

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * The listener returns true for every key, so the dialog consumes all keys, and Back cancels
	 * it and closes the activity.
	 */
	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Upload Image");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {

				if (items[item].equals("Take Photo")) {
					uploadFromCamera();
				} else if (items[item].equals("Choose from Library")) {
					uplaodFromGallery();
				}
			}

		});
		final AlertDialog chooser = builder.create();
		chooser.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					chooser.cancel();
					finish();
				}
				return true;
			}
		});
		chooser.show();

	}

	private void uplaodFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "Select File"),
				REQUEST_SELECT_FILE);

	}

	/**
	 * When external storage is mounted the camera writes straight into mOriginalFile. If no camera
	 * app handles the intent, the failure is only logged and the activity stays open.
	 */
	private void uploadFromCamera() {
		Uri mImageCaptureUri = null;
		String state = Environment.getExternalStorageState();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(mOriginalFile);
			} else {
				// Without external storage, let the camera write through the app's content provider.
				mImageCaptureUri = Uri.parse("content://com.app.touchtalent");
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (final ActivityNotFoundException e) {
			AppLog.i("cannot take picture");
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Sends one event, with category mLogEvent and the action as its label, to three analytics
	 * services. It returns true only if all three calls complete; it returns false when mLogEvent
	 * is null, or when any call throws, skipping the ones after it.
	 */
	public boolean logUserIntention(String action) {
		try {
			if (mLogEvent != null) {
				Tracker t = TTLAppController.getInstance().getTracker();
				t.send(new HitBuilders.EventBuilder().setCategory(mLogEvent)
						.setAction(action).build());
				Map<String, String> eventAttributes = new HashMap<String, String>();
				eventAttributes.put("label", action);
				MainActivity.localyticsSession.tagEvent(mLogEvent,
						eventAttributes);
				JSONObject json = new JSONObject();
				json.put("label", action);
				AppIterate.track(MainActivity.context, mLogEvent, json);
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * MainActivity is relaunched as a fresh task only when the flow came from a share or the
	 * "start_activity_main" extra asked for it. Cached bitmaps are removed under both temp-file
	 * keys, and the activity then finishes.
	 */
	public void finishUploadProcess() {
		try {
			if (mStartMainActivityOnFinish) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			TTLAppController.getInstance().uploadManager.tempBitmaps.remove(mFileTemp.getAbsolutePath());
			TTLAppController.getInstance().uploadManager.tempBitmaps.remove(mOriginalFile.getAbsolutePath());
		} catch (Exception e) {
		}
		if (media == 1) {
			AppLog.logSimpleEventWithAction("crop_image_merge", String.valueOf(cropCount));
		}
		finish();
	}

}
