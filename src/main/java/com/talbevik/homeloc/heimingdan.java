/*
 * Shows the blacklisted numbers from BlackNumberService in a list and lets the user add or remove
 * them. hmdList is the adapter's backing list, so each change is written through the service,
 * applied to hmdList, then announced with notifyDataSetChanged. A long press deletes a number, the
 * add button opens an input dialog, and the return button finishes with RESULT_OK.
 */
package com.talbevik.homeloc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class heimingdan extends Activity {
	
	  private ListView hmdLv;
	  private List<String> hmdList;
	  private ArrayAdapter<String> hmdAdapter;
	  private BlackNumberService blackNumber;
	  private Context context;
	  private String txtNumberStr,editStr;
	  private Button addhmdTv,hmdRnt;
	  private TextView showTv;
	  private EditText editText;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.heimingdan);	    
	    context = this;
	    hmdLv = (ListView) findViewById(R.id.hmdlist);
	    showTv = (TextView) findViewById(R.id.tipshowtv);
	    addhmdTv = (Button) findViewById(R.id.addhmd);
	    hmdRnt = (Button) findViewById(R.id.hmdRnt);
	    blackNumber = new BlackNumberService(context);
	    hmdList = new BlackNumberService(this).getBlackNumbersList();
	    hmdAdapter = new ArrayAdapter<String>(this,
	        android.R.layout.simple_expandable_list_item_1, hmdList);
	    hmdLv.setAdapter(hmdAdapter);
	    hmdLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
	    {
	    	@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	    	{
	    		// The row text is the number itself, so it doubles as the delete key. Returning
	    		// true consumes the long press.
	    		txtNumberStr = hmdList.get(position);
			  	blackNumber.deleteBlackNumberByTel(txtNumberStr);
			  	hmdList.remove(position);
			  	hmdAdapter.notifyDataSetChanged(); 
	    		return true;
	    	}
	    }); 
	    showTv.setOnClickListener(new View.OnClickListener()
	    {
		  	@Override
			public void onClick(View v) 
		  	{
				// Tapping the tip hides it for this screen only, and nothing is stored.
				showTv.setVisibility(View.GONE);
		  	}
	  	});
	    addhmdTv.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) 
			{
				editText = new EditText(context);
				new AlertDialog.Builder(context).setTitle("请输入").setIcon(
				android.R.drawable.ic_dialog_info).setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						 editStr = editText.getText().toString();
						 // Only an empty entry is rejected. Spaces, or a number already listed,
						 // are passed to addBlackNumber and appended to the displayed list again.
						 if(!editStr.equals(""))
						 {
							 blackNumber.addBlackNumber(editText.getText().toString()); 
							 hmdList.add(editStr);
							 hmdAdapter.notifyDataSetChanged(); 
						 }
					}
				}).setNegativeButton("取消", null).show();
			}    	
	    });
	    hmdRnt.setOnClickListener(new View.OnClickListener()
	    {
			@Override
			public void onClick(View v) {
				// The result intent targets tabbar but is only handed to setResult, not started.
				setResult(RESULT_OK,new Intent(heimingdan.this,tabbar.class));
	            finish();      
			}
	    });
	  }
	}
