package com.privilin.payPlugin.utils;

import android.graphics.Bitmap;

final class ImageRequest {
	String url;
	Bitmap bitmap;
	ImageTarget target;

	/**
	 * Equality uses only the url, so pendingRequests holds at most one request per url and later
	 * targets for it are not queued.
	 */
	@Override
	public final boolean equals(Object o) {
		return ((ImageRequest) o).url.equals(url);
	}
}
