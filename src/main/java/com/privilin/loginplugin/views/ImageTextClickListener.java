/*
 * Handles a click on an image-and-text message. It logs an analytics event, acts on the message's
 * click type, then sets loginType to 2 and finishes the dialog. The dialog serves both as the
 * Context for analytics, intents and package checks and as the source of the message data.
 */
package com.privilin.loginplugin.views;

import android.content.Intent;
import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.activities.ZHReChargeActivity;

final class ImageTextClickListener implements View.OnClickListener {

    private ImageAndTextDialog dialog;

    ImageTextClickListener(ImageAndTextDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View event) {
        DataAnalysisProtocol analytics = new DataAnalysisProtocol(dialog);
        // The payload is the message id and the message type as strings, joined by
        // PayUtils.joinWithTab; for example, id 12 and type 3 give "12" and "3".
        String pushInfo = PayUtils.joinWithTab(new String[]{dialog.messageInfo.getImageAndTextMessage().getId() + "", dialog.messageInfo.getType() + ""});
        analytics.trackEvent("6", "102", pushInfo, dialog);

        ImageAndTextMessage message = dialog.messageInfo.getImageAndTextMessage();
        // The click type is a string parsed here, so a non-numeric value makes Integer.parseInt
        // throw before finish() is reached. Values other than 1, 2 and 3 fall to default and only
        // close.
        switch (Integer.parseInt(message.getClickType())) {
            case 1:
                // Type 1 opens the VIP privilege screen with the message's url and title, then
                // hides the floating window.
                Intent intent = new Intent(dialog, ZHVipPrivilegeActivity.class);
                intent.putExtra("url", message.getClickUrl());
                intent.putExtra("title", message.getTitle());
                dialog.startActivity(intent);
                ZHFloateWindow.getInstance().hideFloat();
                break;

            case 2:
                // Type 2 opens recharge only when coin support is on, the SDK status is 5 and the
                // secure level is non-zero. Otherwise nothing happens but the shared close at the
                // end, and event "102-1" is logged only on this path.
                if (ZHUserInfo.getInstance().isSupportPrivilinCoin() &&
                        ZHLoginSDK.getInstance().getStatus() == 5 &&
                        ZHUserInfo.getInstance().getSecureLevel() != 0) {

                    DataAnalysisProtocol dataAnalysisProtocol = new DataAnalysisProtocol(dialog);
                    String pushInfo1 = PayUtils.joinWithTab(new String[]{dialog.messageInfo.getImageAndTextMessage().getId() + "", dialog.messageInfo.getType() + ""});
                    dataAnalysisProtocol.trackEvent("6", "102-1", pushInfo1, dialog);
                    Intent intent1 = new Intent(dialog, ZHReChargeActivity.class);
                    dialog.startActivity(intent1);
                    ZHFloateWindow.getInstance().hideFloat();
                }
                break;
            case 3:
                // Type 3 hides the float, then launches privilinPackage if installed, else
                // assistPackage if installed, else opens appWebviewUrl through PayUtils.openUrl.
                ZHFloateWindow.getInstance().hideFloat();
                if (PayUtils.isPackageInstalled(dialog.getApplication(), ZHLoginSDK.getInstance().privilinPackage)) {
                    PayUtils.launchApp(dialog.getApplication(), "", ZHLoginSDK.getInstance().privilinPackage);
                } else if (PayUtils.isPackageInstalled(dialog.getApplication(), ZHLoginSDK.getInstance().assistPackage)) {
                    PayUtils.launchApp(dialog.getApplication(), "", ZHLoginSDK.getInstance().assistPackage);
                } else {
                    PayUtils.openUrl(dialog.getApplication(), ZHLoginSDK.appWebviewUrl);

                }
                break;
            default:
                break;
        }
        // Runs for every click type, including when the type 2 conditions fail.
        ZHLoginSDK.getInstance().loginType = 2;
        dialog.finish();
    }
}
