/*
 * setDesc shows the full text and counts its lines after layout. Past three lines, it sets
 * toggleState to 2 and runs ExpandToggleTask directly, the same task a toggle tap posts. Text of
 * three lines or fewer keeps state 0 and no toggle.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text of at most three lines with a toggle below it that expands and collapses it. toggleState:
 * 0 short text (no toggle), 1 collapsed, 2 expanded.
 */
public class CollapsibleTextView extends LinearLayout {
    TextView contentView;
    TextView toggleView;
    int toggleState;
    String expandText = "展开";
    String collapseText = "收起";

    public CollapsibleTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        toggleView = new TextView(context);
        toggleView.setTextColor(0xFF3A7BD5);
        toggleView.setVisibility(GONE);
        toggleView.setOnClickListener(v -> post(new ExpandToggleTask(this)));
        addView(contentView);
        addView(toggleView);
    }

    public void setDesc(CharSequence text, TextView.BufferType type) {
        contentView.setText(text, type);
        // Lines are unlimited and the toggle hidden so that getLineCount sees the whole text; a
        // reused view also returns to state 0 here.
        contentView.setMaxLines(Integer.MAX_VALUE);
        toggleView.setVisibility(GONE);
        toggleState = 0;
        // Posting waits for layout, since getLineCount returns 0 before the text has been laid
        // out.
        contentView.post(() -> {
            if (contentView.getLineCount() > 3) {
                toggleState = 2;
                new ExpandToggleTask(this).run();
            }
        });
    }
}
