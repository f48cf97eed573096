package com.privilin.payPlugin.view;

import android.content.Context;

/**
 * Text sizes, in sp, shared by the pay and recharge pages and the SDK's list cells. The pay pages
 * call the content and tip sizes, the recharge pages the info and hint sizes: each pair is one
 * size.
 */
public final class SDKTextSize {
	private static SDKTextSize instance;

	public static SDKTextSize getInstance(Context context) {
		if (instance == null) {
			instance = new SDKTextSize();
		}
		return instance;
	}

	public float getXLargeSize() {
		return 16;
	}

	public float getLargeSize() {
		return 14;
	}

	public float getMediumSize() {
		return 13;
	}

	public float getSmallSize() {
		return 12;
	}

	public float getContentTextSize() {
		return 13;
	}

	public float getInfoTextSize() {
		return getContentTextSize();
	}

	public float getTipTextSize() {
		return 12;
	}

	public float getHintTextSize() {
		return getTipTextSize();
	}
}
