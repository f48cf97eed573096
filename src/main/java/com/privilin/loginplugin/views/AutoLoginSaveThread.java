/*
 * Writes a checked state, captured at construction, to the auto_login preference on its own
 * thread, reaching the preferences through the listener's host view.
 */
package com.privilin.loginplugin.views;

import com.privilin.loginplugin.ZHLoginSDK;

final class AutoLoginSaveThread extends Thread
{
  private CheckBoxClickListener checkListener;
  private boolean checked;
  
  AutoLoginSaveThread(CheckBoxClickListener listener, boolean checked)
  {
    this.checkListener = listener;
    this.checked = checked;
  }
  
  @Override
  public final void run()
  {
    ZHLoginSDK.getInstance();
    this.checkListener.host.settingsPrefs.edit().putBoolean("auto_login", this.checked).commit();
    
    super.run();
  }
}
