package com.talbevik.homeloc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

/**
 * The app's start: opens its screens and writes the "config" settings that NumberReceiver and
 * NumberService read.
 */
public class tabbar extends Activity {

	private SharedPreferences conShare;
	private GridView managerGrid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabbar);
		// NumberReceiver and NumberService read this same file name; a different name would split
		// the settings.
		conShare = getSharedPreferences("config", MODE_PRIVATE);
		openOnClick(R.id.linear1, HomelocationActivity.class);
		openOnClick(R.id.linear2, addresslist.class);
		openOnClick(R.id.linear3, callrecordlist.class);
		openOnClick(R.id.linear4, heimingdan.class);
		// Each box is bound to one key that is stored as "ON" or "OFF".
		switchOnCheck(R.id.current_open, "showAddress");
		switchOnCheck(R.id.current_open2, "showNetUse");
		managerGrid = (GridView) findViewById(R.id.manager_grid);
		managerGrid.setAdapter(new gdAdapter(this, NumberService.bgItemList));
		managerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position is stored as text and indexes NumberService.bgItemList, so
				// reordering that array changes what saved values mean. commit() writes at once,
				// so the adapter made next already sees the pick.
				conShare.edit().putString("bgItemColor", String.valueOf(position)).commit();
				// gdAdapter reads the pick when it is made, so a new one marks it
				managerGrid.setAdapter(new gdAdapter(tabbar.this, NumberService.bgItemList));
			}
		});
	}

	/**
	 * heimingdan returns a result, so every screen is opened for one.
	 */
	private void openOnClick(int id, final Class<? extends Activity> screen) {
		findViewById(id).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Every screen uses request code 0, so a result cannot be told apart by its code.
				startActivityForResult(new Intent(tabbar.this, screen), 0);
			}
		});
	}

	/**
	 * An unset setting counts as "ON".
	 */
	private void switchOnCheck(int id, final String key) {
		CheckBox checkBox = (CheckBox) findViewById(id);
		// A missing key reads as "", so the box starts checked.
		checkBox.setChecked(!"OFF".equals(conShare.getString(key, "")));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Turning the box back on stores "ON" rather than removing the key.
				conShare.edit().putString(key, isChecked ? "ON" : "OFF").commit();
			}
		});
	}
}
