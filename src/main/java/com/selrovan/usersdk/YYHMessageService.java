/*
 * Fetches notifications for the signed-in user in the background. Each start command reads the
 * current account's ticket field and, when it is non-empty, requests activities with id 257 and
 * private letters with id 258. Replies reach handleMessage through a MessageHandler, which passes
 * the result text to MessageUtils by request id.
 */
package com.selrovan.usersdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

public class YYHMessageService extends Service{
	private HttpService mHttpService;
	private MessageHandler messageHandler;
	public static final String ACTION = "com.selrovan.usersdk.YYHMessageService";

	// Dispatches a finished notification request to the matching result handler
	static void handleMessage(YYHMessageService service, Message message) {
		// Only what 1 with a non-null request is handled. The request ids match those passed by
		// the two send methods, and all other values are ignored.
		switch (message.what) {
		case 1:
			if (message.obj != null) {
				HttpManager.QueuedRequest request = (HttpManager.QueuedRequest) message.obj;
				String result = (String) request.result;
				switch (request.requestId) {
				case 257:
					MessageUtils.handleActivityResult(result, false);
					break;
				case 258:
					MessageUtils.handlePrivateLetterResult(result, false);
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// These are set up in onCreate, which runs before onStartCommand, so the send methods can
		// use them.
		mHttpService = HttpService.getInstance(this);
		messageHandler = new MessageHandler(this);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d("YYHMessageService", "message service start..");
		  Account localAccount = AccountManager.getCurrentUser();
		  // With no current user, nothing is fetched.
		  if(localAccount != null){
			  String ticket = localAccount.ticket;
			  sendGetActivityNotification(ticket);
			  sendGetPrivateLetterNotification(ticket);
		  }
		return super.onStartCommand(intent, flags, startId);
	}
	public void sendGetActivityNotification(String ticket) {
		  if(!TextUtils.isEmpty(ticket)){
			  mHttpService.requestActivities(messageHandler, 257,ticket);
		  }
	    }

	  public void sendGetPrivateLetterNotification(String ticket)
	  {
		  if(!TextUtils.isEmpty(ticket)){
			  mHttpService.requestPrivateLetters(messageHandler, 258, ticket);
		  }
	   }

	

}
