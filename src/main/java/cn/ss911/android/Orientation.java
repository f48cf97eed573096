/*
 * Switches the requested screen orientation of an activity that must be registered through
 * setMainActivity before use.
 */
package cn.ss911.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class Orientation {

    private static Activity MainAct = null;

    public static void setMainActivity(Activity act) {
        Orientation.MainAct = act;
    }

    /**
     * Tag 1 selects landscape and tag 2 portrait; any other value does nothing.
     */
    public static void setScreenOrientationByTag(int nTag) {
        if (nTag == 1) { //Landscape 
            MainAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (nTag == 2) {//Portrait
            MainAct.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
