package com.privilin.loginplugin.views;

import android.content.Context;
import android.widget.CheckBox;

/**
 * The SDK's check box; its pages draw the box themselves (or none) and keep only the text.
 */
public class ZHCustomCheckBox extends CheckBox {

    public ZHCustomCheckBox(Context context) {
        super(context);
    }
}
