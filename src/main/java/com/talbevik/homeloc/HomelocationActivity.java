package com.talbevik.homeloc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Number lookup screen: the local database first, then, unless "showNetUse" is "OFF", the network.
 * Opened with a "phNumber" extra, it looks that number up at once.
 */
public class HomelocationActivity extends Activity {

	private EditText inputNumber;
	private TextView queryResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		inputNumber = (EditText) findViewById(R.id.input_number);
		queryResult = (TextView) findViewById(R.id.query_result);
		findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				query(inputNumber.getText().toString());
			}
		});
		Bundle bundle = getIntent().getExtras();
		// The extra must be a String; without it the screen opens empty and waits for the button.
		if (bundle != null && bundle.getString("phNumber") != null) {
			inputNumber.setText(bundle.getString("phNumber"));
			query(bundle.getString("phNumber"));
		}
	}

	private void query(String phNumber) {
		// An empty input leaves the previous result on screen untouched.
		if (phNumber.equals("")) {
			return;
		}
		String result = new AddressService(this).getAddress(phNumber);
		// getAddress gives null for a number that the database does not know
		result = result == null ? "" : result + "\n";
		// A missing setting reads as "", which is not "OFF", so the network part runs by default.
		String netUse = getSharedPreferences("config", MODE_PRIVATE).getString("showNetUse", "");
		if (!"OFF".equals(netUse)) {
			datacore objDataCore = new datacore();
			// The network texts follow the local line, zone first and luck second.
			result += objDataCore.getMobileZone(phNumber) + objDataCore.getMobileLuck(phNumber);
		}
		queryResult.setText(result);
	}
}
