package com.alipay.android.app.b;

import android.app.ProgressDialog;

/**
 * Shows the progress dialog with the given message, or updates the message if it is already showing.
 */
final class c implements Runnable
{

    c(b progressdialogcontroller, CharSequence charsequence)
    {
        D = progressdialogcontroller;
        C = charsequence;
    }

    public final void run()
    {
        if (D.B != null && D.B.isShowing())
        {
            D.B.setMessage(C);
        } else
        {
            // Reached only when no dialog is showing; the dismissal is queued on the UI thread.
            D.dismiss();
            D.B = new ProgressDialog(D.A);
            // Not cancelable, so the user cannot back out of the dialog while it is processing.
            D.B.setCancelable(false);
            D.B.setMessage(C);
            D.B.show();
        }
    }

    private CharSequence C;
    private b D;
}
