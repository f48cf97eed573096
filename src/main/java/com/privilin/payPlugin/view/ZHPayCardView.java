/*
 * Builds and runs a card-payment form page that serves two flows, buying a product or recharging,
 * chosen by the first element of the page's data list. createView builds the whole layout in code.
 * It wires two main-looper handlers into the shared order and recharge managers so that their
 * messages drive one loading dialog, and it sets up a drop-down list of card types. onClick checks
 * the card number and password, then hands them, with the chosen type tag and amount, to the order
 * manager or the recharge manager. Purchase results come back through the OnPayListener callbacks,
 * which reuse the same dialog and record errorCode for the dialog's confirm button to act on.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.SelectionCallback;
import com.privilin.loginplugin.views.ZHSingleSelectCheckBoxs;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.manager.CardOrderManager;
import com.privilin.payPlugin.manager.RechargeManager;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZHPayCardView extends Page implements View.OnClickListener, OnPayListener {
    /**
     * Single dialog shared by both handlers, both pay callbacks and the confirm listener; each of
     * them only changes its message and button or progress visibility.
     */
    LoadingDialog loadingDialog;
    private Handler messageHandler;
    CardOrderManager orderManager;
    /**
     * Set only in the recharge flow from the second data element; the purchase flow uses amount
     * instead.
     */
    private String rechargeAmount;
    RechargeManager rechargeManager;
    ResourceLoader resourceLoader;
    RelativeLayout popupContent;
    PopupWindow popupWindow;
    ImageButton arrowButton;
    private LinearLayout typeSelector;
    TextView typeText;
    /**
     * Purchase amount as a string; it is parsed with Float.parseFloat both for setData and for the
     * hint difference, so it must be numeric text.
     */
    String amount;
    private EditText cardNumberInput;
    String productName;
    TextView moneyHint;
    ZHSingleSelectCheckBoxs amountSelector;
    private EditText passwordInput;
    /**
     * Last failure code, written by onPayFailed and by resultHandler case 105, and read by the
     * confirm listener; it stays 0 until a failure arrives and is never reset after one.
     */
    int errorCode;
    /**
     * Holds the first data element, one of the two purchase names or the two recharge names; every
     * flow branch in this class compares against these four strings.
     */
    String type;
    private VoucherBean voucher;

    /**
     * Caches the row's title view on the row through setTag, so a recycled row can be rebound
     * without rebuilding its children.
     */
    public static class ViewHolder {
        TextView titleText;
    }

    /**
     * Fixed three-entry list shown in the card-type popup; a row click writes the choice straight
     * back into the owning cardView's fields.
     */
    public static class MyCardTypeAdapter extends BaseAdapter {
        /**
         * Order matters: the row position plus one becomes the type tag sent to the managers, so
         * reordering these entries changes which tag each label submits.
         */
        ArrayList items;
        final ZHPayCardView cardView;
        private Context context;

        public MyCardTypeAdapter(ZHPayCardView cardView, Context c) {
            super();
            this.cardView = cardView;
            this.context = c;
            this.items = new ArrayList();
            this.items.add(PayUtils.getLoginString(c, "zh_card_type_yidong"));
            this.items.add(PayUtils.getLoginString(c, "zh_card_type_dianxin"));
            this.items.add(PayUtils.getLoginString(c, "zh_card_type_liantong"));
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        /**
         * Rows are filled straight from items in getView, not through this method.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LinearLayout convertLayout;
            // A recycled row already carries the holder stored by setTag when it was first built.
            if (convertView != null) {
                convertLayout = (LinearLayout) convertView;
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                LinearLayout layout = new LinearLayout(this.context);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row fills the list width
                // and wraps its height.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, -2);
                layout.setBackgroundDrawable(PayUtils.createPressedStateDrawable(-3865317, -1));
                layout.setPadding(PayUtils.dpToPx(5, context), PayUtils.dpToPx(6, context),
                        PayUtils.dpToPx(6, context), PayUtils.dpToPx(5, context));
                layout.setMinimumHeight(PayUtils.dpToPx(40, context));
                layout.setLayoutParams(layoutParams);
                holder.titleText = new AlwaysMarqueeTextView(this.context);
                android.widget.LinearLayout.LayoutParams textParams = new android.widget.LinearLayout.LayoutParams(-1,
                        -2);
                textParams.gravity = Gravity.CENTER_VERTICAL;
                textParams.leftMargin = PayUtils.dpToPx(10, context);
                textParams.weight = 1.0f;
                holder.titleText.setSingleLine();
                holder.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.titleText.setTextColor(-13421773);
                holder.titleText.setTextSize((float) PayUtils.spToPx(7, context));
                holder.titleText.setLayoutParams(textParams);
                layout.addView(holder.titleText);
                layout.setTag(holder);
                convertLayout = layout;
            }
            // Set outside the branch because a recycled row may have shown a different position
            // before.
            holder.titleText.setText((CharSequence) this.items.get(position));

            // A new listener is attached on every bind, so it captures the current position even
            // when the row view is recycled.
            convertLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cardView.typeText.setText((CharSequence) items.get(position));
                    // card type tags start at 1
                    cardView.typeText.setTag(position + 1);
                    // Dismiss only while the popup's content is on screen; dismissing also fires
                    // the popup's onDismiss listener, which resets the same arrow image set below.
                    if (cardView.popupContent.isShown()) {
                        cardView.popupWindow.dismiss();
                    }
                    cardView.arrowButton
                            .setBackgroundDrawable(cardView.resourceLoader.getDrawable("zh_btn_arrow_down.png"));
                }
            });
            return convertLayout;
        }
    }

    /**
     * The data object is stored by Page and read back in createView as an ArrayList of strings.
     */
    public ZHPayCardView(PageNavigator navi, Context context, Object data) {
        super(navi, context, data);
    }

    @Override
    protected final View createView(PageNavigator navigator, final Context context) {
        this.voucher = new VoucherBean();
        // Posts to the main looper so dialog and toast calls run on the UI thread. The isFinishing
        // check skips all UI work once the activity is closing. Only 101, 103 and 112 are handled;
        // 112 is also sent by onClick when the card fields fail validation.
        messageHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!((Activity) context).isFinishing()) {
                    switch (msg.what) {
                        case 101:
                            loadingDialog.hideButtons();
                            loadingDialog.show();
                            loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_card_pay_notice"));
                            break;
                        case 103:
                            loadingDialog.hideButtons();
                            loadingDialog.show();
                            loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_pay_verify"));
                            break;
                        case 112:
                            Toast.makeText(context, PayUtils.getLoginString(context, "zh_card_error_toast"),
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        };
        // Result handler for the recharge manager. Cases 104 and 105 show the dialog buttons so
        // the user can confirm; 105 also stores the error code for the confirm listener and
        // reports a cancel to PayManager. Case 106 leaves button visibility as it was.
        Handler resultHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!((Activity) context).isFinishing()) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 101:
                            loadingDialog.hideButtons();
                            loadingDialog.show();
                            loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_card_pay_notice"));
                            break;
                        case 103:
                            loadingDialog.hideButtons();
                            loadingDialog.show();
                            loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_recharge_verify"));
                            break;
                        case 104:
                            loadingDialog.showButtons();
                            loadingDialog.show();
                            loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_recharge_success"));
                            break;
                        case 105:
                            ZHErrorInfo errorInfo = (ZHErrorInfo) msg.obj;
                            errorCode = errorInfo.code;
                            loadingDialog.showButtons();
                            loadingDialog.hideProgressBar();
                            loadingDialog.show();
                            loadingDialog.setMessage(errorInfo.desc);
                            PayManager.getInstance().notifyPayCancel();
                            break;
                        case 106:
                            loadingDialog.show();
                            loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_recharge_refresh"));
                            break;
                    }
                }
            }
        };
        // Both managers come from the PayManager singleton, so these setters replace whatever
        // handler and activity an earlier page installed; they must run before any submit in
        // onClick.
        this.orderManager = PayManager.getInstance().getWebPayManager();
        this.orderManager.setHandler(messageHandler);
        this.orderManager.setActivity((Activity) context);
        this.rechargeManager = PayManager.getInstance().getWebRechargeManager();
        this.rechargeManager.setResultHandler(resultHandler);
        this.rechargeManager.setActivity((Activity) context);
        this.loadingDialog = new LoadingDialog(context);
        this.loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_pay_doing"));
        // After dismissing, any errorCode other than codeLoginFailed or -108 closes the page
        // through clearView. In the purchase flow the code is first passed to orderManager. Before
        // any failure errorCode is 0, so a confirm after success follows the same path.
        this.loadingDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
                if (ZHPayCardView.this.errorCode != ErrorCodes.codeLoginFailed
                        && ZHPayCardView.this.errorCode != -108) {
                    if (ZHPayCardView.this.type.equals("ZHPayOrientView") || ZHPayCardView.this.type.equals("ZHPayLandView")) {
                        orderManager.handleErrorCode(ZHPayCardView.this.errorCode);
                    }
                    getNavigator().clearView();
                }
            }
        });
        // Hidden right after setup, so it stays out of view until a handler message or pay
        // callback calls show().
        this.loadingDialog.dismiss();
        this.resourceLoader = ResourceLoader.getInstance(context);
        // Expected layouts: purchase is [type, amount, productName]; recharge is [type,
        // rechargeAmount, ...], and onClick also reads recharge elements 2 to 4.
        ArrayList params = (ArrayList) this.data;
        if (params != null && params.size() > 0) {
            if (((String) params.get(0)).equals("ZHPayOrientView") || ((String) params.get(0)).equals("ZHPayLandView")) {
                this.type = (String) params.get(0);
                this.amount = (String) params.get(1);
                this.productName = (String) params.get(2);
                // Sends a tracking event; the purchase and recharge flows use different fixed code
                // pairs.
                new DataAnalysisProtocol(context).trackEvent("3", "106", "", context);
            } else if (((String) params.get(0)).equals("ZHReChargeView")
                    || ((String) params.get(0)).equals("ZHRechargeLandView")) {
                this.type = (String) params.get(0);
                this.rechargeAmount = (String) params.get(1);
                new DataAnalysisProtocol(context).trackEvent("4", "103", "", context);
            }
        }
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT; these param objects are shared by many child
        // views below.
        LinearLayout.LayoutParams parentLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        LinearLayout.LayoutParams leftItemParams = new LinearLayout.LayoutParams(-2, -1);
        LinearLayout.LayoutParams allWidthItemParams = new LinearLayout.LayoutParams(-1, -2);
        RelativeLayout background = new RelativeLayout(context);
        background.setLayoutParams(parentLayoutParams);

        // Wraps the form so it can scroll when it is taller than the space the page has.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setBackgroundDrawable(PayUtils.createRoundRectDrawable(-1, Paint.Style.FILL, context));
        scrollView.setLayoutParams(parentLayoutParams);
        background.addView(scrollView);

        LinearLayout contentLayout = new LinearLayout(context);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-1, -2);
        contentLayout.setPadding(0, 0, 0, PayUtils.dpToPx(25, context));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentParams);
        scrollView.addView(contentLayout);

        RelativeLayout topLayout = new RelativeLayout(context);
        // Fixed ids. The close button, confirm button and arrow ids below are the values onClick
        // switches on, so they must stay in step with that method.
        topLayout.setId(1052673);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                -1, PayUtils.dpToPx(50, context));
        topLayout.setBackgroundColor(-3865317);
        topLayout.setLayoutParams(layoutParams);

        TextView titleText = new TextView(context);
        RelativeLayout.LayoutParams titleTextLayoutParams = new RelativeLayout.LayoutParams(
                -2, -2);
        titleTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setTextColor(-1);
        // Title follows the flow; the same four type strings pick the branch everywhere else.
        if (this.type.equals("ZHPayOrientView") || this.type.equals("ZHPayLandView")) {
            titleText.setText(PayUtils.getLoginString(context, "zh_card_title_pay"));
        } else if (this.type.equals("ZHReChargeView") || this.type.equals("ZHRechargeLandView")) {
            titleText.setText(PayUtils.getLoginString(context, "zh_card_title_recharge"));
        }
        titleText.setTextSize((float) PayUtils.spToPx(10, context));
        titleText.setLayoutParams(titleTextLayoutParams);

        ImageButton button = new ImageButton(context);
        button.setId(1052674);
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                PayUtils.dpToPx(15, context), PayUtils.dpToPx(15, context));
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonLayoutParams.rightMargin = PayUtils.dpToPx(30, context);
        // Pressed and normal images for the close button; the third argument is passed as null.
        button.setBackgroundDrawable(PayUtils.createPressedSelector(this.resourceLoader
                .getDrawable("zh_close_blue_normal.png"),
                this.resourceLoader.getDrawable("zh_close_blue_press.png"), null));
        button.setLayoutParams(buttonLayoutParams);
        button.setOnClickListener(this);
        topLayout.addView(titleText);
        topLayout.addView(button);
        contentLayout.addView(topLayout);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
        linearLayout.setLayoutParams(allWidthItemParams);

        TextView label = new TextView(context);
        label.setText(PayUtils.getLoginString(context, "zh_card_type"));
        label.setTextColor(-13421773);
        label.setLayoutParams(contentLayoutParams);

        // Bordered box holding the current type label and arrow; onClick anchors the popup to it
        // and copies its width.
        this.typeSelector = new LinearLayout(context);
        this.typeSelector.setGravity(Gravity.CENTER);
        this.typeSelector.setBackgroundDrawable(PayUtils.createRectDrawable(-5263441, Paint.Style.STROKE));
        this.typeSelector.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(5, context),
                PayUtils.dpToPx(10, context), PayUtils.dpToPx(5, context));
        this.typeSelector.setLayoutParams(contentLayoutParams);

        this.typeText = new TextView(context);
        this.typeText.setTextColor(-13421773);
        this.typeText.setLayoutParams(contentLayoutParams);
        // Default tag 1 pairs with the first list label set next, matching the adapter's
        // position-plus-one rule.
        this.typeText.setTag(Integer.valueOf(1));
        this.typeText.setText(PayUtils.getLoginString(context, "zh_card_type_yidong"));

        this.arrowButton = new ImageButton(context);
        this.arrowButton.setId(1052678);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(PayUtils.dpToPx(24, context),
                PayUtils.dpToPx(16, context));
        p2.leftMargin = PayUtils.dpToPx(5, context);
        this.arrowButton.setBackgroundColor(0);
        this.arrowButton.setPadding(PayUtils.dpToPx(4, context), PayUtils.dpToPx(4, context),
                PayUtils.dpToPx(4, context), PayUtils.dpToPx(4, context));
        this.arrowButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Starts pointing down; onClick switches it to the up image when the popup opens, and the
        // adapter click and onDismiss switch it back.
        this.arrowButton.setBackgroundDrawable(this.resourceLoader.getDrawable("zh_btn_arrow_down.png"));
        this.arrowButton.setLayoutParams(p2);
        this.arrowButton.setOnClickListener(this);
        this.typeSelector.addView(this.typeText);
        this.typeSelector.addView(this.arrowButton);
        linearLayout.addView(label);
        linearLayout.addView(this.typeSelector);

        ImageView img1 = new ImageView(context);
        img1.setBackgroundDrawable(this.resourceLoader.getDrawable("zh_hm_line.png"));
        img1.setLayoutParams(allWidthItemParams);

        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout2.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.setLayoutParams(allWidthItemParams);

        TextView label2 = new TextView(context);
        label2.setText(PayUtils.getLoginString(context, "zh_card_string_money"));
        label2.setTextColor(-13421773);
        label2.setLayoutParams(contentLayoutParams);

        LinearLayout moneySelect = new LinearLayout(context);
        moneySelect.setGravity(Gravity.CENTER);
        moneySelect.setLayoutParams(allWidthItemParams);

        this.amountSelector = new ZHSingleSelectCheckBoxs(context);
        // Rebuilds the hint on every selection. In the purchase flow the number is the selected
        // value minus amount, as a float, inserted twice; for example, selecting "50" with amount
        // "30" inserts 20.0 in both places. In the recharge flow the selected value is parsed as
        // an int, so "50" inserts 50.
        this.amountSelector.setOnSelectListener(new SelectionCallback() {
            @Override
            public final void onSelectionChanged() {
                if (type.equals("ZHPayOrientView") || type.equals("ZHPayLandView")) {
                    moneyHint.setText(PayUtils.getLoginString(context, "zh_card_string_duo")
                            + (Float.parseFloat(amountSelector.getMoney()) - Float.parseFloat(amount))
                            + PayUtils.getLoginString(context, "zh_card_string_exchange")
                            + (Float.parseFloat(amountSelector.getMoney()) - Float.parseFloat(amount))
                            + PayUtils.getLoginString(context, "zh_card_string_cun"));
                } else if (type.equals("ZHReChargeView") || type.equals("ZHRechargeLandView")) {
                    moneyHint.setText(PayUtils.getLoginString(context, "zh_card_string_recharge")
                            + Integer.parseInt(amountSelector.getMoney())
                            + PayUtils.getLoginString(context, "zh_card_string_recharge_ge"));
                }
            }
        });

        // Card values keyed by index 0 to 7; setData receives this map together with the parsed
        // order or recharge amount and the flow type.
        Map<Integer, String> tmpAmountMap = new HashMap();
        tmpAmountMap.put(Integer.valueOf(0), "10");
        tmpAmountMap.put(Integer.valueOf(1), "20");
        tmpAmountMap.put(Integer.valueOf(2), "30");
        tmpAmountMap.put(Integer.valueOf(3), "50");
        tmpAmountMap.put(Integer.valueOf(4), "100");
        tmpAmountMap.put(Integer.valueOf(5), "200");
        tmpAmountMap.put(Integer.valueOf(6), "300");
        tmpAmountMap.put(Integer.valueOf(7), "500");
        if (this.type.equals("ZHPayOrientView") || this.type.equals("ZHPayLandView")) {
            this.amountSelector.setData(Float.parseFloat(this.amount), this.type, tmpAmountMap);
        } else if (this.type.equals("ZHReChargeView") || this.type.equals("ZHRechargeLandView")) {
            this.amountSelector.setData(Float.parseFloat(this.rechargeAmount), this.type, tmpAmountMap);
        }
        moneySelect.addView(this.amountSelector);
        this.moneyHint = new TextView(context);
        this.moneyHint.setTextColor(-1507071);
        this.moneyHint.setLayoutParams(allWidthItemParams);
        // The recharge hint is filled at once from the starting selection; the purchase hint stays
        // empty until the selection listener first fires.
        if (this.type.equals("ZHReChargeView") || this.type.equals("ZHRechargeLandView")) {
            moneyHint.setText(PayUtils.getLoginString(context, "zh_card_string_recharge")
                    + Integer.parseInt(amountSelector.getMoney())
                    + PayUtils.getLoginString(context, "zh_card_string_recharge_ge"));
        }
        linearLayout2.addView(label2);
        linearLayout2.addView(moneySelect);
        linearLayout2.addView(this.moneyHint);

        ImageView divider2 = new ImageView(context);
        divider2.setBackgroundDrawable(this.resourceLoader.getDrawable("zh_hm_line.png"));
        divider2.setLayoutParams(allWidthItemParams);

        LinearLayout linearLayout3 = new LinearLayout(context);
        linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout3.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
        linearLayout3.setLayoutParams(allWidthItemParams);

        TextView label3 = new TextView(context);
        label3.setText(PayUtils.getLoginString(context, "zh_card_number"));
        label3.setTextColor(-13421773);
        label3.setLayoutParams(contentLayoutParams);

        // Card number field; onClick reads its text and rejects empty input or more than 26
        // characters.
        this.cardNumberInput = new EditText(context);
        this.cardNumberInput.setHint(PayUtils.getLoginString(context, "zh_card_number_hint"));
        this.cardNumberInput.setTextSize((float) PayUtils.spToPx(8, context));
        this.cardNumberInput.setBackgroundDrawable(null);
        this.cardNumberInput.setLayoutParams(allWidthItemParams);
        this.cardNumberInput.setSingleLine(true);
        linearLayout3.addView(label3);
        linearLayout3.addView(this.cardNumberInput);

        ImageView divider3 = new ImageView(context);
        divider3.setBackgroundDrawable(this.resourceLoader.getDrawable("zh_hm_line.png"));
        divider3.setLayoutParams(allWidthItemParams);

        LinearLayout linearLayout4 = new LinearLayout(context);
        linearLayout4.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout4.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
        linearLayout4.setLayoutParams(allWidthItemParams);

        TextView label4 = new TextView(context);
        label4.setText(PayUtils.getLoginString(context, "zh_card_pwd"));
        label4.setTextColor(-13421773);
        label4.setLayoutParams(contentLayoutParams);

        // Password field, validated in onClick with the same empty and 26-character rules as the
        // card number.
        this.passwordInput = new EditText(context);
        this.passwordInput.setHint(PayUtils.getLoginString(context, "zh_card_pwd_hint"));
        this.passwordInput.setTextSize((float) PayUtils.spToPx(8, context));
        this.passwordInput.setBackgroundDrawable(null);
        this.passwordInput.setSingleLine(true);
        this.passwordInput.setLayoutParams(allWidthItemParams);
        linearLayout4.addView(label4);
        linearLayout4.addView(this.passwordInput);

        ImageView img4 = new ImageView(context);
        img4.setBackgroundDrawable(this.resourceLoader.getDrawable("zh_hm_line.png"));
        img4.setLayoutParams(allWidthItemParams);

        TextView tx3 = new TextView(context);
        // The resource text holds literal backslash-n pairs, which are turned into real line
        // breaks here.
        tx3.setText(PayUtils.getLoginString(context, "zh_card_notice").replace("\\n", "\n"));
        tx3.setPadding(PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context),
                PayUtils.dpToPx(10, context), PayUtils.dpToPx(10, context));
        tx3.setTextColor(-1507071);
        tx3.setLayoutParams(contentLayoutParams);

        Button btn = new Button(context);
        // onClick treats this id as the submit action.
        btn.setId(1052677);
        LinearLayout.LayoutParams p5 = new LinearLayout.LayoutParams(-1, PayUtils.dpToPx(42, context));
        p5.bottomMargin = PayUtils.dpToPx(10, context);
        p5.topMargin = PayUtils.dpToPx(10, context);
        p5.leftMargin = PayUtils.dpToPx(50, context);
        p5.rightMargin = PayUtils.dpToPx(50, context);
        // Two colors for the pressed and normal states.
        btn.setBackgroundDrawable(PayUtils.createPressedStateDrawable(-3865317, -511957));
        btn.setText(PayUtils.getLoginString(context, "zh_card_btnsure"));
        btn.setTextColor(-1);
        btn.setTextSize((float) PayUtils.spToPx(9, context));
        btn.setLayoutParams(p5);
        btn.setOnClickListener(this);
        // Child order here is the on-screen order: type row, amount block, card number, password
        // and notice, each separated by a line image, then the submit button.
        contentLayout.addView(linearLayout);
        contentLayout.addView(img1);
        contentLayout.addView(linearLayout2);
        contentLayout.addView(divider2);
        contentLayout.addView(linearLayout3);
        contentLayout.addView(divider3);
        contentLayout.addView(linearLayout4);
        contentLayout.addView(img4);
        contentLayout.addView(tx3);
        contentLayout.addView(btn);
        // Content of the card-type popup; the adapter checks isShown on it before dismissing.
        this.popupContent = new RelativeLayout(context);
        RelativeLayout.LayoutParams popupParams = new RelativeLayout.LayoutParams(-2, -2);
        this.popupContent.setBackgroundColor(-1);
        this.popupContent.setLayoutParams(popupParams);

        ListView listView = new ListView(context);
        listView.setId(1048593);
        RelativeLayout.LayoutParams p6 = new RelativeLayout.LayoutParams(-1, -2);
        listView.setCacheColorHint(0);
        listView.setBackgroundColor(-1);
        listView.setFadingEdgeLength(0);
        listView.setScrollBarStyle(0);
        listView.setDivider(new ColorDrawable(-13421773));
        listView.setLayoutParams(p6);
        this.popupContent.addView(listView);
        // The adapter receives this page so that a row click can update typeText, popupWindow and
        // arrowButton.
        listView.setAdapter(new MyCardTypeAdapter(this, context));

        WindowManager wm = (WindowManager) linearLayout.getContext().getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Created with a fixed width of 350 px, but onClick resets the width to the selector's
        // current width before each display.
        this.popupWindow = new PopupWindow(this.popupContent, 350, -2);
        // A background drawable with outside-touchable and focusable lets a tap outside the popup
        // close it, which fires the onDismiss listener below.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(-1));
        this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.update();
        // Resets the arrow whenever the popup closes, whether by a row click or by a touch
        // outside.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrowButton.setBackgroundDrawable(resourceLoader.getDrawable("zh_btn_arrow_down.png"));
            }
        });
        return background;
    }

    @Override
    public void onClick(View v) {
        // 1052678: card type arrow, 1052674: close button, 1052677: confirm button
        if (v.getId() == 1052678) {
            // Only opens the popup; closing it is left to a row click or an outside touch.
            if (!this.popupWindow.isShowing()) {
                // The width is read at click time, after layout, so the drop-down lines up with
                // the box under it.
                int width = this.typeSelector.getWidth();
                this.popupWindow.setWidth(width);
                this.popupWindow.showAsDropDown(this.typeSelector);
                this.arrowButton.setBackgroundDrawable(this.resourceLoader.getDrawable("zh_btn_arrow_up.png"));
            }
        } else if (v.getId() == 1052674) {
            // Reports a cancel to PayManager, then finishes this page.
            PayManager.getInstance().notifyPayCancel();
            finish();
        } else if (v.getId() == 1052677) {
            // Both fields must be non-empty and at most 26 characters; for example, a 27-character
            // card number sends message 112 (a toast) and nothing is submitted.
            if (this.cardNumberInput.getText().toString().length() > 26
                    || this.cardNumberInput.getText().toString().equals("")
                    || this.passwordInput.getText().toString().length() > 26
                    || this.passwordInput.getText().toString().equals("")) {
                this.messageHandler.sendEmptyMessage(112);
            } else if (this.type.equals("ZHPayOrientView") || this.type.equals("ZHPayLandView")) {
                // Registers this page before the payment starts so the result reaches onPayFailed
                // or onPaySuccess; onDestroy removes it again.
                this.orderManager.addListener(this);
                // Sends the type tag as text ("1" to "3"), the card number, the password, the
                // selected value string and the VoucherBean made in createView.
                this.orderManager.payByCard(this.typeText.getTag().toString(), this.cardNumberInput.getText().toString(),
                        this.passwordInput.getText().toString(), this.amountSelector.getMoney(), this.voucher);
            } else if (this.type.equals("ZHReChargeView") || this.type.equals("ZHRechargeLandView")) {
                // The recharge call also passes data elements 2, 3 and 4, so the recharge data
                // list needs at least five entries; the selected value is parsed to a float here.
                List list = (List) this.data;
                this.rechargeManager.startRecharge(Float.parseFloat(this.amountSelector.getMoney()),
                        (Activity) this.context, PayType
                                .CARD.getIndex(),
                        this.typeText.getTag().toString(), this.cardNumberInput.getText().toString(), this.passwordInput
                                .getText().toString(), (String) list.get(2), (String) list.get(3), (String) list.get(4));
            }
        }
    }

    /**
     * The order manager is held by the PayManager singleton and outlives this page, so the
     * listener is removed to stop later results reaching this page.
     */
    @Override
    protected final void onDestroy() {
        if (this.orderManager != null) {
            this.orderManager.removeListener(this);
        }
    }

    /**
     * Result of the purchase flow. errorCode is stored so the confirm button can choose its
     * action. An invalid-token failure shows the server description alone; any other failure wraps
     * it in a message with productName.
     */
    @Override
    public void onPayFailed(ZHPayOrderInfo order, ZHErrorInfo errorInfo) {
        if (!((Activity) context).isFinishing()) {
            this.loadingDialog.show();
            this.loadingDialog.hideProgressBar();
            this.loadingDialog.showButtons();
            this.errorCode = errorInfo.code;
            if (this.errorCode == ErrorCodes.codeInvalidToken) {
                this.loadingDialog.setMessage(errorInfo.desc);
            } else {
                this.loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_pay_buy")
                        + this.productName + PayUtils.getLoginString(context, "zh_pay_fail") + errorInfo.desc);
            }
        }
    }

    /**
     * errorCode is left unchanged here, so the confirm button acts on 0 or on whatever earlier
     * failure code is still stored.
     */
    @Override
    public void onPaySuccess(ZHPayOrderInfo order) {
        if (!((Activity) context).isFinishing()) {
            this.loadingDialog.show();
            this.loadingDialog.showButtons();
            this.loadingDialog.hideProgressBar();
            this.loadingDialog.setMessage(PayUtils.getLoginString(context, "zh_pay_buy")
                    + this.productName + PayUtils.getLoginString(context, "zh_pay_success"));
        }
    }
}
