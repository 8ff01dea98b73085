/*
 * Acts on broadcasts unless the "showAddress" entry in the "config" preferences is "OFF". For an
 * incoming SMS, it decodes each PDU and aborts the ordered broadcast if any sender is blacklisted,
 * so later receivers do not get it. Any other action starts NumberService.
 */
package com.talbevik.homeloc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsMessage;

public class NumberReceiver extends BroadcastReceiver{
	private SharedPreferences conShare;
	private String stateStr;
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	@Override
	public void onReceive(Context context, Intent intent) {
		this.conShare=context.getSharedPreferences("config",context.MODE_PRIVATE);
		// A missing key reads as "", which counts as on.
		this.stateStr=this.conShare.getString("showAddress","");
			if(!"OFF".equals(this.stateStr)){ 
				if(intent.getAction().equals(SMS_RECEIVED)){
					BlackNumberService blackNumBerService = new BlackNumberService(context);
					Object[] objArray = (Object[])intent.getExtras().get("pdus");
					for (Object object : objArray) {
						SmsMessage message = SmsMessage.createFromPdu((byte[]) object);
						String phone = message.getOriginatingAddress();
						
						if(blackNumBerService.isBlackNumber(phone)){
							abortBroadcast();
						}
					}
				}else {
				context.startService(new Intent(context,NumberService.class));
				}
			}
	}

}
