/*
 * Lists the phone's contact numbers and the numbers from a second content source in one ListView.
 * Tapping an entry that ends in an 11-digit number starting with 1 opens HomelocationActivity.
 * getBandData builds the list once in onCreate from getTxContacts and getSIMContacts, which read
 * rows through the ContentResolver into "name number" strings, with a header string before each
 * group. The click handler reads back from objListData, so ListView positions match that combined
 * list.
 */
package com.talbevik.homeloc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class addresslist extends Activity {
    private ListView objListArr;
    /**
     * Columns requested by both queries; the two index fields below are positions in this array,
     * so reordering it means updating them.
     */
    private String[] PHONES_PROJECTION = {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID};
    private int PHONES_DISPLAY_NAME_INDEX = 0;
    private int PHONES_NUMBER_INDEX = 1;
    private List<String> objListData = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addresslist);
        ListView adList = (ListView) findViewById(R.id.adlist);
        objListData = getBandData();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_expandable_list_item_1, objListData);
        adList.setAdapter(adapter);
        adList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dashes are dropped, then the pattern needs a 1 and ten more digits at the very
                // end of the string. Example: "Ann 123-4567-8901" becomes "Ann 12345678901" and
                // yields 12345678901. Header rows, numbers with spaces and numbers with a trailing
                // space do not match, so the click does nothing.
                String sData = objListData.get(position).replaceAll("-", "");
                Pattern ptn = Pattern.compile("(1\\d{10}$)");
                Matcher mtch = ptn.matcher(sData);
                if (mtch.find()) {
                    String phNumber = mtch.group(1);
                    if (phNumber != null && !phNumber.equals("")) {
                        Intent intent = new Intent(addresslist.this, HomelocationActivity.class);
                        Bundle bundle = new Bundle();
                        // The number travels to HomelocationActivity under the key phNumber in the
                        // Intent extras.
                        bundle.putString("phNumber", phNumber);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Reads Phone.CONTENT_URI rows in the provider's default order. Rows with an empty number are
     * skipped, and an empty name becomes "", which gives an entry like " 12345678901". A null
     * cursor gives an empty list.
     */
    public List<String> getTxContacts() {
        List<String> resultList = new ArrayList<>();
        ContentResolver resolver = getContentResolver();
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    if (TextUtils.isEmpty(contactName)) {
                        contactName = "";
                    }
                    resultList.add(contactName + " " + phoneNumber);
                }
            }
            // The cursor is closed only after the loop has read every row.
            phoneCursor.close();
        }
        return resultList;
    }

    /**
     * Same row handling as getTxContacts, but the query goes to the icc/adn content URI.
     */
    private List<String> getSIMContacts() {
        List<String> simList = new ArrayList<>();
        ContentResolver resolver = getContentResolver();
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null, null);
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
                    if (TextUtils.isEmpty(contactName)) {
                        contactName = "";
                    }
                    simList.add(contactName + " " + phoneNumber);
                }
            }
            phoneCursor.close();
        }
        return simList;
    }

    private List<String> getBandData() {
        List<String> resultData = new ArrayList<>();
        // Clicks depend on this order: first header, phone contacts, second header, then the
        // icc/adn entries.
        resultData.add("通讯录号码,按首字母降序");
        resultData.addAll(getTxContacts());
        resultData.add("SIM卡号码,按首字母降序");
        resultData.addAll(getSIMContacts());
        return resultData;
    }
}
