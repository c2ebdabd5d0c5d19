/*
 * Lets the user preview and adjust one picked image before upload, then renders the result at full
 * size and passes it on. The preview starts from a scaled-down bitmap that the app's upload
 * manager holds under the location key. Filter buttons run PhotoProcessing on a copy of the base
 * bitmap mBitmap and put the result in mBitmapTemp, while rotate and mirror edits go to both
 * bitmaps so a later filter keeps them. Only the choices (effect code, rotation angle, brightness
 * toggle, flip) are kept for the final pass, which replays them on the full-size original in a
 * background task, writes a PNG and starts the upload service.
 */
package com.app.touchtalent.fragments.upload;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.activities.FullScreenActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.activities.UploadSplashActivity;
import com.app.touchtalent.services.ImageUploadService;
import com.app.touchtalent.views.TouchImageView;
import com.jallarel.appiteratesdk.AppIterate;
import com.jallarel.json.JSONObject;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lightbox.android.photoprocessing.PhotoProcessing;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageApplyEffectFragment extends Fragment implements View.OnClickListener {

	Button btnBack,btnNext ;

	ImageView imageHolder;
	ImageButton crop, reflect,brighness,rotateAnticlock;
	
	/**
	 * Of these paths, originalFilepath only takes the location key, and finalImagePath is set by
	 * the background save, staying null if the save fails.
	 */
	private String originalFilepath, scaledImageFilepath, finalImagePath;

	Button original, ansel, testino, xpro, retro, baw, sepia, cyano, geogia, sahara, HDR;

	public ProgressBar loading = null;

	private String TAG = "ImageEffect";

	/**
	 * mBitmapTemp is the bitmap on screen, with the current filter, edits and brightness. mBitmap
	 * is the unfiltered base with rotate and mirror edits only. Every filter starts from a copy of
	 * mBitmap.
	 */
	Bitmap mBitmapTemp,mBitmapFixed;
	Uri mImageUri;
	private String location;

	/**
	 * Grows by 90 on each rotate press and is never wrapped, so 450 reaches Matrix.postRotate in
	 * the final pass, which turns the image the same as 90.
	 */
	private int rotation = 0;
	private boolean flip = false;
	private boolean mbrightness = false;

	public String effectsApplied = "noEffects";

	public String rotationApplied = "rotationApplied";

	public String brightnessApplied = "brightnessApplied";

	public String flipApplied = "flipApplied";

	Bitmap mBitmap;

	/**
	 * The last filter code sent to filterPhoto: 0 for the original button, 2 to 11 for the filter
	 * buttons. The final render passes it to filterPhoto again.
	 */
	private int effect;

	/**
	 * False while a filter task runs. Filter clicks made in that time are ignored.
	 */
	public Boolean noProcessRunning = true;

	/**
	 * True means the next brightness press brightens by 20, and false means it darkens by 20, so
	 * presses alternate.
	 */
	boolean totalpressed = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// location is set only when arguments exist. getImage reads it as the upload manager key,
		// so the fragment needs a "loc" argument.
		Bundle bd = getArguments();
		if (bd != null) {
			location = bd.getString("loc");
			
			try {
				Tracker t = TTLAppController.getInstance().getTracker();
				t.setScreenName("upload_fill_details_Screen_v2");
				t.send(new HitBuilders.AppViewBuilder().build());
				
				t.send(new HitBuilders.EventBuilder()
						.setCategory("upload_image_v2")
				 .setAction("effects_page_landed_v2").build());
				MainActivity.localyticsSession.tagEvent("effects_page_landed_v2");
				AppIterate.track(getActivity(), "effects_page_landed_v2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_upload_image, container, false);
		// PhotoProcessing's native code is loaded off the UI thread so that the first filter or
		// edit can call into it.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				PhotoProcessing.loadLib();
				return null;
			}
		}.execute();
		loading = (ProgressBar) rootView.findViewById(R.id.pb_image_effects);

		btnBack = (Button) rootView.findViewById(R.id.btn_upload_back);
		btnNext = (Button) rootView.findViewById(R.id.btn_upload_next);

		rotateAnticlock = (ImageButton) rootView.findViewById(R.id.ibtn_upload_rotate_anticlock);

		reflect = (ImageButton) rootView.findViewById(R.id.ibtn_upload_mirror);

		brighness = (ImageButton) rootView.findViewById(R.id.ibtn_upload_brightness);

		crop = (ImageButton) rootView.findViewById(R.id.ibtn_upload_crop);

		original = (Button) rootView.findViewById(R.id.iv_upload_effect_original);
		ansel = (Button) rootView.findViewById(R.id.iv_upload_effect_ansel);
		testino = (Button) rootView.findViewById(R.id.iv_upload_effect_testino);
		xpro = (Button) rootView.findViewById(R.id.iv_upload_effect_xpro);
		retro = (Button) rootView.findViewById(R.id.iv_upload_effect_retro);
		baw = (Button) rootView.findViewById(R.id.iv_upload_effect_baw);
		sepia = (Button) rootView.findViewById(R.id.iv_upload_effect_sepia);
		cyano = (Button) rootView.findViewById(R.id.iv_upload_effect_cyano);
		geogia = (Button) rootView.findViewById(R.id.iv_upload_effect_georgia);
		sahara = (Button) rootView.findViewById(R.id.iv_upload_effect_sahara);
		HDR = (Button) rootView.findViewById(R.id.iv_upload_effect_hdr);

		imageHolder = (ImageView) rootView.findViewById(R.id.iv_upload_image_holder);

		btnBack.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		imageHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				TouchImageView t= new TouchImageView(getActivity());
				t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// A copy goes to the full-screen view, so zooming there never changes the bitmap
				// this screen still uses.
				if(mBitmapTemp != null){
					t.setImageBitmap(mBitmapTemp.copy(mBitmapTemp.getConfig(), true));
				}
				TTLAppController.getInstance().setFullScreenView(t);
				Intent i = new Intent(getActivity(), FullScreenActivity.class);
				getActivity().startActivity(i);
			}
		});
		// Cropping is run by the host activity, and only when the host is UploadSplashActivity.
		// With any other host the click does nothing.
		crop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(getActivity() instanceof UploadSplashActivity){
					 ((UploadSplashActivity)getActivity()).startCropImage();
				}
			}
		});
		rotateAnticlock.setOnClickListener(this);
		reflect.setOnClickListener(this);
		brighness.setOnClickListener(this);

		original.setOnClickListener(this);
		ansel.setOnClickListener(this);
		testino.setOnClickListener(this);
		xpro.setOnClickListener(this);
		retro.setOnClickListener(this);
		baw.setOnClickListener(this);
		sepia.setOnClickListener(this);
		cyano.setOnClickListener(this);
		geogia.setOnClickListener(this);
		sahara.setOnClickListener(this);
		HDR.setOnClickListener(this);

		getImage();

		// The full-screen flag is set on the host window and is never cleared here.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void getImage() {

		originalFilepath = location;

		// All four references point to the same scaled-down bitmap. Filters and edits therefore
		// always work on copies, so this shared bitmap is never changed.
		imageHolder.setImageBitmap(TTLAppController.getInstance().uploadManager.tempBitmaps.get(location).scaledDown);
		mBitmap = TTLAppController.getInstance().uploadManager.tempBitmaps.get(location).scaledDown;
		mBitmapFixed =TTLAppController.getInstance().uploadManager.tempBitmaps.get(location).scaledDown;
		mBitmapTemp = TTLAppController.getInstance().uploadManager.tempBitmaps.get(location).scaledDown;

	}

	
	/**
	 * Reads the DATA column of the first row that the media query returns for the uri.
	 */
	public String getPath(Uri uri, Activity activity) {

		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);

		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		cursor.moveToFirst();

		return cursor.getString(column_index);
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ibtn_upload_rotate_anticlock:

			// Only the angle is stored for the final render. The preview is turned at once through
			// edit action code 3.
			rotation += 90;

			editImage(3);
			break;

		case R.id.ibtn_upload_mirror:
			// Flip is a toggle: two presses leave it false, and the final render then skips the
			// mirror step.
			flip = !flip;

			editImage(1);
			break;

		case R.id.ibtn_upload_brightness:

			changeBrightness();
			break;

		case R.id.btn_upload_back:
			
			getActivity().finish();
			break;

		case R.id.btn_upload_next:

			try {
				Tracker t = TTLAppController.getInstance().getTracker();
				
				 t.send(new HitBuilders.EventBuilder()
			     .setCategory("upload_image_v2")
			     .setAction("effects_applied_v2")
			     .setValue(effect)
			    .build());
				
				// The same effects_name key is written again in order, so the last true condition
				// wins. With flip on and rotation 90, both payloads say "rotationApplied". The
				// effect name survives only if no flip, brightness or rotation is set.
				Map<String,String> values = new HashMap<String, String>();
				
				com.jallarel.json.JSONObject log= new JSONObject();
				
				values.put("effects_name",effectsApplied);
				log.put("effects_name",effectsApplied);
				if (flip == true) {
					
					values.put("effects_name",flipApplied );
					log.put("effects_name",flipApplied);
				}
				if (mbrightness == true){
					
					values.put("effects_name",brightnessApplied);
					log.put("effects_name",brightnessApplied);
				}
					
				if (rotation != 0){
					
					values.put("effects_name",rotationApplied);
					log.put("effects_name",rotationApplied);
				}
				
				MainActivity.localyticsSession.tagEvent("effects_applied_v2",values);
				AppIterate.track(getActivity(), "effects_applied_v2",log);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			

			startOperationUpload();
			break;

		case R.id.iv_upload_effect_original:

			effect = 0;
			effectsApplied = "noEffects";
			// Shows the base, which still has any rotate or mirror edits but no filter or
			// brightness.
			mBitmapTemp = mBitmap;
			imageHolder.setImageBitmap(mBitmap);
			break;

		case R.id.iv_upload_effect_ansel:
			effectsApplied = "effect_ansel";
			AddFilter(2);
			break;
		case R.id.iv_upload_effect_testino:
			effectsApplied = "effect_testino";
			AddFilter(3);
			break;
		case R.id.iv_upload_effect_xpro:
			effectsApplied = "effect_xpro";
			AddFilter(4);
			break;
		case R.id.iv_upload_effect_retro:
			effectsApplied = "effect_retro";
			AddFilter(5);
			break;
		case R.id.iv_upload_effect_baw:
			effectsApplied = "effect_baw";
			AddFilter(6);
			break;
		case R.id.iv_upload_effect_sepia:
			effectsApplied = "effect_sepia";
			AddFilter(7);
			break;
		case R.id.iv_upload_effect_cyano:
			effectsApplied = "effect_cyano";
			AddFilter(8);
			break;
		case R.id.iv_upload_effect_georgia:
			effectsApplied = "effect_georgia";
			AddFilter(9);
			break;
		case R.id.iv_upload_effect_sahara:
			effectsApplied = "effect_sahara";
			AddFilter(10);
			break;
			case R.id.iv_upload_effect_hdr:
			effectsApplied = "effect_hdr";
				AddFilter(11);
				break;
		}
	}

	/**
	 * A call is dropped while another filter is running. The result is assigned to mBitmapTemp in
	 * the background and shown in onPostExecute once the flag is reset.
	 */
	public void AddFilter(int position) {
		if (noProcessRunning) {
			effect = position;
			noProcessRunning = false;
			new AsyncTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {

					// filterPhoto is given a mutable copy, so mBitmap stays unfiltered for the
					// next filter choice.
					Bitmap mBitmapHex = mBitmap.copy(mBitmap.getConfig(), true);

					mBitmapTemp = PhotoProcessing.filterPhoto(mBitmapHex, position);
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					noProcessRunning = true;
					if (mBitmapTemp != null) {
						imageHolder.setImageBitmap(mBitmapTemp);
					}
				}
			}.execute();
		}
	}

	/**
	 * Draws src into a new bitmap of the same size and config through a color matrix that adds
	 * value to red, green and blue and leaves alpha as it is. With value 20, a pixel of (100, 200,
	 * 250) becomes (120, 220, 255), because channels clamp at 255.
	 */
	public Bitmap SetBrightness(Bitmap src, int value) {
		// original image size
		int width = src.getWidth();
		int height = src.getHeight();
		// create output bitmap
		Bitmap bmp = Bitmap.createBitmap(width, height, src.getConfig());
		// color information
		int brightness = value;

		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });

		// apply the ColorMatrix into Paint
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));

		Canvas canvas = new Canvas(bmp);
		canvas.drawBitmap(src, 0, 0, paint);
		return bmp;
	}

	/**
	 * position is an edit action code for PhotoProcessing.applyEditAction. This class uses 1 for
	 * mirror and 3 for rotate.
	 */
	public void editImage(int position) {
		EditActionTask sEditActionTask = new EditActionTask(this);
		sEditActionTask.execute(position);
	}

	/**
	 * Holds the fragment only through a WeakReference. If the fragment has been collected, the
	 * task does no work and discards its result.
	 */
	class EditActionTask extends AsyncTask<Integer, Void, Bitmap> {
		Bitmap bitmapOrange;
		WeakReference<ImageApplyEffectFragment> mActivityRef;

		public EditActionTask(ImageApplyEffectFragment fragments) {
			super();
			mActivityRef = new WeakReference<ImageApplyEffectFragment>(fragments);
		}

		private ImageApplyEffectFragment getActivity() {
			return (mActivityRef == null) ? null : (ImageApplyEffectFragment) mActivityRef.get();
		}

		protected void onPreExecute() {
			ImageApplyEffectFragment activity = getActivity();
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			ImageApplyEffectFragment activity = getActivity();
			Bitmap bitmap;
			if (activity != null) {
				int position = params[0];
				
				// apply the edit to both the shown bitmap and the unfiltered base
				Bitmap mBitmapHex = mBitmapTemp.copy(mBitmapTemp.getConfig(), true);
				bitmap = PhotoProcessing.applyEditAction(mBitmapHex, position);
				
				Bitmap mBitmapHexa = mBitmap.copy(mBitmap.getConfig(), true);
				// Kept in a field because onPostExecute takes only one result. The edited base is
				// needed so that later filters include this edit.
				bitmapOrange = PhotoProcessing.applyEditAction(mBitmapHexa, position);
				 
			} else {
				bitmap = null;
			}
			return bitmap;
		}

		protected void onPostExecute(Bitmap result) {
			ImageApplyEffectFragment activity = getActivity();
			if (activity != null) {
				// The two fields are swapped together, so the shown image and the base stay
				// matched for the next filter or edit.
				activity.mBitmapTemp = result;
				activity.mBitmap = bitmapOrange;
				
				activity.imageHolder.setImageBitmap(result);
			}

		}
	}

	public void showTempPhotoInImageView() {
		if (mBitmap != null) {
			imageHolder.setImageBitmap(mBitmap);
		}
	}

	/**
	 * Only the shown bitmap changes, and each press redraws it again. Choosing a filter later
	 * rebuilds mBitmapTemp from mBitmap without brightness, while mbrightness still tells the
	 * final render to brighten.
	 */
	public void changeBrightness() {

		if (totalpressed == true) {
			mbrightness = true;
			mBitmapTemp = SetBrightness(mBitmapTemp, 20);
			totalpressed = false;
		} else {
			mbrightness = false;
			mBitmapTemp = SetBrightness(mBitmapTemp, -20);
			totalpressed = true;
		}
		imageHolder.setImageBitmap(mBitmapTemp);

	}

	public void cropImage() {
		try {

			final Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setType("image/*");
			// Returns without doing anything when no installed activity handles the crop action,
			// so startActivityForResult is reached only when one does.
			List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);
			int size = list.size();
			if (size == 0) {
				return;
			} else {
				// The crop activity needs a content uri, so the shown bitmap is first inserted
				// into the MediaStore.
				mImageUri = getImageUri(getActivity(), mBitmapTemp);
				intent.setData(mImageUri);
				intent.putExtra("crop", "true");
				intent.putExtra("return-data", true);
				// Asks for a 1:1 crop returned as 400 by 400 pixels in the result data, under
				// request code 1.
				intent.putExtra("outputX", 400);
				intent.putExtra("outputY", 400);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				startActivityForResult(intent, 1);

			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "Crop not a feature in your phone", Toast.LENGTH_SHORT).show();
		}

	}

	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// The MediaStore insert both stores the image and returns the uri string that is parsed
		// below.
		String path = android.provider.MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		
		return Uri.parse(path);
	}

	public void startOperationUpload() {
		// Requires the host to be UploadSplashActivity, because the cast happens before the null
		// check.
		final UploadSplashActivity uploadActivity = (UploadSplashActivity) getActivity();
		loading.setVisibility(View.VISIBLE);

		// save image to file and pass file path to the service

		if (uploadActivity != null) {
			uploadActivity.setmBitmapTemp(mBitmapTemp);
		}
		
		File folder = new File(getActivity().getFilesDir() + "/upload");
		folder.mkdirs();
		// The millisecond timestamp gives each save its own file name under the app's private
		// upload folder. The field is set here on the UI thread before the task reads it.
		finalImage = new File(folder.getAbsoluteFile() + "/" + System.currentTimeMillis() + "_final.png");
		new AsyncTask<String, String, String>() {
			Bitmap bm;

			@Override
			protected String doInBackground(String... params) {

				// Starts from a mutable copy of the full-size original, not the scaled preview, so
				// the upload is rendered at full resolution.
				bm = TTLAppController.getInstance().uploadManager.tempBitmaps.get(location).original.copy(TTLAppController.getInstance().uploadManager.tempBitmaps.get(location).original.getConfig(), true);;
				// The steps run in a fixed order: filter, rotate, brighten, mirror. The rotate
				// Matrix passes its filter flag to createBitmap, so non-right angles are smoothed.
				bm = PhotoProcessing.filterPhoto(bm, effect);
				bm.getHeight();
				bm.getWidth();
				if (rotation != 0) {
					Matrix m = new Matrix();
					m.postRotate(rotation);
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
				}
				
				if (mbrightness) {
					// Brightening is applied once at +20 only when the toggle ended on an odd
					// number of presses, which matches the preview's net change.
					bm = SetBrightness(bm,20);
				}
				
				if (flip) {
					bm = PhotoProcessing.applyEditAction(bm, 1);
				}
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(finalImage);
					// finalImagePath stays null if compress returns false. PNG is lossless, so the
					// quality value 90 has no effect.
					finalImagePath = bm.compress(Bitmap.CompressFormat.PNG, 90, out) ? finalImage.getAbsolutePath() : null;


				} catch (Exception e) {
					finalImagePath = null;
					e.printStackTrace();
				} finally {
					try {
						// Catching Throwable also covers out being null when the file stream could
						// not be opened.
						out.close();
					} catch (Throwable ignore) {
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(String z) {

				// A null or empty path means the save failed. The user then stays on this screen
				// with a toast and can press Next again.
				if (finalImagePath != null && finalImagePath.length() > 0) {

					loading.setVisibility(View.GONE);
					uploadActivity.setFinalImageFilepath(finalImagePath);
					// The service gets the file path in an extra and starts through the
					// application context.
					Intent mServiceIntent = new Intent(TTLAppController.getInstance().getApplicationContext(),
							ImageUploadService.class);
					mServiceIntent.putExtra("uploadImagePath", finalImagePath);
					TTLAppController.getInstance().getApplicationContext().startService(mServiceIntent);

					// The next fragment gets the same file path that the service received.
					Fragment frag = new UploadFillDetailsFragment();
					Bundle bd = new Bundle();
					bd.putString("uploadImagePath",finalImage.getAbsolutePath());
					frag.setArguments(bd);
					uploadActivity.showFragment(frag);
				} else {
					loading.setVisibility(View.GONE);
					Toast.makeText(TTLAppController.getInstance().getApplicationContext(), "Could not save image, please try again", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();

	}

	/**
	 * The target file for the final render. startOperationUpload assigns it, and the background
	 * save and onPostExecute read it.
	 */
	File finalImage;
}
