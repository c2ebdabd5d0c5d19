// Stand-in for lightbox's PhotoProcessing (a native library with no Maven Central artifact): the
// photo filters and edit actions of the upload screen, done in Java on the Bitmap's pixels.
package com.lightbox.android.photoprocessing;

import android.graphics.Bitmap;

public final class PhotoProcessing {

	/** Edit actions: mirror left to right; a quarter turn clockwise, as Matrix.postRotate(90). */
	static final int EDIT_MIRROR = 1, EDIT_ROTATE_90 = 3;

	static final int FIRST_FILTER = 2, HDR = 11;

	/**
	 * Filters 2 to 11, named as the upload screen labels them. Each row: saturation, contrast,
	 * brightness, red/green/blue gain, red/green/blue offset, vignette strength.
	 */
	private static final float[][] FILTERS = {
			{0f, 1.5f, 0, 1f, 1f, 1f, 0, 0, 0, 0.3f}, // ansel: high-contrast black and white
			{1.4f, 1.3f, 0, 1.08f, 1f, 0.9f, 0, 0, 0, 0.4f}, // testino: punchy and warm
			{1.3f, 1.4f, 0, 1.1f, 1.05f, 0.8f, 0, 0, 35, 0.5f}, // xpro: cross-processed, blue shadows
			{0.6f, 0.8f, 10, 1.05f, 1f, 0.85f, 20, 10, 0, 0.4f}, // retro: faded and yellowed
			{0f, 1f, 0, 1f, 1f, 1f, 0, 0, 0, 0}, // baw: black and white
			{0f, 1f, 0, 1.12f, 0.98f, 0.78f, 12, 0, 0, 0}, // sepia: brown tone
			{0f, 1.1f, 0, 0.6f, 0.9f, 1.1f, 0, 20, 50, 0}, // cyano: cyanotype blue
			{0.9f, 0.9f, 15, 1.1f, 1.02f, 0.9f, 10, 5, 0, 0.2f}, // georgia: soft golden light
			{0.5f, 0.9f, 10, 1.1f, 1f, 0.8f, 20, 15, 0, 0}, // sahara: dusty desert warmth
			{1.3f, 1.2f, 0, 1f, 1f, 1f, 0, 0, 0, 0}, // hdr: vivid, local detail boosted first
	};

	private PhotoProcessing() {
	}

	/** The filters run in Java, so there is no native library to load. */
	public static void loadLib() {
	}

	/**
	 * A new Bitmap with the filter applied; any other index (0: no effect chosen) gives a copy.
	 */
	public static Bitmap filterPhoto(Bitmap bitmap, int filterIndex) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		if (filterIndex >= FIRST_FILTER && filterIndex <= HDR) {
			if (filterIndex == HDR)
				px = sharpen(px, w, h);
			float[] f = FILTERS[filterIndex - FIRST_FILTER];
			float cx = w / 2f, cy = h / 2f, r2 = cx * cx + cy * cy;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int i = y * w + x, c = px[i];
					float r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
					float luma = 0.299f * r + 0.587f * g + 0.114f * b;
					float light = 1 - f[9] * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / r2;
					px[i] = (c & 0xff000000) | tone(luma, r, f, 0, light) << 16
							| tone(luma, g, f, 1, light) << 8 | tone(luma, b, f, 2, light);
				}
			}
		}
		return create(px, w, h);
	}

	/** Action 1 mirrors the photo, action 3 turns it; any other action gives a copy. */
	public static Bitmap applyEditAction(Bitmap bitmap, int action) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] px = new int[w * h], out = new int[w * h];
		bitmap.getPixels(px, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = px[y * w + x];
				if (action == EDIT_ROTATE_90)
					out[x * h + h - 1 - y] = c;
				else if (action == EDIT_MIRROR)
					out[y * w + w - 1 - x] = c;
				else
					out[y * w + x] = c;
			}
		}
		return action == EDIT_ROTATE_90 ? create(out, h, w) : create(out, w, h);
	}

	/** One channel: saturation, then contrast and brightness, then tint, then vignette. */
	private static int tone(float luma, float c, float[] f, int channel, float light) {
		c = luma + (c - luma) * f[0];
		c = (c - 128) * f[1] + 128 + f[2];
		c = (c * f[3 + channel] + f[6 + channel]) * light;
		return c < 0 ? 0 : c > 255 ? 255 : (int) c;
	}

	/** Pushes each pixel away from the mean of its 3x3 neighbourhood, bringing out detail. */
	private static int[] sharpen(int[] px, int w, int h) {
		int[] out = px.clone();
		for (int y = 1; y < h - 1; y++) {
			for (int x = 1; x < w - 1; x++) {
				int i = y * w + x, c = px[i], o = c & 0xff000000;
				for (int s = 0; s <= 16; s += 8) {
					int sum = 0;
					for (int dy = -w; dy <= w; dy += w)
						for (int dx = -1; dx <= 1; dx++)
							sum += (px[i + dy + dx] >> s) & 0xff;
					int v = (c >> s) & 0xff;
					v += (int) (1.5f * (v - sum / 9f));
					o |= (v < 0 ? 0 : v > 255 ? 255 : v) << s;
				}
				out[i] = o;
			}
		}
		return out;
	}

	private static Bitmap create(int[] px, int w, int h) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}
}
