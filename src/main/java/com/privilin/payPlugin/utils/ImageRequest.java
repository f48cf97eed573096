package com.privilin.payPlugin.utils;

import android.graphics.Bitmap;

final class ImageRequest {
	String url;
	Bitmap bitmap;
	ImageTarget target;

	/**
	 * Equality uses the url and the target view, so pendingRequests holds at most one request per
	 * url for each view, and every view that asks for a pending url gets its own request.
	 */
	@Override
	public final boolean equals(Object o) {
		return ((ImageRequest) o).url.equals(url) && ((ImageRequest) o).target.imageView == target.imageView;
	}
}
