/*
 * Stores the state passed by a CheckedChangeListener as the auto_login preference, running the
 * synchronous SharedPreferences commit() on its own thread.
 */
package com.privilin.loginplugin.views;

import com.privilin.loginplugin.ZHLoginSDK;

final class CheckedSaveThread extends Thread
{
  private CheckedChangeListener checkListener;
  private boolean checked;
  
  CheckedSaveThread(CheckedChangeListener listener, boolean checked)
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
