/*
 * Holds one shared instance that builds the plugin's manager objects from the Application context
 * and hands them out, and keeps a list of listeners told when a payment is cancelled. Call init
 * once before using any getter: each getter returns a field that stays null until init has run.
 * Listeners are added and removed through synchronized helpers. notifyPayCancel walks a snapshot
 * of that list, so a listener that removes itself during its callback does not disturb the loop.
 */
package com.privilin.payPlugin;

import android.app.Application;

import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.manager.ActcalculateManager;
import com.privilin.payPlugin.manager.BackMoneyManager;
import com.privilin.payPlugin.manager.CardOrderManager;
import com.privilin.payPlugin.manager.CheckOrderManager;
import com.privilin.payPlugin.manager.CheckTokenManager;
import com.privilin.payPlugin.manager.ConsumeRecordManager;
import com.privilin.payPlugin.manager.GetActivityManager;
import com.privilin.payPlugin.manager.RechargeActivityManager;
import com.privilin.payPlugin.manager.RechargeManager;
import com.privilin.payPlugin.manager.RechargeRecordManager;
import com.privilin.payPlugin.manager.SmsRegisterManager;

import java.util.Vector;

public final class PayManager {

    /**
     * Creates the instance lazily on the first call; later calls return the same object. The check
     * and the assignment are not synchronized.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }

        return instance;
    }

    /**
     * Null listeners are ignored, and a listener already in the list (by equals) is not added a
     * second time.
     */
    public final void addPayCancelListener(OnPayCancelListener listener) {
        addToList(listener, this.payCancelListeners);
    }

    /**
     * Returns the BackMoneyManager built in init, or null if init has not run yet.
     */
    public final BackMoneyManager getOrderManager() {
        return orderManager;
    }

    public final ActcalculateManager getConfigManager() {
        return configManager;
    }

    public final RechargeManager getWebRechargeManager() {
        return webRechargeManager;
    }

    public final CardOrderManager getWebPayManager() {
        return webPayManager;
    }

    public final CheckOrderManager getPayContextHolder() {
        return payContextHolder;
    }

    public final GetActivityManager getNotifyManager() {
        return notifyManager;
    }

    public final ConsumeRecordManager getStateManager() {
        return stateManager;
    }

    public final RechargeRecordManager getResultManager() {
        return resultManager;
    }

    public final CheckTokenManager getStatisticsManager() {
        return statisticsManager;
    }

    public final SmsRegisterManager getChannelManager() {
        return channelManager;
    }

    /**
     * 通知支付已经取消
     */
    public final void notifyPayCancel() {
        if (!payCancelListeners.isEmpty()) {
            // toArray copies the Vector, so a listener that calls removePayCancelListener inside
            // onPayCancel changes the list without breaking this loop. Each entry can be cast
            // safely because only OnPayCancelListener objects are added through
            // addPayCancelListener.
            for (Object listener : payCancelListeners.toArray()) {
                ((OnPayCancelListener) listener).onPayCancel();
            }
        }
    }

    public final void removePayCancelListener(
            OnPayCancelListener listener) {
        removeFromList(listener, payCancelListeners);
    }

    /**
     * Synchronized on the instance so that a contains check and the add that follows cannot
     * interleave with another add or remove.
     */
    private synchronized void addToList(Object obj, Vector<Object> list) {
        if (obj == null) {
            return;
        }

        if (!list.contains(obj)) {
            list.add(obj);
        }
    }

    /**
     * 初始化PayManager
     *
     * @param context Application上下文
     */
    public final void init(Application context) {
        // The initialized flag makes every call after the first do nothing, even one with a
        // different Application, so the managers keep the first context.
        if (!instance.initialized) {
            this.configManager = new ActcalculateManager(context);
            this.orderManager = new BackMoneyManager(context);
            this.webPayManager = new CardOrderManager(context);
            this.webRechargeManager = new RechargeManager(context);
            this.payContextHolder = new CheckOrderManager(context);
            new RechargeActivityManager(context);
            this.statisticsManager = new CheckTokenManager(context);
            this.channelManager = new SmsRegisterManager(context);
            this.notifyManager = new GetActivityManager(context);
            this.stateManager = new ConsumeRecordManager(context);
            this.resultManager = new RechargeRecordManager(context);
            // Also publishes the Application context through PayUtils for other code in the
            // plugin.
            PayUtils.appContext = context;
            instance.initialized = true;
        }
    }

    /**
     * Removing a listener that is not in the list leaves the list unchanged. A null argument is
     * skipped.
     */
    private synchronized void removeFromList(Object obj,
                                             Vector<Object> list) {
        if (obj == null) {
            return;
        }

        list.remove(obj);
    }

    private static PayManager instance = null;
    private ActcalculateManager configManager;
    private BackMoneyManager orderManager;
    private RechargeManager webRechargeManager;
    private CardOrderManager webPayManager;
    private CheckOrderManager payContextHolder;
    private GetActivityManager notifyManager;
    private ConsumeRecordManager stateManager;
    private RechargeRecordManager resultManager;
    private CheckTokenManager statisticsManager;
    private SmsRegisterManager channelManager;
    /**
     * Typed as Object, so each entry is cast back to OnPayCancelListener when it is notified.
     */
    private Vector<Object> payCancelListeners = new Vector<Object>();
    private boolean initialized;


    /**
     * Private, so getInstance is the only way to get a PayManager.
     */
    private PayManager() {

    }
}
