package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A grid of face values of which exactly one is chosen (the card pay and recharge amounts). Each
 * box's tag is its Integer index in the map given to setData.
 */
public class ZHSingleSelectCheckBoxs extends LinearLayout {
    int selectedIndex;
    SelectionCallback selectionCallback;
    private final List<CheckBox> boxes = new ArrayList<CheckBox>();
    private Map<Integer, String> faces;

    public ZHSingleSelectCheckBoxs(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setOnSelectListener(SelectionCallback callback) {
        selectionCallback = callback;
    }

    /**
     * Lays out the faces, four a row (eight in landscape). For a payment the faces below the amount
     * due can't be chosen; the first face that covers it is chosen at the start.
     */
    public void setData(float need, String viewType, Map<Integer, String> faces) {
        this.faces = faces;
        removeAllViews();
        boxes.clear();
        boolean pay = "ZHPayOrientView".equals(viewType) || "ZHPayLandView".equals(viewType);
        int columns = viewType != null && viewType.contains("Land") ? 8 : 4;
        selectedIndex = -1;
        LinearLayout row = null;
        for (int i = 0; i < faces.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            float face = Float.parseFloat(faces.get(i));
            CheckBox box = new ZHCustomCheckBox(getContext());
            box.setButtonDrawable(null);
            box.setGravity(Gravity.CENTER);
            box.setText(faces.get(i));
            box.setTag(i);
            box.setEnabled(!pay || face >= need);
            box.setOnClickListener(new SingleSelectClickListener(this, (byte) 0));
            LayoutParams params = new LayoutParams(0, PayUtils.dpToPx(32, getContext()), 1.0F);
            params.setMargins(4, 4, 4, 4);
            box.setLayoutParams(params);
            row.addView(box);
            boxes.add(box);
            if (selectedIndex < 0 && face >= need) {
                selectedIndex = i;
            }
        }
        if (selectedIndex < 0) {
            selectedIndex = faces.size() - 1;
        }
        notifyAllItemView(selectedIndex);
    }

    public String getMoney() {
        return faces.get(selectedIndex);
    }

    /** Checks the box at index and unchecks the others. */
    void notifyAllItemView(int index) {
        for (int i = 0; i < boxes.size(); i++) {
            CheckBox box = boxes.get(i);
            box.setChecked(i == index);
            box.setBackgroundColor(i == index ? 0xFFF8302B : box.isEnabled() ? Color.WHITE : Color.LTGRAY);
            box.setTextColor(i == index ? Color.WHITE : 0xFF5A5A5A);
        }
    }
}
