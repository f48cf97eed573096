/*
 * Changes a password field's icon and its container's border when the field gains or loses focus.
 * Drawables are fetched through the LoginView's resources field on every focus change, so that
 * field must be set before any focus event.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privilin.payPlugin.PayUtils;

final class PasswordFocusListener implements View.OnFocusChangeListener
{
    private LoginView loginView;
    private ImageView icon;
    private LinearLayout container;
    
    PasswordFocusListener ( LoginView loginView, ImageView imageview, LinearLayout linearlayout )
    {
        this.loginView = loginView;
        this.icon = imageview;
        this.container = linearlayout;
    }
    
    @Override
    public final void onFocusChange ( View view, boolean hasFocus )
    {
        // Focused uses the 0xFFF8302B border and the selected icon, unfocused the 0xFFdddddd
        // border and the plain icon; the other stroke arguments stay the same, so only the colour
        // changes.
        if ( hasFocus )
        {
            this.icon.setImageDrawable ( this.loginView.resources.getDrawable ( "zh_iv_pwd_select.png" ) );
            this.container.setBackgroundDrawable( PayUtils.createStrokeDrawable( 2, 0xFFF8302B, 0xFFeeeeee, 6 ) );
        }
        else
        {
            this.icon.setImageDrawable ( this.loginView.resources.getDrawable ( "zh_iv_pwd.png" ) );
            this.container.setBackgroundDrawable( PayUtils.createStrokeDrawable( 2, 0xFFdddddd, 0xFFeeeeee, 6 ) );
      
        }
    }
}
