/*
 * Collects a client code, email and contact number, checks that none is blank, and posts them as a
 * forgot-password request through AppConnector. The submit listener first runs validateEmptyField,
 * which copies the trimmed inputs into the three string fields, and only then builds the request
 * JSON from those fields, so validation must come before the request is assembled. A modal
 * progress dialog covers the wait and is closed either when no connection is reported or when
 * returnResultStr receives the FORGOT_PASSWORD reply. The reply is shown in an alert whose OK
 * button finishes the activity, while onFocusChange swaps each field's underline between pressed
 * and normal drawables.
 */
package com.obriria.tradejini.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.BaseModel;
import com.obriria.tradejini.R;

import org.Logit;
import org.json.JSONObject;

public class ForgotPasswordActivity extends CCActivity implements ViewConnectionListener,View.OnFocusChangeListener
{
    TextView txtClientCode, txtEmail, txtContactNo,txtClear,txtSubmit;
    LinearLayout ll_email, ll_Name, ll_mobile,ll_Cancle;

    /**
     * Blocking spinner shown while the request is in flight, built in onCreate as a title-less
     * dialog with a transparent background that holds only a ProgressBar.
     */
    private Dialog progressDialog;
    /**
     * Trimmed copies of the three inputs, written by validateEmptyField and read when the submit
     * listener builds the request; a failed validation can leave them partly updated, for example
     * a new client code with the old email.
     */
    String strClientCode = "" , strEmail = "" , strContact = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        StatusBar();

        sendAnalyticInfor("Forgot Password", getClass().getSimpleName(), "with userid" + UserConstants.USER_ID);

        ProgressBar view = new ProgressBar(this);
        view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        int padding = getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
        view.setPadding(padding, padding, padding, padding);
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(view);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither back nor an outside touch can close the spinner, so it closes only through the
        // dismiss after the connectivity check and the one in returnResultStr.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        ll_email=(LinearLayout)findViewById(R.id.ll_email);
        ll_Name=(LinearLayout)findViewById(R.id.ll_Name);
        ll_mobile=(LinearLayout)findViewById(R.id.ll_mobile);
        ll_Cancle=(LinearLayout)findViewById(R.id.ll_Cancle);

        txtClientCode=(TextView)findViewById(R.id.et_client_code);
        txtEmail=(TextView)findViewById(R.id.et_email_id);
        txtContactNo=(TextView)findViewById(R.id.et_contact_no);
        txtSubmit=(TextView)findViewById(R.id.tv_submit);
        txtClear=(TextView)findViewById(R.id.tv_clear);

        txtClientCode.setHint(getLanguageText(R.string.username));
        txtEmail.setHint(getLanguageText(R.string.email_id));
        txtContactNo.setHint(getLanguageText(R.string.contact_no));
        txtSubmit.setText("Submit");
        txtClear.setText("Clear");

        // All three fields share this activity's onFocusChange, which tells them apart by view id.
        txtClientCode.setOnFocusChangeListener(this);
        txtEmail.setOnFocusChangeListener(this);
        txtContactNo.setOnFocusChangeListener(this);

        txtClientCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Clears any error marker on the client code as soon as it holds at least one
                // character; the email and contact fields have no such watcher.
                if (charSequence != null && !charSequence.toString().isEmpty())
                {
                    txtClientCode.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
        txtSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Nothing is sent unless all three fields are non-blank; validateEmptyField also
                // shows the toast for the first blank one.
                if (validateEmptyField())
                {
                    progressDialog.show();
                    JSONObject parmas = new JSONObject();
                    try
                    {
                        parmas.put("clientCode",strClientCode);
                        parmas.put("emailId",strEmail);
                        parmas.put("contactNo",strContact);
                    }
                    catch (Exception e){
                        Logit.e("",""+e);
                    }
                    AppConnector connector = new AppConnector(ForgotPasswordActivity.this, ForgotPasswordActivity.this);
                    // When informNoConnection returns true no request is made, so the spinner must
                    // be dismissed here or it would stay up with no reply to close it.
                    if (!connector.informNoConnection(ForgotPasswordActivity.this))
                    {
                        connector.processForgotPassword(parmas, ConnectionConstants.WEBSERVICE_CALLER.FORGOT_PASSWORD);
                    }
                    else
                    {
                        progressDialog.dismiss();
                    }
                }
            }
        });

        ll_Cancle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel leaves the screen by the back path and then finishes explicitly.
                onBackPressed();
                finish();
            }
        });
        txtClear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clear only empties the inputs; the cached strings keep their last values until
                // the next submit overwrites them.
                txtClientCode.setText("");
                txtEmail.setText("");
                txtContactNo.setText("");
            }
        });
    }

    /**
     * Checks the fields in the order client code, email, contact number and stops at the first one
     * that is empty after trimming. For example, a filled client code with an email of only spaces
     * gives the details toast and returns false without reading the contact number. Only the
     * client code has its own message; email and contact share one.
     */
    private boolean validateEmptyField() {
        strClientCode = txtClientCode.getText().toString().trim();
        if (strClientCode == null || strClientCode.isEmpty()) {
            showToastMsg(getLanguageText(R.string.client_code_warning));
            return false;
        }
        txtClientCode.setError(null);
        strEmail = txtEmail.getText().toString().trim();
        if (strEmail == null || strEmail.isEmpty()) {
            showToastMsg(getLanguageText(R.string.change_pass_valid_details));
            return false;
        }
        txtEmail.setError(null);
        strContact = txtContactNo.getText().toString().trim();
        if (strContact == null || strContact.isEmpty()) {
            showToastMsg(getLanguageText(R.string.change_pass_valid_details));
            return false;
        }
        txtContactNo.setError(null);

        return true;
    }


    @Override
    public void returnResultStr(Object resultObj, ConnectionConstants.WEBSERVICE_CALLER type)
    {
        switch (type)
        {
            case FORGOT_PASSWORD:
                progressDialog.dismiss();
                // The reply is read as a JSON array of BaseModel objects and only element 0 is
                // used, so an empty array or non-array text throws at the parse.
                String str = (String) resultObj;
                Logit.e("forgot pass", str);
                Gson gson = new Gson();
                BaseModel model = gson.fromJson(str, BaseModel[].class)[0];
                Logit.e("result",""+model.isB());
                // isB selects the outcome: true shows the fixed success text, false shows the
                // server's error text from getErr.
                if(model.isB())
                {
                    showAlertbuilder(getLanguageText(R.string.forgot_password), "Your new password is sent to your Email-ID and new pin is sent to your contact number.");
                }
                else
                {
                    showAlertbuilder(getLanguageText(R.string.forgot_password) , model.getErr());
                }
                break;
        }
    }
    /**
     * Both outcomes end here: pressing OK closes the dialog and finishes the activity, so the user
     * leaves the screen whether or not the reset succeeded.
     */
    public void showAlertbuilder(String title_str, String body_str) {
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
        alertbuilder.setTitle(title_str)
                .setMessage(body_str)
                .setPositiveButton(getLanguageText(R.string.ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        finish();
                    }
                });
        alertbuilder.create().show();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // View.setBackground needs API 16, so on older versions focus changes leave the fields
        // unstyled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {

            // Each field id maps to its own wrapper layout. For example, et_email_id gaining focus
            // gives txtEmail the focused text colour and ll_email the pressed underline, and
            // losing focus restores the unfocused colour and the normal underline.
            switch (v.getId()) {
                case R.id.et_client_code:
                    if (hasFocus) {
                        txtClientCode.setTextColor(Color.parseColor("#707070"));
                        ll_Name.setBackground(getResources().getDrawable(R.drawable.bottom_border_line_pressed));
                    } else {
                        txtClientCode.setTextColor(Color.parseColor("#b0b0b0"));
                        ll_Name.setBackground(getResources().getDrawable(R.drawable.bottom_border_line_normal));
                    }
                    break;
                case R.id.et_email_id:
                    if (hasFocus) {
                        txtEmail.setTextColor(Color.parseColor("#707070"));
                        ll_email.setBackground(getResources().getDrawable(R.drawable.bottom_border_line_pressed));
                    } else {
                        txtEmail.setTextColor(Color.parseColor("#b0b0b0"));
                        ll_email.setBackground(getResources().getDrawable(R.drawable.bottom_border_line_normal));
                    }
                    break;
                case R.id.et_contact_no:
                    if (hasFocus) {
                        txtContactNo.setTextColor(Color.parseColor("#707070"));
                        ll_mobile.setBackground(getResources().getDrawable(R.drawable.bottom_border_line_pressed));
                    } else {
                        txtContactNo.setTextColor(Color.parseColor("#b0b0b0"));
                        ll_mobile.setBackground(getResources().getDrawable(R.drawable.bottom_border_line_normal));
                    }
                    break;
            }
        }
    }
}
