/* Stand-in for Tencent XG push's XGPushConfig (the vendor SDK is not served). */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static void enableDebug(Context context, boolean debug) {
	}
}
