/*
 * Decides, each time showAvertise runs, whether to open an ad screen, using two counters kept as
 * strings in the "adconfig" preferences. canShow counts calls until it passes canShowCount, and
 * only then is the hour checked against windows that depend on the system 12/24-hour setting.
 * Inside a window, hasShow cycles from 1 to 9, and showWhAd maps its value to one of two ad
 * activities or to none. Outside a window the adclose activity is started instead. Each path takes
 * its typeNet extra from whichever of Wi-Fi or mobile data is connected.
 */
package com.talbevik.homeloc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;

public class advertiseUtil {

	private SharedPreferences share1;
	/**
	 * Threshold for canShow. The first call stores 0, and later calls that see 0 through 15 only
	 * increment it, so the 18th call is the first to reach the time check.
	 */
	private int canShowCount = 15;
	private int hasShowCount = 0;
	private int canShow,hasShow;
	private Context context;
	private Thread thread1 = new Thread() 
	{ 
	    public void run() { 
			
	
	    }
	};
	
	public advertiseUtil(Context cnt) 
	{
		context = cnt;
	}
	
	private void showWhAd(String count,String typeNet)
	{
		// Counts 5, 6 and 7 open nothing, 3 opens advertiseAD, and every other count opens the
		// advertise activity. Over one cycle of hasShow (1 to 9), that gives ads on six of nine
		// calls.
		if(Integer.parseInt(count)<=4 || Integer.parseInt(count)>=8)
		{
			if(count.equals("3"))
			{
				Intent intent1 = new Intent(context, advertiseAD.class); 
				Bundle resultBd2 = new Bundle();
				resultBd2.putString("typeNet",typeNet);
				intent1.putExtras(resultBd2);
				//添加标志，否则无法开启activity
				intent1.addFlags(intent1.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			}
			else
			{
				Intent intent1 = new Intent(context, advertise.class); 
				Bundle resultBd2 = new Bundle();
				resultBd2.putString("typeNet",typeNet);
				intent1.putExtras(resultBd2);
				//添加标志，否则无法开启activity
				intent1.addFlags(intent1.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			}
		}
	}
	
	public void showAvertise()
	{
		share1 = context.getSharedPreferences("adconfig",Context.MODE_PRIVATE);
		//当前显示次数
		if(share1.getString("canShow", "")!=null && !share1.getString("canShow", "").equals(""))
		{
			//达到最大显示次数
			canShow = Integer.parseInt(share1.getString("canShow", ""));
			if(canShow<=canShowCount)
			{
				//暂时不显示
				canShow++;
				share1.edit().putString("canShow", String.valueOf(canShow)).commit();
			}
			else
			{
				//开始显示，达到了当前的显示要求
				//获得当前的时间信息
				Date d=new Date();
				int hours=d.getHours();
				String strTimeFormat;   //注意，可能为null
				strTimeFormat=android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24);
				boolean timeShow;
				if(strTimeFormat==null)
				{
			        if(1<hours && hours<6)  //时间限制，在这里是指凌晨2到6点，根据自己的需要调整
			        {
			        	timeShow=false;
			        }
			        else
			        {
			        	timeShow=true;
			        }				
					
				}
				else if(strTimeFormat.equals("24"))
				{
					if(11<hours && hours<14 || 18<hours && hours<23)  //只在中午12-13点、晚上19-22点显示广告
					{
						timeShow = true;
					}
					else
					{
						timeShow = false;
					}
				}
				else
				{
			        // getHours() still returns 0 to 23 in both branches.
			        if(Calendar.getInstance().get(Calendar.AM_PM)==Calendar.AM)
			        {
						// In the AM half, hours 1 through 8 hide the ad, while hour 0 still shows
						// it.
						if(hours>0 && hours<9)  
						{ 
							timeShow=false;
						}
						else
						{
							timeShow=true;
						}
			        }
			        else
			        {
				        if(2<hours && hours<6)  
				        {
				        	timeShow=false;
				        }
				        else
				        {
				        	timeShow=true;
				        }		        	
			        }
				}
				if(timeShow) //当前可以显示
				{
					if(share1.getString("hasShow", "")!=null && !share1.getString("hasShow", "").equals(""))
					{
						hasShow = Integer.parseInt(share1.getString("hasShow", ""));
						hasShow++;
						share1.edit().putString("hasShow", String.valueOf(hasShow)).commit();
						// The stored value is reset once it passes 8, but the local hasShow (for
						// example 9) is still the count handed to showWhAd. The next call then
						// reads 0 and shows count 1.
						if(hasShow>8)
						{
							share1.edit().putString("hasShow", "0").commit();
						}
						ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo netOpen = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						if(netOpen.isConnected())
						{
							
								showWhAd(String.valueOf(hasShow),"wifi");
	
						}
						else
						{
							netOpen = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							if(netOpen!=null && netOpen.isConnected())
							{
								try
								{
									showWhAd(String.valueOf(hasShow),"mobile");
								}
								catch(Exception ex)
								{
									ex.printStackTrace();
									
								}
							}
						}
					}
					else
					{
						// A missing hasShow only seeds the counter: no ad opens on this call, and
						// the next call inside a window uses count 1.
						share1.edit().putString("hasShow", "0").commit();
					}
					
				}
				else
				{
					// Outside the time window, the adclose activity gets the same wifi/mobile
					// typeNet choice as the ad screens, and nothing starts when neither network is
					// connected.
					ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo netOpen = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if(netOpen.isConnected())
					{
						Intent intent1 = new Intent(context, adclose.class); 
						Bundle resultBd2 = new Bundle();
						resultBd2.putString("typeNet","wifi");
						intent1.putExtras(resultBd2);
						//添加标志，否则无法开启activity
						intent1.addFlags(intent1.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);

					}
					else
					{
						netOpen = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						if(netOpen!=null && netOpen.isConnected())
						{
							try
							{
									Intent intent1 = new Intent(context, adclose.class); 
									Bundle resultBd2 = new Bundle();
									resultBd2.putString("typeNet","mobile");
									intent1.putExtras(resultBd2);
									//添加标志，否则无法开启activity
									intent1.addFlags(intent1.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent1);

							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
					}					
				}				
			}
		}
		else
		{
			// On the first call, or when the stored value is empty, canShow starts at 0 and
			// nothing is shown.
			share1.edit().putString("canShow", "0").commit();

		}

	}
	
}
