/*
 * Handles clicks on the register form's three buttons, told apart by view id. Register checks the
 * typed name and password and, if they pass, starts the shared registration task. Back dismisses
 * the page, and close reports a cancelled registration and clears the navigator's views. Each
 * branch also sends a tracking event.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.page.PageNavigator;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;

final class RegisterClickListener implements OnClickListener {
	private Context context;
	private PageNavigator host;
	private RegisterView registerView;

	RegisterClickListener(RegisterView registerView, Context context,
			PageNavigator host) {
		this.registerView = registerView;
		this.context = context;
		this.host = host;
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == 1048841) {
			String userName = registerView.userNameField.getText().toString();
			String password = registerView.passwordField.getText().toString();
			// The password is passed twice since the form has no confirmation field.
			ArrayList<Object> verifyResult = PayUtils.validateRegister(registerView.context, userName, password, password);

			// A null or empty result does nothing here but still reaches the tracking call below.
			// On failure, element 1 holds the message shown in the toast.
			if ((verifyResult != null) && (verifyResult.size() > 0)) {
				boolean isSuccess = (Boolean) verifyResult.get(0);
				if (isSuccess) {
					PayUtils.hideKeyboard(registerView.contentView);
					// Stored before submit so that refreshStatus can put the name into the running
					// and failure messages.
					registerView.userName = userName;
					registerView.registerTask.submit(userName, password);
					registerView.refreshStatus();
				} else {
					String errorMessage = verifyResult.get(1).toString();
					Toast.makeText(registerView.context, errorMessage, android.widget.Toast.LENGTH_SHORT).show();
				}
			}
			new DataAnalysisProtocol(this.context).trackEvent(7+ "", 101+ "", "", this.context);
		} else if (id == 1048848) {
			// Disabled so that the button takes no further clicks while the page is dismissed.
			registerView.backButton.setEnabled(false);
			registerView.dismiss();
			new DataAnalysisProtocol(this.context).trackEvent(7 + "", 102+ "", "", this.context);
		} else if (id == 1048849) {
			registerView.closeButton.setEnabled(false);
			ZHLoginSDK.getInstance().notifyRegistCancel();
			host.clearView();
			new DataAnalysisProtocol(this.context).trackEvent(7+ "",102+ "", "", this.context);
		}
	}
}
