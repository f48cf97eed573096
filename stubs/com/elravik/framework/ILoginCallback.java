/* Stand-in for the plug-in framework's ILoginCallback: a plug-in's internal result callback. */
package com.elravik.framework;

public interface ILoginCallback {
	void onSuccessed(int ret, String msg);

	void onFailed(int ret, String msg);
}
