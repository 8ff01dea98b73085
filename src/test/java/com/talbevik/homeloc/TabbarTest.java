/*
 * Tests of the start screen, which is reached through the manifest's launcher entry rather than by
 * name. start prints the screen's texts and saves a PNG of it, opensEachScreen checks that each of
 * the four tiles opens its screen for a result, and the last test checks that the two check boxes
 * write "ON"/"OFF" and that a grid pick writes "bgItemColor" and marks that item.
 */
package com.talbevik.homeloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class TabbarTest {

	/** Starts the activity that the manifest marks MAIN/LAUNCHER, as the launcher does. */
	static Activity launch() throws Exception {
		// getLaunchIntentForPackage resolves the MAIN/LAUNCHER entry, so these tests follow the
		// manifest if the start screen changes.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.talbevik.homeloc");
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The README's start command: prints the main screen's texts and writes target/main-screen.png. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void start() throws Exception {
		Activity activity = launch();
		View decor = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(decor, texts);
		System.out.println(activity.getClass().getSimpleName() + " shows:" + texts);
		assertTrue(texts.toString().contains("黑名单"));
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Under NATIVE graphics mode, draw renders real pixels into the bitmap.
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory does not exist.
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Buttons and check boxes are TextViews too, so their labels are collected; empty texts
		// are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		// Children are visited depth first, in order, so texts appear in layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void opensEachScreen() throws Exception {
		Activity activity = launch();
		int[] buttons = {R.id.linear1, R.id.linear2, R.id.linear3, R.id.linear4};
		Class<?>[] screens = {HomelocationActivity.class, addresslist.class, callrecordlist.class, heimingdan.class};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// getNextStartedActivityForResult sees only starts made for a result, which is how
			// tabbar opens every screen.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		}
	}

	@Test
	public void switchesAndGridPickWriteConfig() throws Exception {
		Activity activity = launch();
		CheckBox showAddress = (CheckBox) activity.findViewById(R.id.current_open);
		CheckBox showNetUse = (CheckBox) activity.findViewById(R.id.current_open2);
		// Fresh preferences hold neither key, and an unset key counts as "ON", so both boxes start
		// checked.
		assertTrue(showAddress.isChecked() && showNetUse.isChecked());
		showAddress.performClick();
		assertEquals("OFF", activity.getSharedPreferences("config", Activity.MODE_PRIVATE).getString("showAddress", ""));
		showAddress.performClick();
		showNetUse.performClick();
		assertEquals("ON", activity.getSharedPreferences("config", Activity.MODE_PRIVATE).getString("showAddress", ""));
		assertEquals("OFF", activity.getSharedPreferences("config", Activity.MODE_PRIVATE).getString("showNetUse", ""));
		// A newly launched screen reads the stored "OFF" and leaves its box unchecked.
		assertFalse(((CheckBox) launch().findViewById(R.id.current_open2)).isChecked());

		GridView grid = (GridView) activity.findViewById(R.id.manager_grid);
		assertEquals(NumberService.bgItemList.length, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);
		assertEquals("2", activity.getSharedPreferences("config", Activity.MODE_PRIVATE).getString("bgItemColor", ""));
		// The click set a new adapter, so the grid's items are built again to show the pick.
		GridView marked = (GridView) activity.findViewById(R.id.manager_grid);
		for (int i = 0; i < NumberService.bgItemList.length; i++) {
			View item = marked.getAdapter().getView(i, null, marked);
			// Only item 2, the picked one, has a background on its choosetv view.
			assertEquals(i == 2, item.findViewById(R.id.choosetv).getBackground() != null);
		}
	}
}
