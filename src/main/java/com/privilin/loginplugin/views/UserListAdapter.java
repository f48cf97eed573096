/*
 * Feeds the account dropdown with rows built in code from the user list in the SDK's record store,
 * taken once at construction. Row p shows the user at index p + 1, so with users A, B, C the rows
 * show B at 0 and C at 1. Each row gets a new UserItemClickListener that carries its user, which
 * fills the username field and closes the popup.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.AlwaysMarqueeTextView;

import java.util.ArrayList;

public final class UserListAdapter extends BaseAdapter
{
  /**
   * Raw list of ZHUserInfo entries, cast on each read in getView.
   */
  private ArrayList users;
  private Context context;
  final LoginView host;

  public UserListAdapter(LoginView host, Context context)
  {
    this.host = host;
    this.users = ZHLoginSDK.getInstance().getUserRecordStore().getUserList();
    this.context = context;
  }

  // the first stored user is skipped
  @Override
  public final int getCount()
  {
    return users.size() - 1;
  }

  @Override
  public final Object getItem(int position)
  {
    // No item objects or ids are exposed; each row carries its user through its click listener
    // instead.
    return null;
  }

  @Override
  public final long getItemId(int position)
  {
    return 0;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    ItemViewHolder holder;
    LinearLayout itemLayout;

    if (convertView != null)
    {
      // A recycled row carries the ItemViewHolder set as its tag when it was built, so no views
      // are rebuilt.
      itemLayout = (LinearLayout)convertView;
      holder = (ItemViewHolder)convertView.getTag();
    }
    else
    {
      holder = new ItemViewHolder();
      itemLayout = new LinearLayout(this.context);
      // Row height and text size come from the host view, given in dp and sp.
      int itemHeight = PayUtils.dpToPx(this.host.itemHeight, this.context);
      AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, itemHeight);
      itemLayout.setOrientation(1);
      itemLayout.setLayoutParams(layoutParams);
      holder.divider = new ImageView(this.context);
      // A one-pixel line above each name serves as the row separator.
      LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, 1);
      holder.divider.setBackgroundColor(-2368549);
      holder.divider.setLayoutParams(dividerParams);
      holder.nameText = new AlwaysMarqueeTextView(this.context);
      LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
      textParams.gravity = 16;
      // Weight 1 gives the name the row height left after the divider; gravity 16 centers it
      // vertically.
      textParams.weight = 1.0F;
      holder.nameText.setSingleLine();
      holder.nameText.setGravity(16);
      holder.nameText.setPadding(PayUtils.dpToPx(10, this.context), 0, PayUtils.dpToPx(8, this.context), 0);
      holder.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
      holder.nameText.setTextColor(-10855846);
      holder.nameText.setTextSize(PayUtils.spToPx(this.host.textSize, this.context));
      holder.nameText.setLayoutParams(textParams);
      itemLayout.addView(holder.divider);
      itemLayout.addView(holder.nameText);
      itemLayout.setTag(holder);
    }

    ZHUserInfo info = (ZHUserInfo)this.users.get(position + 1);
    holder.nameText.setText(info.localUserName);
    itemLayout.setOnClickListener(new UserItemClickListener(this, info));

    return itemLayout;
  }
}
