/*
 * Wraps the ImageView that a loaded bitmap is shown in.
 */
package com.privilin.payPlugin.utils;

import android.widget.ImageView;

public final class ImageTarget {
	final ImageView imageView;

	ImageTarget(ImageView imageView) {
		this.imageView = imageView;
	}
}
