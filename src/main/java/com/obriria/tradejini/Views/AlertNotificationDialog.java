/*
 * Shows a full-width dialog for setting a price alert on one scrip. The constructor copies the id,
 * exchange, type, name and rate out of the bundle. showAlertDialog inflates the setalert layout,
 * fills the condition spinner, shows the name and rate, and works out the remaining alert count
 * from the stored notification list. Tapping the alert text validates the input, inserts a
 * notification row through TradeDatabaseHelper, starts NotificationIntentService and closes the
 * dialog. The cancel icon closes the dialog on the first touch-down.
 */
package com.obriria.tradejini.Views;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Application.TradeApplication;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.AlertNotification;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Services.NotificationIntentService;

import java.util.ArrayList;
import java.util.List;

public class AlertNotificationDialog {

    private List<AlertNotification> alertList;
    ImageView iv_cancle;
    RelativeLayout ll_condition;
    TextView tv_alert;
    EditText tv_price;
    TextView tv_remaining;
    TextView tv_commodity;
    TextView tv_rate;
    Spinner spinner_condition;
    public String activityName = null;
    Bundle mGlobalBundle = null;
    String scripId;
    String EXCH;
    String EXTYPE;
    String SName;
    String text ="";
    String price ="";
    String selectedConditionPos;
    private Dialog mDialog;
    CCActivity context;
    List<String> mapAlerts;
    String Srate;
    /**
     * getValue runs immediately, so globalBundle must not be null; a missing key leaves its field
     * null.
     */
    public AlertNotificationDialog(CCActivity context,Bundle globalBundle){
        this.context =context;
        this.activityName = context.getClass().getSimpleName();
        this.mGlobalBundle=globalBundle;
        getValue(mGlobalBundle);
    }
    public void getValue(Bundle globalBundle)
    {
        scripId = globalBundle.getString("id");
        EXCH = globalBundle.getString("EXCH");
        EXTYPE= globalBundle.getString("EXTYPE");
        SName= globalBundle.getString("SName");
        Srate= globalBundle.getString("Srate");
    }
    public void showAlertDialog() {

        mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_ACTION_BAR);
        mDialog.setContentView(R.layout.setalert);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        tv_commodity = mDialog.findViewById(R.id.tv_commodity);
        tv_rate = mDialog.findViewById(R.id.tv_rate);
        tv_alert = mDialog.findViewById(R.id.tv_alert);
        tv_price = mDialog.findViewById(R.id.tv_price);
        tv_remaining = mDialog.findViewById(R.id.tv_remaining);
        ll_condition = mDialog.findViewById(R.id.ll_condition);
        iv_cancle = mDialog.findViewById(R.id.iv_cancle);

        // Entry 0 is a placeholder, and validation rejects it by its exact text, so renaming this
        // label means changing validation as well.
        List<String> mapalert =new ArrayList<String>();
        mapalert.add("Select Condition");
        mapalert.add("Is Less Then (<)");
        mapalert.add("Is Greater Then (>)");
        mapalert.add("Is Less Then Equal To (<=)");
        mapalert.add("Is Greater Then Equal To (>=)");
        mapalert.add("Change %");
        spinner_condition = mDialog.findViewById(R.id.sp_condition);
        ArrayAdapter<String> adapter1 = new ArrayAdapter(context, R.layout.toolbar_spinner_item_actionbar_in_black, mapalert);
        spinner_condition.setSelection(0);
        adapter1.setDropDownViewResource(R.layout.toolbar_spinner_item_dropdown);
        spinner_condition.setAdapter(adapter1);
        spinner_condition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the label text rather than the index; that text goes into the saved row
                // and its message.
                selectedConditionPos = spinner_condition.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        tv_commodity.setText(SName);
        tv_rate.setText(Srate);

        alertList = TradeDatabaseHelper.getInstance(context).getNotificationList();

        if(alertList.size() > 0){
            // For example, if ALERTCOUNT is 15 and 4 alerts are stored, the shared REMAININGALERT
            // becomes 11.
            UserConstants.REMAININGALERT = UserConstants.ALERTCOUNT - alertList.size();
            tv_remaining.setText("You can set 15 alerts only.Remaining :" +UserConstants.REMAININGALERT);
        }else{
            tv_remaining.setText("You can set 15 alerts only.Remaining : 15 ");
        }

        iv_cancle.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Closes on ACTION_DOWN and returns true for every event, so the whole gesture is
                // consumed here.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        context.dismissProgressDialog();
                        mDialog.dismiss();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                }
                return  true;
            }
        });
        tv_alert.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(validation()){
                    price = tv_price.getText().toString();
                    // For example, name GOLD, condition "Is Greater Then (>)" and price 100 give
                    // "For  GOLD   Is Greater Then (>)   100".
                    text ="For  "+ SName +"   " + selectedConditionPos + "   " + price ;
                    UserConstants.REMAININGALERT = UserConstants.ALERTCOUNT-1;
                    TradeDatabaseHelper.getInstance(context).insertNotification(text,SName,scripId,selectedConditionPos, price,EXCH);
                    context.startService(new Intent(context, NotificationIntentService.class));
                    mDialog.dismiss();
                }
            }
        });

        mDialog.show();
        TradeApplication.hideKeyboard(context);
    }

    public boolean validation(){
        boolean isValdiate = true;
        // The checks stop at the first failure, with the condition checked before the price. The
        // price is only checked for being non-empty, not for being a number.
        if(spinner_condition.getSelectedItem().toString().trim().equals("Select Condition")){
            Toast.makeText(context,"Please select the condition",Toast.LENGTH_SHORT).show();
            isValdiate = false;
    } else if( (tv_price.getText().toString()).length()==0) {
            tv_price.setError("Price value is required!");
            isValdiate = false;
        }
        return isValdiate;
    }
}
