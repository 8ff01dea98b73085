/*
 * Feeds a list or grid of background colour swatches, one per drawable resource id in mData, and
 * marks the saved choice. The constructor reads the choice once from the "bgItemColor" entry of
 * the "config" preferences, as a position number in string form. With no saved value, position 0
 * is marked.
 */
package com.talbevik.homeloc;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class gdAdapter extends BaseAdapter{

	private int[] mData; // 总数据
	private LayoutInflater mInflater; // 布局加载器
	private String bgConfigStr;
	private SharedPreferences conShare;
	
	public gdAdapter(Context context, int [] data)
	{
		this.mInflater = LayoutInflater.from(context);
		init(data);
		conShare = context.getSharedPreferences("config",Context.MODE_PRIVATE);
		bgConfigStr = conShare.getString("bgItemColor","");
	}

	private void init(int [] data) {
		mData = data;
	}

	public int getCount() {
		return mData.length;
	}

	/**
	 * Returns no item and id 0 for every position, so the position alone identifies a swatch.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 每次都重新加载布局，避免复用的视图保留选中标记
		viewContent vContent = new viewContent();
		// 根据自定义的Item布局加载布局
		convertView = mInflater.inflate(R.layout.bgcoloritem, null);
		vContent.choosetv = (TextView) convertView.findViewById(R.id.choosetv);
		vContent.bgcolortv = (TextView) convertView.findViewById(R.id.bgcolortv);
		convertView.setTag(vContent);
		// A saved value marks a row only if it equals that row's index as text; for example, "2"
		// marks the third swatch.
		if(!bgConfigStr.equals("") && bgConfigStr!=null)
		{
			if(bgConfigStr.equals(String.valueOf(position)))
			{
				vContent.choosetv.setBackgroundResource(R.drawable.choose);
			}
		}
		else
		{
			if(position==0)
			{
				vContent.choosetv.setBackgroundResource(R.drawable.choose);
			}
		}
		vContent.bgcolortv.setBackgroundResource(mData[position]);
		return convertView;
	}

	public final class viewContent {
		public TextView bgcolortv;
		public TextView choosetv;
	}
}
