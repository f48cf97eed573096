/*
 * When the account popup closes, resets the dropdown button's background to the down-arrow image
 * from the host's resources.
 */
package com.privilin.loginplugin.views;

import android.widget.PopupWindow;

final class DropdownDismissListener implements PopupWindow.OnDismissListener
{
  private LoginView host;
  
  DropdownDismissListener(LoginView host)
  {
    this.host = host;
  }
  
  @Override
  public final void onDismiss()
  {
    this.host.accountDropdownButton.setBackgroundDrawable(this.host.resources.getDrawable("zh_btn_arrow_down.png"));
  }
}
