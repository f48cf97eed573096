/*
 * Wraps an AlertDialog that cannot be cancelled by the back key or by touching outside it. The
 * dialog shows a small spinner beside a message, plus a confirm button row that starts hidden. The
 * constructor shows the dialog right away and then swaps in a custom layout. Callers change its
 * state with setMessage, showButtons/hideButtons, hideMessage and hideProgressBar. dismiss() and
 * show() manage the spinner together: dismiss removes it and clears the field, and show builds a
 * fresh one. The context passed in must be an Activity, because show() casts it.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.PayUtils;

public final class LoadingDialog
{
    private AlertDialog dialog;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private TextView messageView;
    private ProgressBar progressBar;
    private LinearLayout buttonLayout;
    private Button confirmButton;
    private Context context;
    private ResourceLoader resources;
 
    public LoadingDialog ( Context context )
    {
        super ( );
        this.context = context;
        this.resources = ResourceLoader.getInstance ( context );
        this.dialog = new AlertDialog.Builder ( context ).create ( );
        this.dialog.setCancelable ( false );
        this.dialog.setCanceledOnTouchOutside ( false );
        
        // The dialog is shown before the window content is replaced below, so the AlertDialog
        // installs its own content first and setContentView then overrides it rather than being
        // overwritten.
        this.dialog.show ( );
        
        this.rootLayout = new LinearLayout ( context );
        // FILL_PARENT is the older name of MATCH_PARENT; the 10 dp side margins keep the white
        // rounded panel off the window edges.
        LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams ( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
        rllp.leftMargin = PayUtils.dpToPx ( 10, context );
        rllp.rightMargin = PayUtils.dpToPx ( 10, context );
        
        this.rootLayout.setBackgroundDrawable ( PayUtils.createRoundRectDrawable ( 0xFFffffff, Paint.Style.FILL, context ) );
        this.rootLayout.setGravity ( Gravity.CENTER );
        this.rootLayout.setOrientation ( LinearLayout.VERTICAL );
        this.rootLayout.setPadding ( 0, PayUtils.dpToPx ( 10, context ), 0, PayUtils.dpToPx ( 10, context ) );
        this.rootLayout.setLayoutParams ( rllp );
        
        this.contentLayout = new LinearLayout ( context );
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams ( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        llp2.leftMargin = PayUtils.dpToPx ( 10, context );
        llp2.rightMargin = PayUtils.dpToPx ( 10, context );
        this.contentLayout.setGravity ( Gravity.CENTER );
        this.contentLayout.setPadding ( PayUtils.dpToPx ( 10, context ), 0, PayUtils.dpToPx ( 10, context ), 0 );
        this.contentLayout.setLayoutParams ( llp2 );
        
        this.messageView = new TextView ( context );
        LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams ( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
        llp3.rightMargin = PayUtils.dpToPx ( 5, context );
        this.messageView.setTextColor ( 0xFF333333 );
        this.messageView.setTextSize ( PayUtils.spToPx ( 8 , context ) );
        this.messageView.setPadding ( PayUtils.dpToPx ( 10, context ), 0, 0, 0 );
        this.messageView.setLayoutParams ( llp3 );
        // Called before the message view is added; the spinner is inserted at index 0 of the
        // horizontal content row, so it always sits left of the text.
        this.addProgressBar ( );
        
        this.contentLayout.addView ( this.messageView );
        
        this.buttonLayout = new LinearLayout ( context );
        LinearLayout.LayoutParams llp4 = new LinearLayout.LayoutParams ( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT );
        llp4.topMargin = PayUtils.dpToPx ( 10, context );
        this.buttonLayout.setGravity ( Gravity.CENTER );
        // The button row starts GONE, so the dialog opens as a plain loading indicator until
        // showButtons() is called.
        this.buttonLayout.setVisibility ( View.GONE );
        this.buttonLayout.setLayoutParams ( llp4 );
        this.confirmButton = new Button ( context );
        LinearLayout.LayoutParams lllp5 = new LinearLayout.LayoutParams ( PayUtils.dpToPx ( 120, context ), PayUtils.dpToPx ( 42, context ) );
        this.confirmButton.setBackgroundDrawable ( PayUtils.createPressedStateDrawable ( 0xFFC5051B , 0xFFF8302B ) );
        this.confirmButton.setText ( PayUtils.getLoginString ( context, "ensure2" ) );
        this.confirmButton.setTextColor ( 0xFFffffff );
        this.confirmButton.setTextSize ( PayUtils.spToPx ( 8, context ) );
        this.confirmButton.setLayoutParams ( lllp5 );
        
        this.buttonLayout.addView ( this.confirmButton );
        
        this.rootLayout.addView ( this.contentLayout );
        this.rootLayout.addView ( this.buttonLayout );
        
        this.dialog.getWindow ( ).setContentView ( this.rootLayout );
    }
    
    private void addProgressBar ( )
    {
        // The null check keeps a second spinner from being added while one still exists; dismiss()
        // clears the field so the next show() creates a new one.
        if ( this.progressBar == null )
        {
            this.progressBar = new ProgressBar ( this.context );
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams ( PayUtils.dpToPx ( 30, this.context ), PayUtils.dpToPx ( 30, this.context ) );
            this.progressBar.setBackgroundDrawable(this.resources.getDrawable ( "loading.png" ) );
            this.progressBar.setLayoutParams ( lllp );
            // startLoading is given this bar, and hideProgressBar calls clearAnimation on it,
            // which stops the animation that was started.
            PayUtils.startLoading ( this.context, this.progressBar );
            
            this.contentLayout.addView ( this.progressBar, 0 );
        }
    }
    
    public final void setConfirmListener ( View.OnClickListener listener )
    {
        this.confirmButton.setOnClickListener ( listener );
    }
    
    public final boolean isShowing ( )
    {
        return this.dialog.isShowing ( );
    }
    
    public final void showButtons ( )
    {
        this.buttonLayout.setVisibility ( View.VISIBLE );
    }
    
    public final void hideButtons ( )
    {
        this.buttonLayout.setVisibility ( View.GONE );
    }
    
    public final void hideMessage ( )
    {
        this.messageView.setVisibility ( View.GONE );
    }
    
    public final void hideProgressBar ( )
    {
        if ( this.progressBar != null )
        {
            // The spinner is only hidden, not removed, so it stays GONE after a later show() until
            // dismiss() discards it.
            this.progressBar.clearAnimation ( );
            this.progressBar.setVisibility ( View.GONE );
        }
    }
    
    public final void dismiss ( )
    {
        // Nothing happens when the dialog is already hidden, and in that case the spinner field is
        // left as it was.
        if ( this.dialog.isShowing ( ) )
        {
            this.dialog.dismiss ( );
            
            this.contentLayout.removeView ( this.progressBar );
            this.progressBar = null;
        }
    }
 
    public final Context getContext ( )
    {
        return this.context;
    }
    
    public final void setMessage ( String message )
    {
        this.messageView.setText ( message );
    }
    
    public final void show ( )
    {
        if ( ! this.dialog.isShowing ( ) )
        {
            // Showing a dialog on a finishing Activity can fail with a window error, so the dialog
            // is only reopened while the Activity is still alive; the spinner is then recreated if
            // dismiss() removed it.
            if ( ! ((Activity)this.context).isFinishing ( ) )
            {
                this.dialog.show ( );
                this.addProgressBar ( );
            }
        }
    }
}
