/*
 * A Runnable that b.dismiss posts to the UI thread; it hides b's showing dialog and nulls B, so
 * the next show builds a new one.
 */
package com.alipay.android.app.b;

/**
 * Dismisses the progress dialog if it is showing.
 */
final class d implements Runnable
{

    d(b progressdialogcontroller)
    {
        D = progressdialogcontroller;
    }

    public final void run()
    {
        try
        {
            if (D.isShowing())
            {
                D.B.dismiss();
                D.B = null;
            }
        }
        catch (Exception exception) { }
    }

    private b D;
}
