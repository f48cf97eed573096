/*
 * Cancel-button handler for the update prompt. It logs an analytics event, passes the update flags
 * to the SDK, closes the login dialog and then broadcasts the message list.
 */
package com.privilin.loginplugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

import java.io.Serializable;
import java.util.List;

final class MessageInfoClickListener implements View.OnClickListener {
    private ZHLoginEventHandler host;
    private boolean isNeedUpdate;
    private boolean isForceUpdate;
    private boolean isTestMode;
    private List messageInfos;

    MessageInfoClickListener(ZHLoginEventHandler host, boolean isNeedUpdate, boolean isForceUpdate, boolean isTestMode, List messageInfos) {
        this.host = host;
        this.isNeedUpdate = isNeedUpdate;
        this.isForceUpdate = isForceUpdate;
        this.isTestMode = isTestMode;
        this.messageInfos = messageInfos;
    }

    @Override
    public final void onClick(View v) {
        new DataAnalysisProtocol(ZHLoginSDK.application).trackEvent("5", "101", "", host.context);
        host.sdk.handleUpdateResult(isNeedUpdate, isForceUpdate, isTestMode);
        host.sdk.loginDialog.dismiss();
        // 发送广播
        Intent intent = new Intent();
        // The event handler uses the same action, the host package name plus ".message", when no
        // update is needed, so a receiver for that action gets the list from either path.
        intent.setAction(host.context.getPackageName() + ".message");
        Bundle bundle = new Bundle();
        // A list that is not Serializable fails this cast with ClassCastException.
        bundle.putSerializable("messageInfos", (Serializable) messageInfos);
        intent.putExtras(bundle);
        host.context.sendBroadcast(intent);
    }
}
