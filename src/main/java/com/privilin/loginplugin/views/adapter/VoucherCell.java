/*
 * Builds and fills one voucher list row. The row is a card with a header of logo, title and
 * amount, a line saying which games the voucher applies to, an expiry line and a check-all button.
 * The constructor builds the view tree once, and VoucherAdapter.getView calls bind for each
 * position. bind writes the text, picks the background from the adapter's selectable flag and
 * checked index, and attaches new click listeners to the button and to the whole row. Shared state
 * lives on the adapter, which the listeners read and change.
 */
package com.privilin.loginplugin.views.adapter;

import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.view.SDKTextSize;

final class VoucherCell {
    /**
     * Row view that the list displays; the adapter keeps this cell in the row's tag.
     */
    public RelativeLayout root;

    private TextView amountView;
    private TextView titleView;
    private TextView appInfoView;
    private TextView timeView;
    private TextView checkAllButton;
    /**
     * Package-visible so VoucherCellClickListener can set the selected background on a tap.
     */
    LinearLayout cardLayout;

    /**
     * Card height in dp. With 7 dp margins above and below, the row is 7 + 172 + 7 = 186 dp tall.
     */
    private int height = 172;
    /**
     * Header height in dp. With verticalMargin above and below, the header takes 3 + 60 + 3 = 66
     * dp of the card.
     */
    private int headerHeight = 60;
    private int horizontalPadding = 10;
    private int verticalMargin = 3;
    final VoucherAdapter adapter;

    public VoucherCell(VoucherAdapter adapter) {
        this.adapter = adapter;
        root = new RelativeLayout(adapter.context);
        AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(-1, -2);
        root.setLayoutParams(rootParams);

        cardLayout = new LinearLayout(adapter.context);
        cardLayout.setOrientation(LinearLayout.VERTICAL);

        android.widget.RelativeLayout.LayoutParams cardParams = new android.widget.RelativeLayout.LayoutParams(-1, PayUtils.dpToPx(height, adapter.context));
        cardParams.setMargins(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(7, adapter.context),
                PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(7, adapter.context));

        cardLayout.setPadding(PayUtils.dpToPx(horizontalPadding, adapter.context), PayUtils.dpToPx(5, adapter.context),
                PayUtils.dpToPx(horizontalPadding, adapter.context), PayUtils.dpToPx(5, adapter.context));
        cardLayout.setLayoutParams(cardParams);
        // The card starts unselected, and bind changes this only when the adapter is selectable.
        cardLayout.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHVoucherUnselectCell.png"));

        RelativeLayout headerLayout = new RelativeLayout(adapter.context);
        android.widget.LinearLayout.LayoutParams headerParams = new android.widget.LinearLayout.LayoutParams(-1, PayUtils.dpToPx(headerHeight, adapter.context));
        headerParams.topMargin = PayUtils.dpToPx(verticalMargin, adapter.context);
        headerParams.bottomMargin = PayUtils.dpToPx(verticalMargin, adapter.context);
        headerLayout.setLayoutParams(headerParams);

        android.widget.ImageView logoView = new android.widget.ImageView(adapter.context);
        // The logo is 35 x 30 dp, pinned left and centred vertically.
        android.widget.RelativeLayout.LayoutParams logoParams = new android.widget.RelativeLayout.LayoutParams(PayUtils.dpToPx(35, adapter.context), PayUtils.dpToPx(30, adapter.context));
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        logoParams.setMargins(0, 0, PayUtils.dpToPx(horizontalPadding, adapter.context), 0);

        logoView.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHPrivilinLogo.png"));
        logoView.setLayoutParams(logoParams);

        // This id lets the title's RIGHT_OF rule and the amount's ALIGN_TOP rule refer to the logo
        // inside this header.
        logoView.setId(1048577);

        titleView = new TextView(adapter.context);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
        // The title starts after the logo and its right margin.
        titleParams.addRule(RelativeLayout.RIGHT_OF, 1048577);
        titleView.setLayoutParams(titleParams);
        // Colour -1 is opaque white in Android's ARGB colour ints.
        titleView.setTextColor(-1);
        titleView.setTextSize(SDKTextSize.getInstance(adapter.context).getXLargeSize());

        amountView = new TextView(adapter.context);

        RelativeLayout.LayoutParams amountParams = new RelativeLayout.LayoutParams(-2, -2);
        amountParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // This rule and the one above put the amount at the header's right edge, top-aligned with
        // the logo.
        amountParams.addRule(RelativeLayout.ALIGN_TOP, 1048577);
        amountParams.rightMargin = PayUtils.dpToPx(horizontalPadding, adapter.context);
        amountView.setLayoutParams(amountParams);
        amountView.setTextColor(-1);
        amountView.setTextSize(SDKTextSize.getInstance(adapter.context).getXLargeSize());

        headerLayout.addView(logoView);
        headerLayout.addView(titleView);
        headerLayout.addView(amountView);

        android.widget.LinearLayout appInfoLayout = new android.widget.LinearLayout(adapter.context);
        android.widget.LinearLayout.LayoutParams appInfoLayoutParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        appInfoLayoutParams.gravity = Gravity.TOP;
        // Leaves a 15 dp gap between the header and the app line.
        appInfoLayoutParams.topMargin = PayUtils.dpToPx(15, adapter.context);
        appInfoLayoutParams.bottomMargin = PayUtils.dpToPx(verticalMargin, adapter.context);
        appInfoLayout.setLayoutParams(appInfoLayoutParams);
        appInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        android.widget.ImageView appInfoIcon = new android.widget.ImageView(adapter.context);
        android.widget.LinearLayout.LayoutParams appInfoIconParams = new android.widget.LinearLayout.LayoutParams(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context));
        appInfoIconParams.gravity = Gravity.CENTER_VERTICAL;
        appInfoIcon.setLayoutParams(appInfoIconParams);
        // The margins are set after the params are attached, and they still apply because the view
        // holds this same params object.
        appInfoIconParams.setMargins(PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(4, adapter.context), PayUtils.dpToPx(2, adapter.context));
        appInfoIcon.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHGameRule.png"));

        appInfoView = new TextView(adapter.context);
        appInfoView.setTextColor(0xff666666);
        appInfoView.setTextSize(SDKTextSize.getInstance(adapter.context).getLargeSize());
        // Caps the app line at two lines.
        appInfoView.setMaxLines(2);
        appInfoLayout.addView(appInfoIcon);
        appInfoLayout.addView(appInfoView);

        android.widget.LinearLayout timeLayout = new android.widget.LinearLayout(adapter.context);
        android.widget.LinearLayout.LayoutParams timeLayoutParams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        timeLayout.setLayoutParams(timeLayoutParams);
        timeLayout.setGravity(Gravity.CENTER_VERTICAL);
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        android.widget.ImageView timeIcon = new android.widget.ImageView(adapter.context);
        android.widget.LinearLayout.LayoutParams timeIconParams = new android.widget.LinearLayout.LayoutParams(PayUtils.dpToPx(10, adapter.context), PayUtils.dpToPx(10, adapter.context));
        timeIconParams.gravity = Gravity.CENTER_VERTICAL;
        timeIcon.setLayoutParams(timeIconParams);
        timeIconParams.setMargins(PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(2, adapter.context), PayUtils.dpToPx(4, adapter.context), PayUtils.dpToPx(2, adapter.context));
        timeIcon.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHTime.png"));

        timeView = new TextView(adapter.context);
        timeView.setTextColor(0xff666666);
        timeView.setTextSize(SDKTextSize.getInstance(adapter.context).getLargeSize());
        timeLayout.addView(timeIcon);
        timeLayout.addView(timeView);

        checkAllButton = new TextView(adapter.context);
        checkAllButton.setId(1048578);
        android.widget.LinearLayout.LayoutParams checkAllParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        // Right gravity places the button at the card's right edge inside the vertical
        // LinearLayout.
        checkAllParams.gravity = Gravity.RIGHT;
        checkAllButton.setLayoutParams(checkAllParams);

        checkAllButton.setPadding(PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5, adapter.context),
                PayUtils.dpToPx(15, adapter.context), PayUtils.dpToPx(5, adapter.context));

        checkAllButton.setText(PayUtils.getLoginString(adapter.context, "voucher_check_all"));
        checkAllButton.setTextColor(-511957);
        checkAllButton.setBackgroundDrawable(PayUtils.createStrokeDrawable(2, -511957, -1, 15));

        cardLayout.addView(headerLayout);
        cardLayout.addView(appInfoLayout);
        cardLayout.addView(timeLayout);
        cardLayout.addView(checkAllButton);
        // Unlike PropCell, no badge is added, so root holds only the card.
        root.addView(cardLayout);
    }

    /**
     * Fills the row from data at position index and rewires its listeners. When the adapter is not
     * selectable, the background stays as the constructor set it, so every row looks unselected.
     * When it is selectable, only the row whose index equals adapter.checked gets the selected
     * image.
     */
    public final void bind(VoucherBean data, int index) {
        titleView.setText(data.getTitle());
        // The amount text is the localized symbol_yuan string followed by the amount; for example,
        // an amount of 10 shows that symbol and then 10.
        amountView.setText(PayUtils.getLoginString(adapter.context, "symbol_yuan") + data.getAmount());

        // app_num must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise. A count above zero names the number of games, so 3
        // gives voucher_apply, then 3, then voucher_everal_game. Zero or less uses the all-games
        // text.
        if (Integer.parseInt(data.getApp_num()) > 0) {
            appInfoView.setText(PayUtils.getLoginString(adapter.context, "voucher_apply") + data.getApp_num()
                            + PayUtils.getLoginString(adapter.context, "voucher_everal_game"));
        } else {
            appInfoView.setText(PayUtils.getLoginString(adapter.context, "voucher_all_game"));
        }

        // The expiry line is the end time followed by the localized validity suffix.
        timeView.setText(data.getEnd_time() + PayUtils.getLoginString(adapter.context, "voucher_valid_period_use"));

        if (adapter.selectable) {
            if (adapter.checked == index) {
                cardLayout.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHVoucherSelectCell.png"));
                // Binding the checked row reports it to the listener, so the listener can hear the
                // same voucher again on each redraw, including the one right after a tap.
                if (adapter.listener != null)
                    adapter.listener.onVoucherSelected(data);
            } else {
                cardLayout.setBackgroundDrawable(adapter.resourceManager.getDrawable("ZHVoucherUnselectCell.png"));
            }
        }

        // Both listeners are recreated on every bind, so a recycled row acts on its current
        // voucher and position.
        checkAllButton.setOnClickListener(new VoucherApplyClickListener(this, data));

        root.setOnClickListener(new VoucherCellClickListener(this, index, data));
    }
}
