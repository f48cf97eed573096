/*
 * Acts as the user plugin by delegating every SDK action and all login state to SelrovanWrapper.
 * The constructor replaces the wrapper singleton and initializes it with itself as adapter, so
 * account events from the SDK come back through actionResult. login, enterPlatform, showToolBar
 * and logout post their work to the main thread. Results flow through actionResult to
 * UserWrapper.onActionResult.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;

import com.yyh.sdk.YYHSDKAPI;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * User plugin; all state lives in the shared SelrovanWrapper.
 */
public class UserSelrovan implements InterfaceUser
{
    private static final String LOG_TAG = "UserSelrovan";
    private Activity mActivity = null;
    /**
     * Same object as this; passed as the wrapper's adapter and as the reporting plugin in
     * actionResult.
     */
    private InterfaceUser mUserInterface = null;
    
    public UserSelrovan(Context context)
    {
        mActivity = (Activity)context;
        mUserInterface = this;
        // Discards any earlier wrapper, including its init and login state, so initSDK below runs
        // the full setup and registers this instance as adapter.
        SelrovanWrapper.release();
        Hashtable<String,String> cpInfo = PluginHelper.getParamsInfo();
        configDeveloperInfo(cpInfo);
    }
    
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            PluginHelper.LogE(LOG_TAG, msg);
        }
        else {
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
    }

    protected void LogD(String msg) {
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        }
        catch (Exception e) {
            LogE("LogD error", e);
        }
    }

    private void configDeveloperInfo(Hashtable<String,String> cpInfo)
    {
        LogD("initDeveloperInfo invoked " + cpInfo.toString());
        final Hashtable<String, String> curCPInfo = cpInfo;

        PluginWrapper.runOnMainThread(new Runnable()
        {
            @Override
            public void run() {
                // On a fresh wrapper initSDK calls onSuccessed synchronously, which reports 0.
                SelrovanWrapper.getInstance().initSDK(mActivity, curCPInfo, new ILoginCallback() {
                	@Override
                	public void onSuccessed(int ret, String msg) {
                		actionResult(0, "init success");
                	}

                	@Override
                	public void onFailed(int ret, String msg) {
                		actionResult(1, "initSDK failed!");
                	}
                }, mUserInterface);
            }
        });        
    }

    public void login()
    {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!SelrovanWrapper.getInstance().isInited()) {
                    actionResult(5, "initSDK fail!");
                }
                else {
                	// Success reports 2 with the server's ext string. Failures pass the wrapper's
                	// code through unchanged: 6 for cancel and 5 for an SDK or token error.
                	SelrovanWrapper.getInstance().userLogin(mActivity, new ILoginCallback() {
                		@Override
                		public void onSuccessed(int ret, String msg) {
                			actionResult(2, msg);
                    	}

                    	@Override
                    	public void onFailed(int ret, String msg) {
                    		actionResult(ret, msg);
                    	}
                    });
                }
            }
        }); 
    }

    public boolean isLogined()
    {
        return SelrovanWrapper.getInstance().isLogined();
    }

    public String getUserID() 
    {
        return SelrovanWrapper.getInstance().getUserID();
    }

    /**
     * The name match is exact and case-sensitive against all public methods, including inherited
     * ones: "showToolBar" gives true, as does "toString" from Object, while "showtoolbar" gives
     * false.
     */
    public boolean isSupportFunction(String funcName)
    {
    	Method[] methods = UserSelrovan.class.getMethods();
 	   for (int i = 0; i < methods.length; i++) {
 		   if (methods[i].getName().equals(funcName))
 			   return true;
 	   }
 	   return false;
    }
    
    public String getPluginId() {
    	return SelrovanWrapper.getInstance().getPluginId();
    }
    
    public void setDebugMode(boolean bDebug)
    {
    	LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
    }
    
    public String getSDKVersion()
    {
        return SelrovanWrapper.getInstance().getSDKVersion();
    }
    
    public String getPluginVersion()
    {
        return SelrovanWrapper.getInstance().getPluginVersion();
    }
    
    public void actionResult(int ret , String msg)
    {
        LogD("actionResult: "+ ret + " msg : " + msg);
        UserWrapper.onActionResult(mUserInterface, ret, msg);
    }


	/**
	 * Does nothing and reports nothing when not logged in. On success it reports 9; an exception
	 * reports 10.
	 */
	public void enterPlatform() {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (SelrovanWrapper.getInstance().isLogined()) {
						YYHSDKAPI.openAccountCenter(mActivity);
						actionResult(9, "enter platform");
					}
				} catch (Exception e) {
					LogE("enterPlatform", e);
					actionResult(10, "error");
				}
			}
		});
	}
	

    
	/**
	 * Shows the toolbar only while logged in. Errors are logged, and no result is reported either
	 * way.
	 */
	public void showToolBar(int place) {
		 LogD("showToolBar invoked!");
		   PluginWrapper.runOnMainThread(new Runnable() {
	            public void run() {
	            	try {
	            		if (!isLogined()) {
	            			LogD("it is not logined,cannot show Tollbar");
	            		} else {
		    				YYHSDKAPI.showToolbar(true);
	            	    }	
	            	} catch (Exception e) {
	            		LogE("showToolBar error", e);
	            	}
	            }
	        });
	}

	/**
	 * Neither clears the login flag nor reports a result itself; the wrapper's onLogout callback
	 * does both.
	 */
	public void logout() {
		LogD("logout() invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
            	YYHSDKAPI.logout();
            }
        });
	}
	    
}
