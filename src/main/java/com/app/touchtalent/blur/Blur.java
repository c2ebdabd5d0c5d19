/*
 * Blurs a bitmap by running box blurs over an int pixel array, transposing on every pass so that
 * one row routine serves both axes.
 */
package com.app.touchtalent.blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps on the CPU.
 */
public class Blur {

	/**
	 * Returns a blurred ARGB_8888 copy of source; source is left as it is. Each of two rounds
	 * averages every pixel with the radius pixels on either side, first along the rows and then
	 * along the columns, which comes close to a Gaussian blur. context is not needed.
	 */
	public static Bitmap fastblur(Context context, Bitmap source, int radius) {
		Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
		// A radius of 0 or less returns the unblurred copy.
		if (radius < 1) {
			return out;
		}
		int w = out.getWidth(), h = out.getHeight();
		// turned holds the image transposed, h pixels wide.
		int[] pixels = new int[w * h], turned = new int[w * h];
		out.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int round = 0; round < 2; round++) {
			blurRows(pixels, turned, w, h, radius);
			blurRows(turned, pixels, h, w, radius);
		}
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/**
	 * Box-blurs each row of in (w x h) and writes it as a column of out (h x w), so calling it
	 * again on out blurs the other axis and turns the image back. Pixels past an edge count as
	 * the edge pixel.
	 */
	private static void blurRows(int[] in, int[] out, int w, int h, int r) {
		// Window width: r = 2 averages 5 pixels.
		int div = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w, sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				// Clamps the index: for r = 1 the first window reads pixels 0, 0 and 1.
				int p = in[row + Math.min(Math.max(i, 0), w - 1)];
				// >>> keeps alpha unsigned; >> would sign-extend alpha values of 128 and above.
				sa += p >>> 24;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			for (int x = 0; x < w; x++) {
				// x * h + y writes pixel (x, y) at row x, column y of the transposed image.
				out[x * h + y] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | sb / div;
				// Slides the window by one: the pixel at x + r + 1 enters and the one at x - r
				// leaves, both clamped to the row.
				int add = in[row + Math.min(x + r + 1, w - 1)], drop = in[row + Math.max(x - r, 0)];
				sa += (add >>> 24) - (drop >>> 24);
				sr += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
				sg += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
				sb += (add & 0xff) - (drop & 0xff);
			}
		}
	}
}
