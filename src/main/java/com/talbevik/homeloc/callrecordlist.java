/*
 * Lists the device call log as text rows, newest first, and opens HomelocationActivity for the
 * mobile number found in a tapped row. getCallRecordList builds the rows once in onCreate. The
 * click handler reads them back by position from the same list the adapter shows.
 */
package com.talbevik.homeloc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class callrecordlist extends Activity {
	
	private ListView objListArr;
	private List<String> objListData = null;
	
	public void onCreate(Bundle savedInstanceState) {
		
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.addresslist);
		 ListView adList = (ListView)findViewById(R.id.adlist);
		 objListData = getCallRecordList();
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1,objListData);
         adList.setAdapter(adapter);
         adList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

        	@Override  
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) 
			{
        			//从选中项中取出手机号码
        		     String sData = objListData.get(position);
        		     // Hyphens are removed before matching, including the date's hyphens. The
        		     // resulting yyyyMMdd run has only 8 digits, so only an 11-digit run starting
        		     // with 1 matches. The header row and rows without such a run open nothing.
        		     sData = sData.replaceAll("-","");
                     Pattern ptn = Pattern.compile("(1\\d{10})");  
                     Matcher mtch = ptn.matcher(sData);  
                     if (mtch.find()) 
                     { 
                    	 String phNumber = mtch.group(1);
                    	 if(phNumber != null && !phNumber.equals(""))
                    	 {
		        		      Intent intent = new Intent(callrecordlist.this, HomelocationActivity.class);
		        			  Bundle bundle = new Bundle();
		  					  bundle.putString("phNumber",phNumber); 
		  					  intent.putExtras(bundle);
		        			  startActivity(intent);
                    	 }
                     }
			}
         });
	}

	private List<String> getCallRecordList()
	{
    	List<String> callList = new ArrayList<String>();
    	// The header sits at position 0, so call entries start at position 1.
    	callList.add("通话记录,已时间排序");
    	ContentResolver resolver=this.getContentResolver();
    	// Columns are read by index below: 0 is the number, 1 the cached name and 3 the date in
    	// epoch milliseconds. Sorting by date DESC puts the newest call first.
    	Cursor phoneCursor=resolver.query(CallLog.Calls.CONTENT_URI, 
    	new String[]{CallLog.Calls.NUMBER,CallLog.Calls.CACHED_NAME,CallLog.Calls.TYPE,CallLog.Calls.DATE}, null, null, "date DESC");
    	if(phoneCursor!=null)
    	{
    		while(phoneCursor.moveToNext())
    		{
    			//返回通话记录对应的电话号码，其中有可能包含空号的情况
    			String phoneNumber=phoneCursor.getString(0);
    			//如果电话号码为空，不显示
    			if(TextUtils.isEmpty(phoneNumber))
    			{
    				continue;
    			}
    			//返回联系人的名字
    			String contactName=phoneCursor.getString(1);

    			if(TextUtils.isEmpty(contactName))
    			{
    				contactName="";
    			}
    			//通话时间
    			String cDatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.parseLong(phoneCursor.getString(3)));
    			
    			StringBuilder sb=new StringBuilder();
    			// Each row is the name, number and formatted time separated by spaces, so an
    			// unnamed number yields a row starting with a space.
    			sb.append(contactName).append(" ").append(phoneNumber).append(" ").append(cDatetime);
    			
    			//将这条通话记录加入列表中
    			callList.add(sb.toString());
    		}
    		phoneCursor.close();
    		return callList;
    	}
    	else
    	{
    		// A null cursor still returns the list, holding only the header.
    		return callList;
    	}  
	}  
 }
