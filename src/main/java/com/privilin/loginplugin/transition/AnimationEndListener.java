/*
 * Finishes page transitions. Each listener carries an action code chosen by AnimationHelper. When
 * its animation ends, it hides the outgoing view and slides the navigator's top page back in, or
 * it clears the container. Codes 89 and 92 mark slide-in animations and do nothing, which stops
 * the chain after one exit and one entry.
 */
package com.privilin.loginplugin.transition;

import android.view.View;
import android.view.animation.Animation;

import com.privilin.loginplugin.views.page.Page;

import java.util.Stack;

final class AnimationEndListener
  implements Animation.AnimationListener
{
  private AnimationHelper owner;
  private int action;
  private Stack pageStack;
  private View view;

  public AnimationEndListener(AnimationHelper paramAnimationHelper, View paramView, int paramInt)
  {
    this.owner = paramAnimationHelper;
    this.view = paramView;
    this.action = paramInt;
    // Holds the navigator's stack object itself, so its contents are read only when the animation
    // ends.
    this.pageStack = paramAnimationHelper.container.pages;
  }

  // After a page slides out, bring the top page of the stack back in.
  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    if (this.action == 89)
      return;
    if (this.action == 90)
    {
      // 8 is View.GONE, so the finished view stops taking layout space.
      this.view.setVisibility(8);
      if (!this.pageStack.isEmpty())
      {
        System.out.println("=======" + this.pageStack.size());
        this.owner.container.showPage((Page)this.pageStack.lastElement());
        this.owner.self.slideInFromRight(((Page)this.pageStack.lastElement()).getContentView());
      }
      return;
    }
    if (this.action == 91)
    {
      this.view.setVisibility(8);
      if (!this.pageStack.isEmpty())
      {
        this.owner.container.showPage((Page)this.pageStack.lastElement());
        this.owner.self.slideInFromLeft(((Page)this.pageStack.lastElement()).getContentView());
        return;
      }
      // Backing out with an empty stack leaves no page to show, so the container is cleared.
      this.owner.container.clearView();
      return;
    }
    if (this.action == 92)
      return;
    if (this.action == 93)
    {
      // Unlike 91, code 93 clears the container without hiding the view or looking at the stack.
      this.owner.container.clearView();
      return;
    }
    if (this.action == 94)
    {
      this.view.setVisibility(8);
      if (!this.pageStack.isEmpty())
      {
        this.owner.container.showPage((Page)this.pageStack.lastElement());
        this.owner.self.slideInFromRight(((Page)this.pageStack.lastElement()).getContentView());
      }
    }
  }

  @Override
  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public final void onAnimationStart(Animation paramAnimation)
  {
  }
}
