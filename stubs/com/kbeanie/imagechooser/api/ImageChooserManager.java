// Stand-in for the kbeanie image-chooser library's ImageChooserManager (not on Maven Central):
// choose() starts a gallery pick (type 291) or a camera capture (type 294) for result, with the
// type as request code; submit() copies the image the result names into a file under the given
// folder of the app's files and hands that file to the listener.
package com.kbeanie.imagechooser.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

	static final int PICK_PICTURE = 291, CAPTURE_PICTURE = 294;

	private final Fragment fragment;
	private final int type;
	private final String folder;
	private ImageChooserListener listener;
	private String filePath;

	/**
	 * The last argument (true from the app) is accepted for the callers' sake; the picked image
	 * is always copied at full size.
	 */
	public ImageChooserManager(Fragment fragment, int type, String folder, boolean flag) {
		this.fragment = fragment;
		this.type = type;
		this.folder = folder;
	}

	public void setImageChooserListener(ImageChooserListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts the pick or capture and returns the path the image will be copied to, which
	 * reinitialize takes back if this manager is lost before the result arrives.
	 */
	public String choose() {
		if (type != PICK_PICTURE && type != CAPTURE_PICTURE)
			throw new IllegalArgumentException("Unknown chooser type " + type);
		filePath = null;
		Intent intent = type == CAPTURE_PICTURE ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				: new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		fragment.startActivityForResult(intent, type);
		return target().getAbsolutePath();
	}

	public void reinitialize(String path) {
		filePath = path;
	}

	/**
	 * Takes the result of the activity choose() started: the image's content:// or file:// URI,
	 * or the camera's bitmap when it returns no URI.
	 */
	public void submit(int requestCode, Intent data) {
		// Works on the calling thread and reaches the listener before returning; the library does
		// this on a worker thread, so its callbacks come off the main thread.
		File out = target();
		try {
			Uri uri = data == null ? null : data.getData();
			OutputStream os = new FileOutputStream(out);
			try {
				if (uri != null) {
					InputStream in = fragment.getActivity().getContentResolver().openInputStream(uri);
					if (in == null)
						throw new IOException("Cannot read " + uri);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; )
						os.write(buf, 0, n);
					in.close();
				} else {
					Bitmap shot = data == null ? null : (Bitmap) data.getParcelableExtra("data");
					if (shot == null)
						throw new IOException("No image was returned");
					shot.compress(Bitmap.CompressFormat.JPEG, 95, os);
				}
			} finally {
				os.close();
			}
		} catch (Exception e) {
			out.delete();
			listener.onError("Could not get the image: " + e.getMessage());
			return;
		}
		listener.onImageChosen(new ChosenImage(out.getAbsolutePath()));
	}

	private File target() {
		if (filePath == null) {
			// The app's internal files; the library writes under the named folder on external
			// storage instead.
			File dir = new File(fragment.getActivity().getFilesDir(), folder);
			dir.mkdirs();
			filePath = new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
		}
		return new File(filePath);
	}
}
