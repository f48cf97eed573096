/*
 * Holds an account row's divider and name views, cached as the row's tag.
 */
package com.privilin.loginplugin.views;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder
{
  ImageView divider;
  TextView nameText;
}
