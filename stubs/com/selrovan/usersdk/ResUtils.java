/* Stand-in for the app store's (YYH) user SDK: finds the SDK's resources (layouts, ids, drawables) by name in the
 * game's package; init is given the game's context by YYHSDKAPI.init.
 */
package com.selrovan.usersdk;

import android.content.Context;

public class ResUtils {
	static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static int getId(String name) {
		return get(name, "id");
	}

	public static int getLayout(String name) {
		return get(name, "layout");
	}

	public static int getDrawable(String name) {
		return get(name, "drawable");
	}

	private static int get(String name, String type) {
		return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
	}
}
