package com.privilin.payPlugin.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageLoader {
	boolean running;

	/**
	 * 接收消息使用的handler
	 */
	Handler handler;

	/**
	 * 用于创建下载线程的Runnable接口
	 */
	private Runnable loaderRunnable;

	/**
	 * 保存下载下来的图片
	 */
	Map cache;

	/**
	 * 存放待下载的图片请求对象
	 */
	List pendingRequests;

	/**
	 * The loader thread starts at once. running is true before start, so the thread's loop is
	 * entered.
	 */
	public ImageLoader() {
		running = false;
		handler = new ImageLoadHandler();
		loaderRunnable = new ImageLoadRunnable(this);
		// Both are shared with the loader thread, so each call on them is synchronized.
		cache = Collections.synchronizedMap(new HashMap());
		pendingRequests = Collections.synchronizedList(new ArrayList());
		running = true;
		new Thread(loaderRunnable).start();
	}

	/**
	 * Returns the cached bitmap, or null. A cleared soft reference removes the entry and queues the
	 * url again. A miss is queued once per url and view, since ImageRequest
	 * compares both, and it wakes the loader thread.
	 */
	private Bitmap getCachedOrQueue(String url, ImageTarget imageTarget) {

		if (cache.containsKey(url)) {
			SoftReference rv = (SoftReference) cache.get(url);
			Bitmap bitmap = (Bitmap) rv.get();
			if (bitmap != null) {
				return bitmap;
			} else {
				cache.remove(url);
			}
		}
		ImageRequest req = new ImageRequest();
		req.url = url;
		req.target = imageTarget;
		if (!pendingRequests.contains(req)) {
			pendingRequests.add(req);

			synchronized (loaderRunnable) {
				loaderRunnable.notify();
			}
		}

		return null;
	}

	public final void display(ImageView imageView, String url) {
		// The tag marks the url this view wants last, so ImageLoadHandler can ignore results for
		// urls the view no longer shows.
		imageView.setTag(url);
		imageView.setImageBitmap(getCachedOrQueue(url, new ImageTarget(
				imageView)));
	}
}
