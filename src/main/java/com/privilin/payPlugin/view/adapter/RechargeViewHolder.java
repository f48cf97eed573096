/*
 * Keeps the six views of one RechargeAdapter row, created once when the row is built and reused on
 * each rebind.
 */
package com.privilin.payPlugin.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/** 操作界面上的对象 */
public final class RechargeViewHolder {

    // ************************成员变量*********************************************

    TextView dateView;
    TextView payWayView;
    TextView rechargeView;
    TextView rewardView;
    TextView payTypeView;
    ImageView divider;


}
