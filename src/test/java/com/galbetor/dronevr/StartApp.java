/*
 * Runs the app's start under Robolectric without assertions, printing results instead. It grants
 * every permission the manifest requests, launches LaunchActivity with the launcher intent,
 * advances one second, and takes the intent it started. It then builds ChooseDroneActivity from
 * that intent, prints each row of its list, and draws the window into a PNG. NATIVE graphics mode
 * makes the drawing produce real pixels.
 */
package com.galbetor.dronevr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, run here with Robolectric as its host (the README's start command): LaunchActivity as
 * the phone starts it, with its permissions granted, then the screen it hands on to. Prints what that
 * screen shows and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// GET_PERMISSIONS fills requestedPermissions from the manifest, so granting it all means
		// no permission prompt interrupts the start.
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);

		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, main).setup().get();
		// Lets the launcher's one-second delayed start fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(launch).getNextStartedActivity();
		System.out.println("LaunchActivity started " + next.getComponent().getClassName());

		// Built from the started intent, so any extras it carries pass on.
		ChooseDroneActivity chooser = Robolectric.buildActivity(ChooseDroneActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = chooser.getWindow().getDecorView();
		// Finds the list by position, as the third child of the first child of the content view; a
		// change to the chooser's layout breaks this lookup.
		ListView list = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println("  " + ((TextView) list.getAdapter().getView(i, null, list)).getText());

		// Sized to the decor view, which setup has already laid out, at 4 bytes a pixel.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// A relative path, resolved against the test's working directory.
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + file.getAbsolutePath());
	}
}
