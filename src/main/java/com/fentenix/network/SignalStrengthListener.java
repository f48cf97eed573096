/*
 * Telephony callback that turns each signal-strength update into a 0–4 level, or -1, and stores it
 * in its owning receiver's signalLevel.
 */
package com.fentenix.network;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class SignalStrengthListener extends PhoneStateListener  {
	
	final NetworkStateReceiver receiver;
	
	SignalStrengthListener( NetworkStateReceiver parent){
		receiver = parent;
	}

	public final void onSignalStrengthsChanged(SignalStrength signalstrength){
		receiver.signalLevel = NetworkStateReceiver.computeSignalLevel(signalstrength);
		super.onSignalStrengthsChanged(signalstrength);
	}

}
