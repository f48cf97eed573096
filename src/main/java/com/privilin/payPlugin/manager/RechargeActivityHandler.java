/*
 * Delivers a RechargeActivityManager result on the main looper. Message 104 carries a HashMap
 * whose title, ltitle, price and banner entries are read as Strings and passed to each
 * OnGetActivityListener, while 105 carries a ZHErrorInfo for onGetFailed. Both cases end with
 * release, which clears the listeners and stops the protocol.
 */
package com.privilin.payPlugin.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.callback.OnGetActivityListener;

import java.util.HashMap;

final class RechargeActivityHandler extends Handler {
    private RechargeActivityManager manager;

    RechargeActivityHandler(RechargeActivityManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        HashMap map;
        switch (msg.what) {
            case 104:
                map = (HashMap) msg.obj;
                // Each value is cast to String, so the result map must hold Strings or null under
                // these keys. A missing key hands null to the listener.
                String title = (String) map.get("title");
                String ltitle = (String) map.get("ltitle");
                String price = (String) map.get("price");
                String banner = (String) map.get("banner");
                if (manager.listeners != null) {
                    Logger2.debug("充返活动管理（示例平台专用）:成功后监听事件执行");
                    for (Object o : manager.listeners)
                        if (o != null) {
                            ((OnGetActivityListener) o).onGetSuccess(
                                    title,
                                    ltitle,
                                    price,
                                    banner);
                        }
                }
                // Release follows delivery, so each listener hears about one result only.
                manager.release();

                break;
            case 105:
                ZHErrorInfo error = (ZHErrorInfo) msg.obj;
                if (manager.listeners != null) {
                    Logger2.debug("充返活动管理（示例平台专用）:失败后监听事件执行");
                    for (Object o : manager.listeners)
                        if (o != null)
                            ((OnGetActivityListener) o).onGetFailed(error);
                }
                manager.release();
                break;
        }
    }
}
