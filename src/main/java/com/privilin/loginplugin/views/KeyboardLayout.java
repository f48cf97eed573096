/*
 * A RelativeLayout that judges whether the soft keyboard is up by how far the visible window frame
 * stops short of the root view's bottom, checked on every layout pass. It reports through an
 * IndexCallback: -1 once on the first pass, -3 on any pass that finds the frame cut short, and -2
 * on a pass that finds it restored after being cut.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout
{
  private boolean initialized;
  /**
   * True from a pass that saw t > 0 until the next pass that sees t <= 0; only that change reports
   * -2.
   */
  private boolean keyboardShowing;
  /**
   * Largest bottom coordinate seen across all layout passes.
   */
  private int keyboardHeight;
  private IndexCallback stateListener;
  
  public KeyboardLayout(Context context)
  {
    super(context);
    this.initialized = false;
    this.keyboardShowing = false;
    
  }
  
  public KeyboardLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.initialized = false;
    this.keyboardShowing = false;
  }
  
  public KeyboardLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.initialized = false;
    this.keyboardShowing = false;
  }
  
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    Rect rect = new Rect();
    this.getWindowVisibleDisplayFrame(rect);
    // Root height minus the bottom of the visible frame, so a status bar above the frame is not
    // counted. For example, root 1920 with a frame of 0..1200
    // gives t = 720, which counts as the keyboard showing.
    int t = this.getRootView().getHeight() - rect.bottom;
    
    if (!this.initialized)
    {
      this.initialized = true;
      // On this same first pass, the check below can also report -3 right after -1 if the keyboard
      // is already up.
      this.keyboardHeight = bottom;
      
      if (this.stateListener != null)
      {
        this.stateListener.onIndexChanged(-1);
      }
    }
    else
    {
      this.keyboardHeight = this.keyboardHeight >= bottom ? this.keyboardHeight : bottom;
    }
    
    //keyboard shows
    if (this.initialized && t > 0)
    {
      this.keyboardShowing = true;
      
      if (this.stateListener != null)
      {
        // This fires on every pass with t > 0, not only on the change to showing.
        this.stateListener.onIndexChanged(-3);
      }
    }
    
    //keyboard hides
    if (this.initialized && this.keyboardShowing && t <= 0)
    {
      this.keyboardShowing = false;
      
      if (this.stateListener != null)
      {
        this.stateListener.onIndexChanged(-2);
      }
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
  
  public void setOnKeyboardStateChangedListener(IndexCallback listener)
  {
    this.stateListener = listener;
  }
}
