package com.privilin.payPlugin.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ImageLoadHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		ImageRequest request = ((ImageRequest) msg.obj);
		ImageTarget target = request.target;

		final String url = target.imageView.getTag().toString();

		String requestUrl = request.url;

		Bitmap bitmap = request.bitmap;

		// A mismatch means the view was rebound to another url after this request. The stale bitmap
		// is ignored, and the view keeps what it shows for its new url.
		if (requestUrl.equals(url)) {
			target.imageView.setImageBitmap(bitmap);
		}
	}
}
