package com.privilin.payPlugin.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A single-line text that scrolls all the time, not only while it has the focus. The login
 * screens' ZHAlwaysMarqueeTextView callers use this class too.
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
