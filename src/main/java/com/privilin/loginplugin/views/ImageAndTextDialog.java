/*
 * Activity that shows a popup image with a close button pinned to the image's top-right corner. On
 * create it first signals the SDK's red-dot handler. It then reads a serialized ZHMessageInfo from
 * the launching intent and records a tracking event. Next it shows a bundled loading image until
 * ImageLoader fetches the orientation-specific picture URL. Tapping the image goes to
 * ImageTextClickListener and tapping close goes to FinishClickListener. A first press of the back
 * key is swallowed.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.resource.ResourceLoader;
import com.privilin.payPlugin.PayUtils;
import com.privilin.payPlugin.utils.ImageLoader;

public class ImageAndTextDialog extends Activity 
{
	private ImageView imageView;
	private int width,height;

	ZHMessageInfo messageInfo;
	
	@Override
	protected void onCreate ( Bundle savedInstanceState ) 
	{
	    super.onCreate ( savedInstanceState );

	    // Message code 1 is sent before the extras are read, so it goes out even when the intent
	    // carries no data.
	    Handler mainHandler = ZHLoginSDK.getInstance ( ).getRedDotHandler ( this );
	    
	    Message msg = mainHandler.obtainMessage ( );
        msg. what = 1;
        mainHandler.sendMessage ( msg );
        
	    Bundle data = null;
	    // Screen size is converted to dp here and converted back with dpToPx below, so the image
	    // size is computed in dp.
	    width = PayUtils.pxToDp(this, this.getWindow().getWindowManager().getDefaultDisplay().getWidth());
        height = PayUtils.pxToDp(this, this.getWindow().getWindowManager().getDefaultDisplay().getHeight());

	    RelativeLayout rootView = new RelativeLayout(this);
	    LayoutParams rootLp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    rootView.setLayoutParams(rootLp);
	    rootView.setBackgroundColor(Color.TRANSPARENT);
	   
		imageView = new ImageView(this);
		imageView.setId(0x00110003);
		LayoutParams imageLp;
		// In orientation 0 the image is three quarters of the screen width wide and half of it
		// tall; integer division happens first, so a width of 803 dp gives 803/4 = 200, times 3 =
		// 600 dp wide, and 803/2 = 401 dp tall. Other orientations use the height instead, with
		// the proportions swapped.
		if(ZHLoginSDK.screenOrientation==0){
        	imageLp = new LayoutParams(PayUtils.dpToPx(width/4*3,this), PayUtils.dpToPx(width/2,this));
        }
		else{
			imageLp = new LayoutParams(PayUtils.dpToPx(height/2,this), PayUtils.dpToPx(height/4*3,this));
		}
		imageLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageView.setLayoutParams(imageLp);
		
		ImageView close = new ImageView(this);
		close.setId(0x00100001);
		LayoutParams closeLp = new LayoutParams(PayUtils.dpToPx(30,this),PayUtils.dpToPx(30,this));
		// These rules refer to the image's id 0x00110003, so the two ids must match or the button
		// loses its corner position; the close view is added after the image, so it is drawn on
		// top.
		closeLp.addRule(RelativeLayout.ALIGN_RIGHT,0x00110003);
		closeLp.addRule(RelativeLayout.ALIGN_TOP,0x00110003);
		close.setLayoutParams(closeLp);
		close.setBackgroundDrawable(ResourceLoader.getInstance(this).getDrawable("dialog_close.png"));
		close.setOnClickListener(new FinishClickListener(this));
		
		data = this.getIntent().getExtras();
		// Without extras the image stays empty, nothing is tracked and no click action is set, and
		// only the close button works; with extras, messageInfo and its image-and-text message
		// must be non-null.
		if(data!=null){
			messageInfo = (ZHMessageInfo)data.getSerializable("messageInfo");
			DataAnalysisProtocol protocol = new DataAnalysisProtocol(this);
			protocol.trackEvent("6", 
					"101", 
					PayUtils.joinWithTab(new String[] {
							messageInfo.getImageAndTextMessage().getId()+"",
							messageInfo.getType()+""}),
					this);
			
			String url = null;
			if(ZHLoginSDK.screenOrientation==0){
				imageView.setImageDrawable(ResourceLoader.getInstance(this).getDrawable("loading480x320.png"));
				url = messageInfo.getImageAndTextMessage().gethPictrueUrl();
			}else{
				imageView.setImageDrawable(ResourceLoader.getInstance(this).getDrawable("loading320x480.png"));
				url = messageInfo.getImageAndTextMessage().getvPictrueUrl();
			}
			new ImageLoader().display(imageView, url);
			imageView.setOnClickListener(new ImageTextClickListener(this));
		}
		
		rootView.addView(imageView);
		rootView.addView(close);
		this.setContentView(rootView);
	}

	@Override    
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Returning true on the first back-key event consumes it, so the activity does not close;
        // only repeated key events (held key) reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {  
          return true;
        }  
        return super.onKeyDown(keyCode, event);  
    }

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
}
