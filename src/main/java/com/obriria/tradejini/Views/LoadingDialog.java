/*
 * Keeps at most one full-screen spinner dialog in a static field: showing a new one first
 * dismisses the previous, and dismissing clears the field. The spinner is a ProgressBar drawn with
 * a rounded circular drawable using the colours of R.array.mycolors on a transparent window.
 */
package com.obriria.tradejini.Views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Window;
import android.widget.ProgressBar;

import com.obriria.tradejini.R;

import fr.castorflex.android.circularprogressbar.CircularProgressDrawable;

import org.Logit;

public class LoadingDialog {

    private static Dialog progressDialog;

    /**
     * The API level annotation matches Activity.isDestroyed, which this method calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void showLoadingDialog(Activity ctx, boolean cancelable){
        try {
            // Dismissing first means a second call replaces the dialog instead of stacking one
            // over another.
            dismissLoadingDialog();

            ProgressBar progressBar = new ProgressBar(ctx);
            CircularProgressDrawable circularProgresss = new CircularProgressDrawable
                    .Builder(ctx)
                    .colors(ctx.getResources().getIntArray(R.array.mycolors))
                    .sweepSpeed(1f)
                    .strokeWidth(10f)
                    .style(CircularProgressDrawable.STYLE_ROUNDED)
                    .build();
            progressBar.setIndeterminateDrawable(circularProgresss);
            progressBar.setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));

            ctx.getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);

            progressDialog = new Dialog(ctx);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(progressBar);

            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setCancelable(cancelable);
            // Outside touches cancel the dialog only when it is cancelable.
            progressDialog.setCanceledOnTouchOutside(cancelable);
            // Showing a dialog for a destroyed or finishing activity is skipped; the dialog is
            // still stored, so a later dismiss clears it.
            if(!ctx.isDestroyed() && !ctx.isFinishing())
                progressDialog.show();
        } catch (Exception e){
            Logit.e("LoadingDialog", e);
        }
    }

    public static void disableLoading(){
        dismissLoadingDialog();
    }

    /**
     * Dismisses only when a dialog exists and is showing. The reference is cleared
     * afterwards.
     */
    public static void dismissLoadingDialog(){
        try {
            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            Logit.e("LoadingDialog", e);
        }
        // Cleared even when dismiss throws, so the next show builds a new dialog rather than
        // reusing this one.
        progressDialog = null;
    }
}
