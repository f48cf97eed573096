/*
 * Keeps a stack of Page objects and shows the top one inside a single FrameLayout that holds one
 * page view at a time. Pages push, pop, hide or replace themselves here, and view changes are
 * handed to an AnimationHelper. When the stack empties, onEmpty is called. Activity callbacks are
 * passed to every stacked page from bottom to top.
 */
package com.privilin.loginplugin.views.page;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privilin.loginplugin.transition.AnimationHelper;
import com.privilin.payPlugin.PayUtils;

import java.util.Iterator;
import java.util.Stack;

public abstract class PageNavigator {
    public Stack pages = new Stack();
    public ViewGroup container = null;
    private AnimationHelper transition = new AnimationHelper(this);


    public PageNavigator(Context context) {

        if (this.container == null) {
            this.container = new FrameLayout(context);
        }
    }

    /**
     * When pages remain, the new top is shown at once; when none remain, the container is cleared
     * and onEmpty runs.
     */
    public final synchronized void removePage(Page page) {
        if (pages.isEmpty()) {
            container.removeAllViews();
        } else {
            pages.lastElement();
            pages.remove(page);
            if (pages.isEmpty()) {
                container.removeAllViews();
            } else {
                Page current = (Page) pages.lastElement();
                showPage(current);
            }
        }
        if (pages.isEmpty()) {
            onEmpty();
        }
    }

    /**
     * newPage is added to the stack but not shown here; only the old page's view goes to the
     * transition.
     */
    public final synchronized void replacePage(Page page, Page newPage) {
        if (pages.isEmpty()) {
        } else {
            pages.remove(page);
            page.onDestroy();
            pages.add(newPage);
            transition.slideOutToRightAlt(page.getContentView());
        }
    }

    public final synchronized void addPage(Page page, boolean animate) {
        // A page of the same class already on top is not pushed again
        if (pages.isEmpty() || !((Page) pages.lastElement()).getClass().getSimpleName().equals(page.getClass().getSimpleName())) {
            pages.push(page);
            if (animate) {
                transition.slideInFromRight(page.getContentView());
                showPage(page);
            } else {
                // Non-animated adds slide out the page beneath the new one; a lone page is
                // shown directly.
                if (pages.size() < 2) {
                    showPage(page);
                } else {
                    // With A and B stacked, a non-animated add of C gives size 3, so elementAt(1),
                    // which is B, has its view passed to the transition.
                    transition.slideOutToLeft(((Page) pages.elementAt(pages.size() - 2)).getContentView());
                }
            }
        }

    }

    protected void onEmpty() {
    }

    /**
     * The top is read before the removal, so if the removed page is not on top, the top page's
     * view is still the one passed to the transition.
     */
    public final synchronized void hidePage(Page page) {
        if (pages.isEmpty()) {
        } else {
            Page top = (Page) pages.lastElement();
            pages.remove(page);
            transition.slideOutToRight(top.getContentView());
        }
    }

    /**
     * Example: with [A, B], B finishes, A remains and the result is true. With [A] alone, the
     * stack empties, onEmpty runs and the result is false.
     */
    public final boolean handleBack() {
        Page page = getTopPage();
        return (page != null && page.onBackFinish()) || !pages.isEmpty();
    }

    /**
     * Only the view is handed to the transition; the stack is left unchanged.
     */
    public final synchronized void hideTop() {
        if (pages.isEmpty()) {
        } else {
            Page top = (Page) pages.lastElement();
            transition.slideOutToRightBack(top.getContentView());
        }
    }

    public final Page getTopPage() {
        return pages.isEmpty() ? null : (Page) pages.lastElement();
    }


    /**
     * The same duplicate-class check as addPage, but the page is shown immediately with no
     * transition.
     */
    public final synchronized void pushPage(Page page) {

        if (pages.isEmpty() || !((Page) pages.lastElement()).getClass().getSimpleName().equals(page.getClass().getSimpleName())) {
            pages.push(page);

            showPage(page);
        }

    }

    /**
     * All pages are destroyed and the container cleared, yet the stack keeps its entries.
     */
    public final void clearView() {
        this.onDestroy();
        this.onEmpty();
    }

    /**
     * Only child 0 is compared, because every caller keeps at most one page view in the container.
     * The keyboard is hidden on the outgoing view before it is removed, and onShown runs before
     * the new view becomes visible.
     */
    public final void showPage(Page page) {
        View current = page.getContentView();
        View previous = container.getChildAt(0);
        if (previous != current) {
            if (previous != null) {
                PayUtils.hideKeyboard(previous);
                previous.setVisibility(View.GONE);
                container.removeView(previous);
            }
            container.addView(current);
            page.onShown();
            current.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-private entry used by Page.setContentView.
     */
    final synchronized void refreshPage(Page page) {
        showPage(page);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator it = pages.iterator();

        while (it.hasNext()) {
            ((Page) it.next()).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Views are removed before the pages are destroyed; the stack itself is not emptied.
     */
    public final synchronized void onDestroy() {
        container.removeAllViews();
        Iterator it = pages.iterator();

        while (it.hasNext()) {
            ((Page) it.next()).onDestroy();
        }
    }

    public final void onResume() {
        Iterator it = pages.iterator();

        while (it.hasNext()) {
            ((Page) it.next()).onResume();
        }
    }

}
