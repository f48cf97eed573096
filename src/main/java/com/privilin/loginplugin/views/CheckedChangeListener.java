/*
 * Reacts to the auto-login box changing state: it sets the matching checked or unchecked drawable,
 * then saves the state on a CheckedSaveThread.
 */
package com.privilin.loginplugin.views;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
  final LoginView host;
  
  CheckedChangeListener(LoginView host)
  {
    this.host = host;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    if (isChecked)
    {
      this.host.autoLoginCheck.setBackgroundDrawable(this.host.resources.getDrawable("zh_checkbox_checked.png"));
    }
    else
    {
      this.host.autoLoginCheck.setBackgroundDrawable(this.host.resources.getDrawable("zh_checkbox_uncheck.png"));
    }
    
    // The drawable changes on the calling thread, and the preference write happens on a separate
    // thread.
    new CheckedSaveThread(this, isChecked).start();
  }
}
