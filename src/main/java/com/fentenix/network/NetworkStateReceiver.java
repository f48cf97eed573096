/*
 * BroadcastReceiver base that follows cellular signal quality alongside connectivity broadcasts.
 * On a broadcast, if SDK_INT is at least 7 and no listener is registered yet, onReceive registers
 * a SignalStrengthListener with the telephony service. That listener writes computeSignalLevel's
 * result into the shared signalLevel field. Subclasses supply onConnectivityChanged, which runs
 * only for connectivity-change intents.
 */
package com.fentenix.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

abstract class NetworkStateReceiver extends BroadcastReceiver{
	
	private final boolean listenerSupported = Build.VERSION.SDK_INT >= 7;
	/**
	 * Stays -1 until the first telephony callback; volatile because the listener writes it on the
	 * telephony callback thread while other threads read it.
	 */
	volatile int signalLevel = -1;
	private PhoneStateListener signalListener;

	/* Maps a signal strength to a level from 0 to 4, or -1 when unknown */
	static int computeSignalLevel(SignalStrength signalstrength){
		int level;
		if(signalstrength == null)
			level = -1;
		else
			if(signalstrength.isGsm()){
				// GSM ASU thresholds, where 99 means unknown and maps to 0 like very weak values;
				// e.g. asu 10 fails the >= 12 test but passes >= 8, giving 3.
				int asu = signalstrength.getGsmSignalStrength();
				if(asu <= 2 || asu == 99)
					level = 0;
				else
					if(asu >= 12)
						level = 4;
					else
						if(asu >= 8)
							level = 3;
						else
							if(asu >= 5)
								level = 2;
							else
								level = 1;
			} else {
				int cdmaDbm = signalstrength.getCdmaDbm();
				int cdmaEcio = signalstrength.getCdmaEcio();
				int cdmaLevel;
				int dbmLevel;
				int ecioLevel;
				int evdoDbm;
				int evdoDbmLevel;
				int evdoSnr;
				int evdoLevel;
				// The CDMA level is the lower of the dBm and Ec/Io levels; e.g. -80 dBm gives 3
				// and Ec/Io -120 gives 2, so cdmaLevel is 2.
				if(cdmaDbm >= -75)
					dbmLevel = 4;
				else
					if(cdmaDbm >= -85)
						dbmLevel = 3;
					else
						if(cdmaDbm >= -95)
							dbmLevel = 2;
						else
							if(cdmaDbm >= -100)
								dbmLevel = 1;
							else
								dbmLevel = 0;
				if(cdmaEcio >= -90)
					ecioLevel = 4;
				else
					if(cdmaEcio >= -110)
						ecioLevel = 3;
					else
						if(cdmaEcio >= -130)
							ecioLevel = 2;
						else
							if(cdmaEcio >= -150)
								ecioLevel = 1;
							else
								ecioLevel = 0;
				if(dbmLevel >= ecioLevel)
					cdmaLevel = ecioLevel;
				else
					cdmaLevel = dbmLevel;
				// EVDO is rated the same way: the lower of its dBm level and its SNR level.
				evdoDbm = signalstrength.getEvdoDbm();
				evdoSnr = signalstrength.getEvdoSnr();
				if(evdoDbm >= -65)
					evdoDbmLevel = 4;
				else
					if(evdoDbm >= -75)
						evdoDbmLevel = 3;
					else
						if(evdoDbm >= -90)
							evdoDbmLevel = 2;
						else
							if(evdoDbm >= -105)
								evdoDbmLevel = 1;
							else
								evdoDbmLevel = 0;
				if(evdoSnr >= 7)
					evdoLevel = 4;
				else
					if(evdoSnr >= 5)
						evdoLevel = 3;
					else
						if(evdoSnr >= 3)
							evdoLevel = 2;
						else
							if(evdoSnr > 0)
								evdoLevel = 1;
							else
								evdoLevel = 0;
				if(evdoDbmLevel < evdoLevel)
					evdoLevel = evdoDbmLevel;
				// An EVDO level of 0 falls back to the CDMA level, and a nonzero CDMA level caps
				// it; e.g. evdo 4 with cdma 2 gives 2, while cdma 0 leaves evdo 4 as the result.
				if(evdoLevel == 0 || cdmaLevel != 0 && evdoLevel > cdmaLevel)
					evdoLevel = cdmaLevel;
				level = evdoLevel;
			}
		return level;
	}
	
	public void onReceive(Context context, Intent intent) {
		// The check outside the lock skips locking once a listener exists; the check inside the
		// lock makes concurrent broadcasts register only one listener.
		if (listenerSupported && signalListener == null) {
			synchronized (this) {
				if (signalListener == null && listenerSupported) {
					signalListener = new SignalStrengthListener(this);
					TelephonyManager telephonyManager = (TelephonyManager) ServiceLocator
							.getService("phone");
					if (telephonyManager != null) {
						telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
					} else {
						// Without a telephony service the field goes back to null, so a later
						// broadcast tries to register again.
						signalListener = null;
					}
				}
			}
		}
		// Calling equals on the constant keeps a null action from throwing.
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent
				.getAction())) {
			onConnectivityChanged();
		}
	}

	
	public abstract void onConnectivityChanged();

	public static void warmUp() {
	}

}
