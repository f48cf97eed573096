package com.pribetra.plugin.identity;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pribetra.plugin.exception.ResolveException;

/** A place a device identifier can come from; IdentifierResolver tries them in this order. */
abstract class SourceProvider {
	private static final SourceProvider[] SOURCES = { new SourceProvider() {
		// the phone's device id, which needs READ_PHONE_STATE
		@Override
		String getIdentifier(Context context) throws ResolveException {
			try {
				IdentifierResolver.enforcePermission(context, Manifest.permission.READ_PHONE_STATE);
				return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (RuntimeException e) {
				throw new ResolveException(e);
			}
		}
	}, new SourceProvider() {
		@Override
		String getIdentifier(Context context) {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	} };

	static SourceProvider[] getSources() {
		return SOURCES;
	}

	abstract String getIdentifier(Context context) throws ResolveException;
}
