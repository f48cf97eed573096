/*
 * Gathers device details and drives a progress dialog tied to one Activity. Static helpers read
 * the Wi-Fi MAC address, the cell location, a kernel string from /proc/version, the baseband
 * property and the model. The cell helpers use the operator check to choose between CDMA and GSM
 * readings. The instance side keeps the Activity in A and the current ProgressDialog in B. show
 * and dismiss post the Runnables c and d to A's UI thread, and those create, update or clear B.
 */
package com.alipay.android.app.b;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.privilin.payPlugin.PayUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class b
{

    /**
     * The activity is used both to post work with runOnUiThread and as the context for the
     * ProgressDialog that c creates.
     */
    public b(Activity activity1)
    {
        A = activity1;
    }

    /**
     * Wi-Fi MAC address, or an empty string if unavailable.
     */
    public static String a(Context context)
    {
    	WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macAddress = info.getMacAddress();
        // A null address becomes an empty string, so callers always get a non-null value.
        return macAddress == null ? "" : macAddress;
    }

    /**
     * Reads the first line of the given file.
     */
    private static String b(String s)
        throws IOException
    {
        String s1 = null;
        // Only the first line is needed, so a small 256-char buffer is enough.
        BufferedReader bufferedreader = new BufferedReader(new FileReader(s), 256);
        try
        {
            // readLine returns null for an empty file. The finally block closes the reader even if
            // the read throws.
            s = bufferedreader.readLine();
            s1 = s;
            return s1; 
        }
        finally
        {
            bufferedreader.close();	
        }
    }

    /**
     * True when the network operator's MNC is 2, which is treated as a CDMA network.
     */
    private static boolean b(Context context)
    {
        boolean flag = false;
        String s = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        int i = 0;
        // The operator string is the 3-digit MCC followed by the MNC, so substring(3) leaves the
        // MNC. For "46002" that is "02", which parses to 2 and makes the result true. An empty
        // string leaves i at 0, which gives false.
        if (!s.equals(""))
        {
            i = Integer.parseInt(s.substring(3));
        }
        if (i == 2)
        {
            flag = true;
        }
        return flag;
    }

    /**
     * Network id (CDMA) or location area code (GSM), -1 if unknown.
     */
    public static int c(Context context)
    {
        int i = -1;
        try
        {
            TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // The cell location is cast by network type. If it is of the other type, the
            // ClassCastException is caught below and -1 is returned.
            if (b(context))
            {
                CdmaCellLocation cdmacelllocation = (CdmaCellLocation)telephonymanager.getCellLocation();
                if (cdmacelllocation != null)
                {
                    i = cdmacelllocation.getNetworkId();
                }
            } else
            {
                GsmCellLocation gsmcelllocation = (GsmCellLocation)telephonymanager.getCellLocation();
                if (gsmcelllocation != null)
                {
                    i = gsmcelllocation.getLac();
                }
            }
        }
        catch (Exception exception)
        {
        }
        // -1 survives whenever the service, the cast or the operator parse fails, or when no
        // location is available.
        return i;
    }

    /**
     * Kernel version and build host parsed from /proc/version.
     */
    public static String c()
    {
        String s = "Unavailable";
        try
        {
            String s1 = b("/proc/version");
            // Group 1 is the first token after "Linux version", and group 2 is the text in the
            // first parentheses. matches() requires the whole first line to fit the pattern.
            Pattern pattern = Pattern.compile("Linux version (\\S+) \\((\\S+?)\\) (?:\\(gcc.+? \\)) (#\\d+) (?:.*?)?((Sun|Mon|Tue|Wed|Thu|Fri|Sat).+)");
            Matcher matcher = pattern.matcher(s1);
            if (!matcher.matches())
            {
                return "Unavailable";
            }
            if (matcher.groupCount() < 4)
            {
                return "Unavailable";
            } else
            {
                StringBuilder stringbuilder = new StringBuilder();
                // The two groups are joined with no separator between them.
                stringbuilder.append(matcher.group(1)).append(matcher.group(2));
                return stringbuilder.toString();
            }
        }
        catch (IOException exception)
        {
        }
        return s;
    }

    /**
     * Base station id / 16 (CDMA) or cell id (GSM), -1 if unknown.
     */
    public static int d(Context context)
    {
        int i = -1;
        try
        {
            TelephonyManager telephonymanager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (b(context))
            {
                CdmaCellLocation cdmacelllocation = (CdmaCellLocation)telephonymanager.getCellLocation();
                if (cdmacelllocation != null)
                {
                    i = cdmacelllocation.getBaseStationId();
                    // Integer division drops the remainder; for example, a base station id of 100
                    // becomes 6.
                    i /= 16;
                } else
                {
                    i = -1;
                }
            } else
            {
                GsmCellLocation gsmcelllocation = (GsmCellLocation)telephonymanager.getCellLocation();
                if (gsmcelllocation != null)
                {
                    i = gsmcelllocation.getCid();
                }
            }
        }
        catch (Exception exception)
        {
        }
        return i;
    }

    /**
     * Baseband version read through the hidden SystemProperties class, or null on failure.
     */
    public static String d()
    {
        String s;
        try
        {
            // SystemProperties.get is static, so it is invoked with a null receiver. Its second
            // argument is the default returned when the property is unset.
            Class<?> class1 = Class.forName("android.os.SystemProperties");
            Object obj = null;
            s = (String)class1.getMethod("get", new Class[] {
                String.class, String.class
            }).invoke(obj, new Object[] {
                "gsm.version.baseband", "no message"
            });
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            s = null;
        }
        return s;
    }

    /**
     * Device model; reports the Droid4X emulator when /dev/bomb exists.
     */
    public static String getModel()
    {
        // The model name is replaced only when this device file exists.
        File file = new File("/dev/bomb");
        if (file.exists())
        {
            return "Droid4X";
        } else
        {
            return Build.MODEL;
        }
    }

    /**
     * The dismissal is only queued on the UI thread, so this returns before the dialog has been
     * removed.
     */
    public final void dismiss()
    {
        d dismissprogresstask = new d(this);
        A.runOnUiThread(dismissprogresstask);
    }

    public final boolean isShowing()
    {
        boolean flag;
        // B is checked for null first because it is null before the first show and after each
        // dismiss.
        if (B != null && B.isShowing())
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public final void show()
    {
        // The message is looked up on the caller's thread, and only the view work is posted to the
        // UI thread.
        String s = PayUtils.getLoginString(PayUtils.appContext, "processing");
        c showprogresstask = new c(this, s);
        A.runOnUiThread(showprogresstask);
    }

    /**
     * A and B are package-private so that c and d can read and replace the dialog directly.
     */
    Activity A;
    ProgressDialog B;
}
