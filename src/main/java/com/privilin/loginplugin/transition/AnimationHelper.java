/*
 * Builds the slide animations for page navigation and hands each one to an AnimationEndListener
 * tagged with an action code. Each animation combines a horizontal move of one parent width with a
 * fade between full and half opacity. Exit methods go through hideWithAnimation and entry methods
 * through showWithAnimation. When an exit ends, the listener starts the matching entry for the
 * stack's top page, so one exit call drives a two-step transition.
 */
package com.privilin.loginplugin.transition;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.privilin.loginplugin.views.page.PageNavigator;

public final class AnimationHelper
{
  PageNavigator container;
  /**
   * Public alias of this, which AnimationEndListener uses to start the follow-up slide.
   */
  public AnimationHelper self = this;

  public AnimationHelper(PageNavigator paramPageNavigator)
  {
    this.container = paramPageNavigator;
  }

  /**
   * Codes 0 to 7 pick an interpolator; any other code leaves the current interpolator in place,
   * but the duration and offset are still set.
   */
  private static void setInterpolator(Animation paramAnimation, int paramInt)
  {
    switch (paramInt)
    {
    case 0:
      paramAnimation.setInterpolator(new LinearInterpolator());
      break;
    case 1:
      paramAnimation.setInterpolator(new AccelerateInterpolator());
      break;
    case 2:
      paramAnimation.setInterpolator(new DecelerateInterpolator());
      break;
    case 3:
      paramAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
      break;
    case 4:
      paramAnimation.setInterpolator(new BounceInterpolator());
      break;
    case 5:
      paramAnimation.setInterpolator(new OvershootInterpolator());
      break;
    case 6:
      paramAnimation.setInterpolator(new AnticipateInterpolator());
      break;
    case 7:
      paramAnimation.setInterpolator(new AnticipateOvershootInterpolator());
      break;
    default:
      break;
    }
    // Every slide runs 350 ms and starts at once, so changing these values affects all
    // transitions.
    paramAnimation.setDuration(350L);
    paramAnimation.setStartOffset(0L);
  }

  private void showWithAnimation(View paramView, Animation paramAnimation, int paramInt)
  {
    // 3 selects accelerate-decelerate. The view is made visible (0 is View.VISIBLE) before it
    // starts, because a page hidden by an earlier exit would otherwise animate unseen.
    setInterpolator(paramAnimation, 3);
    paramView.setVisibility(0);
    paramAnimation.setAnimationListener(new AnimationEndListener(this, paramView, paramInt));
    paramView.startAnimation(paramAnimation);
  }

  private void hideWithAnimation(View paramView, Animation paramAnimation, int paramInt)
  {
    // 1 selects accelerate; visibility is left as it is until the listener sets GONE at the end.
    setInterpolator(paramAnimation, 1);
    paramAnimation.setAnimationListener(new AnimationEndListener(this, paramView, paramInt));
    paramView.startAnimation(paramAnimation);
  }

  public final void slideOutToLeft(View paramView)
  {
    // Type 2 is Animation.RELATIVE_TO_PARENT, so X moves from 0 to -1 parent widths and the view
    // leaves to the left. Code 90 then brings the top page in from the right.
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(2, 0.0F, 2, -1.0F, 2, 0.0F, 2, 0.0F);
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.5F);
    AnimationSet localAnimationSet = new AnimationSet(false);
    localAnimationSet.addAnimation(localTranslateAnimation);
    localAnimationSet.addAnimation(localAlphaAnimation);
    hideWithAnimation(paramView, localAnimationSet, 90);
  }

  public final void slideOutToRight(View paramView)
  {
    // Exit to the right; code 91 brings the top page back from the left, or clears the container
    // when the stack is empty.
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(2, 0.0F, 2, 1.0F, 2, 0.0F, 2, 0.0F);
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.5F);
    AnimationSet localAnimationSet = new AnimationSet(false);
    localAnimationSet.addAnimation(localTranslateAnimation);
    localAnimationSet.addAnimation(localAlphaAnimation);
    hideWithAnimation(paramView, localAnimationSet, 91);
  }

  public final void slideInFromLeft(View paramView)
  {
    // Starts at -1 parent widths and ends in place; code 92 is ignored by the listener, so no
    // further animation follows.
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(2, -1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.5F, 1.0F);
    AnimationSet localAnimationSet = new AnimationSet(false);
    localAnimationSet.addAnimation(localTranslateAnimation);
    localAnimationSet.addAnimation(localAlphaAnimation);
    showWithAnimation(paramView, localAnimationSet, 92);
  }

  public final void slideInFromRight(View paramView)
  {
    // Entry from the right with code 89; the listener makes this call after codes 90 and 94.
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(2, 1.0F, 2, 0.0F, 2, 0.0F, 2, 0.0F);
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.5F, 1.0F);
    AnimationSet localAnimationSet = new AnimationSet(false);
    localAnimationSet.addAnimation(localTranslateAnimation);
    localAnimationSet.addAnimation(localAlphaAnimation);
    showWithAnimation(paramView, localAnimationSet, 89);
  }

  public final void slideOutToRightBack(View paramView)
  {
    // Same motion as slideOutToRight, but code 93 makes the listener clear the container without
    // showing another page.
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(2, 0.0F, 2, 1.0F, 2, 0.0F, 2, 0.0F);
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.5F);
    AnimationSet localAnimationSet = new AnimationSet(false);
    localAnimationSet.addAnimation(localTranslateAnimation);
    localAnimationSet.addAnimation(localAlphaAnimation);
    hideWithAnimation(paramView, localAnimationSet, 93);
  }

  public final void slideOutToRightAlt(View paramView)
  {
    // Same motion as slideOutToRight, but code 94 behaves like 90: it hides the view, then brings
    // the top page in from the right.
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(2, 0.0F, 2, 1.0F, 2, 0.0F, 2, 0.0F);
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.5F);
    AnimationSet localAnimationSet = new AnimationSet(false);
    localAnimationSet.addAnimation(localTranslateAnimation);
    localAnimationSet.addAnimation(localAlphaAnimation);
    hideWithAnimation(paramView, localAnimationSet, 94);
  }
}
