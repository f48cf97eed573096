/*
 * Builds and fills one list row for a prop: a card with a name and scale header, a dashed divider,
 * a rule line of up to two lines and a time range, with a status badge drawn over the card. The
 * constructor builds the whole view tree once. The owning adapter then calls bind for each
 * position. bind writes the prop's text, picks the background and badge from the prop's state and
 * the adapter's checked index, and attaches a fresh click listener. The cell reads context,
 * resources, items, checked and listener from the PropsAdapter it is given, and PropClickListener
 * writes checked back to it.
 */
package com.privilin.loginplugin.views.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.DashedLineView;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.view.SDKTextSize;

/**
 * Holder for one reusable row, so that its fields point at that row's own widgets.
 */
final class PropCell {
    /**
     * Adapter whose context, resources, items, checked index and listener this cell reads.
     * PropClickListener reaches the adapter through this field.
     */
    final PropsAdapter owner;

    private TextView ruleView;
    private TextView scaleView;
    private TextView nameView;
    private TextView timeView;
    private ImageView stateIcon;
    /**
     * Package-visible so PropClickListener can set the selected background on a tap.
     */
    LinearLayout cardLayout;
    private RelativeLayout rootLayout;

    /**
     * Root of the row, the same object as rootLayout, which the list displays.
     */
    public View view;

    /**
     * Card height in dp. The badge is half of it, 120 / 2 = 60 dp. Because the badge is centred in
     * a root that is 7 + 120 + 7 = 134 dp tall, it covers the card's middle half.
     */
    private int height = 120;

    /**
     * Horizontal padding inside the card in dp. The badge reuses it as its right margin.
     */
    private int horizontalPadding = 10;

    /**
     * Top and bottom margin of the header row in dp.
     */
    private int verticalMargin = 3;

    public PropCell(PropsAdapter owner) {
        this.owner = owner;
        initView();
    }

    private void initView() {
        rootLayout = new RelativeLayout(owner.context);
        // AbsListView params are used because the root is handed to a list as a row.
        AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(rootParams);

        cardLayout = new LinearLayout(owner.context);
        cardLayout.setOrientation(LinearLayout.VERTICAL);

        // The card fills the row's width and has a fixed height of 120 dp. The 7 dp margins above
        // and below it give the row its 134 dp.
        android.widget.RelativeLayout.LayoutParams cardParams = new android.widget.RelativeLayout.LayoutParams(-1, PayUtils.dpToPx(height, owner.context));
        cardParams.setMargins(PayUtils.dpToPx(15, owner.context), PayUtils.dpToPx(7, owner.context),
                PayUtils.dpToPx(15, owner.context), PayUtils.dpToPx(7, owner.context));
        cardLayout.setLayoutParams(cardParams);

        cardLayout.setPadding(PayUtils.dpToPx(horizontalPadding, owner.context), PayUtils.dpToPx(5, owner.context),
                PayUtils.dpToPx(horizontalPadding, owner.context), PayUtils.dpToPx(5, owner.context));
        // The card starts with the unselected image, and bind replaces it according to state and
        // selection.
        cardLayout.setBackgroundDrawable(owner.resources.getDrawable("ZHUnSelectCell.png"));

        RelativeLayout headerLayout = new RelativeLayout(owner.context);
        android.widget.LinearLayout.LayoutParams headerParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        headerParams.topMargin = PayUtils.dpToPx(verticalMargin, owner.context);
        headerParams.bottomMargin = PayUtils.dpToPx(verticalMargin, owner.context);
        headerLayout.setLayoutParams(headerParams);

        nameView = new TextView(owner.context);

        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(-2, -2);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        nameView.setLayoutParams(nameParams);
        nameView.setTextColor(0xff666666);
        nameView.setTextSize(SDKTextSize.getInstance(owner.context).getLargeSize());

        scaleView = new TextView(owner.context);

        RelativeLayout.LayoutParams scaleParams = new RelativeLayout.LayoutParams(-2, -2);
        // These rules pin the scale text to the header's right edge and centre it vertically.
        scaleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        scaleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        scaleView.setLayoutParams(scaleParams);
        scaleView.setTextColor(0xff666666);
        scaleView.setTextSize(SDKTextSize.getInstance(owner.context).getSmallSize());

        headerLayout.addView(nameView);
        headerLayout.addView(scaleView);

        // Dashed separator 1 dp high under the header, with 5 dp above it and 15 dp below it.
        DashedLineView divider = new DashedLineView(owner.context);
        android.widget.LinearLayout.LayoutParams dividerParams = new android.widget.LinearLayout.LayoutParams(-1, PayUtils.dpToPx(1, owner.context));
        dividerParams.bottomMargin = PayUtils.dpToPx(15, owner.context);
        dividerParams.topMargin = PayUtils.dpToPx(5, owner.context);
        divider.setLayoutParams(dividerParams);

        android.widget.LinearLayout ruleLayout = new android.widget.LinearLayout(owner.context);
        android.widget.LinearLayout.LayoutParams ruleLayoutParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        ruleLayoutParams.gravity = Gravity.TOP;
        ruleLayout.setLayoutParams(ruleLayoutParams);
        ruleLayout.setOrientation(LinearLayout.HORIZONTAL);
        ruleLayout.setPadding(0, 0, 0, PayUtils.dpToPx(5, owner.context));
        android.widget.ImageView ruleIcon = new android.widget.ImageView(owner.context);
        android.widget.LinearLayout.LayoutParams ruleIconParams = new android.widget.LinearLayout.LayoutParams(PayUtils.dpToPx(10, owner.context), PayUtils.dpToPx(10, owner.context));
        ruleIcon.setLayoutParams(ruleIconParams);
        // The margins are set after the params are attached, and they still apply because the view
        // holds this same params object.
        ruleIconParams.setMargins(PayUtils.dpToPx(2, owner.context), PayUtils.dpToPx(2, owner.context), PayUtils.dpToPx(4, owner.context), PayUtils.dpToPx(2, owner.context));
        ruleIcon.setBackgroundDrawable(owner.resources.getDrawable("ZHGameRule.png"));

        ruleView = new TextView(owner.context);
        ruleView.setTextColor(0xff666666);
        ruleView.setTextSize(SDKTextSize.getInstance(owner.context).getSmallSize());
        // Caps the rule text at two lines inside the fixed-height card.
        ruleView.setMaxLines(2);
        ruleLayout.addView(ruleIcon);
        ruleLayout.addView(ruleView);

        android.widget.LinearLayout timeLayout = new android.widget.LinearLayout(owner.context);
        android.widget.LinearLayout.LayoutParams timeLayoutParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        timeLayout.setLayoutParams(timeLayoutParams);
        timeLayout.setGravity(Gravity.CENTER_VERTICAL);
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        android.widget.ImageView timeIcon = new android.widget.ImageView(owner.context);
        android.widget.LinearLayout.LayoutParams timeIconParams = new android.widget.LinearLayout.LayoutParams(PayUtils.dpToPx(10, owner.context), PayUtils.dpToPx(10, owner.context));
        timeIcon.setLayoutParams(timeIconParams);
        timeIconParams.setMargins(PayUtils.dpToPx(2, owner.context), PayUtils.dpToPx(2, owner.context), PayUtils.dpToPx(4, owner.context), PayUtils.dpToPx(2, owner.context));
        timeIcon.setBackgroundDrawable(owner.resources.getDrawable("ZHTime.png"));

        timeView = new TextView(owner.context);
        timeView.setTextColor(0xff666666);
        timeView.setTextSize(SDKTextSize.getInstance(owner.context).getSmallSize());

        timeLayout.addView(timeIcon);
        timeLayout.addView(timeView);

        stateIcon = new ImageView(owner.context);
        // These rules right-align the badge, align its left edge with view id 1048577 and centre
        // it vertically. The right margin matches the card padding.
        RelativeLayout.LayoutParams stateIconParams = new RelativeLayout.LayoutParams(-2, PayUtils.dpToPx(height / 2, owner.context));
        stateIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        stateIconParams.addRule(RelativeLayout.ALIGN_LEFT, 1048577);
        stateIconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        stateIconParams.rightMargin = PayUtils.dpToPx(horizontalPadding, owner.context);
        stateIcon.setLayoutParams(stateIconParams);
        stateIcon.setImageDrawable(ResourceLoader.getInstance(owner.context).getDrawable("ZHPropUsed.png"));
        // The badge starts hidden. bind shows it only for states 2 and 3 and sets its image at the
        // same time.
        stateIcon.setVisibility(View.GONE);

        cardLayout.addView(headerLayout);
        cardLayout.addView(divider);
        cardLayout.addView(ruleLayout);
        cardLayout.addView(timeLayout);
        rootLayout.addView(cardLayout);
        // The badge is added after the card, so it draws on top of it.
        rootLayout.addView(stateIcon);

        // Each new cell records its root as the adapter's selectedView. That field therefore holds
        // the most recently built row, which need not be the checked one.
        owner.selectedView = rootLayout;
        view = rootLayout;
    }

    /**
     * Fills this row from data at list position index. Rows are recycled, so every branch sets
     * both the background and the badge visibility again, clearing whatever the previous item
     * left. State 2 shows the used badge and state 3 the invalid badge. Any other state hides the
     * badge and uses the selected image only when index equals owner.checked. For example, with
     * checked at 0, row 0 gets ZHSelectCell.png and row 1 gets ZHUnSelectCell.png.
     */
    public final void bind(PropsInfo data, int index) {
        // Only bind when the first prop carries a real id
        if (!"".equals(((PropsInfo) owner.items.get(0)).getId()) &&
                        ((PropsInfo) owner.items.get(0)).getId() != null) {
            // When the first item's id is empty or null, nothing below runs, and the row keeps the
            // text and click listener it had before.
            if (nameView == null)
                initView();

            nameView.setText(data.getName());
            // Appends the localized back_scale string directly to the scale value, with no
            // separator.
            scaleView.setText(data.getScale() + PayUtils.getLoginString(owner.context, "back_scale"));

            ruleView.setText(data.getRule());

            // Joins the begin time, the localized begin_to_end_time string and the value of
            // getTime into one line.
            timeView.setText(data.getBegin_time() + PayUtils.getLoginString(owner.context, "begin_to_end_time") + data.getTime());

            if ("2".equals(data.getState())) {
                cardLayout.setBackgroundDrawable(owner.resources.getDrawable("ZHUnSelectCell.png"));

                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setImageDrawable(ResourceLoader.getInstance(owner.context).getDrawable("ZHPropUsed.png"));
            } else if ("3".equals(data.getState())) {
                cardLayout.setBackgroundDrawable(owner.resources.getDrawable("ZHUnSelectCell.png"));

                stateIcon.setVisibility(View.VISIBLE);
                stateIcon.setImageDrawable(ResourceLoader.getInstance(owner.context).getDrawable("ZHPropInvalid.png"));
            } else {
                stateIcon.setVisibility(View.GONE);

                // The checked row also reports itself to the listener during bind, so the listener
                // can hear the same prop again each time the list redraws that row.
                if (owner.checked == index) {
                    cardLayout.setBackgroundDrawable(owner.resources.getDrawable("ZHSelectCell.png"));
                    if (owner.listener != null)
                        owner.listener.onPropsClick(data);
                } else {
                    cardLayout.setBackgroundDrawable(owner.resources.getDrawable("ZHUnSelectCell.png"));
                }
            }

            // A new listener per bind captures this row's current data and index. A listener kept
            // from an earlier bind would act on the item the recycled row showed before.
            rootLayout.setOnClickListener(new PropClickListener(this, data, index));
        }
    }
}
