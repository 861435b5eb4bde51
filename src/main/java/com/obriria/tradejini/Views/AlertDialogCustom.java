/*
 * Builds a Dialog from a layout id and also offers a static Yes/No alert. designIt must run before
 * showDialog or isDialogShowing, since both read the mActivity and mDialog fields it sets;
 * dismissDialog checks mDialog for null. The instance's own listener methods only dismiss the
 * dialog, so it can serve as a default listener for the Yes/No alert.
 */
package com.obriria.tradejini.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.obriria.tradejini.delegates.AlertDialogClickListener;

public class AlertDialogCustom implements  AlertDialogClickListener{

    Activity mActivity;

    public Dialog mDialog;

    public Dialog designIt(Activity Activity, int layoutid){
        mActivity = Activity;
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layoutid);
        // The transparent window background means only what the inflated layout draws is visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if(window != null) {
            // Dims the activity behind the dialog to half strength.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        }
        return mDialog;
    }

    public void showDialog(){
        // Skips showing when the activity is finishing, because adding a window for a finishing
        // activity can throw.
        if(!mActivity.isFinishing()){
            mDialog.show();
        }
    }
    public boolean isDialogShowing(){
        return mDialog.isShowing();
    }

    public void dismissDialog(){
        if(mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public static void showAlertDialog(Activity activity,String msg,final AlertDialogClickListener clickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(msg).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickListener.onPositiveClick(dialog);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickListener.onNegativeClick(dialog);
            }
        });

        AlertDialog alert = builder.create();
        // Neither a touch outside nor the back key can cancel this dialog, so the user must answer
        // with Yes or No.
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);

        alert.show();
    }
    public static void showAlertDialog(Activity activity, int titleid, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(msg);
    }

    @Override
    public void onPositiveClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }
}
