/*
 * Renders a list of ChargeParams records as rows with the same 58dp height, white rounded
 * background and divider as the consume list, but with one more line of text. The constructor's
 * list is read by position in getCount, getItem and getView, so it must hold only ChargeParams
 * objects. getView builds the view tree only for a fresh row and stores its views in a
 * RechargeViewHolder as the row's tag. Each call then rebinds five texts, a payment-way name
 * looked up through PayType, and a status colour.
 */
package com.privilin.payPlugin.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.protocol.recharge.ChargeParams;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;

public final class RechargeAdapter extends BaseAdapter {

    private Context                 context        = null;

    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so
     * changes the caller makes to it reach the next getCount or getView.
     */
    private ArrayList               items          = new ArrayList();;

    /** 构造函数 */
    public RechargeAdapter(Context context, ArrayList items){

        this.context = context;

        this.items = items;

        // The returned instance is not kept; only the call with this context, made before any row
        // is built, takes place here.
        ResourceLoader.getInstance(context);

    }

    /** @see android.widget.Adapter#getCount() */
    public final int getCount() {

        // The list must be non-null; its size is the row count.
        return items.size();
    }

    /** @see android.widget.Adapter#getItem(int) */
    public final Object getItem(int position) {

        return items.get(position);
    }

    /** @see android.widget.Adapter#getItemId(int) */
    public final long getItemId(int position) {

        // Ids are positions, so they move whenever items are inserted or removed earlier in the
        // list.
        return position;
    }

    /** @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup) */
    public final View getView(int position, View convertView, ViewGroup parent) {

        RechargeViewHolder holder = null;
        if(convertView != null){
            // A recycled view comes from the else branch below, whose last step sets this holder
            // as the tag; the cast depends on that.
            holder = (RechargeViewHolder) convertView.getTag();
        }else{
            holder = new RechargeViewHolder();

            LinearLayout rootLayout = new LinearLayout(context);
            convertView = rootLayout;

            // 设置整体布局
            AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, PayUtils.dpToPx(58, context));
            // 背景
            Drawable drawable = PayUtils.createRoundRectDrawable(Color.WHITE, Paint.Style.FILL, context);

            // The 53dp content band plus the 1dp divider leave 4dp of the 58dp rounded white
            // background empty at the bottom.
            rootLayout.setLayoutParams(rootParams);
            rootLayout.setBackgroundDrawable(drawable);
            rootLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout linearLayout = new LinearLayout(context);
            LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, PayUtils.dpToPx(53, context));
            // These margins match the divider's 28dp, so text and divider share the same left and
            // right edges.
            params.leftMargin = PayUtils.dpToPx(28, context);
            params.rightMargin = PayUtils.dpToPx(28, context);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Centres the date line and both text rows vertically in the 53dp band.
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            rootLayout.addView(linearLayout);

            holder.dateView = new TextView(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            holder.dateView.setLayoutParams(params);
            holder.dateView.setTextColor(Color.parseColor("#5A5A5A"));
            holder.dateView.setTextSize(PayUtils.spToPx(8, context));
            holder.dateView.setText("2012.03.03");
            linearLayout.addView(holder.dateView);

            // 两行共用同一布局参数
            LinearLayout linearLayout2 = new LinearLayout(context);
            LayoutParams rowParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout2.setLayoutParams(rowParams);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(linearLayout2);

            holder.rechargeView = new TextView(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // A weight of 1 lets the amount take the leftover width, pushing payWayView to the
            // right end of the first row.
            params.weight = 1.0f;
            holder.rechargeView.setLayoutParams(params);
            holder.rechargeView.setTextColor(Color.parseColor("#5A5A5A"));
            holder.rechargeView.setTextSize(PayUtils.spToPx(8, context));
            holder.rechargeView.setText("充值金额:1 元");
            linearLayout2.addView(holder.rechargeView);

            holder.payWayView = new TextView(context);
            // Kept in its own variable because payTypeView reuses this same object, so the
            // right-hand text of both rows is sized the same way and neither carries a weight.
            LayoutParams payWayParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            holder.payWayView.setLayoutParams(payWayParams);
            holder.payWayView.setTextColor(Color.parseColor("#5A5A5A"));
            holder.payWayView.setTextSize(PayUtils.spToPx(8, context));
            holder.payWayView.setText("支付方式:支付宝");
            linearLayout2.addView(holder.payWayView);

            // The variable now points at the second row; the first row is already attached to
            // linearLayout and keeps its children.
            linearLayout2 = new LinearLayout(context);
            linearLayout2.setLayoutParams(rowParams);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(linearLayout2);

            holder.rewardView = new TextView(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // Weight 1 again fills the leftover width, so payTypeView sits at the right end of the
            // second row.
            params.weight = 1.0f;
            holder.rewardView.setLayoutParams(params);
            holder.rewardView.setTextColor(Color.parseColor("#5A5A5A"));
            holder.rewardView.setTextSize(PayUtils.spToPx(8, context));
            holder.rewardView.setText("获赠金额:&#160;0.0 元");
            linearLayout2.addView(holder.rewardView);

            holder.payTypeView = new TextView(context);
            holder.payTypeView.setLayoutParams(payWayParams);
            holder.payTypeView.setTextColor(Color.parseColor("#5A5A5A"));
            holder.payTypeView.setTextSize(PayUtils.spToPx(8, context));
            holder.payTypeView.setText("支付方式:&#160;支付宝");
            linearLayout2.addView(holder.payTypeView);

            holder.divider = new ImageView(context);
            params = new LayoutParams(LayoutParams.FILL_PARENT, PayUtils.dpToPx(1, context));
            params.leftMargin = PayUtils.dpToPx(28, context);
            params.rightMargin = PayUtils.dpToPx(28, context);
            holder.divider.setLayoutParams(params);
            holder.divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
            rootLayout.addView(holder.divider);

            // The tag is set last so later calls can rebind through the holder without rebuilding
            // the tree.
            convertView.setTag(holder);

        }
        // Every call overwrites the texts set while building, and each lookup casts the item at
        // this position to ChargeParams. The date line shows getPayType.
        holder.dateView.setText(((ChargeParams)items.get(position)).getPayType());
        // getRemark is mapped to a PayType by getPayTypeByIndex. A null result leaves only the
        // label, so the line reads 支付方式: followed by nothing.
        PayType payType = PayType.getPayTypeByIndex(((ChargeParams)items.get(position)).getRemark());
        holder.payWayView.setText("支付方式: " + (payType==null?"":payType.getSimpleName()));
        holder.rewardView.setText("获赠金额: "+((ChargeParams)items.get(position)).getCallbackUrl());
        holder.rechargeView.setText("充值金额: "+((ChargeParams)items.get(position)).getOrderId());
        holder.payTypeView.setText(((ChargeParams)items.get(position)).getProductId());
        // 未支付 (unpaid) colours the status orange, and any other value colours it green. Both
        // branches set a colour, so recycled rows never keep an old colour. getProductId must not
        // return null here.
        if(((ChargeParams)items.get(position)).getProductId().equals("未支付")){
            holder.payTypeView.setTextColor(Color.parseColor("#FE8F00"));
        }else{
            holder.payTypeView.setTextColor(Color.parseColor("#46B95E"));
        }
        return convertView;
    }

}
