package com.app.touchtalent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.touchtalent.AppTest;
import com.app.touchtalent.R;
import com.app.touchtalent.SplashActivity;
import com.app.touchtalent.activities.FullScreenActivity;
import com.app.touchtalent.activities.MainActivity;
import com.app.touchtalent.activities.UploadSplashActivity;
import com.app.touchtalent.cropimage.CropImage;
import com.app.touchtalent.fragments.PostFragment;
import com.app.touchtalent.fragments.upload.ImageApplyEffectFragment;
import com.app.touchtalent.fragments.upload.UploadFillDetailsFragment;
import com.app.touchtalent.views.TouchImageView;

import localserver.AppServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadJobsTest extends AppTest {

	/** Writes a 200x150 PNG, red on the left half and blue on the right, to a stream. */
	static void picture(OutputStream out) {
		Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		for (int y = 0; y < 150; y++)
			for (int x = 0; x < 100; x++)
				b.setPixel(x, y, Color.RED);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
	}

	/** Writes that picture to a file and gives its file URI. */
	static Uri picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture(out);
		}
		return Uri.fromFile(file);
	}

	static Uri outsidePicture() throws Exception {
		return picture(new File(System.getProperty("java.io.tmpdir"), "gallery" + System.nanoTime() + "/red-blue.png"));
	}

	/** The system's media scanner, which gives the camera's file:// output back as it is. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Runs the services the app started, as the system would, until none is left; gives their intents. */
	@SuppressWarnings("unchecked")
	static List<Intent> runServices() throws Exception {
		List<Intent> ran = new ArrayList<Intent>();
		finishBackgroundTasks(); // the effects screen starts the image's upload when its task is done
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			ran.add(i);
			Robolectric.buildIntentService((Class<? extends IntentService>) Class.forName(i.getComponent().getClassName()), i)
					.create().handleIntent();
			idle();
		}
		return ran;
	}

	/** A field of an object of the server's state. */
	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) {
		try {
			Field f = (o instanceof Class ? (Class<?>) o : o.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o instanceof Class ? null : o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** The server's post of this title, or null. */
	static Object post(String title) {
		synchronized (AppServer.class) {
			for (Object p : (List<?>) get(get(AppServer.class, "state"), "posts"))
				if (title.equals(get(p, "title")))
					return p;
		}
		return null;
	}

	/** The image the server keeps for a post. */
	static Bitmap image(Object post) {
		byte[] png = ((Map<String, byte[]>) get(get(AppServer.class, "state"), "uploads")).get((String) get(post, "fileId"));
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	static Fragment shown(UploadSplashActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.upload_frame_container);
	}

	static void waitForScreen(UploadSplashActivity a, Class<? extends Fragment> c) {
		waitFor(c.getSimpleName(), () -> c.isInstance(shown(a)) && shown(a).getView() != null);
	}

	/** From the main screen's "+" pop-up, one of its rows. */
	static UploadSplashActivity plus(MainActivity main, int row) throws Exception {
		main.getActionBar().getCustomView().findViewById(R.id.action_custom_create).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
		return reach(UploadSplashActivity.class);
	}

	static void details(UploadSplashActivity a, String title, String text) throws Exception {
		finishBackgroundTasks(); // Done ends the flow, dropping the picture the saving task reads
		((EditText) a.findViewById(R.id.et_upload_title)).setText(title);
		((EditText) a.findViewById(R.id.et_upload_description)).setText(text);
		a.findViewById(R.id.btn_upload_done).performClick();
		idle();
	}

	@Test
	public void uploadImageFromGalleryWithEffects() throws Exception {
		logIn("anna@artists.example", "anna-pass");
		MainActivity main = reach(MainActivity.class);
		UploadSplashActivity upload = plus(main, R.id.ll_upload_from_galley);
		IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(outsidePicture()));
		waitForScreen(upload, ImageApplyEffectFragment.class);
		upload.findViewById(R.id.iv_upload_effect_sepia).performClick();
		upload.findViewById(R.id.ibtn_upload_mirror).performClick();
		waitFor("effects", () -> ((ImageApplyEffectFragment) shown(upload)).noProcessRunning);
		upload.findViewById(R.id.btn_upload_next).performClick();
		waitForScreen(upload, UploadFillDetailsFragment.class);
		((EditText) upload.findViewById(R.id.et_upload_tags)).setText("rain, harbour");
		upload.findViewById(R.id.ll_upload_share_on_facebook).performClick();
		details(upload, "Red and Blue", "");
		List<Intent> ran = runServices(); // the details are in before the image's file id
		assertEquals(1, ran.get(1).getIntExtra("share_with", 0));
		waitFor("the post on the server", () -> post("Red and Blue") != null);
		Object post = post("Red and Blue");
		assertEquals(0, (int) get(post, "media"));
		assertEquals("[rain, harbour]", get(post, "tags").toString());
		// sepia, then mirrored: the blue half (darker in sepia) is now on the left, in brown tones
		int left = image(post).getPixel(10, 75), right = image(post).getPixel(190, 75);
		assertTrue(Color.red(left) < Color.red(right));
		assertTrue(Color.red(left) > Color.green(left) && Color.green(left) > Color.blue(left));
		assertEquals(1, new File(upload.getFilesDir(), "upload").list().length); // the PNG; its "_ser" record is gone
		waitFor("the new post", () -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof PostFragment);
		assertEquals((long) (Long) get(post, "id"), main.getSupportFragmentManager().findFragmentById(R.id.frame_container)
				.getArguments().getLong("post_id"));
	}

	@Test
	public void originalAfterAFilterUploadsThePictureAsItWas() throws Exception {
		logIn("anna@artists.example", "anna-pass");
		UploadSplashActivity upload = plus(reach(MainActivity.class), R.id.ll_upload_from_galley);
		IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
		shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(outsidePicture()));
		waitForScreen(upload, ImageApplyEffectFragment.class);
		upload.findViewById(R.id.iv_upload_effect_sepia).performClick();
		waitFor("sepia", () -> ((ImageApplyEffectFragment) shown(upload)).noProcessRunning);
		upload.findViewById(R.id.iv_upload_effect_original).performClick();
		// a tap on the picture shows it full screen, and it stays there when the phone is turned
		upload.findViewById(R.id.iv_upload_image_holder).performClick();
		ActivityController<FullScreenActivity> full = Robolectric.buildActivity(FullScreenActivity.class,
				shadowOf(upload).getNextStartedActivity()).setup();
		full.recreate();
		idle();
		assertFalse(full.get().isFinishing());
		assertTrue(((android.view.ViewGroup) full.get().findViewById(R.id.ll_full_screen_activity)).getChildAt(1) instanceof TouchImageView);
		full.get().onBackPressed();
		full.pause().stop().destroy();
		upload.findViewById(R.id.btn_upload_next).performClick();
		waitForScreen(upload, UploadFillDetailsFragment.class);
		Bitmap preview = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) upload
				.findViewById(R.id.iv_upload)).getDrawable()).getBitmap();
		assertEquals(Color.RED, preview.getPixel(10, preview.getHeight() / 2));
		assertEquals(Color.BLUE, preview.getPixel(preview.getWidth() - 10, preview.getHeight() / 2));
		details(upload, "Plain Red and Blue", "");
		runServices();
		waitFor("the post on the server", () -> post("Plain Red and Blue") != null);
		Bitmap sent = image(post("Plain Red and Blue"));
		assertEquals(Color.RED, sent.getPixel(10, 75));
		assertEquals(Color.BLUE, sent.getPixel(190, 75));
	}

	@Test
	public void shareCroppedImageFromAnotherApp() throws Exception {
		logIn("bruno@artists.example", "bruno-pass");
		UploadSplashActivity upload = (UploadSplashActivity) start(new Intent(Intent.ACTION_SEND)
				.setClass(RuntimeEnvironment.getApplication(), UploadSplashActivity.class).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, outsidePicture()));
		waitForScreen(upload, ImageApplyEffectFragment.class);
		Fragment before = shown(upload);
		upload.findViewById(R.id.ibtn_upload_crop).performClick();
		IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
		CropImage cropper = (CropImage) start(crop.intent);
		// drag the crop rectangle's right edge to the middle of the picture
		View v = cropper.findViewById(R.id.image);
		float s = Math.min(v.getWidth() / 200f, v.getHeight() / 150f), x0 = (v.getWidth() - 200 * s) / 2, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 + 200 * s - 1, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 + 100 * s - 1, y, 0));
		cropper.findViewById(R.id.save).performClick();
		shadowOf(upload).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		waitFor("the cropped image", () -> shown(upload) != before && shown(upload).getView() != null);
		upload.findViewById(R.id.ibtn_upload_rotate_anticlock).performClick();
		idle();
		upload.findViewById(R.id.btn_upload_next).performClick();
		waitForScreen(upload, UploadFillDetailsFragment.class);
		runServices(); // the image's file id is in before the details
		details(upload, "Half Red", "");
		runServices();
		waitFor("the post on the server", () -> post("Half Red") != null);
		Bitmap image = image(post("Half Red")); // 200x150, cropped to its left half and turned
		assertEquals(150, image.getWidth());
		assertEquals(100, image.getHeight());
		assertEquals(1, new File(upload.getFilesDir(), "upload").list().length);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName()
				.endsWith("MainActivity"));
	}

	@Test
	public void refusesAFileOfTheAppsOwnData() throws Exception {
		logIn("bruno@artists.example", "bruno-pass");
		Uri own = picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "secret.png"));
		UploadSplashActivity upload = (UploadSplashActivity) start(new Intent(Intent.ACTION_SEND)
				.setClass(RuntimeEnvironment.getApplication(), UploadSplashActivity.class).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, own));
		assertNull(shown(upload));
		assertFalse(upload.mOriginalFile.exists());
	}

	@Test
	public void uploadTextArticle() throws Exception {
		logIn("elena@artists.example", "elena-pass");
		UploadSplashActivity upload = plus(reach(MainActivity.class), R.id.ll_upload_text);
		waitForScreen(upload, UploadFillDetailsFragment.class);
		details(upload, "", "Rain on the roof");
		assertEquals("Please give your work a title", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		details(upload, "Roof Song", "Rain on the roof");
		runServices();
		waitFor("the post on the server", () -> post("Roof Song") != null);
		assertEquals(2, (int) get(post("Roof Song"), "media"));
		assertEquals("Rain on the roof", get(post("Roof Song"), "text"));
		assertEquals(51L, (long) (Long) get(post("Roof Song"), "portfolioId"));
	}

	@Test
	public void cameraWithoutExternalStorageWritesThroughTheAppsProvider() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		logIn("chen@artists.example", "chen-pass");
		UploadSplashActivity upload = plus(reach(MainActivity.class), R.id.ll_upload_from_camera);
		IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// the camera app writes its picture to the URI it was given
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("content", output.getScheme());
		try (OutputStream out = upload.getContentResolver().openOutputStream(output)) {
			picture(out);
		}
		shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitForScreen(upload, ImageApplyEffectFragment.class);
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) upload
				.findViewById(R.id.iv_upload_image_holder)).getDrawable()).getBitmap();
		assertEquals(Color.RED, shown.getPixel(0, shown.getHeight() / 2));
		assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 1, shown.getHeight() / 2));
	}

	@Test
	public void newPortfolioDuringCameraUploadFromDeepLink() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		logIn("chen@artists.example", "chen-pass");
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("touchtalent://upload/image")).setClass(RuntimeEnvironment.getApplication(),
				SplashActivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the splash screen's pause
		UploadSplashActivity upload = reach(UploadSplashActivity.class);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Take Photo"
		IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		picture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitForScreen(upload, ImageApplyEffectFragment.class);
		upload.findViewById(R.id.ibtn_upload_brightness).performClick();
		upload.findViewById(R.id.btn_upload_next).performClick();
		waitForScreen(upload, UploadFillDetailsFragment.class);
		upload.findViewById(R.id.tv_create_new_portfolio).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_edit_text)).setText("Night Ink");
		dialog.findViewById(R.id.ibtn_edit_done).performClick();
		waitFor("the portfolio chosen", () -> "Night Ink".equals(((Spinner) upload.findViewById(R.id.sp_upload_portfolio))
				.getSelectedItem()));
		details(upload, "Night Bridge", "");
		runServices();
		waitFor("the post on the server", () -> post("Night Bridge") != null);
		Object portfolio = null;
		for (Object p : (List<?>) get(get(AppServer.class, "state"), "portfolios"))
			portfolio = "Night Ink".equals(get(p, "title")) ? p : portfolio;
		assertEquals((Object) get(portfolio, "id"), get(post("Night Bridge"), "portfolioId"));
	}
}
