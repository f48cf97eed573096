/*
 * Background thread that writes true to the auto_login flag in the host view's settings
 * preferences.
 */
package com.privilin.loginplugin.views;

final class AutoLoginEnableThread extends Thread
{
  private LoginView host;
  
  AutoLoginEnableThread(LoginView host)
  {
    this.host = host;
  }
  
  @Override
  public final void run()
  {
    this.host.settingsPrefs.edit().putBoolean("auto_login", true).commit();
    
    super.run();
  }
}
