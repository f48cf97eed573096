/*
 * Builds a dialog entirely in code: a title, a message line and a detail line, then a thin
 * divider, then a row of two text-view buttons split by a one-pixel divider. onCreate creates
 * every view, so the setters and getters only work once the dialog has been created, for example
 * after show(). Each text setter hides its view when given null or an empty string and shows it
 * otherwise. Callers attach click handlers through getLeftButton and getRightButton.
 */
package com.privilin.loginplugin.views;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.payPlugin.PayUtils;

public final class CustomAlertDialog extends AlertDialog
{
  private TextView titleText;
  private TextView messageText;
  private TextView detailText;
  private TextView leftButton;
  private TextView rightButton;
  private View buttonDivider;
  /**
   * Used to build every view and to convert dp and sp sizes in onCreate.
   */
  private android.content.Context context;
  
  public CustomAlertDialog(android.content.Context context) {
    super(context);
    
    this.context = context;
  }
  
  public final void setMessage(String message) {
    if (("".equals(message)) || (message == null)) {
      // 8 is View.GONE, so an empty message takes no space in the vertical layout; the 0 below is
      // View.VISIBLE.
      this.messageText.setVisibility(8);
    }
    else {
      this.messageText.setVisibility(0);
      this.messageText.setText(message);
    }
  }
  
  public final void setDetail(String detail) {
    if (("".equals(detail)) || (detail == null)) {
      this.detailText.setVisibility(8);
    }
    else {
      this.detailText.setVisibility(0);
      this.detailText.setText(detail);
    }
  }
  
  public final void setLeftButtonText(String text) {
    if (("".equals(text)) || (text == null)) {
      this.leftButton.setVisibility(8);
      // The button divider is hidden together with the left button, so no stray line is left
      // beside the right one.
      this.buttonDivider.setVisibility(8);
    }
    else {
      this.leftButton.setVisibility(0);
      this.buttonDivider.setVisibility(0);
      this.leftButton.setText(text);
    }
  }
  
  public final void setRightButtonText(String text) {
    if (("".equals(text)) || (text == null)) {
      // Hiding the right button leaves the divider as it is; only setLeftButtonText toggles the
      // divider.
      this.rightButton.setVisibility(8);
    }
    else {
      this.rightButton.setVisibility(0);
      this.rightButton.setText(text);
    }
  }
  
  public final TextView getLeftButton() {
    return this.leftButton;
  }
  
  public final TextView getRightButton() {
    return this.rightButton;
  }
  
  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    PayUtils.pxToDp(this.context, getWindow().getWindowManager().getDefaultDisplay().getWidth());
    PayUtils.pxToDp(this.context, getWindow().getWindowManager().getDefaultDisplay().getHeight());
    
    LinearLayout rootLayout = new LinearLayout(this.context);
    // -2 is WRAP_CONTENT for both sides; the minimum sizes below keep the dialog at least 200 by
    // 100 dp.
    rootLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
    rootLayout.setMinimumHeight(PayUtils.dpToPx(100, this.context));
    rootLayout.setMinimumWidth(PayUtils.dpToPx(200, this.context));
    rootLayout.setBackgroundColor(-1);
    // Orientation 1 is vertical, and gravity 1 centers the children horizontally.
    rootLayout.setOrientation(1);
    rootLayout.setGravity(1);
    // This stroke drawable replaces the plain background color set just above.
    rootLayout.setBackground(PayUtils.createStrokeDrawable(1, -2368549, -1, 10));
    
    this.titleText = new TextView(this.context);
    // -1 is MATCH_PARENT, so each text line spans the dialog's width and centers its text.
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
    lp.topMargin = PayUtils.dpToPx(10, this.context);
    lp.bottomMargin = PayUtils.dpToPx(10, this.context);
    this.titleText.setLayoutParams(lp);
    this.titleText.setTextColor(-10066330);
    this.titleText.setGravity(1);
    this.titleText.setTextSize(PayUtils.spToPx(15, this.context));
    
    this.messageText = new TextView(this.context);
    lp = new LinearLayout.LayoutParams(-1, -2);
    lp.topMargin = PayUtils.dpToPx(5, this.context);
    lp.bottomMargin = PayUtils.dpToPx(5, this.context);
    this.messageText.setLayoutParams(lp);
    this.messageText.setTextColor(-10066330);
    this.messageText.setGravity(1);
    this.messageText.setSingleLine(true);
    this.messageText.setTextSize(PayUtils.spToPx(13, this.context));
    
    this.detailText = new TextView(this.context);
    lp = new LinearLayout.LayoutParams(-1, -2);
    lp.topMargin = PayUtils.dpToPx(5, this.context);
    lp.bottomMargin = PayUtils.dpToPx(10, this.context);
    this.detailText.setLayoutParams(lp);
    this.detailText.setTextColor(-10066330);
    this.detailText.setGravity(1);
    this.detailText.setSingleLine(true);
    this.detailText.setTextSize(PayUtils.spToPx(13, this.context));
    
    View divider = new View(this.context);
    divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
    divider.setBackgroundColor(-2368549);
    
    LinearLayout buttonsLayout = new LinearLayout(this.context);
    // The button row has a fixed height of 50 dp and sits below the one-pixel full-width divider.
    lp = new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(50, this.context));
    buttonsLayout.setOrientation(0);
    buttonsLayout.setLayoutParams(lp);
    
    this.leftButton = new TextView(this.context);
    // Width 0 with weight 1 on both buttons splits the row equally. The weight is set after
    // setLayoutParams, but on the same params object, so it still applies at layout.
    LinearLayout.LayoutParams lbpLayout = new LinearLayout.LayoutParams(0, -1);
    this.leftButton.setLayoutParams(lbpLayout);
    lbpLayout.weight = 1.0F;
    this.leftButton.setTextColor(-10066330);
    // Gravity 17 centers the label both horizontally and vertically.
    this.leftButton.setGravity(17);
    this.leftButton.setSingleLine(true);
    this.leftButton.setBackground(PayUtils.createPressedStateDrawable(-1052689, -1));
    this.leftButton.setTextSize(PayUtils.spToPx(12, this.context));
    
    this.buttonDivider = new View(this.context);
    // One pixel wide and the full row height, separating the two buttons.
    LinearLayout.LayoutParams bdpLayout = new LinearLayout.LayoutParams(1, -1);
    this.buttonDivider.setLayoutParams(bdpLayout);
    this.buttonDivider.setBackgroundColor(-2368549);
    
    this.rightButton = new TextView(this.context);
    LinearLayout.LayoutParams rbpLayout = new LinearLayout.LayoutParams(0, -1);
    this.rightButton.setLayoutParams(rbpLayout);
    rbpLayout.weight = 1.0F;
    this.rightButton.setTextColor(-10066330);
    this.rightButton.setGravity(17);
    this.rightButton.setSingleLine(true);
    this.rightButton.setBackground(PayUtils.createPressedStateDrawable(-1052689, -1));
    this.rightButton.setTextSize(PayUtils.spToPx(12, this.context));
    
    // Added in this order, the row reads left button, divider, right button.
    buttonsLayout.addView(this.leftButton);
    buttonsLayout.addView(this.buttonDivider);
    buttonsLayout.addView(this.rightButton);
    
    rootLayout.addView(this.titleText);
    rootLayout.addView(this.messageText);
    rootLayout.addView(this.detailText);
    rootLayout.addView(divider);
    rootLayout.addView(buttonsLayout);
    
    // Replaces the stock AlertDialog content with this layout.
    this.setContentView(rootLayout);
  }
  
  /**
   * This takes a String, so it overloads the inherited setTitle(CharSequence) instead of
   * overriding it; an argument typed as CharSequence goes to the inherited method, not to
   * titleText.
   */
  public final void setTitle(String title)
  {
    this.titleText.setText(title);
  }
}
