/*
 * A test run as a program: it launches the app, follows every activity the app starts until 150
 * rounds in a row pass with none, then prints the last activity's class and visible texts and
 * draws its decor view into a PNG file. Native graphics mode makes the canvas draw real pixels.
 */
package com.app.touchtalent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the launcher activity on a fresh install against the
 * local server, follows the screens the app opens by itself, then prints the activity reached and
 * the texts on screen and writes a PNG of it (-Dstart.png, default target/start-screen.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends AppTest {

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		// quiet counts rounds with no new activity and goes back to 0 after each one, so the loop
		// ends only after 150 idle rounds in a row, at least 3 s of sleeping.
		for (int quiet = 0; quiet < 150; quiet++) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				activity = start(next);
				quiet = 0;
			} else
				idle();
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("Activity on screen: " + activity.getClass().getName());
		System.out.println("Texts on screen: " + texts(root));
		// createBitmap throws if the decor view was never laid out and has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String png = System.getProperty("start.png", "target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png);
	}
}
