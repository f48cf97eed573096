/*
 * Toggles the auto-login checkbox on each click, swaps its drawable to match the new state, and
 * hands that state to an AutoLoginSaveThread to persist.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener
{
  private CheckBox checkBox;
  final LoginView host;
  
  CheckBoxClickListener(LoginView host, CheckBox checkBox)
  {
    this.host = host;
    this.checkBox = checkBox;
  }
  
  @Override
  public final void onClick(View v)
  {
    // The new state is the inverse of the current one, so an unchecked box becomes checked and a
    // checked one becomes unchecked.
    boolean rb = false;
    
    if (!this.checkBox.isChecked())
    {
      rb = true;
    }
    else
    {
      rb = false;
    }
    
    if (rb)
    {
      this.host.autoLoginCheck.setBackgroundDrawable(this.host.resources.getDrawable("zh_checkbox_checked.png"));
    }
    else
    {
      this.host.autoLoginCheck.setBackgroundDrawable(this.host.resources.getDrawable("zh_checkbox_uncheck.png"));
    }
    
    this.checkBox.setChecked(rb);
    
    new AutoLoginSaveThread(this, rb).start();
  }
}
