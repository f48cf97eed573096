/*
 * Stand-in for ShareSDK's Platform (the sign-in and share service is not served). Where the
 * real SDK opens the platform's app or page, this one asks the user in a dialog on the context
 * given to ShareSDK.initSDK: agreeing authorizes (a new user id and token go into the db) or
 * shares, refusing cancels. Without initSDK, or a web page share without its url, it answers
 * with an error. Every answer goes to the PlatformActionListener.
 */
package cn.sharesdk.framework;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** There is no platform app to sign in through, so single sign-on is never used. */
	public void SSOSetting(boolean disabled) {
	}

	public void authorize() {
		ask(ACTION_AUTHORIZING, "授权" + name + "登录?", "授权");
	}

	public void share(ShareParams sp) {
		if (sp.shareType == SHARE_WEBPAGE && (sp.url == null || sp.url.length() == 0)) {
			listener.onError(this, ACTION_SHARE, new IllegalArgumentException("a web page share needs a url"));
			return;
		}
		ask(ACTION_SHARE, "分享到" + name + ":\n" + sp.title + "\n" + sp.text, "分享");
	}

	private void ask(final int action, String message, String ok) {
		final PlatformActionListener l = listener;
		if (ShareSDK.context == null) {
			l.onError(this, action, new IllegalStateException("ShareSDK.initSDK was not called"));
			return;
		}
		new AlertDialog.Builder(ShareSDK.context).setTitle(name).setMessage(message)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, Object> res = new HashMap<String, Object>();
						if (action == ACTION_AUTHORIZING) {
							db.put("userID", UUID.randomUUID().toString());
							db.put("token", UUID.randomUUID().toString());
							res.put("userID", db.getUserId());
						}
						l.onComplete(Platform.this, action, res);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						l.onCancel(Platform.this, action);
					}
				}).setCancelable(false).show();
	}

	public static class ShareParams {
		String title;
		String text;
		String imagePath;
		String imageUrl;
		String url;
		int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
