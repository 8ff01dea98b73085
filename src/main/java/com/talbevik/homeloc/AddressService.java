/*
 * Maps a phone number to a province and city label, using a SQLite database that is bundled on the
 * class path and copied into the app's databases folder. getAddress first checks isDBExist. If the
 * file is missing, it starts CopyDbThread to run copyDB in the background and returns "". Once the
 * file exists, it opens it read-only, picks a query by the shape of the number, and getInfo turns
 * the first row into text.
 */
package com.talbevik.homeloc;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

public class AddressService {

	private static final String DBNAME = "phoneAddress.db";
	private String provinceName;
	private String cityName;
	private String localnumber;
	private String device;
	private Context context;
	
	/**
	 * The four label strings are read from resources once. getInfo uses the province and city
	 * suffixes, and getAddress returns the local and device labels as they are.
	 */
	public AddressService(Context context){
		this.context = context;
		provinceName = context.getResources().getString(R.string.province);
		cityName = context.getResources().getString(R.string.city);
		localnumber = context.getResources().getString(R.string.localnumber);
		device = context.getResources().getString(R.string.device);
	}
	
	/**
	 * 是否已经生成数据库
	 */
	public boolean isDBExist(){
		File file= context.getDatabasePath(DBNAME);
		return file.exists();
	}
	
	public void copyDB(){
		try{
			// Builds the folder of getDatabasePath(DBNAME). The copy is written beside it and gets the
			// name that isDBExist() checks only once it is whole.
			File file = new File(context.getFilesDir().getParentFile(),"databases");
			if(!file.exists()){
				file.mkdirs();
			}
			
			file = new File(file,DBNAME+".tmp");
			FileOutputStream os = new FileOutputStream(file);
			
			InputStream is = getClass().getClassLoader().getResourceAsStream(DBNAME);
			
			byte[] buffer = new byte[1024];
			int len = 0;
			
			while((len=is.read(buffer)) != -1){
				os.write(buffer,0,len);
			}
			os.close();
			is.close();
			file.renameTo(context.getDatabasePath(DBNAME));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public String getAddress(String phone){
		String address="";
		
		// Each call made before the copied file appears starts another copy thread and returns "".
		if(!isDBExist()){
			new CopyDbThread().start();
		}else{
			
			File file = context.getDatabasePath(DBNAME);
			
			SQLiteDatabase sd = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
			if(sd.isOpen()){
				// Mobile numbers are 11 digits starting with 13, 15 or 18. Their first seven
				// digits (for 13812345678 that is "1381234") are the prefix looked up in the
				// address table.
				if(Pattern.compile("^1[358]\\d{9}$").matcher(phone).matches()){
					String numberSegment = phone.substring(0,7);
					Cursor cursor = sd.rawQuery("select p.name as province,c.name as city from address a inner join city c on a.cityid=c._id inner join province p on c.provinceid=p._id where a.mobileprefix=?", new String[]{numberSegment});
					address = getInfo(cursor);
				}else{
					// Other numbers are treated as landlines keyed by area code, chosen by length.
					// For 12 digits the first 4 are used (075512345678 → "0755"); for 10 digits
					// the first 3. An 11-digit number fits either, so both are tried and the city
					// with the lowest _id wins.
					switch (phone.length()) {
						case 12:
							String numberSegment1 = phone.substring(0,4);
							Cursor cursor1 = sd.rawQuery("select p.name as province,c.name as city from city c inner join province p on c.provinceid=p._id where c.areacode=? order by c._id asc limit 1", new String[]{numberSegment1});
							address = getInfo(cursor1);
							break;
						case 11://3位和4位都要测试
							String numberSegment2 = phone.substring(0,4);
							String numberSegment3 = phone.substring(0,3);
							Cursor cursor2 = sd.rawQuery("select p.name as province,c.name as city from city c inner join province p on c.provinceid=p._id where c.areacode in(?,?) order by c._id asc limit 1", new String[]{numberSegment3,numberSegment2});
							address = getInfo(cursor2);
							break;
						case 10:
							String numberSegment4 = phone.substring(0,3);
							Cursor cursor4 = sd.rawQuery("select p.name as province,c.name as city from city c inner join province p on c.provinceid=p._id where c.areacode=? order by c._id asc limit 1", new String[]{numberSegment4});
							address = getInfo(cursor4);
							break;
						// Seven or eight digits have no area code, so they are labelled as local.
						case 8:
						case 7:
							address = localnumber;
							break;
						// A four-digit number gets the device label only if it starts with "555".
						// Other four-digit numbers and lengths not listed keep "".
						case 4:
							if(phone.startsWith("555")){
								address = device;
							}
							break;
					}
				}
				sd.close();
			}
		}
		return address;
	}
	
	/**
	 * Returns null when no row matches, and getAddress passes that on. Equal province and city
	 * names give just the city; otherwise the result is province + suffix + city + suffix. The
	 * cursor is closed on both paths.
	 */
	private String getInfo(Cursor cursor){
		String result = null;
		if(cursor.moveToFirst()){
			String province = cursor.getString(0);
			String city = cursor.getString(1);
			
			result = province.equals(city) ? city :province+provinceName+city+cityName;
		}
		cursor.close();
		return result;
	}
	
	class CopyDbThread extends Thread{
		public void run() {
			super.run();
			
			try {
				copyDB();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
}
