/*
 * Handles a tap on an account row: it copies that user's local name into the host's username field
 * and dismisses the account popup if its layout is on screen.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;

final class UserItemClickListener implements View.OnClickListener
{
  private ZHUserInfo user;
  private UserListAdapter adapter;

  UserItemClickListener(UserListAdapter adapter, ZHUserInfo user)
  {
    this.adapter = adapter;
    this.user = user;
  }

  @Override
  public final void onClick(View v)
  {
    this.adapter.host.usernameEdit.setText(user.localUserName);
    if (this.adapter.host.accountPopupLayout.isShown())
    {
      this.adapter.host.accountPopup.dismiss();
    }
  }
}
