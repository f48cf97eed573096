/*
 * Handles the cancel/logout button on the login view: it ends the session or aborts the login in
 * progress through the SDK singleton, logs an analytics event, and hides the loading panel with a
 * cancel message.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.payPlugin.PayUtils;

final class LogoutClickListener implements View.OnClickListener
{
  private LoginView host;
  private Context context;
  
  LogoutClickListener(LoginView host, Context context)
  {
    this.host = host;
    this.context = context;
  }
  
  @Override
  public final void onClick(View v)
  {
    // Status 5 leads to logOut(); every other status cancels the pending login and reports the
    // cancel.
    if (ZHLoginSDK.getInstance().getStatus() == 5)
    {
      ZHLoginSDK.getInstance().logOut();
    }
    else
    {
      ZHLoginSDK.getInstance().cancelLogin();
      ZHLoginSDK.getInstance().notifyLoginCancel();
    }
    
    DataAnalysisProtocol protocol = new DataAnalysisProtocol(this.context);
    protocol.trackEvent(
        "1", 
        "105", 
        "", 
        this.context);
    
    this.host.loadingPanel.setPanelVisible(false);
    this.host.loadingPanel.setMessage(PayUtils.getLoginString(this.context, "zh_login_cancle"));    
  }
}
