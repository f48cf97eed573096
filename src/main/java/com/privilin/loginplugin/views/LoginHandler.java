/*
 * Handler running on the given looper that turns registration messages into UI changes on its
 * LoginView's loading panel. Code 0x73 shows the panel with the registering texts and blocks
 * cancelling. Code 0x72 hides the panel, allows cancelling again, toasts the result and refreshes
 * the register buttons. Code 0x71 and any other code are ignored.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;

import com.privilin.payPlugin.PayUtils;

final class LoginHandler extends Handler 
{
    private LoginView loginView;
    private Context context;
    
    LoginHandler ( LoginView loginView, Looper looper, Context context )
    {
        super ( looper );
        this.loginView = loginView;
        this.context = context;
    }
    
    @Override
    public final void handleMessage ( Message msg )
    {
        super.handleMessage ( msg );
        
        if ( msg.what == 0x71 )
        {
            // 0x71 不做处理
        }
        else if ( msg.what == 0x72 )
        {
            // For code 0x72, msg.obj must hold the String to toast; any other type fails this
            // cast.
            String result = (String) msg.obj;
           
            this.loginView.loadingPanel.setPanelVisible ( false );
            this.loginView.loadingPanel.setCancelEnabled ( true );
            CustomToast.makeToast ( this.context, Gravity.BOTTOM, result, 1 ).show ( );
            this.loginView.updateRegisterButtons ( );
        }
        else if ( msg.what == 0x73 )
        {
            this.loginView.loadingPanel.setPanelVisible ( true );
            this.loginView.loadingPanel.setMessage ( PayUtils.getLoginString ( this.context, "zh_login_phoneRegisting" ) );
            this.loginView.loadingPanel.setButtonText ( PayUtils.getLoginString ( this.context, "zh_regist_btnNotice" ) );
            this.loginView.loadingPanel.setCancelEnabled ( false );
        }
    }
}
