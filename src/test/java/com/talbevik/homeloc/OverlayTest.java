/*
 * Tests of the caller overlay: the PHONE_STATE and BOOT_COMPLETED broadcasts start NumberService
 * unless "showAddress" is "OFF", a ringing call adds one overlay that goes away when the call
 * ends, AddressService answers several number forms, and numbers unknown locally are looked up on
 * the network unless "showNetUse" is "OFF". startLookupServer is also used by LookupTest.
 */
package com.talbevik.homeloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import showji.LookupServer;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the lookup servers' stand-in on loopback and points the JVM's proxy setting at it. */
	static HttpServer startLookupServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back from the server's address.
		HttpServer server = LookupServer.start(0);
		// These properties are JVM-wide, so plain http URL requests made afterwards go through
		// this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	private NumberService service;

	/** Rings the number on the NumberService, made at the first ring, and gives the overlays then showing. */
	private List<View> ring(String number) {
		if (service == null) {
			// The service is built once per test, so each ring reuses the same listener.
			service = Robolectric.buildService(NumberService.class).create().get();
		}
		// IDLE first makes every ring a new transition, even if the previous ring left the state
		// at RINGING.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private static String label(List<View> overlays) {
		return ((TextView) overlays.get(0).findViewById(R.id.addresslabel)).getText().toString();
	}

	@Test
	public void broadcastStartsServiceThatShowsTheCallersPlace() {
		new AddressService(app).copyDB();
		for (String action : new String[]{"android.intent.action.PHONE_STATE", "android.intent.action.BOOT_COMPLETED"}) {
			app.sendBroadcast(new Intent(action));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(NumberService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		}
		List<View> overlays = ring("13912345678");
		assertEquals("江苏省南京市", label(overlays));
		// No "bgItemColor" is stored here, and the overlay's background is location_info5.
		assertEquals(R.drawable.location_info5, shadowOf(overlays.get(0).findViewById(R.id.addressCon).getBackground()).getCreatedFromResId());
		assertEquals(1, overlays.size());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// Ending the call removes the overlay.
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews().isEmpty());

		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("showAddress", "OFF").commit();
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		shadowOf(Looper.getMainLooper()).idle();
		// With "showAddress" at "OFF", the same broadcast starts no service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void addressServiceRules() throws Exception {
		AddressService service = new AddressService(app);
		// This first lookup gives an empty result, and the database file is written after it; the
		// loop polls up to 500 times, 10 ms apart, until the file is as large as the bundled
		// resource.
		assertEquals("", service.getAddress("13912345678"));
		File db = app.getDatabasePath("phoneAddress.db");
		long size = new File(getClass().getClassLoader().getResource("phoneAddress.db").toURI()).length();
		for (int i = 0; i < 500 && db.length() < size; i++) {
			Thread.sleep(10);
		}
		assertEquals("江苏省南京市", service.getAddress("13912345678"));
		assertEquals("北京", service.getAddress("13800100000"));
		assertEquals("江苏省苏州市", service.getAddress("051212345678"));
		assertEquals("江苏省南京市", service.getAddress("02512345678"));
		assertEquals("广东省深圳市", service.getAddress("07551234567"));
		assertEquals("广东省广州市", service.getAddress("0201234567"));
		assertEquals("本地号码", service.getAddress("12345678"));
		assertEquals("模拟器", service.getAddress("5556"));
		assertEquals("", service.getAddress("1234"));
		// null, unlike the empty result for "1234", marks a number the database does not know,
		// which is the case that goes to the network.
		assertNull(service.getAddress("15905711234"));
		assertNull(service.getAddress("09991234567"));
	}

	@Test
	public void unknownNumberIsLookedUpOnTheNetwork() throws Exception {
		new AddressService(app).copyDB();
		HttpServer server = startLookupServer();
		try {
			// Unknown locally, this number's label comes from the network's short answer.
			assertEquals("浙江杭州", label(ring("15905711234")));
			app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("showNetUse", "OFF").commit();
			// With "showNetUse" at "OFF", an unknown number's label is empty.
			assertEquals("", label(ring("15905712345")));
		} finally {
			// The server is stopped in finally, so a failed assertion does not leave it running.
			server.stop(0);
		}
	}
}
