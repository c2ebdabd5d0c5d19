/*
 * Loads an image file at a bounded size, shows it in a CropImageView and writes the chosen region
 * out as a JPEG. onCreate loads the bitmap that the click handler and save share. save takes a
 * rectangle in bitmap pixels, writes the file, hands full and preview copies to the app's upload
 * manager keyed by the save path, and always finishes. Any outcome other than a completed save
 * leaves the result at its RESULT_CANCELED default.
 */
package com.app.touchtalent.cropimage;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.flowdata.CommonUploadData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the image at the "load-image-path" extra: Save writes the part inside the crop rectangle,
 * "don't crop" the whole image, as a JPEG to "save-image-path" and returns RESULT_OK with that
 * path in the "save-image-path" extra (and the image among the upload manager's working bitmaps);
 * Discard returns RESULT_CANCELED.
 */
public class CropImage extends FragmentActivity implements View.OnClickListener {

	/** Longest side of a decoded image, to keep large photos in memory. */
	private static final int MAX_SIDE = 2048;
	/** Longest side of the working copy that previews are drawn from. */
	private static final int PREVIEW_SIDE = 640;

	private Bitmap bitmap;
	private CropImageView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cropimage);
		bitmap = getBitmap(getIntent().getStringExtra("load-image-path"), getContentResolver());
		// An unreadable or undecodable file ends the activity here, before any view is set up.
		if (bitmap == null) {
			Toast.makeText(this, "Unable to load the image", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		cropView = (CropImageView) findViewById(R.id.image);
		cropView.setImageBitmap(bitmap);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.bt_crop_no_crop).setOnClickListener(this);
		findViewById(R.id.discard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			save(cropView.getCropRect());
			break;
		case R.id.bt_crop_no_crop:
			// Using the whole bitmap as the rectangle makes save write the full image, re-encoded.
			save(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
			break;
		// Discard and any other id finish without setting a result.
		default:
			finish();
		}
	}

	private void save(Rect r) {
		String savePath = getIntent().getStringExtra("save-image-path");
		try {
			// r is in decoded-bitmap pixels, which may be smaller than the file when getBitmap
			// sampled it down.
			Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
			FileOutputStream out = new FileOutputStream(savePath);
			// Written as JPEG at quality 90, whatever the source format.
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// Keyed by savePath, it pairs a preview of at most PREVIEW_SIDE with the full crop.
			TTLAppController.getInstance().uploadManager.addtempBitmaps(savePath,
					new CommonUploadData.WorkingBitmap(getScaledDownImage(cropped), cropped));
			setResult(RESULT_OK, new Intent().putExtra("save-image-path", savePath));
		} catch (Exception e) {
			// On failure the result stays unset, so the caller sees RESULT_CANCELED.
			e.printStackTrace();
			Toast.makeText(this, "Unable to save the image", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * Decodes the image file at path, sampled down so neither side is much above MAX_SIDE; null
	 * when it cannot be read.
	 */
	public static Bitmap getBitmap(String path, ContentResolver resolver) {
		Uri uri = Uri.fromFile(new File(path));
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// Doubles the sample size until the longest side fits: 5000 x 3000 goes 5000, then
			// 2500, then 1250, so inSampleSize 4 decodes about 1250 x 750.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			in = resolver.openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return b;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A copy whose longest side is PREVIEW_SIDE, or the bitmap itself when it is not larger. */
	public static Bitmap getScaledDownImage(Bitmap b) {
		// A 1280 x 960 image gives scale 0.5 and a 640 x 480 copy; a 600 x 400 image gives scale
		// above 1 and is returned as is.
		float scale = (float) PREVIEW_SIDE / Math.max(b.getWidth(), b.getHeight());
		if (scale >= 1)
			return b;
		return Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale), Math.round(b.getHeight() * scale), true);
	}
}
