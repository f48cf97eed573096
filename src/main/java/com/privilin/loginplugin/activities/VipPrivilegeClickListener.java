/*
 * Click handler on the props screen that opens ZHVipPrivilegeActivity. It passes a url made from
 * ApiUrls.vipUrl with the current user name appended, and a title that PayUtils.getLoginString
 * looks up under the key zh_vip_privilege_layout.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.view.View;

import com.privilin.lib.api.ApiUrls;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.PayUtils;

final class VipPrivilegeClickListener
    implements android.view.View.OnClickListener
{
    private  ZHMyPropsActivity activity;

    VipPrivilegeClickListener(ZHMyPropsActivity zhmypropsactivity)
    {
		activity = zhmypropsactivity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(activity, com.privilin.loginplugin.activities.ZHVipPrivilegeActivity.class);
        // Plain string concatenation: a vipUrl X and a user name Y give XY.
        intent.putExtra("url", (new StringBuilder()).append(ApiUrls.vipUrl).append(ZHUserInfo.getInstance().getUserName()).toString());
        intent.putExtra("title", PayUtils.getLoginString(activity, "zh_vip_privilege_layout"));
        activity. startActivity(intent);
    }
}
