/*
 * Tests of the number lookup paths: HomelocationActivity combining the local database and the
 * network, the contacts and call log screens opening the lookup for a tapped row, datacore parsing
 * the server's three answers, and the lookup button's branches. Before each test the address
 * database is copied and the local lookup server is started; it is stopped after each test.
 * RowsProvider feeds fixed rows to the two list screens.
 */
package com.talbevik.homeloc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {

	/** Answers every query with the rows that the test gives it. */
	public static class RowsProvider extends ContentProvider {
		/**
		 * Set by the test right after setupContentProvider; query hands back this same cursor
		 * whatever the URI, projection or selection.
		 */
		MatrixCursor rows;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// The database copy comes first so that lookups can find numbers locally.
		new AddressService(app).copyDB();
		server = OverlayTest.startLookupServer();
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server without waiting for exchanges still running.
		server.stop(0);
	}

	private static String result(Activity lookup) {
		return ((TextView) lookup.findViewById(R.id.query_result)).getText().toString();
	}

	@Test
	public void lookupScreenShowsTheNumbersPlaceAndLuck() {
		Intent intent = new Intent(app, HomelocationActivity.class).putExtra("phNumber", "13912345678");
		// The "phNumber" extra fills the field and runs the query in onCreate, so no click is
		// needed.
		Activity lookup = Robolectric.buildActivity(HomelocationActivity.class, intent).setup().get();
		assertEquals("13912345678", ((EditText) lookup.findViewById(R.id.input_number)).getText().toString());
		String result = result(lookup);
		// The local address and its newline come first, followed by the network's zone text.
		assertTrue(result, result.startsWith("江苏省南京市\n所查号码：13912345678\n归属省份：江苏\n归属城市：南京\n"));
		assertTrue(result, result.contains("吉凶分析："));
	}

	/** Taps the header row and then the first row, and gives the number that the lookup is opened for. */
	private static String tapFirstRow(Activity list) {
		ListView rows = (ListView) list.findViewById(R.id.adlist);
		// Position 0 is a header row and opens nothing; position 1 is the first data row.
		rows.performItemClick(null, 0, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		rows.performItemClick(null, 1, 0);
		Intent lookup = shadowOf(list).getNextStartedActivity();
		assertEquals(HomelocationActivity.class.getName(), lookup.getComponent().getClassName());
		return lookup.getStringExtra("phNumber");
	}

	@Test
	public void contactsRowOpensTheLookup() {
		MatrixCursor contacts = new MatrixCursor(new String[]{"display_name", "data1", "photo_id", "contact_id"});
		contacts.addRow(new Object[]{"张三", "139-1234-5678", 0, 1});
		// The rows are served under the contacts authority, where addresslist queries for them.
		Robolectric.setupContentProvider(RowsProvider.class, "com.android.contacts").rows = contacts;
		// The stored "139-1234-5678" reaches the lookup as plain digits, so the dashes are removed
		// on the way.
		assertEquals("13912345678", tapFirstRow(Robolectric.buildActivity(addresslist.class).setup().get()));
	}

	@Test
	public void callLogRowOpensTheLookup() {
		MatrixCursor calls = new MatrixCursor(new String[]{"number", "name", "type", "date"});
		calls.addRow(new Object[]{"13800100000", "李四", 1, "1765500000000"});
		Robolectric.setupContentProvider(RowsProvider.class, "call_log").rows = calls;
		// The call log row's number is passed through unchanged.
		assertEquals("13800100000", tapFirstRow(Robolectric.buildActivity(callrecordlist.class).setup().get()));
	}

	@Test
	public void datacoreParsesTheThreeAnswers() {
		datacore objDataCore = new datacore();
		assertEquals("所查号码：15905711234\n归属省份：浙江\n归属城市：杭州\n城市区号：0571\n城市邮编：310000\n卡 类 型：中国移动 -- GSM\n",
				objDataCore.getMobileZone("15905711234"));
		assertEquals("浙江杭州", objDataCore.getMobileSimpleLess("15905711234"));
		assertTrue(objDataCore.getMobileLuck("15905711234").matches("吉凶分析：[^\n]+\n主人个性：[^\n]+\n具体表现：[^\n]+\n"));
		server.stop(0);
		// Once the server is stopped, the request fails and getMobileSimpleLess gives an empty
		// result rather than throwing.
		assertEquals("", objDataCore.getMobileSimpleLess("15905711234"));
	}

	@Test
	public void lookupButtonBranches() {
		Activity lookup = Robolectric.buildActivity(HomelocationActivity.class).setup().get();
		lookup.findViewById(R.id.btn_query).performClick();
		// An empty field returns before any lookup, so the result stays empty.
		assertEquals("", result(lookup));
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("showNetUse", "OFF").commit();
		((EditText) lookup.findViewById(R.id.input_number)).setText("0201234567");
		lookup.findViewById(R.id.btn_query).performClick();
		// With "showNetUse" at "OFF", only the local database's line and its newline are shown.
		assertEquals("广东省广州市\n", result(lookup));
	}
}
