/*
 * Renders a list of MessageInfo2 records as fixed-height rows for an AbsListView. The list passed
 * to the constructor is the adapter's data. getCount, getItem and getView all read it by position,
 * so it must hold only MessageInfo2 objects. getView builds a row's view tree only when no
 * recycled view is offered, and keeps its text views in a ConsumeViewHolder stored as the row's
 * tag. Every call, for new and recycled rows alike, then rebinds four texts and a status colour
 * from the record at that position.
 */
package com.privilin.payPlugin.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.privilin.payPlugin.protocol.record.MessageInfo2;

import java.util.ArrayList;

public final class ConsumeAdapter extends BaseAdapter {

    private Context                 context        = null;

    /**
     * The constructor replaces this empty list with the caller's list, and the reference itself is
     * kept rather than a copy, so later changes the caller makes to that list are seen by the next
     * getCount or getView.
     */
    private ArrayList               items          = new ArrayList();;

    /** 构造函数 */
    public ConsumeAdapter(Context context, ArrayList items){

        this.context = context;

        this.items = items;

        // The returned instance is not kept; only the call itself, made with this context before
        // any row is built, takes place here.
        ResourceLoader.getInstance(context);

    }

    /** @see android.widget.Adapter#getCount() */
    public final int getCount() {

        // The list must be non-null; its size is the number of rows.
        return items.size();
    }

    /** @see android.widget.Adapter#getItem(int) */
    public final Object getItem(int position) {

        return items.get(position);
    }

    /** @see android.widget.Adapter#getItemId(int) */
    public final long getItemId(int position) {

        // Ids are positions, so an item's id changes whenever items are inserted or removed before
        // it.
        return position;
    }

    /** @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup) */
    public final View getView(int position, View convertView, ViewGroup parent) {

        ConsumeViewHolder holder = null;
        if(convertView != null){
            // A recycled view is one this method built earlier, so its tag is the holder set at
            // the end of the else branch; the cast depends on that.
            holder = (ConsumeViewHolder) convertView.getTag();
        }else{
            holder = new ConsumeViewHolder();

            LinearLayout rootLayout = new LinearLayout(context);
            convertView = rootLayout;

            // 设置整体布局
            AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, PayUtils.dpToPx(58, context));
            // 背景
            Drawable drawable = PayUtils.createRoundRectDrawable(Color.WHITE, Paint.Style.FILL, context);

            // The root is 58dp tall, while its children take 53dp plus a 1dp divider, so 4dp of
            // the rounded white background stays empty below the divider.
            rootLayout.setLayoutParams(rootParams);
            rootLayout.setBackgroundDrawable(drawable);
            rootLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout linearLayout = new LinearLayout(context);
            LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, PayUtils.dpToPx(53, context));
            // These 28dp side margins match the divider's, so the texts and the divider line up at
            // both ends.
            params.leftMargin = PayUtils.dpToPx(28, context);
            params.rightMargin = PayUtils.dpToPx(28, context);
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Centres the stacked lines of text vertically within the 53dp band.
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            rootLayout.addView(linearLayout);

            holder.dateView = new TextView(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            holder.dateView.setLayoutParams(params);
            holder.dateView.setTextColor(Color.parseColor("#5A5A5A"));
            holder.dateView.setTextSize(PayUtils.spToPx(8, context));
            holder.dateView.setText("2012.03.03");
            linearLayout.addView(holder.dateView);

            holder.subjectView = new TextView(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            holder.subjectView.setLayoutParams(params);
            holder.subjectView.setTextColor(Color.parseColor("#5A5A5A"));
            holder.subjectView.setTextSize(PayUtils.spToPx(8, context));
            holder.subjectView.setText("消费内容:1 元");
            // Setting both the width and the max width to 15 ems, with single line and end
            // ellipsis, makes a long subject plus body end in an ellipsis rather than wrap or
            // widen the row.
            holder.subjectView.setMaxEms(15);
            holder.subjectView.setEms(15);
            holder.subjectView.setSingleLine();
            holder.subjectView.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.addView(holder.subjectView);

            LinearLayout linearLayout2 = new LinearLayout(context);
            params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout2.setLayoutParams(params);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.addView(linearLayout2);

            holder.rewardView = new TextView(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            // A weight of 1 in a horizontal row gives this view all leftover width, which pushes
            // payTypeView to the row's right end.
            params.weight = 1.0f;
            holder.rewardView.setLayoutParams(params);
            holder.rewardView.setTextColor(Color.parseColor("#5A5A5A"));
            holder.rewardView.setTextSize(PayUtils.spToPx(8, context));
            holder.rewardView.setText("获赠金额:0.0 元");
            linearLayout2.addView(holder.rewardView);

            holder.payTypeView = new TextView(context);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            holder.payTypeView.setLayoutParams(params);
            holder.payTypeView.setTextColor(Color.parseColor("#5A5A5A"));
            holder.payTypeView.setTextSize(PayUtils.spToPx(8, context));
            holder.payTypeView.setText("支付方式:支付宝");
            linearLayout2.addView(holder.payTypeView);

            holder.divider = new ImageView(context);
            params = new LayoutParams(LayoutParams.FILL_PARENT, PayUtils.dpToPx(1, context));
            params.leftMargin = PayUtils.dpToPx(28, context);
            params.rightMargin = PayUtils.dpToPx(28, context);
            holder.divider.setLayoutParams(params);
            holder.divider.setBackgroundColor(Color.parseColor("#EEEEEE"));
            rootLayout.addView(holder.divider);

            // The tag is set last so that later calls with this view can rebind through the holder
            // without rebuilding.
            convertView.setTag(holder);

        }
        // The texts set while building are overwritten here on every call, and each lookup casts
        // the item at this position to MessageInfo2.
        holder.dateView.setText(((MessageInfo2)items.get(position)).getSentTime());
        holder.subjectView.setText("消费内容: "+((MessageInfo2)items.get(position)).getSubject() +"  "+((MessageInfo2)items.get(position)).getBody());
        // The amount after the label comes from getSender.
        holder.rewardView.setText("消费金额: "+((MessageInfo2)items.get(position)).getSender());
        holder.payTypeView.setText(((MessageInfo2)items.get(position)).getRecipient());
        // A recipient equal to 未支付 (unpaid) turns the status text orange, and anything else turns
        // it green. Both branches set a colour, so a recycled row never keeps the colour of the
        // row it showed before. getRecipient must not return null here.
        if(((MessageInfo2)items.get(position)).getRecipient().equals("未支付")){
            holder.payTypeView.setTextColor(Color.parseColor("#FE8F00"));
        }else{
            holder.payTypeView.setTextColor(Color.parseColor("#46B95E"));
        }
        return convertView;
    }

}
