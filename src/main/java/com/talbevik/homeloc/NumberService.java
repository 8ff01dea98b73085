/*
 * Watches call state in the background. When a call rings, a blacklisted number is hung up;
 * otherwise a floating overlay shows the caller's region from AddressService. When the line goes
 * idle, the overlay is removed and an advertisement is scheduled 25 minutes later. onCreate builds
 * the helpers and registers NumberListener, which owns the overlay view, and onDestroy unregisters
 * it. The "config" preferences choose the overlay background and whether the datacore network
 * lookup may run.
 */
package com.talbevik.homeloc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class NumberService extends Service {
	private Context context;
	private Handler handler1;
	private WindowManager windowManager;
	private LayoutInflater layoutInflater;
	private AddressService addressService;
	private BlackNumberService blackNumberService;
	private SharedPreferences conShare;
	private String conShareStr;
	private advertiseUtil adUtil;
	private String bgItemColor;
	private NumberListener numberListener;
	/**
	 * Indexed by the "bgItemColor" preference read as a number, so only 0 to 5 are valid.
	 * showAddress uses 4 when the preference is unset.
	 */
	static int[] bgItemList = {R.drawable.location_info,R.drawable.location_info2,R.drawable.location_info3,
	R.drawable.location_info4,R.drawable.location_info5,R.drawable.location_info6};
	
	/**作为25分钟定时提示
	 * 
	 */
	private int milisecond = 1000*60*25;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		addressService = new AddressService(getApplicationContext());
		blackNumberService = new BlackNumberService(getApplicationContext());
		// The listener uses this service as its context for preferences and for the advertisement
		// helper.
		this.context=this;
		handler1 = new Handler();
		TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The listener lives as long as the service; onDestroy unregisters it.
		numberListener = new NumberListener();
		manager.listen(numberListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(numberListener, PhoneStateListener.LISTEN_NONE);
	}
	
	private final class NumberListener extends PhoneStateListener{
		private View addressView;
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (blackNumberService.isBlackNumber(incomingNumber)) {
					//挂断电话
					endCall(incomingNumber);
				}else{
					
					// Yields "" while the database is still being copied or when no length rule
					// matches, and null when a query finds no row.
					String address = addressService.getAddress(incomingNumber);
					
					if(address != ""){
						showAddress(address);
						
						conShare = context.getSharedPreferences("config",context.MODE_PRIVATE);
						conShareStr = conShare.getString("showNetUse","");
						
						if (!"OFF".equals(conShareStr)) {
							// The network lookup can only run for a null address, because "" was
							// already filtered out above. Its answer fills the overlay's label.
							if (address==null||address.equals("")) {
								datacore objDataCore = new datacore();
								((TextView)addressView.findViewById(R.id.addresslabel)).setText(objDataCore.getMobileSimpleLess(incomingNumber));
							}
						}
					}
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				removeView();
				// The call state returns to idle after every call, so each call queues another run
				// 25 minutes later.
				handler1.postDelayed(showActivityRun, milisecond);
				break;
			default:
				break;
			}
		}


		private Runnable showActivityRun = new Runnable(){

			
			@Override
			public void run() {
				adUtil = new advertiseUtil(context);
				adUtil.showAvertise();
			}
		};

		/**
		 * Falls back to the number itself when no contact matches; otherwise it takes the first
		 * match's display_name.
		 */
		private String getContactNameByNumber(String phoneNumber) {
			String name = phoneNumber;
			// 按号码查询联系人姓名
			Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phoneNumber);
			Cursor cur = getContentResolver().query(uri, new String[]{"display_name"}, null, null, null);
			if (cur.moveToFirst()) {
				name = cur.getString(0);
			}
			return name;
		}
		
		/**
		 * Looks up the telephony binder through ServiceManager by reflection and asks it to end
		 * the current call. Any Throwable is only printed, leaving the call as it was.
		 */
		private void endCall(String phoneNumber) {
			try {  
				Method method = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);  
				IBinder binder = (IBinder) method.invoke(null, new Object[] { Context.TELEPHONY_SERVICE });  
				ITelephony telephony = ITelephony.Stub.asInterface(binder);  
				telephony.endCall();  
			} catch (Throwable e) {  
				e.printStackTrace();  
			}
		}
		
		/**
		 * Setting addressView to null after removal stops a later idle state or showAddress from
		 * removing a view that is no longer attached.
		 */
		private void removeView(){
			if(addressView != null){
				windowManager.removeView(addressView);
				addressView = null;
			}
		}
		
		/**
		 * Each ring inflates a new view; a view already showing is removed first.
		 */
		private void showAddress(String address){
			removeView();
			// The overlay can be neither focused nor touched, so it never takes input from the
			// call screen. It is a translucent TYPE_TOAST window shifted 20 px down in y.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.y += 20;
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			params.format = PixelFormat.TRANSLUCENT;
			params.type = WindowManager.LayoutParams.TYPE_TOAST;
			addressView = layoutInflater.inflate(R.layout.address, null);
			conShare = context.getSharedPreferences("config",context.MODE_PRIVATE);
			bgItemColor=conShare.getString("bgItemColor","");
			if (bgItemColor.equals("")) {
				bgItemColor="4";
			}
			LinearLayout ly = (LinearLayout)addressView.findViewById(R.id.addressCon);
			// The stored value must be a digit string from 0 to 5; otherwise parseInt or the array
			// index throws here.
			ly.setBackgroundResource(bgItemList[Integer.parseInt(bgItemColor)]);
			TextView addresslabel = (TextView)addressView.findViewById(R.id.addresslabel);
			addresslabel.setText(address);
			windowManager.addView(addressView, params);
		}
	}
}
