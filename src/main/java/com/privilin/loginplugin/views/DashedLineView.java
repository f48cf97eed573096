/*
 * Draws a horizontal dashed gray line across the top of the view. The stroke width is fixed at 10
 * dp when the view is constructed. The path length is fixed at 480 dp, whatever the view's own
 * width is. All three constructors set the same context and stroke width, so the view draws the
 * same way whether it is built in code or inflated from XML.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.privilin.payPlugin.PayUtils;

public class DashedLineView extends View
{
    private Context mContext;
    private int strokeWidth = 0;
    
    public DashedLineView ( Context context ) 
    {
        super ( context );
        this.mContext = context;
        this.strokeWidth = PayUtils.dpToPx ( 10, context );
    }
    
    public DashedLineView (Context context, AttributeSet attrs, int defStyle) 
    {
        super ( context, attrs, defStyle );
        this.mContext = context;
        this.strokeWidth = PayUtils.dpToPx ( 10, context );
    }
    
    public DashedLineView (Context context, AttributeSet attrs) 
    {
        super ( context, attrs );
        this.mContext = context;
        this.strokeWidth = PayUtils.dpToPx ( 10, context );
    }
    
    @Override
    protected void onDraw ( Canvas canvas )
    {
        super.onDraw ( canvas );
        // 首先，创建一个画笔 控制颜色
        Paint localPaint = new Paint ( );
        localPaint.setStyle ( Paint.Style.STROKE );
        localPaint.setColor ( 0xFF666666 );
        localPaint.setStrokeWidth ( this.strokeWidth );
        Path path = new Path ( );
        // The path runs at y = 1 and the stroke is centred on it, so most of a thick stroke falls
        // above the view's top edge and is clipped.
        path.moveTo ( 0, 1 );
        path.lineTo ( PayUtils.dpToPx ( 480, this.mContext ), 1 ); // 控制偏移左右留的位置
        // The dash intervals are plain pixel values, not converted from dp, so the dashes stay the
        // same size on every screen density; the phase of 1 shifts where the pattern starts.
        localPaint.setPathEffect ( new DashPathEffect ( new float[] { 5, // 实线的长度
                   5, // 间隔的长度
                   5, // 实线的长度
                   5 }, 1) ); // 间隔的的长度，1相当于偏移
        canvas.drawPath ( path, localPaint );
    }
}
