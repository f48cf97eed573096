/*
 * Drains ImageLoader's pending queue on its own thread, downloading each url, caching the bitmap
 * softly and posting the request to the handler, then waits for a notify.
 */
package com.privilin.payPlugin.utils;

import android.os.Message;

import com.privilin.payPlugin.PayUtils;

import java.lang.ref.SoftReference;

final class ImageLoadRunnable implements Runnable {

	private ImageLoader imageLoader;

	ImageLoadRunnable(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public final void run() {

		while (imageLoader.running) {
			while (imageLoader.pendingRequests.size() > 0) {
				ImageRequest request;
				request = (ImageRequest) imageLoader.pendingRequests.remove(0);
				request.bitmap = PayUtils.downloadBitmap(request.url);
				imageLoader.cache.put(request.url, new SoftReference(
						request.bitmap));

				if (imageLoader.handler != null) {
					Message message = imageLoader.handler.obtainMessage();
					message.obj = request;
					imageLoader.handler.sendMessage(message);
				}
			}

			synchronized (this) {
				try {
					// Checked under the same lock used for notify, so a request queued before this
					// check is not slept through.
					if (imageLoader.pendingRequests.size() == 0) {
						this.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
