/*
 * Tests of the blacklist: adding and deleting numbers on the heimingdan screen, with the changes
 * kept by BlackNumberService, and an ordered SMS_RECEIVED broadcast that is stopped for a
 * blacklisted sender unless "showAddress" is "OFF". A final test checks that NumberService shows
 * no overlay for a blacklisted caller but still shows one for the next caller.
 */
package com.talbevik.homeloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static void addThroughDialog(Activity screen, String number) {
		// addhmd opens an AlertDialog whose view is the EditText; the positive button submits, and
		// idling lets the list refresh before the caller asserts.
		screen.findViewById(R.id.addhmd).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(number);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void blacklistScreenAddsAndDeletes() {
		Activity screen = Robolectric.buildActivity(heimingdan.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.hmdlist);
		addThroughDialog(screen, "13912345678");
		addThroughDialog(screen, "");
		// The empty entry was not added, so only the first number is listed.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("13912345678", list.getAdapter().getItem(0));
		assertTrue(new BlackNumberService(app).isBlackNumber("13912345678"));
		// A freshly built screen lists the number too, so it was read back from the database, not
		// only kept in the first screen's adapter.
		assertEquals(1, Robolectric.buildActivity(heimingdan.class).setup().get().<ListView>findViewById(R.id.hmdlist).getCount());

		// A long click on position 0 removes the number from both the list and the database.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(new BlackNumberService(app).isBlackNumber("13912345678"));

		screen.findViewById(R.id.tipshowtv).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.tipshowtv).getVisibility());
		screen.findViewById(R.id.hmdRnt).performClick();
		// hmdRnt ends the screen with RESULT_OK, the result that tabbar opens its screens to
		// receive.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	/** An SMS-DELIVER PDU from the given number, with an empty text. */
	private static byte[] smsPdu(String from) {
		// Digits are stored two per byte, so an odd count is padded with F, e.g. "13912345678"
		// becomes "13912345678F".
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		// The length field counts digits, not bytes: 11 digits give "0B" before "81".
		StringBuilder hex = new StringBuilder("0004").append(String.format("%02X81", from.length()));
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is written low digit first, so "13912345678F" becomes 31 19 32 54 76 F8.
			hex.append(digits.charAt(i + 1)).append(digits.charAt(i));
		}
		// protocol 0, 7-bit text, time stamp 2026-12-12 19:00:00, no text
		hex.append("0000").append("62212191000000").append("00");
		byte[] pdu = new byte[hex.length() / 2];
		for (int i = 0; i < pdu.length; i++) {
			// Two hex characters make one byte, so the array is half the string's length.
			pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return pdu;
	}

	/** Sends an ordered SMS_RECEIVED broadcast and tells whether a lower-priority receiver got it. */
	private boolean smsReachesLowerReceiver(String from) {
		final List<Intent> received = new ArrayList<>();
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Priority -1 is below the default 0, so this receiver runs after receivers at 0 or higher
		// and gets the intent only if none of them aborted it.
		filter.setPriority(-1);
		BroadcastReceiver lower = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		};
		app.registerReceiver(lower, filter);
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{smsPdu(from)});
		app.sendOrderedBroadcast(sms, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Unregistering keeps one call's receiver from collecting a later call's broadcast.
		app.unregisterReceiver(lower);
		return !received.isEmpty();
	}

	@Test
	public void smsFromBlackNumberIsAborted() {
		new BlackNumberService(app).addBlackNumber("13912345678");
		assertFalse(smsReachesLowerReceiver("13912345678"));
		assertTrue(smsReachesLowerReceiver("13800100000"));
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("showAddress", "OFF").commit();
		// With "showAddress" at "OFF", even a blacklisted sender's message passes on.
		assertTrue(smsReachesLowerReceiver("13912345678"));
	}

	@Test
	public void ringFromBlackNumberShowsNoOverlayAndServiceGoesOn() {
		// The address database is needed so that the second, non-blacklisted caller gets a label.
		new AddressService(app).copyDB();
		new BlackNumberService(app).addBlackNumber("13912345678");
		NumberService service = Robolectric.buildService(NumberService.class).create().get();
		WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
		assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().isEmpty());

		// Going back to IDLE first makes the next RINGING a new call.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800100000");
		TextView label = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().get(0).findViewById(R.id.addresslabel);
		// An overlay for the second caller shows the service kept listening after it skipped the
		// blacklisted ring.
		assertEquals("北京", label.getText().toString());
	}
}
