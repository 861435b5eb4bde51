/*
 * Shows a confirm dialog with a caller-supplied message whose OK button exits the app through
 * AppConnector. The window is always built without a title and can't be dismissed by back or
 * touch, whatever the constructor flag says. The flag only decides whether a Cancel button
 * appears, and that button just closes the dialog. The OK label is looked up through the database
 * helper's language content, so it follows the stored language.
 */
package com.obriria.tradejini.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.R;

public class LogoutDialog extends Dialog{

    CCActivity mAppcompatactivity;
    AppConnector appConnector;
    TradeDatabaseHelper databaseHelper;
    Context  mContext;
    ViewConnectionListener listener;
    String alertMsg;
    String userId;
    boolean cancellable;

    /**
     * context supplies the database helper, and appcompatActivity is the activity passed to
     * exitfromapp; cancelable is kept in cancellable for onCreate.
     */
    public LogoutDialog(@NonNull Context context, CCActivity appcompatActivity, String content, String userId, ViewConnectionListener connectionListener, boolean cancelable) {
        super(context);
        this.mContext = context;
        this.mAppcompatactivity  = appcompatActivity;
        this.alertMsg = content;
        this.userId = userId;
        this.listener  =connectionListener;
        this.cancellable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // Always false, so back and outside taps never close the dialog; only the buttons do.
        setCancelable(false);


        databaseHelper = TradeDatabaseHelper.getInstance(mContext);
        appConnector = new AppConnector();

        ((TextView)(findViewById(R.id.txt_msg))).setText(alertMsg);
        TextView okBtn = (TextView) findViewById(R.id.txt_ok);
        // Resolves the OK label through the language table rather than showing the resource string
        // directly.
        okBtn.setText(databaseHelper.getLanguageContent(mContext.getResources().getString(R.string.ok)));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit runs before dismiss, so the dialog closes only after exitfromapp
                // returns.
                appConnector.exitfromapp(mAppcompatactivity);
                dismiss();
            }
        });

        TextView cancelBtn = (TextView) findViewById(R.id.txt_cancel);
        // When hidden with GONE the Cancel button also gets no click listener, leaving OK as the
        // only way out.
        if(cancellable){
            cancelBtn.setVisibility(View.VISIBLE);
            cancelBtn.setText("CANCEL");
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();

                }
            });
        }else
            cancelBtn.setVisibility(View.GONE);



    }

}
