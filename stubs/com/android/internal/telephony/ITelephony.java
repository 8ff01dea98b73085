/*
 * Stand-in for the platform's hidden ITelephony, whose endCall() SDK 35 no longer has: it only lets
 * NumberService compile. At run time the SDK's own class is used.
 */
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.RemoteException;

public interface ITelephony {

	boolean endCall() throws RemoteException;

	abstract class Stub {
		public static ITelephony asInterface(IBinder obj) {
			// Always null here, while the platform's generated stub gives a proxy for any non-null
			// binder.
			return null;
		}
	}
}
