/*
 * Page that shows a ZHNoticeBean as a white rounded card centred in a scroll view, with a title,
 * body text, an optional confirm button and a close icon in the top-right corner. createView
 * builds the layout and keeps the notice, context and resources for onClick. Both buttons share
 * one click handler, which tells them apart by view id. The confirm button either goes to
 * recharge, possibly through the safety centre, or opens the notice URL. The close icon finishes
 * the page.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.loginplugin.views.page.Page;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayManager;
import com.privilin.payPlugin.PayUtils;

public final class NoticePage extends Page implements View.OnClickListener 
{
    private ZHNoticeBean notice;
    private Button confirmButton;
    private ImageView closeButton;
    private ResourceLoader resources;
    
    public NoticePage ( PageNavigator navigator, Context context, Object data )
    {
        super ( navigator, context, data );
    }
    
    @Override
    protected final View createView ( PageNavigator navigator, Context context )
    {
        // The page data must be a ZHNoticeBean, or this cast fails; fields set here are what
        // onClick relies on later.
        this.notice = (ZHNoticeBean) this.data;
        this.context = context;
        this.resources = ResourceLoader.getInstance ( context );
        RelativeLayout rootLayout = new RelativeLayout ( this.context );
        LayoutParams rllp = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
        rootLayout.setPadding ( PayUtils.dpToPx ( 10, this.context ), 
                 PayUtils.dpToPx ( 10, this.context ), 
                 PayUtils.dpToPx ( 10, this.context ), 
                 PayUtils.dpToPx ( 10, this.context ) );
        rootLayout.setLayoutParams ( rllp );
        
        /* 通知容器 */
        ScrollView infoContainer = new ScrollView ( this.context );
        
        LayoutParams ilp;
        
        // In orientation 1 the card fills the width; otherwise it is fixed at 390 dp wide and
        // centred.
        if ( ZHLoginSDK.screenOrientation == 1 )
            ilp = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
        else
            ilp = new LayoutParams ( PayUtils.dpToPx ( 390, this.context ), LayoutParams.WRAP_CONTENT );
        
        ilp.addRule ( RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );
        infoContainer.setLayoutParams ( ilp );
        infoContainer.setVerticalScrollBarEnabled ( false );
        infoContainer.setHorizontalScrollBarEnabled ( false );
        infoContainer.setBackgroundDrawable( PayUtils.createRoundRectDrawable ( 0xFFFFFFFF, Paint.Style.FILL, this.context ) );
        // The 25 dp bottom padding leaves space under the confirm button inside the scrolling
        // card.
        infoContainer.setPadding ( 0, 0, 0, PayUtils.dpToPx ( 25, this.context ) );
        rootLayout.addView ( infoContainer );
        
        RelativeLayout container = new RelativeLayout ( this.context );
        // ScrollView is a FrameLayout, so its child needs FrameLayout params; the gravity set two
        // lines later still applies because the same params object is stored on the view.
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams ( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
        container.setLayoutParams ( clp );
        container.setGravity ( Gravity.CENTER );
        clp.gravity = Gravity.CENTER; 
      
        infoContainer.addView ( container );
        
        RelativeLayout rlInfoRoot = new RelativeLayout ( this.context );
        rlInfoRoot.setLayoutParams ( clp );
        
        /* 标题 */
        TextView tvTitle = new TextView ( this.context );
        // The content block is placed BELOW this id, so the two values must stay in step.
        tvTitle.setId ( 0x00100401 );
        RelativeLayout.LayoutParams tvtlp = new LayoutParams ( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        tvtlp.addRule ( RelativeLayout.CENTER_HORIZONTAL );
        tvtlp.topMargin = PayUtils.dpToPx ( 25, this.context );
        tvtlp.bottomMargin = PayUtils.dpToPx ( 10, this.context );
        tvTitle.setTextColor ( 0xFF5A5A5A );
        tvTitle.setTextSize ( PayUtils.spToPx ( 12, this.context ) );
        tvTitle.setText ( this.notice.getTitle ( ) );
        tvTitle.setLayoutParams ( tvtlp );
        /* 标题 end*/
        
        /* 内容 */
        LinearLayout llContentRoot = new LinearLayout ( this.context );// 一级容器
        // The confirm button is placed BELOW this id, giving the vertical order title, content,
        // button.
        llContentRoot.setId ( 0x00100506 );
        RelativeLayout.LayoutParams crllp = new LayoutParams ( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
        crllp.addRule ( RelativeLayout.BELOW, 0x00100401 );
        crllp.bottomMargin = PayUtils.dpToPx ( 20, this.context );
        crllp.leftMargin = PayUtils.dpToPx ( 40, this.context );
        crllp.rightMargin = PayUtils.dpToPx ( 40, this.context );
        llContentRoot.setGravity ( Gravity.CENTER );
        llContentRoot.setOrientation ( LinearLayout.VERTICAL );
        llContentRoot.setLayoutParams ( crllp );
       
        TextView tvContent = new TextView ( this.context );
        RelativeLayout.LayoutParams cllp = new LayoutParams ( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        cllp.addRule ( RelativeLayout.CENTER_HORIZONTAL );
        cllp.topMargin = PayUtils.dpToPx ( 25, this.context );
        cllp.bottomMargin = PayUtils.dpToPx ( 10, this.context );
        tvContent.setTextColor ( 0xFF5A5A5A );
        tvContent.setTextSize ( PayUtils.spToPx ( 9, this.context ) );
        tvContent.setText ( this.notice.getContent ( ) );
        tvContent.setLayoutParams ( tvtlp );
        llContentRoot.addView ( tvContent );
        /* 消息 end*/
        
        /* 确定按钮 */
        this.confirmButton = new Button ( this.context );
        // onClick recognises the confirm button by this id.
        this.confirmButton.setId ( 0x00100502 );
        LayoutParams cblp = new LayoutParams ( LayoutParams.MATCH_PARENT, PayUtils.dpToPx ( 40, this.context ) );
        cblp.addRule ( RelativeLayout.CENTER_HORIZONTAL );
        cblp.addRule ( RelativeLayout.BELOW, 0x00100506 );
        cblp.leftMargin = PayUtils.dpToPx ( 40, this.context );
        cblp.rightMargin = PayUtils.dpToPx ( 40, this.context );
        this.confirmButton.setTextSize ( PayUtils.spToPx ( 9, this.context ) );
        this.confirmButton.setBackgroundDrawable ( PayUtils.createPressedStateDrawable ( 0xFFC5051B, 0xFFF8302B ) );
        this.confirmButton.setTextColor ( 0xFFFFFFFF );
        this.confirmButton.setLayoutParams ( cblp );
        
        // A null button text hides the confirm button entirely, so the notice can then be closed
        // only with the close icon.
        if ( this.notice.getButton ( ) !=  null )
            this.confirmButton.setText (  this.notice.getButton ( ) );
        else
        {
            this.confirmButton.setVisibility ( View.GONE );
        }
        /* 确定按钮 end*/
        
        /* 关闭按钮 */
        this.closeButton = new ImageButton ( this.context );
        // onClick recognises the close icon by this id.
        this.closeButton.setId ( 0x00100505 );
        RelativeLayout.LayoutParams clb = new LayoutParams ( PayUtils.dpToPx ( 30, this.context ), PayUtils.dpToPx ( 30, this.context ) );
        clb.topMargin = PayUtils.dpToPx ( 5, this.context );
        clb.rightMargin = PayUtils.dpToPx ( 5, this.context );
        // Pinned 5 dp in from the container's top-right corner, over the card's corner.
        clb.addRule ( RelativeLayout.ALIGN_PARENT_RIGHT );
        clb.addRule ( RelativeLayout.ALIGN_PARENT_TOP );
        this.closeButton.setBackgroundColor ( Color.TRANSPARENT );
        this.closeButton.setPadding ( 
                 PayUtils.dpToPx ( 2, this.context ), 
                 PayUtils.dpToPx ( 2, this.context ), 
                 PayUtils.dpToPx ( 2, this.context ),
                 PayUtils.dpToPx ( 2, this.context ) );
        this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        // The pressed drawable is shown while the icon is held down, and the normal one otherwise.
        this.closeButton.setImageDrawable ( PayUtils.createPressedSelector( 
                this.resources.getDrawable ( "zh_close_normal.png" ), this.resources.getDrawable ( "zh_close_press.png" ), null ) );
        this.closeButton.setLayoutParams ( clb );
        /* 关闭按钮 end*/
        
        container.addView ( tvTitle );
        container.addView ( llContentRoot );
        container.addView ( this.confirmButton );
        // The close icon is added last, so it is drawn above the other children where they
        // overlap.
        container.addView ( this.closeButton );
        
        this.confirmButton.setOnClickListener ( this );
        this.closeButton.setOnClickListener ( this );
        
        new DataAnalysisProtocol ( context );
        return rootLayout;
    }

    @Override
    public final void onClick ( View view )
    {
        if ( view.getId ( ) == 0x00100502 )
        {
            // getType() must be non-null here; only type "1" leads to recharge, and every other
            // type opens the notice URL.
            if ( this.notice.getType ( ).equals ( "1" ) )
            {
                // With no logged-in user the security check is skipped and recharge opens
                // directly.
                if ( ZHLoginSDK.getInstance ( ).getUserInfo ( ) != null )
                {
                    // A secure level of 0 pushes the safety centre page and returns before
                    // recharge, leaving this page in place.
                    if ( ZHLoginSDK.getInstance ( ).getUserInfo ( ).secureLevel == 0 ) // 安全等级为0时跳转到安全中心
                    {
                        SafetyCenterView scv = new SafetyCenterView ( navigator, context );
                        navigator.addPage ( scv, true );
                        return;
                    }
                } 
                
                // The context must be an Activity for this cast; the notice page is finished after
                // recharge is opened.
                PayManager.getInstance ( ).getWebRechargeManager ( ).openRecharge ( (Activity)this.context );
                finish ( );
            }
            else
            {
                // Uri.parse needs a non-null URL; this branch leaves the notice page open after
                // the link is launched.
                Uri uri = Uri.parse ( this.notice.getUrl ( ) );
                Intent viewIntent = new Intent ( "android.intent.action.VIEW", uri );
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
                // Activity.
                viewIntent.setFlags ( Intent.FLAG_ACTIVITY_NEW_TASK );
                this.context.startActivity ( viewIntent );
            }
            
        }
        else if ( view.getId ( ) == 0x00100505 )
        {
            finish ( );
        }
    }
    
    @Override
    protected final void onDestroy ( )
    {
    }
}
