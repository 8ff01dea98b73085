/*
 * Robolectric tests of the ad screens: advertiseUtil's counters in the "adconfig" preferences, the
 * hour and network checks that pick a screen and its "typeNet" extra, NumberService opening a
 * screen after idle time, and how the screens finish. The clock is steered by changing the default
 * time zone, which is put back after each test, and the network is steered through the
 * ConnectivityManager shadow.
 */
package com.talbevik.homeloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.domob.android.ads.DomobAdView;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences adconfig = app.getSharedPreferences("adconfig", Context.MODE_PRIVATE);
	/**
	 * JUnit makes a new instance for each test, so this holds the zone in force before that test,
	 * for restoreTimeZone to put back.
	 */
	private final TimeZone timeZone = TimeZone.getDefault();

	@After
	public void restoreTimeZone() {
		TimeZone.setDefault(timeZone);
	}

	/** Sets the default time zone so that the clock's hour of the day is the one given. */
	private static void atHour(int hour) {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
		// With GMT in force, getHours gives the UTC hour; the double modulo keeps the shift in
		// 0..23, e.g. UTC hour 20 and target 12 give ((12 - 20) % 24 + 24) % 24 = 16, and 20 + 16
		// = 36, which is hour 12.
		int offset = ((hour - new Date().getHours()) % 24 + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", offset)));
	}

	@Test
	public void idleOpensAdScreen25MinutesLater() {
		atHour(12);
		// canShow 16 with hasShow 0 lets a screen open, as advertiseUtilHoursAndNetwork shows at
		// hour 12 and similar hours.
		adconfig.edit().putString("canShow", "16").putString("hasShow", "0").commit();
		Robolectric.buildService(NumberService.class).create();
		// At 24 minutes nothing has started, and one more minute starts the screen, which pins the
		// delay to 25 minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(24));
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(advertise.class.getName(), started.getComponent().getClassName());
		// No network is set up here, so the "mobile" value comes from the shadow's default
		// connectivity state.
		assertEquals("mobile", started.getStringExtra("typeNet"));

		Activity screen = Robolectric.buildActivity(advertise.class, started).setup().get();
		// Idling runs the work the screen posted while starting, so its ad views are in place
		// before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout ads = (LinearLayout) screen.findViewById(R.id.adContainer);
		assertEquals(6, ads.getChildCount());
		assertTrue(ads.getChildAt(4) instanceof DomobAdView);
		assertEquals("退      出", ((Button) ads.getChildAt(5)).getText().toString());
		// The ad screen finishes itself once 25 more minutes have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
		assertTrue(screen.isFinishing());
	}

	/** Runs showAvertise on the given counts and gives the screen it opens, as "name typeNet", or null. */
	private String show(String canShow, String hasShow) {
		// clear() comes first so that a null argument leaves that key truly unset, rather than
		// holding the previous call's value.
		SharedPreferences.Editor editor = adconfig.edit().clear();
		if (canShow != null) {
			editor.putString("canShow", canShow);
		}
		if (hasShow != null) {
			editor.putString("hasShow", hasShow);
		}
		editor.commit();
		new advertiseUtil(app).showAvertise();
		Intent started = shadowOf(app).getNextStartedActivity();
		// getShortClassName is relative to the package, which is why the expected names below
		// start with a dot.
		return started == null ? null : started.getComponent().getShortClassName() + " " + started.getStringExtra("typeNet");
	}

	private void network(int type, boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
	}

	@Test
	public void advertiseUtilCounts() {
		atHour(12);
		// With both counts unset, nothing opens and canShow is stored as "0"; with canShow 15,
		// nothing opens and canShow becomes 16.
		assertNull(show(null, null));
		assertEquals("0", adconfig.getString("canShow", ""));
		assertNull(show("15", "0"));
		assertEquals("16", adconfig.getString("canShow", ""));
		// canShow 16 without hasShow opens nothing and stores hasShow as "0".
		assertNull(show("16", null));
		assertEquals("0", adconfig.getString("hasShow", ""));
		// From canShow 16, hasShow 2 gives advertiseAD, 4 gives nothing, and 8 gives advertise and
		// sets hasShow back to "0".
		assertEquals(".advertiseAD mobile", show("16", "2"));
		assertNull(show("16", "4"));
		assertEquals(".advertise mobile", show("16", "8"));
		assertEquals("0", adconfig.getString("hasShow", ""));
	}

	@Test
	public void advertiseUtilHoursAndNetwork() {
		atHour(3);
		assertEquals(".adclose mobile", show("16", "0"));
		// The 12/24-hour setting is changed between checks, so 14 and 19 are asserted under the
		// 24-hour format and 8 and 15 under the 12-hour one.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		atHour(14);
		assertEquals(".adclose mobile", show("16", "0"));
		atHour(19);
		assertEquals(".advertise mobile", show("16", "0"));
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		atHour(8);
		assertEquals(".adclose mobile", show("16", "0"));
		atHour(15);
		assertEquals(".advertise mobile", show("16", "0"));

		// A connected wifi network turns "typeNet" into "wifi"; with wifi and mobile both
		// disconnected, nothing opens.
		network(ConnectivityManager.TYPE_WIFI, true);
		assertEquals(".advertise wifi", show("16", "0"));
		network(ConnectivityManager.TYPE_WIFI, false);
		network(ConnectivityManager.TYPE_MOBILE, false);
		assertNull(show("16", "0"));
		// A device without a mobile radio has no mobile network info, in and outside the window.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertNull(show("16", "0"));
		atHour(8);
		assertNull(show("16", "0"));
	}

	@Test
	public void screenThatIsGoneClosesNoOther() {
		Intent wifi = new Intent().putExtra("typeNet", "wifi");
		ActivityController<advertiseAD> touched = Robolectric.buildActivity(advertiseAD.class, wifi).setup();
		shadowOf(Looper.getMainLooper()).idle();
		((LinearLayout) touched.get().findViewById(R.id.adadContainer)).getChildAt(0)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// One ACTION_DOWN on the first ad child is enough to finish advertiseAD.
		assertTrue(touched.get().isFinishing());
		touched.pause().stop().destroy();
		Robolectric.buildActivity(advertise.class, wifi).setup().pause().stop().destroy();
		// The 24 min 40 s here and the 50 s below pass the 25 minutes after which the first
		// advertise screen would finish itself; that screen is already destroyed, and the later
		// screen, open only 50 s, must stay open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(24 * 60 + 40));
		Robolectric.buildActivity(adclose.class, wifi).setup().pause().stop().destroy();
		Activity later = Robolectric.buildActivity(advertise.class, wifi).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertFalse(later.isFinishing());
	}

	@Test
	public void exitFinishesEveryAddedScreen() {
		Intent wifi = new Intent().putExtra("typeNet", "wifi");
		Activity adScreen = Robolectric.buildActivity(advertiseAD.class, wifi).setup().get();
		Activity closeScreen = Robolectric.buildActivity(adclose.class, wifi).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, ((LinearLayout) adScreen.findViewById(R.id.adadContainer)).getChildCount());
		LinearLayout closeAds = (LinearLayout) closeScreen.findViewById(R.id.closeadContainer);
		// The last child of adclose's container is clicked; the ad screen finishing too shows that
		// the click reaches screens other than its own.
		closeAds.getChildAt(closeAds.getChildCount() - 1).performClick();
		assertTrue(adScreen.isFinishing());
		assertTrue(closeScreen.isFinishing());
	}
}
