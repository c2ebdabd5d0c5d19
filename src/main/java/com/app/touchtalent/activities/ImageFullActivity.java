/*
 * Loads one image through the shared Volley ImageLoader into a zoomable view, and hides the
 * spinner whether the load succeeds or fails.
 */
package com.app.touchtalent.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.app.touchtalent.R;
import com.app.touchtalent.TTLAppController;
import com.app.touchtalent.views.TouchImageView;

/**
 * Shows the image at the "imageUrl" extra full screen, zoomable, with a progress spinner until it loads.
 */
public class ImageFullActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_full);
		final TouchImageView photo = (TouchImageView) findViewById(R.id.iv_photo);
		final View loading = findViewById(R.id.iv_loading);

		TTLAppController.getInstance().getImageLoader().get(getIntent().getStringExtra("imageUrl"),
				new ImageLoader.ImageListener() {
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// On a cache miss, Volley's ImageLoader first calls back at once with an
						// empty container; the spinner stays until a bitmap arrives.
						if (response.getBitmap() != null) {
							photo.setImageBitmap(response.getBitmap());
							loading.setVisibility(View.GONE);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure, the spinner is hidden and a toast is shown, and the view
						// stays empty.
						loading.setVisibility(View.GONE);
						Toast.makeText(ImageFullActivity.this, "Image didn't load", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
