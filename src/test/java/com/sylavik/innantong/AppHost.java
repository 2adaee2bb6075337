/*
 * Launches the app's launcher activity under Robolectric against the back-end replacement, then
 * waits until all three home lists have rows. It prints every shown text and writes a PNG of the
 * window to target/app-screenshot.png. BaseTest starts the back end before launch and stops it
 * afterwards.
 */
package com.sylavik.innantong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Not a test (Surefire skips the name): starts the app's launcher for RunApp, prints its texts, saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp")
public class AppHost extends BaseTest {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher activity is resolved through the package manager, so this follows whichever
		// activity the manifest declares.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		System.out.println("Back-end replacement at " + server.baseUrl() + ", launching " + launch.getComponent().getClassName());
		// The class is loaded by name and narrowed to Activity so that buildActivity can create it
		// with the launch intent.
		final Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Only non-empty lists are required here, not a particular row count.
				return MainHolderActivityTest.count(a, R.id.panic_listview) > 0 && MainHolderActivityTest.count(a, R.id.vs_listview) > 0
						&& MainHolderActivityTest.count(a, R.id.listview) > 0;
			}
		});
		View root = a.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		shownTexts(root, texts);
		for (String t : texts) System.out.println("  text: " + t);
		// The bitmap takes the decor view's current size; the qualifier above makes the window 360
		// by 1100 dp.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/app-screenshot.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
