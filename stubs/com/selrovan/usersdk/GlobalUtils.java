/* Stand-in for the app store's (YYH) user SDK: short messages to the player, and a question in a dialog. */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class GlobalUtils {
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showTip(String msg, Activity activity) {
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	/** Asks msg; answer hears the button pressed (DialogInterface.BUTTON_POSITIVE for yes). */
	public static void ask(Activity activity, String msg, String yes, String no, DialogInterface.OnClickListener answer) {
		new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(yes, answer).setNegativeButton(no, answer)
				.setCancelable(false).show();
	}
}
