/*
 * Makes a group of CheckBoxes act as a single choice. A click stores the clicked box's Integer tag
 * as selectedIndex, has the group update all its item views for that index, then fires the group's
 * selection callback.
 */
package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.CheckBox;

final class SingleSelectClickListener implements View.OnClickListener {
    private ZHSingleSelectCheckBoxs selectBoxes;

    private SingleSelectClickListener(ZHSingleSelectCheckBoxs orientaiton) {
        super();
        this.selectBoxes = orientaiton;
    }

    // Accessor constructor used by ZHSingleSelectCheckBoxs
    SingleSelectClickListener(ZHSingleSelectCheckBoxs boxes, byte marker) {
        this(boxes);
    }

    @Override
    public final void onClick(View event) {
        // The cast and unboxing need the clicked view to be a CheckBox tagged with an Integer;
        // with no tag, unboxing throws NullPointerException, and selectionCallback must be set
        // before any click.
        CheckBox clickedBox = (CheckBox) event;
        selectBoxes.selectedIndex = (Integer) clickedBox.getTag();
        selectBoxes.notifyAllItemView(selectBoxes.selectedIndex);
        selectBoxes.selectionCallback.onSelectionChanged();
    }
}
