/*
 * Base class for screens kept by a PageNavigator. Each page builds its view once, at construction,
 * through createView. It leaves by asking the navigator to drop it and then running its own
 * onDestroy cleanup. dismiss and finish differ only in which navigator call they make.
 */
package com.privilin.loginplugin.views.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public abstract class Page {
    public PageNavigator navigator;
    public Context context;
    protected Object data;
    public View contentView;

    /**
     * createView runs inside the constructor, before any subclass field initializers, so
     * implementations can rely only on the arguments passed in.
     */
    public Page(PageNavigator navigator, Activity context) {
        this.navigator = navigator;
        this.context = context;
        this.contentView = createView(navigator, context);
    }

    public Page(PageNavigator navigator, Context context) {
        this.navigator = navigator;
        this.context = context;
        this.contentView = createView(navigator, context);
    }

    /**
     * data is set before createView, so createView can read it; the other two constructors leave
     * it null.
     */
    public Page(PageNavigator navigator, Context context, Object data) {
        this.navigator = navigator;
        this.context = context;
        this.data = data;
        this.contentView = createView(navigator, context);
    }

    protected abstract View createView(PageNavigator navigator, Context context);

    protected abstract void onDestroy();


    public boolean onBackPressed() {
        dismiss();
        return false;
    }

    public void onShown() {
    }

    public final PageNavigator getNavigator() {
        return navigator;
    }

    /**
     * The navigator is told first, so the page is off the stack before its own cleanup runs.
     */
    public final void dismiss() {
        if (this.navigator != null) this.navigator.hidePage(this);
        this.onDestroy();
    }

    /**
     * Called by PageNavigator.handleBack, which reads a false return as "not consumed" and then
     * answers with whether any pages remain after finish.
     */
    public boolean onBackFinish() {
        this.finish();
        return false;
    }

    public final void finish() {
        if (this.navigator != null) this.navigator.removePage(this);
        this.onDestroy();
    }


    public final View getContentView() {
        return contentView;
    }

    /**
     * The navigator swaps the new view into its container only if it differs from the one
     * currently shown there.
     */
    public final void setContentView(View contentView) {
        this.contentView = contentView;
        if (this.navigator != null) this.navigator.refreshPage(this);
    }


    public void onResume() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
