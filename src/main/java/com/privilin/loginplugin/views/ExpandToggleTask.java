/*
 * Runnable that switches a CollapsibleTextView between collapsed and expanded by reading and
 * writing its toggleState field.
 */
package com.privilin.loginplugin.views;

import android.view.View;

final class ExpandToggleTask implements Runnable {

    private CollapsibleTextView textView;

    ExpandToggleTask(CollapsibleTextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        // State 2 becomes 1, which limits the text to three lines and shows expandText. State 1
        // becomes 2, which lifts the line limit and shows collapseText. Any other state leaves the
        // view untouched.
        if (textView.toggleState == 2) {
            textView.contentView.setMaxLines(3);
            textView.toggleView.setVisibility(View.VISIBLE);
            textView.toggleView.setText(textView.expandText);
            textView.toggleState = 1;  //折叠状态
        } else if (textView.toggleState == 1) {
            textView.contentView.setMaxLines(Integer.MAX_VALUE);
            textView.toggleView.setVisibility(View.VISIBLE);
            textView.toggleView.setText(textView.collapseText);
            textView.toggleState = 2;  //展开状态
        }
    }

}
