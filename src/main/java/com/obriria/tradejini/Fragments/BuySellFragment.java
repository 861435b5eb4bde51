package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import ITS.GlobalClass;
import ITS.StockSummaryModel;
import ITS.TEquityOrderPlaceRequestRecord_IntraDeli;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.ChangePasswordActivity;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Adapters.CCTabPageAdapter;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.AlertDialogCustom;
import com.obriria.tradejini.Views.CustomTextView;
import com.obriria.tradejini.Views.CustomToast;
import com.obriria.tradejini.Views.FancyToast;

import java.util.ArrayList;
import java.util.List;

import lanvizo.com.Constants.SocketConstants;

import org.Logit;
import org.NumberUtils;
import org.OrderModel;
import org.RequestType;
import org.json.JSONObject;

/**
 * Receives scrip-detail updates through receivedCallback and web-service results through
 * returnResultStr as a ViewConnectionListener; onFocusChange moves the cursor to the end of an
 * input when it gains focus.
 */
public class BuySellFragment extends CCFragment implements ViewConnectionListener, View.OnFocusChangeListener {
    /**
     * Milliseconds between repeated steps while a +/- button is held down; each updater reposts
     * itself with this delay, so 50 gives about twenty steps a second.
     */
    public static int REP_DELAY = 50;
    /**
     * Set in onCreateView and cleared in onDestroy, so getINSTANCE returns the live fragment or
     * null when none exists.
     */
    public static BuySellFragment INSTANCE;
    private boolean doRefresh = true;
    CCTabPageAdapter adapter;
    public ProgressDialog progressDialog;
    View view;
    LinearLayout ll;
    private TextView tv_buy_quaty1, tv_buy_rate1, tv_sell_quaty1,
            tv_sell_rate1, tv_buy_ord1, tv_sell_ord1;
    Spinner s_productType, s_orderType, s_buysell;
    EditText etQty, etDisQty, etPrice, etTriggerPrice;
    TextView tvPlaceOrderBtn, scrip_margin;
    CheckBox chStopLoss, chIoc;
    ScrollView scroll;
    StockDetailsActivity context;
    public String Exch, ExchType;
    public String buySell;
    /**
     * Boxed flags read by setData. isBuySell true lets the side follow varddlBuySell, false forces
     * Sell; squareOff overwrites it from the position sign.
     */
    public Boolean isSquareOff = false, isSellOff = false, isBuySell = false;
    public Boolean isSell = false;
    /**
     * Copied from the order record by setDefaultValues in modify or cancel mode and sent back
     * unchanged by hitOnModifyApi; varModifyWithSL also drives the BSE stop-loss rule in
     * validateInput.
     */
    String varModifyStatus, varModifyAHStatus, varModifyBrkOrdID,
            varModifyExchOrdID, varModifyTime, varModifyPedQty,
            varModifySLTriggered, varModifyTriRate, varModifyExchtype,
            varModifyQty, varModifyLastExchTime, varModifyTrdQty,
            varTraderRequestID;
    private ArrayAdapter<String> dataProductAdapter, dataOrderTypeAdapter, dataBuySellAdapter;
    private ImageView btnAddQty, btnSubtractQty, btnAddPrice, btnSubtractPrice, btnAddDisQty, btnSubtractDisQty, btnAddTriPrice, btnSubtractTriPrice;
    /**
     * Bound to the looper of the thread that constructs the fragment; all four updater runnables
     * are posted to this handler.
     */
    private Handler repeatUpdateHandler = new Handler();
    /**
     * Shared by every +/- button: a long press sets one flag, a touch up or cancel clears it, and
     * an updater stops reposting once neither flag is set. If both are set, increment wins.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * isCktLimitToggled is set by toggleExch and consumed once by receivedCallback, which then
     * refreshes UpCkt and LowCkt from the new instrument.
     */
    boolean isRateToggled = false, isCktLimitToggled = false;
    boolean isComesFirsttime = true;
    /**
     * Upper bound checked by increment before adding a lot; getmMaxQty replaces it per exchange at
     * the end of setData.
     */
    public String mMaxQty = String.valueOf(100000);
    public int mValue;
    boolean isAddMore = false;

    /**
     * productType is the product spinner position as text, "0" Intraday and "1" Delivery.
     * orderType is "Y" for Market and "N" for Limit as set by setMarketSelected and
     * setLimitSelected; setDefaultValues copies it from the order record instead.
     */
    String productType = "0", orderType, validityType = "";
    /**
     * The pending order kept as strings and parsed only when validated or sent. varIOC is "1" or
     * "0", stopLossValue "Y" or "N", varddlBuySell "B" or "S". tickSize and lotSize come from the
     * local database, UpCkt and LowCkt are the circuit limits and FreezQty the activity's freeze
     * quantity.
     */
    public String varIOC = "0", scripcode = "", SName = "", stockRate = "0.0",
            varModifyWithSL = "", TriggerPrie = "0.0", tickSize = "0.05",
            tradeQty = "0", lotSize = "1", UpCkt = "0", LowCkt = "0",
            FreezQty = "0", DisQty = "0", stopLossValue = "N",
            varddlBuySell = "B";

    public BuySellFragment() {
    }

    /**
     * The bundle carries the keys setData reads: BUYSELL, KEY_SQUARE_OFF, KEY_ADD_OFF,
     * KEY_SELL_OFF and, for sell-off, "sell_off_qty".
     */
    public static BuySellFragment getInstance(Bundle bundle) {
        BuySellFragment fragment = new BuySellFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // setData needs both the inflated view from onCreateView and the context stored by
        // onAttach, so it cannot run earlier than this callback.
        setData();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window when the keyboard opens, so the inputs stay visible, and asks for the
        // keyboard to be shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.buy_sell_overview1, container,
                false);
        // Published here, not in the constructor, so that getINSTANCE only returns a fragment
        // whose view exists.
        INSTANCE = this;
        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the static only if it still points to this fragment, so a newer instance that
        // already replaced it stays reachable.
        if (INSTANCE == this)
            INSTANCE = null;
        super.onDestroy();
    }


    /**
     * Wires every view, reads the bundle flags, builds the three spinners with their listeners,
     * loads the instrument from UserConstants.Exchange, applies the modify, cancel or square-off
     * mode, sets the side and the sell-off lock, then installs the +/- listeners and computes
     * mMaxQty. The mode step runs before getmMaxQty because setDefaultValues and squareOff create
     * UserConstants.Exchange when it is missing, and getmMaxQty reads it.
     */
    private void setData() {
        tv_buy_quaty1 = (TextView) view.findViewById(R.id.tv_buy_quaty1);
        tv_buy_rate1 = (TextView) view.findViewById(R.id.tv_buy_rate1);
        tv_sell_quaty1 = (TextView) view.findViewById(R.id.tv_sell_quaty1);
        tv_sell_rate1 = (TextView) view.findViewById(R.id.tv_sell_rate1);
        tv_buy_ord1 = (TextView) view.findViewById(R.id.tv_buy_ord1);
        tv_sell_ord1 = (TextView) view.findViewById(R.id.tv_sell_ord1);
        scroll = (ScrollView) view.findViewById(R.id.scroll);
        btnAddQty = (ImageView) view.findViewById(R.id.add_qty);
        btnSubtractQty = (ImageView) view.findViewById(R.id.sub_qty);
        btnAddPrice = (ImageView) view.findViewById(R.id.add_price);
        btnSubtractPrice = (ImageView) view.findViewById(R.id.sub_price);
        btnAddDisQty = (ImageView) view.findViewById(R.id.add_dis_qty);
        btnSubtractDisQty = (ImageView) view.findViewById(R.id.sub_dis_qty);

        btnAddTriPrice = (ImageView) view.findViewById(R.id.add_tri_price);
        btnSubtractTriPrice = (ImageView) view.findViewById(R.id.sub_tri_price);
        scrip_margin = (TextView) view.findViewById(R.id.scrip_margin);

        // The bundle may be absent, so each key is read only behind a null and containsKey check;
        // missing keys keep the field defaults.
        Bundle mBundle = getArguments();
        if (mBundle != null && mBundle.containsKey(UserConstants.BUYSELL))
            buySell = mBundle.getString(UserConstants.BUYSELL);

        if (mBundle != null && mBundle.containsKey(UserConstants.KEY_SQUARE_OFF))
            isSquareOff = mBundle.getBoolean(UserConstants.KEY_SQUARE_OFF);

        if (mBundle != null && mBundle.containsKey(UserConstants.KEY_ADD_OFF))
            isAddMore = mBundle.getBoolean(UserConstants.KEY_ADD_OFF);

        // && binds tighter than ||, so the static StockDetailsActivity.key_selloff alone also
        // enables selling. isSellOff mirrors only that static flag, so the bundle key by itself
        // sets isSell but not the sell-off lock below.
        if (mBundle != null && mBundle.containsKey(UserConstants.KEY_SELL_OFF)
                || StockDetailsActivity.key_selloff) {
            isSell = true;
            isSellOff = StockDetailsActivity.key_selloff;
        }

        // Any value other than exactly "sell" (case-sensitive), including null or empty, counts as
        // the buy path.
        isBuySell = buySell == null || buySell.isEmpty() || !buySell.equals("sell");
        // isSell preselects the Sell side; the spinner selection near the end of setData turns it
        // into the visible choice.
        if (isSell != null && isSell)
            varddlBuySell = "S";

        s_productType = (Spinner) view.findViewById(R.id.day_spinner);
        s_orderType = (Spinner) view.findViewById(R.id.limit_spinner);
        s_buysell = (Spinner) view.findViewById(R.id.buy_spinner);
        etQty = (EditText) view.findViewById(R.id.et_qty);
        etDisQty = (EditText) view.findViewById(R.id.et_dis_qty);
        etPrice = (EditText) view.findViewById(R.id.et_pricevalue);
        etTriggerPrice = (EditText) view.findViewById(R.id.et_triggerPrice);
        chStopLoss = (CheckBox) view.findViewById(R.id.ch_stopLoss);
        chIoc = (CheckBox) view.findViewById(R.id.ch_IOC);
        tvPlaceOrderBtn = (TextView) view.findViewById(R.id.tv_placeOrderBtn);

        // Trigger price stays locked until the stop-loss box is checked; enableDisableStopLoss
        // unlocks it.
        etTriggerPrice.setEnabled(false);
        btnAddTriPrice.setEnabled(false);
        btnSubtractTriPrice.setEnabled(false);

        // Runs the permission gate, then either the verification dialog, the forced password
        // change, or placeOrder directly.
        tvPlaceOrderBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // ExchType is reread at click time while Exch keeps the value set by setData,
                // toggleExch or setDefaultValues.
                ExchType = UserConstants.Exchange.getExType();

                // check whether trading in this segment is allowed
                boolean returnButton = ((Exch != null)
                        && (ExchType != null)
                        && ((Exch.equals("B") && ExchType.equals("C")
                        && (UserConstants.BC == 1 || UserConstants.BC == 2))
                        || (Exch.equals("N") && ExchType.equals("C")
                        && (UserConstants.NC == 1 || UserConstants.NC == 2))
                        || (Exch.equals("N") && ExchType.equals("D")
                        && (UserConstants.ND == 1 || UserConstants.ND == 2))
                        || (Exch.equals("C") && ExchType.equals("D")
                        && (UserConstants.CD == 1 || UserConstants.CD == 2))
                        || (Exch.equals("M") && ExchType.equals("D") &&
                        (UserConstants.MD == 1 || UserConstants.MD == 2))));
                // returnButton above is true only when Exch and ExchType are both set and the
                // permission field for that pair (BC, NC, ND, CD or MD) is 1 or 2; for example
                // Exch "N", ExchType "D" with ND equal to 2 passes, any other pair fails. A
                // default password overrides even an allowed segment.
                if (returnButton && !UserConstants.ISDEFAULTPASSWORD) {
                    // isUserVerified is static, so the password prompt appears at most once until
                    // something resets the flag; later presses go straight to placeOrder.
                    if (!UserConstants.isUserVerified) {
                        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
                        alertDialogCustom.designIt(getActivity(), R.layout.dialog_user_verification);
                        TextView btnVerify = (TextView) alertDialogCustom.mDialog.findViewById(R.id.verify_button);
                        TextView btnCancel = (TextView) alertDialogCustom.mDialog.findViewById(R.id.cancel_button);
                        TextView et_newPassword = (TextView) alertDialogCustom.mDialog.findViewById(R.id.et_newPassword);
                        TextView et_newPin = (TextView) alertDialogCustom.mDialog.findViewById(R.id.et_newPin);
                        ImageView imageViewWrong = (ImageView) alertDialogCustom.mDialog.findViewById(R.id.img_cross);
                        ImageView imageViewRight = (ImageView) alertDialogCustom.mDialog.findViewById(R.id.img_right);
                        btnCancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialogCustom.dismissDialog();
                            }
                        });
                        btnVerify.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                imageViewWrong.setVisibility(View.GONE);
                                imageViewRight.setVisibility(View.GONE);
                                boolean isVerified = true;
                                String pass = et_newPassword.getText().toString();
                                et_newPin.getText().toString();
                                // The typed password is compared with the value stored under
                                // "password" in private shared preferences; the PIN field is read
                                // but plays no part in the decision.
                                SharedPreferences prefs = context.getSharedPreferences(
                                        "vega_sharedPref", Context.MODE_PRIVATE);
                                String password = prefs.getString("password", "");
                                if (pass != null && password.equals(pass)) {
                                    et_newPassword.setError(null);
                                } else {
                                    et_newPassword.requestFocus();
                                    et_newPassword.setError("Incorrect Password");
                                    isVerified = false;
                                }
                                if (isVerified) {
                                    // Marks the session verified before placing the order, so a
                                    // second press does not show the dialog again.
                                    UserConstants.isUserVerified = true;
                                    imageViewWrong.setVisibility(View.GONE);
                                    imageViewRight.setVisibility(View.GONE);

                                    // Waits 500 ms before closing the dialog and opening the order
                                    // confirmation; the 1 ms interval only drives the empty
                                    // onTick.
                                    CountDownTimer countDownTimer = new CountDownTimer(500, 1) {
                                        @Override
                                        public void onTick(long l) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            alertDialogCustom.dismissDialog();
                                            placeOrder();
                                        }
                                    };

                                    countDownTimer.start();
                                } else {
                                    imageViewWrong.setVisibility(View.VISIBLE);
                                    imageViewRight.setVisibility(View.GONE);
                                }
                            }
                        });
                        // Back and outside taps cannot close the dialog; only Cancel or a
                        // successful Verify does.
                        alertDialogCustom.mDialog.setCancelable(false);
                        alertDialogCustom.mDialog.setCanceledOnTouchOutside(false);
                        alertDialogCustom.showDialog();
                    } else {
                        placeOrder();
                    }
                } else {
                    // A default password sends the user to ChangePasswordActivity and finishes the
                    // host activity, so no order can be placed until the password is changed.
                    if (UserConstants.ISDEFAULTPASSWORD) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                        alertDialog.setMessage(UserConstants.CHANGE_PASS_MSG);
                        alertDialog.setTitle(getActivity().getResources().getString(R.string.app_name));

                        alertDialog.setPositiveButton(
                                context.getLanguageText(R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                        Intent i = new Intent(
                                                context,
                                                ChangePasswordActivity.class);
                                        i.putExtra("FromDashboard", "YES");
                                        startActivity(i);
                                        context.finish();
                                        dialog.dismiss();
                                    }
                                });

                        Dialog dialog = alertDialog.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.show();
                    } else
                        Toast.makeText(context, "This segment is not allowed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // List positions map directly to productType: 0 Intraday, 1 Delivery.
        final List<String> product = new ArrayList<String>();
        product.add("Intraday");
        product.add("Delivery");

        // Spinner for productType
        dataProductAdapter = new ArrayAdapter<String>(context,
                R.layout.list_item_spinner, (List<String>) product);
        dataProductAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown);
        s_productType.setAdapter(dataProductAdapter);
        // Starts at Intraday; the listener rewrites productType from the position once the
        // Delivery selection below takes effect.
        productType = "0";

        s_productType
                .setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {
                        productType = "" + pos;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        // Delivery is the default product unless setDefaultValues, squareOff or sell-off pick
        // another.
        s_productType.setSelection(1);
        List<String> orderValues = new ArrayList<String>();
        orderValues.add("Market");
        orderValues.add("Limit");
        // Holds the Market code until the order-type listener reacts to the Limit selection below.
        orderType = "Y";

        // Spinner for orderType
        dataOrderTypeAdapter = new ArrayAdapter<String>(context,
                R.layout.list_item_spinner, (List<String>) orderValues);
        dataOrderTypeAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown);
        s_orderType.setAdapter(dataOrderTypeAdapter);
        s_orderType
                .setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int pos, long id) {
                        try {
                            // Position 0 calls setMarketSelected and position 1 setLimitSelected;
                            // any exception is logged so a selection change never crashes the
                            // form.
                            if (pos == 0)// Market selected
                                setMarketSelected();
                            else if (pos == 1)// Limit selected
                                setLimitSelected();
                        } catch (Exception e) {
                            Logit.e("limiterror", e.getMessage() + "");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

        // Limit is the default order type.
        s_orderType.setSelection(1);

        List<String> buySellValue = new ArrayList<String>();
        buySellValue.add("Buy");
        buySellValue.add("Sell");

        // Spinner for buySell
        dataBuySellAdapter = new ArrayAdapter<String>(context,
                R.layout.list_item_spinner, (List<String>) buySellValue);
        dataBuySellAdapter
                .setDropDownViewResource(R.layout.spinner_dropdown);
        s_buysell.setAdapter(dataBuySellAdapter);

        s_buysell
                .setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent,
                            View view, int pos, long id) {
                        try {

                            // Sets the side code and colours the selected item green or red, then
                            // reloads the price for that side through setStockRate; exceptions are
                            // ignored so a missing item view does not stop the change.
                            if (pos == 0) {
                                varddlBuySell = "B";
                                ((TextView) view).setTextColor(getActivity().getResources().getColor(R.color.green));
                            } else if (pos == 1) {
                                varddlBuySell = "S";
                                ((TextView) view).setTextColor(getActivity().getResources().getColor(R.color.red));
                            }
                            setStockRate();
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
        // Without an Exchange the instrument fields keep their defaults here; setDefaultValues or
        // squareOff may still fill them from an order model.
        if (UserConstants.Exchange != null) {
            Exch = UserConstants.Exchange.getExch();
            ExchType = UserConstants.Exchange.getExType();
            // getTickSize returns the tick size at index 0 and the lot size at index 1; an empty
            // list keeps "0.05" and "1".
            List<String> tickTradeSize = TradeDatabaseHelper.getInstance(getActivity()).getTickSize(String.valueOf(UserConstants.Exchange.getExchCode()), Exch);

            scripcode = UserConstants.Exchange.getExchCode() + "";
            SName = UserConstants.Exchange.getName() + "";
            varModifyExchtype = UserConstants.Exchange.getExType();
            stockRate = UserConstants.Exchange.getRate() + "";

            if (!tickTradeSize.isEmpty()) {
                tickSize = tickTradeSize.get(0);
                lotSize = tickTradeSize.get(1);

            }
            // For exchange "M" the quantity field counts lots, so one lot is the step (the hint
            // below reads "Enter lot").
            if (Exch != null && Exch.equals("M"))
                lotSize = "1";
        }
        // For exchange "M" every edit reports the entered lot count and the single-order maximum
        // (0 when unknown) to the activity through notifyToSetTotalWt; empty or non-numeric text
        // fails parseInt and is only logged.
        etQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s == null) return;
                    if (Exch != null && Exch.equals("M") && context != null) {
                        int maxSingleQty = 0;
                        if (UserConstants.Exchange.getExch().equals("M") && UserConstants.Exchange.getMcxModel() != null &&
                                UserConstants.Exchange.getMcxModel().getMaxSingleQty() != null) {
                            maxSingleQty = UserConstants.Exchange.getMcxModel().getMaxSingleQty();
                        }

                        context.notifyToSetTotalWt(Integer.parseInt(s.toString()), maxSingleQty);
                    }
                } catch (Exception e) {
                    Logit.e("Error", e);
                }
            }
        });
        // The quantity starts at one lot, and tradeQty is kept equal to it.
        etQty.setText(lotSize);
        tradeQty = lotSize;

        // Stop-loss and IOC exclude each other: checking one unchecks the other through its
        // listener, and both decide whether disclosed quantity is allowed.
        chStopLoss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                enableDisableStopLoss(isChecked);
            }
        });
        chIoc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableDisableIOC(isChecked);
            }
        });

        // The first non-null static model picks the mode. Modify keeps the fields editable but
        // locks the product; cancel loads the order and locks the inputs; square-off derives the
        // order from a position and locks side and product.
        if (UserConstants.ORDER_MODIFY_MODEL != null) {
            setDefaultValues(UserConstants.ORDER_MODIFY_MODEL);
            tvPlaceOrderBtn.setText("Modify Order");
            s_productType.setEnabled(false);
        } else if (UserConstants.ORDER_CANCEL_MODEL != null) {
            setDefaultValues(UserConstants.ORDER_CANCEL_MODEL);
            s_productType.setEnabled(false);
            s_orderType.setEnabled(false);
            s_buysell.setEnabled(false);
            enableDisableDiscloseQty(false);
            etQty.setEnabled(false);
            chStopLoss.setEnabled(false);
            chIoc.setEnabled(false);
            tvPlaceOrderBtn.setText("Cancel Order");
            btnSubtractPrice.setEnabled(false);
            btnAddQty.setEnabled(false);

            btnAddPrice.setEnabled(false);
            btnSubtractQty.setEnabled(false);

            btnAddDisQty.setEnabled(false);
            btnSubtractDisQty.setEnabled(false);
            btnAddTriPrice.setEnabled(false);
            btnSubtractTriPrice.setEnabled(false);

        } else if (UserConstants.ORDER_SQUARE_OFF_MODEL != null) {
            squareOff(UserConstants.ORDER_SQUARE_OFF_MODEL);
            s_buysell.setEnabled(false);
            s_productType.setEnabled(false);
        }
        // isBuySell true selects the side held in varddlBuySell; false always selects Sell.
        if (isBuySell) {

            if (varddlBuySell.equalsIgnoreCase("B"))
                s_buysell.setSelection(0);
            else if (varddlBuySell.equalsIgnoreCase("S"))
                s_buysell.setSelection(1);

        } else if (!isBuySell) {
            s_buysell.setSelection(1);
            varddlBuySell = "S";
        }
        // Sell-off locks the side to Sell and the product to Delivery, sets orderType to "1", and
        // takes the quantity from "sell_off_qty" in the bundle when present.
        if (isSellOff) {
            s_buysell.setSelection(1);
            s_productType.setSelection(1);
            orderType = "1";

            varddlBuySell = "S";
            isBuySell = false;
            s_buysell.setEnabled(false);
            s_productType.setEnabled(false);

            if (mBundle.containsKey("sell_off_qty")) {
                tradeQty = mBundle.getString("sell_off_qty");
                etQty.setText(tradeQty);
                etQty.setSelection(etQty.getText().toString().length());
            }
        }


        // Reminds the user that exchange "M" quantities are entered in lots.
        if (Exch != null && Exch.equals("M")) {
            etQty.setHint("Enter lot");

        }

        setAddSubListeners();

        setAddSubLongPressListeners();
        // Disclosed quantity is editable for cash segment "C" and locked for derivatives "D";
        // other types keep the field's current state.
        if (ExchType != null && ExchType.equals("C")) {
            enableDisableDiscloseQty(true);
        } else if (ExchType != null && ExchType.equals("D")) {
            enableDisableDiscloseQty(false);
        }
        // Refreshes mMaxQty now that Exch and ExchType are known.
        getmMaxQty();
    }


    /**
     * Mirrors StockDetailsActivity.buySell ("buy" or "sell", case-insensitive) into the side
     * spinner; the spinner listener then updates varddlBuySell and the price. Anything else, or a
     * missing spinner, leaves the form as it is.
     */
    public void setBuySell() {
        try {

            if (s_buysell != null) {
                if (StockDetailsActivity.buySell != null && StockDetailsActivity.buySell.equalsIgnoreCase("buy"))
                    s_buysell.setSelection(0);
                else if (StockDetailsActivity.buySell != null && StockDetailsActivity.buySell.equalsIgnoreCase("sell"))
                    s_buysell.setSelection(1);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only SCRIP_DETAIL_PAGE results are handled, and result must be an ExchInfoModel. Circuit
     * limits are refreshed once after toggleExch. With Market selected the price follows the live
     * quote: best offer for Buy, best bid for Sell, else the activity's Srate, else the field
     * shows "0.00" while stockRate keeps its old value. The depth row is refreshed in every case,
     * and any exception is logged.
     */
    @Override
    public void receivedCallback(Object result, Activity activity,
                                 ConnectionConstants.WEBSERVICE_CALLER caller) {
        try {
            switch (caller) {
                case SCRIP_DETAIL_PAGE:
                    // The flag is cleared here, so only the first update after toggleExch
                    // overwrites UpCkt and LowCkt.
                    if (isCktLimitToggled && UserConstants.Exchange
                            .getUpperCktLimit() != null) {
                        isCktLimitToggled = false;
                        UpCkt = UserConstants.Exchange
                                .getUpperCktLimit() + "";
                        LowCkt = UserConstants.Exchange
                                .getLowerCktLimit() + "";
                    }
                    ExchInfoModel exchInfo = (ExchInfoModel) result;
                    // A Limit order keeps the user's typed price; only a Market order tracks the
                    // live quote.
                    if (s_orderType.getSelectedItemPosition() == 0) {


                        if (s_buysell.getSelectedItemPosition() == 0) {
                            Logit.e("buysell ", "offerrate " + exchInfo.getOfferRate());
                            if (exchInfo.getOfferRate() != null && exchInfo.getOfferRate() != 0.0)
                                stockRate = checkFormat(exchInfo
                                        .getOfferRate().toString(), etPrice);
                            else {
                                if (StockDetailsActivity.Srate == null || StockDetailsActivity.Srate.isEmpty())
                                    etPrice.setText("0.00");
                                else
                                    stockRate = checkFormat(StockDetailsActivity.Srate, etPrice);
                            }
                        } else if (s_buysell.getSelectedItemPosition() == 1) {
                            Logit.e("buysell ", "bidrate " + exchInfo.getBidRate());
                            if (exchInfo.getBidRate() != null && exchInfo.getBidRate() != 0.0)
                                stockRate = checkFormat(exchInfo.getBidRate()
                                        .toString(), etPrice);
                            else {
                                if (StockDetailsActivity.Srate == null || StockDetailsActivity.Srate.isEmpty())
                                    etPrice.setText("0.00");
                                else
                                    stockRate = checkFormat(StockDetailsActivity.Srate, etPrice);
                            }
                        }
                    }
                    // Refreshes the best bid/offer row whatever the order type.
                    updateRates((ExchInfoModel) result);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Logit.e("Technical error", e + "Technical error");
        }
    }

    @Override
    public void onAttach(Activity activity) {

        // The cast makes this fragment usable only inside StockDetailsActivity; any other host
        // throws ClassCastException when attached.
        context = (StockDetailsActivity) activity;
        super.onAttach(activity);

    }

    /**
     * Does nothing unless validateInput passes; validateInput normalises tradeQty, stockRate and
     * TriggerPrie first, so the confirmation shows the values that will be sent. The title
     * reflects the mode: cancel first, then modify, else place.
     */
    public void placeOrder() {


        if (validateInput()) {


            String title = "Place Order";
            if (UserConstants
                    .ORDER_CANCEL_MODEL != null) {
                title = "Cancel Order";

            } else if (UserConstants.ORDER_MODIFY_MODEL != null) {
                title = "Modify Order";

            }
            final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
            alertDialogCustom.designIt(getActivity(), R.layout.place_order_popup);
            TextView btnYes = (TextView) alertDialogCustom.mDialog.findViewById(R.id.btn_yes);
            TextView btnNo = (TextView) alertDialogCustom.mDialog.findViewById(R.id.btn_no);
            CustomTextView tvTitle = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.tv_title);
            CustomTextView tvName = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.cname_textview);
            CustomTextView tv_buysell = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.buy_sell_textview);
            CustomTextView tv_product = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.product_textview);
            CustomTextView tv_trigger = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.trigger_price_textview);
            CustomTextView tv_qty = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.qty_textview);
            CustomTextView tv_price = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.price_textview);
            tvTitle.setText(title);
            tvName.setText(UserConstants.Exchange.getName() + "");
            // Side shown in green for "B" and red for "S"; any other code leaves the label unset.
            if (varddlBuySell.equals("B")) {
                tv_buysell.setText("Buy");
                tv_buysell.setTextColor(getActivity().getResources().getColor(R.color.green));
            } else if (varddlBuySell.equals("S")) {
                tv_buysell.setText("Sell");
                tv_buysell.setTextColor(getActivity().getResources().getColor(R.color.red));
            }
            tv_qty.setText(tradeQty);
            tv_price.setText(stockRate);

            // "0" shows Intraday and any other numeric code Delivery; a non-numeric productType
            // would throw here.
            if (Integer.parseInt(productType) == 0) {
                tv_product.setText("Intraday");

            } else {
                tv_product.setText("Delivery");
            }
            tv_trigger.setText(TriggerPrie);
            // Yes sends the order, closes the dialog and finishes the host activity right away,
            // without waiting for the reply.
            btnYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    hitApiForthisTrade();
                    alertDialogCustom.dismissDialog();
                    getActivity().finish();
                }
            });
            btnNo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialogCustom.dismissDialog();
                }
            });
            alertDialogCustom.showDialog();

        }
    }


    /**
     * Rejects the order at the first failing rule with a toast and returns false. The order of
     * checks is: instrument not blocked, quantity present and positive, scrip code and name
     * present, limit price non-zero, price on the tick, quantity a whole number of lots, limit
     * price within circuit limits, per-exchange quantity cap, order value cap, BSE stop-loss
     * consistency, trigger price rules, IOC and disclosed-quantity rules. Along the way it
     * rewrites tradeQty, stockRate, DisQty, FreezQty and TriggerPrie from the inputs. Any
     * exception, such as a non-numeric field, is logged and counts as failure without a toast.
     */
    private boolean validateInput() {
        int maxQty = 0;
        if (UserConstants.Exchange != null) {
            if (UserConstants.Exchange.getUpperCktLimit() != null)
                UpCkt = UserConstants.Exchange.getUpperCktLimit() + "";
            if (UserConstants.Exchange.getLowerCktLimit() != null)
                LowCkt = UserConstants.Exchange.getLowerCktLimit() + "";
            if (UserConstants.Exchange.getExch().equals("M") && UserConstants.Exchange.getMcxModel() != null &&
                    UserConstants.Exchange.getMcxModel().getMaxSingleQty() != null) {
                maxQty = UserConstants.Exchange.getMcxModel().getMaxSingleQty();
            }
        }
        double rem;
        // Cleared at every validation attempt; returnResultStr and setMarketSelected set it true
        // again.
        doRefresh = false;
        try {
            if (!validateForIndices())
                return false;

            // An empty disclosed-quantity field means 0, so later parseInt calls on DisQty see a
            // number.
            if (etDisQty.getText() != null && etDisQty.getText().length() > 0)
                DisQty = etDisQty.getText().toString();
            else
                DisQty = "0";
            // Freeze quantity is read from the activity on every validation and used by the caps
            // for exchanges "F", "N" with type "D", and "C".
            FreezQty = StockDetailsActivity.freezeQty;
            if (etQty.getText().toString().isEmpty()) {
                String etQtyAlert = "";
                etQtyAlert += "Please Enter Quantity.";
                CustomToast.show(context, etQtyAlert.trim());
                return false;
            }

            // A non-numeric quantity makes parseInt throw; the outer catch turns that into a
            // silent failure instead of this toast.
            if (etQty.getText() == null
                    || Integer.parseInt(etQty.getText().toString()) <= 0) {

                String etQtyAlert = "";

                etQtyAlert += " " + context.getLanguageText(R.string.alert_invalid_order_qty) + " "
                        + etQty.getText().toString();

                CustomToast.show(context, etQtyAlert.trim());
                return false;
            }
            // From here on tradeQty and stockRate hold exactly what the inputs show.
            tradeQty = etQty.getText().toString();
            stockRate = etPrice.getText().toString();

            if (scripcode == null || scripcode.isEmpty()) {
                String etQtyAlert = "";
                etQtyAlert += " " + context.getLanguageText(R.string.enter_scrip_code);
                CustomToast.show(context, etQtyAlert.trim());
                return false;
            }
            if (SName == null || SName.isEmpty()) {
                String etQtyAlert = "";
                etQtyAlert += " " + context.getLanguageText(R.string.enter_script_name);
                CustomToast.show(context, etQtyAlert.trim());
                return false;

            }
            // For a Limit order ("N") a price of zero in any spelling is refused; Market orders
            // skip this check.
            if (orderType.equals("N")) {
                if (stockRate.isEmpty() || stockRate.equalsIgnoreCase("0.0")
                        || stockRate
                        .equalsIgnoreCase("0")
                        || Double.parseDouble(stockRate) == 0) {
                    String etQtyAlert = "";
                    etQtyAlert += " " + context
                            .getLanguageText(R.string.alert_limit_price);
                    CustomToast.show(context, etQtyAlert.trim());
                    return false;
                }
            }

            // checkFormat fixes the decimal places (4 for "C", else 2) and writes them back into
            // the price field.
            if (!stockRate.isEmpty())
                stockRate = checkFormat(stockRate, etPrice);
            // Tick check, traced with tickSize "0.05": decimalCount is 2, so d is 100 and
            // tickSizeMul is 5. A rate of "101.25" becomes 10125, 10125 / 5 = 2025 with no
            // fraction, so rem is 0 and the price fits the tick. For "101.27", 10127 / 5 = 2025.4,
            // the fraction 0.4 times 10000 gives a non-zero rem and the price is refused below. A
            // tick with more than four decimals throws on zeroDecimal and fails validation through
            // the catch.
            int decimalCount = tickSize.substring(
                    tickSize.indexOf(".") + 1, tickSize.length())
                    .length();
            String[] zeroDecimal = {"", "0", "00", "000", "0000"};
            String dec = zeroDecimal[decimalCount];
            int d = Integer.parseInt("1" + dec);
            String rate = stockRate.replace(".", "");

            float tickSizeMul = (Float.parseFloat(tickSize) * d);

            double temp = (Float.parseFloat(rate) / tickSizeMul);
            if (temp >= 1) temp = temp % Math.floor(temp);
            rem = Math.ceil(temp * 10000);

            // tradeQty validation
            int tempQty = (Integer.parseInt(tradeQty) % Integer
                    .parseInt(lotSize));
            // tempQty is the remainder of quantity over lot size; adding the lot and taking the
            // remainder again leaves it unchanged for non-negative values. With lot 50, 120 leaves
            // 20 and is refused, while 150 leaves 0 and passes.
            float temp2 = (tempQty + Integer.parseInt(lotSize))
                    % Integer.parseInt(lotSize);

            if (temp2 != 0) {// quantity is not valid
                String etQtyAlert = "";
                etQtyAlert += " " + context
                        .getLanguageText(R.string.alert_lotsize)
                        + " " + lotSize + " .";
                CustomToast.show(context, etQtyAlert.trim());
                return false;
            }
            // price validation
            if (orderType.equals("N")) {
                if (rem != 0 && !stockRate.isEmpty()) {
                    String etQtyAlert = "";
                    etQtyAlert += " " + context
                            .getLanguageText(R.string.alert_price_ticksize)
                            + " "
                            + tickSize + " .";
                    CustomToast.show(context, etQtyAlert.trim());
                    return false;
                } else {
                    // Reached only for Limit orders whose price fits the tick. Empty limits are
                    // refused; otherwise the price must lie within [LowCkt, UpCkt]. For example
                    // with limits 90 and 110, 111 is refused and 110 is accepted.
                    float upperRate = 0;
                    float lowerRate = 0;
                    float price = 0;
                    try {
                        upperRate = Float.parseFloat(UpCkt);
                        lowerRate = Float.parseFloat(LowCkt);
                        price = Float.parseFloat(stockRate);
                    } catch (Exception e) {
                        Logit.e("validateInput", e.getMessage() + "");
                    }
                    if ((UpCkt != null && UpCkt.isEmpty())
                            || (LowCkt != null && LowCkt
                            .isEmpty())) {
                        String etQtyAlert = "";
                        etQtyAlert += " "
                                + context
                                .getLanguageText(R.string.alert_daily_price);
                        CustomToast.show(context, etQtyAlert.trim());
                        return false;
                    } else if (upperRate < price
                            || lowerRate > price) {
                        String etQtyAlert = "";
                        etQtyAlert += " "
                                + context
                                .getLanguageText(R.string.alert_daily_price);
                        CustomToast.show(context, etQtyAlert.trim());
                        return false;
                    }
                }
            }
            // Quantity caps by exchange: "F" and "N" with type "D" allow up to FreezQty; other "N"
            // and any unlisted exchange allow 100000; "C" needs less than FreezQty and at most
            // 100000; "M" allows up to the single-order maximum, and when that is unknown maxQty
            // stays 0 and any positive quantity is refused.
            if (tradeQty != null && !tradeQty.isEmpty()) {
                // Only plain digits pass; anything else gets the format message.
                if (tradeQty.matches("[0-9]+")) {
                    if (Exch.equalsIgnoreCase("F")) {
                        if (Integer.parseInt(FreezQty) < Integer
                                .parseInt(tradeQty)) {
                            String etQtyAlert = "";
                            etQtyAlert += " "
                                    + context
                                    .getLanguageText(R.string.alert_max_order_qty)
                                    + " " + FreezQty + " .";
                            CustomToast.show(context, etQtyAlert.trim());
                            return false;
                        }
                    } else if (Exch.equalsIgnoreCase("N")) {
                        if (ExchType.equalsIgnoreCase("D")) {
                            if (Integer.parseInt(FreezQty) < Integer
                                    .parseInt(tradeQty)) {
                                CustomToast.show(context, "Max order Quantity allowed is " + FreezQty + ".");

                                return false;
                            }
                        } else {
                            if (Integer.parseInt(tradeQty) > 100000) {
                                String etQtyAlert = "";
                                etQtyAlert += " "
                                        + context
                                        .getLanguageText(R.string.alert_max_order_qty)
                                        + " 1,00,000 .";
                                CustomToast.show(context, etQtyAlert.trim());
                                return false;
                            }
                        }
                    } else if (Exch.equalsIgnoreCase("C")) {
                        // This comparison is strict. With FreezQty 1000 a quantity of 1000 is
                        // refused, and the message states a maximum of 999.
                        if (Integer.parseInt(FreezQty) <= Integer
                                .parseInt(tradeQty)) {
                            String etQtyAlert = "";
                            etQtyAlert += " "
                                    + context
                                    .getLanguageText(R.string.alert_max_order_qty)
                                    + " "
                                    + (Integer.parseInt(FreezQty) - 1)
                                    + " .";
                            CustomToast.show(context, etQtyAlert.trim());
                            return false;
                        } else if (Integer.parseInt(tradeQty) > 100000) {
                            String etQtyAlert = "";
                            etQtyAlert += " "
                                    + context
                                    .getLanguageText(R.string.alert_max_order_qty)
                                    + " 1,00,000 .";
                            CustomToast.show(context, etQtyAlert.trim());
                            return false;
                        }
                    }
                    else if (Exch.equalsIgnoreCase("M")) {
                        // maxQty comes from the instrument's MCX model at the top of this method
                        // and is 0 when that model or its value is missing.
                        if (maxQty < Integer
                                .parseInt(tradeQty)) {
                            String etQtyAlert = "";
                            etQtyAlert += " "
                                    + context
                                    .getLanguageText(R.string.alert_max_order_qty)
                                    + " " + maxQty + " .";
                            CustomToast.show(context, etQtyAlert.trim());
                            return false;
                        }
                    }
                    else {
                        if (Integer.parseInt(tradeQty) > 100000) {
                            String etQtyAlert = "";
                            etQtyAlert += " "
                                    + context
                                    .getLanguageText(R.string.alert_max_order_qty)
                                    + " 1,00,000 .";
                            CustomToast.show(context, etQtyAlert.trim());
                            return false;
                        }
                    }
                } else {
                    String etQtyAlert = "";
                    etQtyAlert += " "
                            + context
                            .getLanguageText(R.string.alert_quantity_format);
                    CustomToast.show(context, etQtyAlert.trim());
                    return false;
                }
            }
            // Order value is quantity times price, with "C" quantities scaled by 1000 first. For
            // example 200 on "C" at 75.5 gives 200000 × 75.5 = 15,100,000, which is above the
            // 10,000,000 cap and is refused.
            if(stockRate != null && !stockRate.isEmpty() && tradeQty!= null && !tradeQty.isEmpty()) {
                int tempQty1 = Integer.parseInt(tradeQty);
                if (Exch.equalsIgnoreCase("C")) {
                    tempQty1 = Integer.parseInt(tradeQty) * 1000;
                }
                double orderValue = (double) tempQty1 * Double.parseDouble(stockRate);
                if (orderValue > 10000000) {
                    String etQtyAlert = "";
                    etQtyAlert += " Max order value allowed is 1,00,00,000 .";
                    CustomToast.show(context, etQtyAlert.trim());
                    return false;
                }
            }

            // StopLoss validation
            if (orderType == "Y" && stopLossValue == "Y") {
                String etQtyAlert = "";
                etQtyAlert += " "
                        + context
                        .getLanguageText(R.string.alert_market_order);
                CustomToast.show(context, etQtyAlert.trim());
                return false;

            }
            // Applies only to exchange "B" in modify or cancel mode, where varModifyWithSL is
            // filled. A non-market order may not switch between stop-loss and plain: an original
            // stop-loss order unchecked, or a plain order checked, is refused.
            if (Exch.equals("B")) {
                if (!varModifyWithSL.isEmpty()) {
                    if (varModifyWithSL.equals("Y")
                            && stopLossValue.equals("N") && orderType != "Y") {
                        String etQtyAlert = "";
                        etQtyAlert += " "
                                + context
                                .getLanguageText(R.string.alert_bsesl_order);
                        CustomToast.show(context, etQtyAlert.trim());
                        return false;
                    } else if (varModifyWithSL.equals("N")
                            && stopLossValue.equals("Y")
                            && orderType != "Y") {
                        String etQtyAlert = "";
                        etQtyAlert += " "
                                + context
                                .getLanguageText(R.string.alert_bse_limit_order);
                        CustomToast.show(context, etQtyAlert.trim());
                        return false;
                    }
                }
            }
            // An empty trigger field becomes "0.0", so the later parse and the request always have
            // a number.
            TriggerPrie = etTriggerPrice.getText().toString();
            if (TriggerPrie == null || TriggerPrie.isEmpty()) {

                TriggerPrie = "0.0";
            }
            // With stop-loss on, the trigger must be non-zero and on the tick, using the same d
            // and tickSizeMul as the price check. For Buy the trigger may not exceed the price,
            // and for Sell it may not be below it; a Buy limit at 100 with trigger 101 is refused.
            if (stopLossValue != null
                    && stopLossValue.equals("Y")) {

                if (TriggerPrie == null || TriggerPrie.isEmpty()
                        || TriggerPrie == "0" || TriggerPrie == "0.0"
                        || Double.parseDouble(TriggerPrie) == 0) {
                    String etQtyAlert = "";
                    etQtyAlert += " "
                            + context
                            .getLanguageText(R.string.enter_trigger_price);
                    CustomToast.show(context, etQtyAlert.trim());
                    return false;
                }

                // Reformats the trigger and writes it back into its field before the tick test.
                if (!TriggerPrie.isEmpty())
                    TriggerPrie = checkFormat(TriggerPrie, etTriggerPrice);

                if (!TriggerPrie.isEmpty()) {
                    rate = TriggerPrie.replace(".", "");
                    tickSizeMul = Float.parseFloat(tickSize) * d;
                    temp = (Float.parseFloat(rate) / tickSizeMul);

                    if (temp >= 1) temp = temp % Math.floor(temp);
                    rem = Math.ceil(temp * 10000);
                    if (rem != 0) {
                        String etQtyAlert = "";
                        etQtyAlert += " "
                                + context
                                .getLanguageText(R.string.alert_trigger_price_tickrange)
                                + " " + tickSize + " paise.";
                        CustomToast.show(context, etQtyAlert.trim());
                        return false;
                    }
                    if (varddlBuySell.equals("B")) {
                        if (Float.parseFloat(stockRate) < Float
                                .parseFloat(TriggerPrie)) {
                            String etQtyAlert = "";
                            etQtyAlert += " "
                                    + context
                                    .getLanguageText(R.string.alert_buy_order);
                            CustomToast.show(context, etQtyAlert.trim());
                            return false;
                        }
                    } else if (varddlBuySell.equals("S")) {
                        if (Float.parseFloat(TriggerPrie) < Float
                                .parseFloat(stockRate)) {
                            String etQtyAlert = "";
                            etQtyAlert += " "
                                    + context
                                    .getLanguageText(R.string.alert_sell_order);
                            CustomToast.show(context, etQtyAlert.trim());
                            return false;
                        }
                    }
                }
            }

            //IOC DQ validation
            if (varIOC.equals("1") && Integer.parseInt(DisQty) != 0) {
                // An IOC order may not carry any disclosed quantity.
                String etQtyAlert = "";
                etQtyAlert += " Disclosed Quantity not allowed in IOC Order.";
                CustomToast.show(context, etQtyAlert.trim());
                return false;
            }
            // DQ validation
            if (Integer.parseInt(DisQty) != 0) {
                // A non-zero disclosed quantity must be at least 10% of the order quantity
                // (integer division) and no more than the quantity itself; for "M" it must also
                // reach 25% rounded up. With quantity 10 on "M", the 10% floor is 1 but the 25%
                // floor is ceil(2.5) = 3, so 2 is refused with a message showing 3.0.
                int disQtyLimit = Integer.parseInt(tradeQty) * 10 / 100;

                if (Integer.parseInt(DisQty) < disQtyLimit) {
                    String etQtyAlert = "";
                    etQtyAlert += " Disclosed Quantity should be atleast "
                            + disQtyLimit + ".";
                    CustomToast.show(context, etQtyAlert.trim());
                    return false;
                } else if (Integer.parseInt(DisQty) > Integer
                        .parseInt(tradeQty)) {
                    String etQtyAlert = "";
                    etQtyAlert += " Disclosed Quantity cannot exceed Order Quantity.";
                    CustomToast.show(context, etQtyAlert.trim());
                    return false;
                } else if (Integer.parseInt(DisQty) > Integer
                        .parseInt(tradeQty)) {
                    String etQtyAlert = "";
                    etQtyAlert += " Disclosed Quantity cannot exceed Order Quantity.";
                    CustomToast.show(context, etQtyAlert.trim());
                    return false;
                } else if (Exch.equals("M")) {
                    double disQ = Double.parseDouble(tradeQty) * 0.25;
                    disQ = Math.ceil(disQ);
                    if (Integer.parseInt(DisQty) < disQ) {
                        String etQtyAlert = "";
                        etQtyAlert += " Disclosed Quantity should be atleast " + disQ + ".";
                        CustomToast.show(context, etQtyAlert.trim());
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Catches parse errors from any field and ends validation as failed, with no toast.
            Logit.e("validateInput", e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * Formats value to 4 decimals for exchange "C" and 2 otherwise, writes it into the given field
     * with the cursor at the end, and returns it; "101.5" becomes "101.50" or "101.5000". If
     * parsing fails, or Exch is null, the value comes back unchanged and the field is not updated.
     */
    private String checkFormat(String value, EditText etPrice) {
        try {
            if (Exch.equalsIgnoreCase("C")) {
                value = String.format("%.4f", Double.parseDouble(value));
            } else {
                value = String.format("%.2f", Double.parseDouble(value));
            }
            etPrice.setText(value);
            etPrice.setSelection(etPrice.getText().toString().length());
        } catch (Exception ex) {
        }
        return value;
    }

    /**
     * Picks the request from the static mode models with cancel taking priority over modify, then
     * sends an analytics event naming the scrip when a name exists. The host activity must be a
     * CCActivity for that event cast.
     */
    public void hitApiForthisTrade() {
        if (UserConstants.ORDER_CANCEL_MODEL != null) {
            hitOnCancelOrder();

            if (SName != null && !SName.isEmpty())
                ((CCActivity) getActivity()).sendAnalyticInfor("cancel order", this.getClass().getSimpleName(), "of script" + SName);
        } else if (UserConstants.ORDER_MODIFY_MODEL != null) {
            ITS_PlaceModifyOrder();
            if (SName != null && !SName.isEmpty())
                ((CCActivity) getActivity()).sendAnalyticInfor("modify order", this.getClass().getSimpleName(), "of script" + SName);
        } else {
            ITS_PlaceOrder();
            if (SName != null && !SName.isEmpty())
                ((CCActivity) getActivity()).sendAnalyticInfor("place order", this.getClass().getSimpleName(), "of script" + SName);
        }
    }

    /**
     * Sends nothing when no order book exists. Otherwise it attaches the database summary for the
     * order's scrip to the record, makes the host activity the socket response listener, and sends
     * the cancel request the order book builds from that record.
     */
    public void hitOnCancelOrder() {
        if (GlobalClass.mClsOrderBook != null) {
            StockSummaryModel model = TradeDatabaseHelper.getInstance(context).getStockDetailsByCodeExch("" + UserConstants.ORDER_CANCEL_MODEL.gettOrderReportReplyRecord_intraDeli().getScripCode(), "" + UserConstants.ORDER_CANCEL_MODEL.gettOrderReportReplyRecord_intraDeli().getExch());
            UserConstants.ORDER_CANCEL_MODEL.gettOrderReportReplyRecord_intraDeli().summaryModel = model;
            SocketConstants.connectITS.getITSClient().setResponseListener(context);
            SocketConstants.connectITS.cancelOrder(GlobalClass.mClsOrderBook.cancelOrder(UserConstants.ORDER_CANCEL_MODEL.gettOrderReportReplyRecord_intraDeli()), getClass().getSimpleName() + " in hitOnCancelOrder");
        }
    }

    /**
     * Builds the web-service modify request from the varModify fields captured by setDefaultValues
     * together with the current order fields; the reply comes back to returnResultStr as
     * MODIFY_ORDER. A JSON error is only logged, and the request is sent with whatever was added.
     */
    public void hitOnModifyApi() {

        AppConnector appConnector = new AppConnector(context, this);
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("UserID", UserConstants.CUSTOMER_USER_ID);
            jsonObject.put("varModifyBrkOrdID", varModifyBrkOrdID);
            jsonObject.put("varModifyExchOrdID", varModifyExchOrdID);
            jsonObject.put("varModifyLastExchTime", varModifyLastExchTime.trim());
            jsonObject.put("varModifyPedQty", varModifyPedQty);
            jsonObject.put("varModifyAtMkt", orderType);
            jsonObject.put("varModifyQty", varModifyQty);
            jsonObject.put("varModifySLTriggered", varModifySLTriggered);
            jsonObject.put("varModifyStatus", varModifyStatus);
            jsonObject.put("varTraderRequestID", varTraderRequestID);
            jsonObject.put("varModifyTrdQty", varModifyTrdQty);
            jsonObject.put("varModifyAHStatus", varModifyAHStatus);
            jsonObject.put("varModifyExchtype", varModifyExchtype);
            jsonObject.put("scripcode", scripcode);
            jsonObject.put("Scripname", SName);
            jsonObject.put("rate", stockRate);
            jsonObject.put("varselLimitMkt", orderType);
            jsonObject.put("varIOC", varIOC);
            jsonObject.put("Exch", Exch);
            jsonObject.put("varddlBuySell", varddlBuySell);
            jsonObject.put("varTradeQty", tradeQty);
            jsonObject.put("varDisQty", DisQty);
            jsonObject.put("varTriggerPrice", TriggerPrie);
            jsonObject.put("varselOrdType", productType);
            jsonObject.put("StopLoss", varModifyWithSL);
        } catch (Exception e) {
            Logit.e("MODIFY_ORDER", "MODIFY_ORDER");
        }
        appConnector.ModifyOrder(jsonObject, ConnectionConstants.WEBSERVICE_CALLER.MODIFY_ORDER);
    }


    /**
     * returnResultStr dismisses this dialog for PLACE_ORDER and MODIFY_ORDER without a null check,
     * and passITSResponce does the same for cancel and modify replies.
     */
    public void showProgressDialog(Activity activity) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }

    /**
     * Success is a reply whose trimmed text equals {"d":null} exactly; any other string, a
     * non-string or null shows the generic error toast.
     */
    @Override
    public void returnResultStr(Object result, ConnectionConstants.WEBSERVICE_CALLER caller) {
        // Re-enabled on every reply, after validateInput turned it off.
        doRefresh = true;
        switch (caller) {
            case PLACE_ORDER:


                try {


                    // If progressDialog is null these calls throw and the catch skips the rest of
                    // this case, including the toast.
                    progressDialog.dismiss();
                    progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    Logit.e("placeorder", result.toString());

                    if (result != null && result instanceof String) {
                        String res = (String) result;
                        if (!res.trim().equalsIgnoreCase("error")
                                && res.trim().equalsIgnoreCase("{\"d\":null}")) {

                            // After a successful place, the screen closes only in sell-off or
                            // square-off mode; an ordinary order leaves the form open.
                            if (UserConstants.ORDER_SELL_OFF_MODEL != null) {
                                getActivity().finish();
                            } else if (UserConstants.ORDER_SQUARE_OFF_MODEL != null) {
                                getActivity().finish();
                            }
                        } else {
                            CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                        }
                    } else {
                        CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    Logit.e("Error", e);
                }
                break;
            // Cancel success shows a confirmation and closes the screen.
            case CANCEL_ORDER:
                if (result != null && result instanceof String) {
                    String res = (String) result;
                    if (!res.trim().equalsIgnoreCase("error")
                            && res.trim().equalsIgnoreCase("{\"d\":null}")) {
                        CustomToast.show(context, "Order Cancellation Submitted", Toast.LENGTH_SHORT);
                        getActivity().finish();
                    } else {
                        CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                    }
                } else {
                    CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                }
                break;
            // No break here, so control falls into default, which only breaks.
            case MODIFY_ORDER:
                Logit.e("order", result.toString());
                progressDialog.dismiss();
                if (result != null && result instanceof String) {
                    String res = (String) result;
                    if (!res.trim().equalsIgnoreCase("error")
                            && res.trim().equalsIgnoreCase("{\"d\":null}")) {
                        CustomToast.show(context, "Order Submitted.", Toast.LENGTH_SHORT);
                        getActivity().finish();
                    } else {
                        CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                    }
                } else {
                    CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                }
            default:
                break;
        }
    }


    /**
     * Fills the form from a position record whose item list holds, by index: 0 exchange, 1 scrip
     * code, 2 exchange type, 3 name, 4 side, 5 rate, 6 product code, 7 net quantity. Square-off
     * takes the opposite side of the net position; add-more uses one lot on the same side.
     * Afterwards the inputs and product spinner are set and UserConstants.Exchange is created when
     * missing.
     */
    private void squareOff(OrderModel result) {
        Exch = result.getOrderItem()
                .get(0);
        varModifyExchtype = result.getOrderItem()
                .get(2);
        scripcode = result.getOrderItem()
                .get(1);
        SName = result.getOrderItem()
                .get(3);
        varddlBuySell = result.getOrderItem()
                .get(4);

        // Net quantity sign decides the direction. A positive 75 gives tradeQty "75" and isBuySell
        // false, so setData forces Sell. A negative 75 gives "75" and isBuySell true, so the side
        // follows item 4.
        if (isSquareOff) {


            if (result.getOrderItem().get(7) != null) {

                int tempQty = Integer.parseInt(result.getOrderItem()
                        .get(7));
                if (tempQty > 0) {
                    tradeQty = tempQty + "";
                    stockRate = result.getOrderItem()
                            .get(5);
                    isBuySell = false;
                } else {
                    tradeQty = (-tempQty) + "";
                    stockRate = result.getOrderItem()
                            .get(5);
                    isBuySell = true;
                }

            }
            productType = result.getOrderItem()
                    .get(6);
        }
        // Add-more starts from one lot; a positive position makes isBuySell true and a zero or
        // negative one false, so setData forces Sell for those.
        if (isAddMore) {
            tradeQty = lotSize;

            stockRate = result.getOrderItem()
                    .get(5);

            productType = result.getOrderItem()
                    .get(6);
            int tempQty = Integer.parseInt(result.getOrderItem()
                    .get(7));
            if (tempQty > 0) {
                isBuySell = true;
            } else {
                isBuySell = false;

            }
        }

        // Falls back to one lot if neither branch set a quantity.
        if (tradeQty == null || tradeQty.isEmpty())
            tradeQty = lotSize;
        etQty.setText(tradeQty);

        etQty.setSelection(etQty.getText().toString().length());
        if (varModifyTriRate == null || varModifyTriRate.isEmpty())
            varModifyTriRate = "0.0";
        if (stockRate == null || stockRate.isEmpty())
            stockRate = "0.0";
        // Product code "1" selects Delivery; anything else selects Intraday.
        if (productType.equalsIgnoreCase("1")) {
            s_productType.setSelection(1);
        } else {
            s_productType.setSelection(0);
        }
        if (orderType.equalsIgnoreCase("N")) {
            etPrice.setEnabled(true);
            s_orderType.setSelection(1);
        }
        if (stopLossValue.equalsIgnoreCase("Y")) {
            chStopLoss.setChecked(true);
        }
        if (!stockRate.isEmpty())
            stockRate = checkFormat(stockRate, etPrice);

        // An Exchange built from the record lets getmMaxQty, the button and ITS_PlaceOrder read
        // the instrument; the code must be numeric or parseInt throws.
        if(UserConstants.Exchange == null) {
            UserConstants.Exchange = new ExchInfoModel();
            UserConstants.Exchange.setExch(Exch);
            UserConstants.Exchange.setExType(varModifyExchtype);
            UserConstants.Exchange.setExchCode(Integer.parseInt(scripcode));
            UserConstants.Exchange.setName(SName);
        }
    }


    /**
     * Loads an existing order record into the fields and inputs for modify or cancel mode. The
     * price field is editable only for a Limit ("N") order, the stop-loss flag and trigger come
     * from the record, and the product spinner follows its order type code. UserConstants.Exchange
     * is created from the record when missing.
     */
    private void setDefaultValues(OrderModel model) {
        Exch = model
                .gettOrderReportReplyRecord_intraDeli().getExch();
        varModifyExchtype = model
                .gettOrderReportReplyRecord_intraDeli().getExchType();
        scripcode = model
                .gettOrderReportReplyRecord_intraDeli().getScripCode()
                + "";
        SName = model
                .gettOrderReportReplyRecord_intraDeli().getScripName();
        varddlBuySell = model
                .gettOrderReportReplyRecord_intraDeli().getBuySell();
        varModifyQty = model
                .gettOrderReportReplyRecord_intraDeli().getQty() + "";

        orderType = model
                .gettOrderReportReplyRecord_intraDeli().getAtMarket() + "";
        stockRate = model
                .gettOrderReportReplyRecord_intraDeli().getRate() + "";
        varModifyWithSL = model
                .gettOrderReportReplyRecord_intraDeli().getStopLoss();
        varModifyTriRate = model
                .gettOrderReportReplyRecord_intraDeli().getTriggerRate()
                + "";

        varModifySLTriggered = model
                .gettOrderReportReplyRecord_intraDeli().getsLTriggered();
        varModifyTrdQty = model
                .gettOrderReportReplyRecord_intraDeli().getTradedQty()
                + "";
        varModifyStatus = model
                .gettOrderReportReplyRecord_intraDeli().getStatus();
        varModifyBrkOrdID = model
                .gettOrderReportReplyRecord_intraDeli()
                .getBrokerOrderID() + "";
        varModifyExchOrdID = model
                .gettOrderReportReplyRecord_intraDeli()
                .getExchOrderID() + "";
        varModifyLastExchTime = model
                .gettOrderReportReplyRecord_intraDeli()
                .getFormattedTime();
        varModifyPedQty = model
                .gettOrderReportReplyRecord_intraDeli().getPendingQty()
                + "";
        productType = model
                .gettOrderReportReplyRecord_intraDeli().getOrderType()
                + "";

        // The form starts from the quantity still pending on the order, not its original quantity.
        tradeQty = varModifyPedQty;
        if (orderType.equalsIgnoreCase("N")) {
            s_orderType.setSelection(1);
            etPrice.setEnabled(true);

        } else {
            etPrice.setEnabled(false);
            s_orderType.setSelection(0);
        }
        // A missing stop-loss value on the record keeps the current stopLossValue.
        if (varModifyWithSL != null && !varModifyWithSL.isEmpty())
            stopLossValue = varModifyWithSL;

        if (tradeQty == null || tradeQty.isEmpty())
            tradeQty = lotSize;
        etQty.setText(tradeQty);

        int length = tradeQty.length();
        etQty.setSelection(length);

        if (varModifyTriRate == null || varModifyTriRate.isEmpty())
            varModifyTriRate = "0.0";
        etTriggerPrice.setText(varModifyTriRate);

        // The rate is formatted into the price field only when present; otherwise stockRate
        // becomes "0.0" and the field is left as it was.
        if (stockRate == null || stockRate.isEmpty())
            stockRate = "0.0";
        else
            stockRate = checkFormat(stockRate, etPrice);
        if (productType.equalsIgnoreCase("1")) {
            s_productType.setSelection(1);
        } else {
            s_productType.setSelection(0);
        }

        // Built only when absent, so an instrument already chosen on the activity is kept.
        if(UserConstants.Exchange == null) {
            UserConstants.Exchange = new ExchInfoModel();
            UserConstants.Exchange.setExch(Exch);
            UserConstants.Exchange.setExType(varModifyExchtype);
            UserConstants.Exchange.setExchCode(Integer.parseInt(scripcode));
            UserConstants.Exchange.setName(SName);
        }
    }

    /**
     * Market orders carry no stop-loss, IOC or editable price. The trigger is cleared to "0.00"
     * and the price reloads from the best quote unless an order is being modified.
     */
    private void setMarketSelected() {
        orderType = "Y";
        stopLossValue = "N";
        chStopLoss.setChecked(false);
        chStopLoss.setEnabled(false);
        etPrice.setEnabled(false);
        etTriggerPrice.setText("");
        etTriggerPrice.setEnabled(false);
        btnSubtractPrice.setEnabled(false);
        btnAddPrice.setEnabled(false);
        btnSubtractTriPrice.setEnabled(false);
        btnAddTriPrice.setEnabled(false);

        chIoc.setChecked(false);
        chIoc.setEnabled(false);
        TriggerPrie = "0.00";
        // Restores the disclosed-quantity field for cash segment "C" now that IOC is off.
        enableDisableIOC(false);

        if (UserConstants.ORDER_MODIFY_MODEL == null)
            setStockRate();

        doRefresh = true;
    }

    /**
     * Limit orders unlock the price and the stop-loss and IOC boxes; stop-loss is reset off, and
     * the price reloads from the best quote unless an order is being modified.
     */
    private void setLimitSelected() {
        orderType = "N";
        stopLossValue = "N";
        chStopLoss.setChecked(false);
        chStopLoss.setEnabled(true);
        chIoc.setEnabled(true);

        if (UserConstants.ORDER_MODIFY_MODEL == null)
            setStockRate();

        etPrice.setEnabled(true);
        btnAddPrice.setEnabled(true);
        btnSubtractPrice.setEnabled(true);

        // Cleared so the form is treated as user-priced, while setMarketSelected sets it back.
        doRefresh = false;

    }

    /**
     * In modify mode nothing changes. Otherwise Buy takes the best offer and Sell the best bid
     * from UserConstants.Exchange; a missing or zero rate falls back to the activity's Srate, and
     * without that the field shows "0.00" while stockRate keeps its previous value.
     */
    public void setStockRate() {
        if (UserConstants.ORDER_MODIFY_MODEL == null) {
            if (s_buysell.getSelectedItemPosition() == 0) {
                if (UserConstants.Exchange.getOfferRate() != null && UserConstants.Exchange.getOfferRate() != 0.0) {
                    stockRate = checkFormat(UserConstants.Exchange.getOfferRate().toString(), etPrice);
                } else {
                    if (StockDetailsActivity.Srate == null || StockDetailsActivity.Srate.isEmpty())
                        etPrice.setText("0.00");
                    else
                        stockRate = checkFormat(StockDetailsActivity.Srate, etPrice);
                }
            } else if (s_buysell.getSelectedItemPosition() == 1) {
                // Sell prices from the best bid, falling back the same way as Buy.
                if (UserConstants.Exchange.getBidRate() != null && UserConstants.Exchange.getBidRate() != 0.0)
                    stockRate = checkFormat(UserConstants.Exchange.getBidRate().toString(), etPrice);
                else {
                    if (StockDetailsActivity.Srate == null || StockDetailsActivity.Srate.isEmpty())
                        etPrice.setText("0.00");
                    else
                        stockRate = checkFormat(StockDetailsActivity.Srate, etPrice);
                }
            }
        }
    }

    /**
     * Checking stop-loss unlocks the trigger input at "0.00", sets stopLossValue "Y", unchecks IOC
     * and locks disclosed quantity. Unchecking clears and locks the trigger, sets "N", and unlocks
     * disclosed quantity only for cash segment "C".
     */
    private void enableDisableStopLoss(boolean isChecked) {
        if (isChecked) {
            etTriggerPrice.setEnabled(true);
            btnAddTriPrice.setEnabled(true);
            btnSubtractTriPrice.setEnabled(true);

            TriggerPrie = "0.00";
            etTriggerPrice.setText(TriggerPrie);
            etTriggerPrice.setSelection(etTriggerPrice.getText().toString().length());

            stopLossValue = "Y";
            // Unchecking IOC here runs its listener, which leaves disclosed quantity locked
            // because stopLossValue is already "Y".
            chIoc.setChecked(false);
            enableDisableDiscloseQty(false);
        } else {
            etTriggerPrice.setText("");
            etTriggerPrice.setEnabled(false);
            btnAddTriPrice.setEnabled(false);
            btnSubtractTriPrice.setEnabled(false);

            TriggerPrie = "0.00";
            stopLossValue = "N";
            if (ExchType != null && ExchType.equals("C"))
                enableDisableDiscloseQty(true);
            else if (ExchType != null && ExchType.equals("D"))
                enableDisableDiscloseQty(false);
        }
    }

    /**
     * IOC on sets varIOC "1", locks disclosed quantity and unchecks stop-loss. IOC off sets "0"
     * and unlocks disclosed quantity only for "C" without stop-loss; "D" keeps it locked.
     */
    private void enableDisableIOC(boolean isChecked) {
        if (isChecked) {
            varIOC = "1";
            enableDisableDiscloseQty(false);
            chStopLoss.setChecked(false);
        } else {
            varIOC = "0";
            if (ExchType != null && ExchType.equals("C") && stopLossValue.equals("N"))
                enableDisableDiscloseQty(true);
            else if (ExchType != null && ExchType.equals("D"))
                enableDisableDiscloseQty(false);
        }
    }

    /**
     * When one of the four inputs gains focus while enabled and non-empty, the cursor moves to the
     * end of its text.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId())
        {
            case R.id.et_dis_qty:
            if (hasFocus && etDisQty.getText()!= null && etDisQty.getText().length() >0 && etDisQty.isEnabled()) {
                etDisQty.setSelection(etDisQty.getText().length());
            }
            break;
            case R.id.et_pricevalue:

                if (hasFocus && etPrice.getText()!= null && etPrice.getText().length() >0 && etPrice.isEnabled()) {
                    etPrice.setSelection(etPrice.getText().length());
                }
                break;
            case R.id.et_qty:

                if (hasFocus && etQty.getText()!= null && etQty.getText().length() >0 && etQty.isEnabled()) {
                    etQty.setSelection(etQty.getText().length());
                }

                break;
            case R.id.et_triggerPrice:
                if (hasFocus && etTriggerPrice.getText()!= null && etTriggerPrice.getText().length() >0 && etTriggerPrice.isEnabled()) {
                    etTriggerPrice.setSelection(etTriggerPrice.getText().length());
                }
                break;
        }
    }

    /**
     * Fills the best bid and offer row; each value is written only when both the value and its
     * view exist, and rates are truncated per exchange by NumberUtils.
     */
    private void updateRates(ExchInfoModel exchInfoModel) {

        if (exchInfoModel.getBidOrder() != null && tv_buy_ord1 != null)
            tv_buy_ord1.setText(exchInfoModel.getBidOrder() + "");
        if (exchInfoModel.getOfferOrder() != null && tv_sell_ord1 != null)
            tv_sell_ord1.setText(exchInfoModel.getOfferOrder() + "");
        if (exchInfoModel.getBidQty() != null && tv_buy_quaty1 != null)
            tv_buy_quaty1.setText(exchInfoModel.getBidQty() + "");
        if (exchInfoModel.getBidRate() != null && tv_buy_rate1 != null)
            tv_buy_rate1.setText(NumberUtils.truncateValueByExch(exchInfoModel.getBidRate(), exchInfoModel.getExch()) + "");
        if (exchInfoModel.getOfferQty() != null && tv_sell_quaty1 != null)
            tv_sell_quaty1.setText(exchInfoModel.getOfferQty() + "");
        if (exchInfoModel.getOfferRate() != null && tv_sell_rate1 != null)
            tv_sell_rate1.setText(NumberUtils.truncateValueByExch(exchInfoModel.getOfferRate(), exchInfoModel.getExch()) + "");

    }

    /**
     * A single tap on any +/- button performs exactly one step.
     */
    private void setAddSubListeners() {
        btnAddQty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                increment();
            }
        });
        btnSubtractQty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                decrement();
            }
        });
        btnAddPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementPrice();
            }
        });
        btnSubtractPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                decrementPrice();
            }
        });
        btnAddDisQty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementDisQty();
            }
        });
        btnSubtractDisQty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                decrementDisQty();
            }
        });
        btnAddTriPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementTrigger();
            }
        });
        btnSubtractTriPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                decrementTrigger();
            }
        });

    }

    /**
     * A long press sets the direction flag and starts the matching updater. Returning false leaves
     * the long press unconsumed, so the button's click can still fire on release.
     */
    private void setAddSubLongPressListeners() {
        btnAddPrice.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                mAutoIncrement = true;
                mAutoDecrement = false;
                repeatUpdateHandler.post(new PriceUpdater());
                return false;
            }
        });
        btnSubtractPrice.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View arg0) {
                mAutoDecrement = true;
                mAutoIncrement = false;
                repeatUpdateHandler.post(new PriceUpdater());
                return false;
            }
        });
        // The quantity buttons set only their own flag and leave the other one unchanged.
        btnAddQty.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                repeatUpdateHandler.post(new QtyUpdater());
                return false;
            }
        });
        btnSubtractQty.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = true;
                repeatUpdateHandler.post(new QtyUpdater());
                return false;
            }
        });

        btnAddDisQty.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = false;
                mAutoIncrement = true;
                repeatUpdateHandler.post(new DisQtyUpdater());
                return false;
            }
        });
        btnSubtractDisQty.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = true;
                mAutoIncrement = false;
                repeatUpdateHandler.post(new DisQtyUpdater());
                return false;
            }
        });
        btnAddTriPrice.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoIncrement = true;
                mAutoDecrement = false;
                repeatUpdateHandler.post(new TriggerUpdater());
                return false;
            }
        });
        btnSubtractTriPrice.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mAutoDecrement = true;
                mAutoIncrement = false;
                repeatUpdateHandler.post(new TriggerUpdater());
                return false;
            }
        });

        // Releasing or cancelling the touch clears the flag set by that button's long press, which
        // stops its updater at the next run; returning false keeps the button's normal touch
        // handling.
        btnAddTriPrice.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        btnSubtractTriPrice.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        btnAddDisQty.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        btnSubtractDisQty.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        btnAddPrice.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        btnSubtractPrice.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        btnSubtractQty.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        btnAddQty.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });
    }

    /**
     * Each run performs one quantity step and posts a fresh runner after REP_DELAY while a flag is
     * set; once both flags are clear it returns without reposting, which ends the repetition.
     */
    class QtyUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement) {
                increment();
                repeatUpdateHandler.postDelayed(new QtyUpdater(), REP_DELAY);
            } else if (mAutoDecrement) {
                decrement();
                repeatUpdateHandler.postDelayed(new QtyUpdater(), REP_DELAY);
            }
        }
    }

    /**
     * Same repetition as QtyUpdater, stepping the price by one tick.
     */
    class PriceUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement) {
                incrementPrice();
                repeatUpdateHandler.postDelayed(new PriceUpdater(), REP_DELAY);
            } else if (mAutoDecrement) {
                decrementPrice();
                repeatUpdateHandler.postDelayed(new PriceUpdater(), REP_DELAY);
            }
        }
    }

    /**
     * Same repetition as QtyUpdater, stepping the disclosed quantity by one lot.
     */
    class DisQtyUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement) {
                incrementDisQty();
                repeatUpdateHandler.postDelayed(new DisQtyUpdater(), REP_DELAY);
            } else if (mAutoDecrement) {
                decrementDisQty();
                repeatUpdateHandler.postDelayed(new DisQtyUpdater(), REP_DELAY);
            }
        }

    }

    /**
     * Same repetition as QtyUpdater, stepping the trigger price by one tick.
     */
    class TriggerUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement) {
                incrementTrigger();
                repeatUpdateHandler.postDelayed(new TriggerUpdater(), REP_DELAY);
            } else if (mAutoDecrement) {
                decrementTrigger();
                repeatUpdateHandler.postDelayed(new TriggerUpdater(), REP_DELAY);
            }
        }

    }

    /**
     * Locking clears the text only if the field was enabled, so an already locked field keeps what
     * it shows.
     */
    private void enableDisableDiscloseQty(boolean enable) {

        if (enable) {
            etDisQty.setEnabled(true);
            btnAddDisQty.setEnabled(true);
            btnSubtractDisQty.setEnabled(true);
        } else {
            // Clears the disclosed quantity before locking, so validateInput reads an empty field
            // as 0.
            if (etDisQty.isEnabled()) etDisQty.setText("");
            etDisQty.setEnabled(false);
            btnAddDisQty.setEnabled(false);
            btnSubtractDisQty.setEnabled(false);
        }
    }

    /**
     * Empty text does nothing. Below mMaxQty the quantity is first rounded down to a lot multiple
     * and then raised by one lot: lot 50 turns 120 into 100 and then 150. At or above the maximum
     * only a toast is shown.
     */
    private void increment() {
        if (etQty.getText().toString().trim().equals("")) {
            return;
        }
        if (Integer.parseInt(etQty.getText().toString()) < Integer.parseInt(mMaxQty)) {

            int temp;
            if (etQty.getText() != null && !etQty.getText().toString().isEmpty())

                temp = Integer.parseInt(etQty.getText().toString());
            else temp = 0;
            mValue = 1;
            mValue = Integer.parseInt(lotSize);
            int difference = (temp % mValue != 0) ? temp % mValue
                    : 0;
            temp = temp - difference;
            temp = temp + mValue;
            tradeQty = temp + "";
            etQty.setText("" + tradeQty);
            etQty.setSelection(etQty.getText().toString().length());
        } else {
            CustomToast.show(context, "Max order Quantity allowed is " + mMaxQty + ".");
        }
    }

    /**
     * Reads the price (empty means "0.0"), formats it, adds one tick (1.0 when tickSize is empty)
     * and formats again; 101.25 with tick 0.05 becomes "101.30". Both stockRate and the field are
     * updated.
     */
    private void incrementPrice() {
        double temp;
        try {
            if (etPrice.getText() != null && etPrice.getText().length() != 0)
                stockRate = etPrice.getText().toString();
            else stockRate = "0.0";

        } catch (Exception ex) {
            stockRate = "0.0";
        }
        stockRate = checkFormat(stockRate, etPrice);
        Double mIncrVal = 1.0;
        temp = Double.parseDouble(stockRate);
        if (tickSize != null && !tickSize.isEmpty())
            mIncrVal = Double.parseDouble(tickSize);
        temp = temp + mIncrVal;
        stockRate = "" + temp;
        stockRate = checkFormat(stockRate, etPrice);

    }

    /**
     * Same stepping as incrementPrice, applied to the trigger field and TriggerPrie.
     */
    private void incrementTrigger() {

        double temp = 0;
        try {
            if (etTriggerPrice.getText() != null && etTriggerPrice.getText().length() != 0)
                TriggerPrie = etTriggerPrice.getText().toString();
            else TriggerPrie = "0.0";

        } catch (Exception ex) {
            TriggerPrie = "0.0";
        }
        TriggerPrie = checkFormat(TriggerPrie, etTriggerPrice);
        temp = Double.parseDouble(TriggerPrie);
        Double mIncrVal = 1.0;
        if (tickSize != null && !tickSize.isEmpty())
            mIncrVal = Double.parseDouble(tickSize);
        temp = temp + mIncrVal;
        TriggerPrie = "" + temp;
        TriggerPrie = checkFormat(TriggerPrie, etTriggerPrice);

    }

    /**
     * Steps down one tick only when the field holds a non-zero number; empty or zero gives "0.0",
     * and unparsable text ends in "1.0". The result is written back formatted.
     */
    private void decrementTrigger() {

        double temp = 0;
        try {
            if (etTriggerPrice.getText() != null && etTriggerPrice.getText().length() != 0 && Double.parseDouble(etTriggerPrice.getText().toString()) != 0.0) {
                TriggerPrie = etTriggerPrice.getText().toString();
                Double mIncrVal = 0.0;
                TriggerPrie = checkFormat(TriggerPrie, etTriggerPrice);
                if (tickSize != null && !tickSize.isEmpty())
                    mIncrVal = Double.parseDouble(tickSize);
                temp = Double.parseDouble(TriggerPrie);
                TriggerPrie = "" + (temp - mIncrVal);
            } else TriggerPrie = "0.0";

        } catch (Exception ex) {
            TriggerPrie = "1.0";
        }
        TriggerPrie = checkFormat(TriggerPrie, etTriggerPrice);

    }


    /**
     * Same as decrementTrigger for the price: zero or empty gives "0.0", unparsable text "1.0".
     */
    private void decrementPrice() {
        double temp = 0;
        try {
            if (etPrice.getText() != null && etPrice.getText().length() != 0 && Double.parseDouble(etPrice.getText().toString()) != 0.0) {
                stockRate = etPrice.getText().toString();
                Double mIncrVal = 0.0;
                stockRate = checkFormat(stockRate, etPrice);
                if (tickSize != null && !tickSize.isEmpty())
                    mIncrVal = Double.parseDouble(tickSize);
                temp = Double.parseDouble(stockRate);
                stockRate = "" + (temp - mIncrVal);
            } else stockRate = "0.0";

        } catch (Exception ex) {
            stockRate = "1.0";
        }
        stockRate = checkFormat(stockRate, etPrice);

    }

    /**
     * Rounds the disclosed quantity down to a lot multiple and adds one lot, with no upper bound
     * here; validateInput limits it to the order quantity.
     */
    private void incrementDisQty() {
        int temp;
        if (etDisQty.getText() != null && !etDisQty.getText().toString().isEmpty())
            temp = Integer.parseInt(etDisQty.getText().toString());
        else temp = 0;
        int mValue = Integer.parseInt(lotSize);
        int difference = (temp % mValue != 0) ? temp % mValue
                : 0;
        temp = temp - difference;
        temp = temp + mValue;
        DisQty = temp + "";
        etDisQty.setText("" + DisQty);
        etDisQty.setSelection(etDisQty.getText().toString().length());

    }

    /**
     * Empty or zero gives "0"; otherwise rounds down to a lot multiple and subtracts one lot, so
     * with lot 25, 60 becomes 50 and then 25.
     */
    private void decrementDisQty() {
        int temp;
        if (etDisQty.getText() == null || etDisQty.getText().length() == 0
                || Integer.parseInt(etDisQty.getText().toString()) == 0) {
            DisQty = "0";
        } else {
            temp = Integer.parseInt(etDisQty.getText().toString());
            int mValue = Integer.parseInt(lotSize);
            int difference = (temp % mValue != 0) ? temp % mValue
                    : 0;
            temp = temp - difference;
            temp = temp - mValue;
            DisQty = temp + "";
        }
        etDisQty.setText("" + DisQty);
        etDisQty.setSelection(etDisQty.getText().toString().length());

    }

    /**
     * Empty text does nothing and zero stays "0"; otherwise rounds down to a lot multiple and
     * subtracts one lot, so with lot 50, 120 becomes 100 and then 50.
     */
    private void decrement() {
        if (etQty.getText().toString().trim().equals("")) {
            return;
        }
        int temp;
        if (etQty.getText() == null || etQty.getText().length() == 0
                || Integer.parseInt(etQty.getText().toString()) == 0) {
            tradeQty = "0";
        } else {
            temp = Integer.parseInt(etQty.getText().toString());
            mValue = 1;
            mValue = Integer.parseInt(lotSize);
            int difference = (temp % mValue != 0) ? temp % mValue
                    : 0;
            temp = temp - difference;
            temp = temp - mValue;
            tradeQty = temp + "";
        }
        etQty.setText("" + tradeQty);
        etQty.setSelection(etQty.getText().toString().length());


    }

    /**
     * Sends the current order fields as JSON to the web service; the reply reaches returnResultStr
     * as PLACE_ORDER. A JSON error is only logged, and the request is still sent.
     */
    public void hitPlaceOrder() {
        AppConnector appConnector = new AppConnector(context, this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scripcode", scripcode);
            jsonObject.put("Scripname", SName);
            jsonObject.put("rate", stockRate);
            jsonObject.put("varselLimitMkt", orderType);
            jsonObject.put("varIOC", varIOC);
            jsonObject.put("Exch", Exch);
            jsonObject.put("varddlBuySell", varddlBuySell);
            jsonObject.put("varTradeQty", tradeQty);
            jsonObject.put("varDisQty", DisQty);
            jsonObject.put("varselOrdType", productType);
            jsonObject.put("varTriggerPrice", TriggerPrie);
            jsonObject.put("StopLoss", stopLossValue);
            jsonObject.put("UserID", UserConstants.CUSTOMER_USER_ID);
        } catch (Exception e) {
            Logit.e("placeorder", e + "");
        }
        appConnector.PlaceorderMethod(jsonObject, ConnectionConstants.WEBSERVICE_CALLER.PLACE_ORDER);

    }


    /**
     * Builds the socket place-order record from UserConstants.Exchange and the fields
     * validateInput normalised, attaches the database summary, makes the host activity the
     * response listener and sends it. Every numeric field is parsed here, so a non-numeric value
     * throws.
     */
    public void ITS_PlaceOrder() {


        TEquityOrderPlaceRequestRecord_IntraDeli tOrderRequest = new TEquityOrderPlaceRequestRecord_IntraDeli();
        // For cash segment "C" the last space-separated word of the name is dropped ("ALPHA BETA
        // XY" is sent as "ALPHA BETA"); other segments send the full name.
        if(UserConstants.Exchange.getExType().equals("C")) {
            if (SName.contains(" ")) {
                tOrderRequest.setScripName(SName.substring(0, SName.lastIndexOf(" ")));
            } else {
                tOrderRequest.setScripName(SName);
            }
        } else {
            tOrderRequest.setScripName(SName);
        }
        tOrderRequest.setScripCode(UserConstants.Exchange.getExchCode());
        tOrderRequest.setRate(Double.parseDouble(stockRate));
        tOrderRequest.setAtMarket(orderType + "");
        tOrderRequest.setExch(UserConstants.Exchange.getExch() + "");
        tOrderRequest.setExchType(UserConstants.Exchange.getExType());
        tOrderRequest.setBuySell(varddlBuySell + "");
        tOrderRequest.setQty(Integer.parseInt(tradeQty));
        tOrderRequest.setDisclosedQty(Integer.parseInt(DisQty));
        tOrderRequest.setIOC(varIOC);
        tOrderRequest.setTriggerRate(Double.parseDouble(TriggerPrie));
        tOrderRequest.setWithSL(stopLossValue + "");
        tOrderRequest.setOrderType(Integer.parseInt(productType));

        // The summary is looked up by the code and exchange already set on the request, so it
        // matches what is sent.
        StockSummaryModel model = TradeDatabaseHelper.getInstance(context).getStockDetailsByCodeExch("" + tOrderRequest.ScripCode.value, "" + tOrderRequest.Exch.value);
        tOrderRequest.summaryModel = model;
        SocketConstants.connectITS.getITSClient().setResponseListener(context);
        SocketConstants.connectITS.createPlaceOrderRequest(tOrderRequest, getClass().getSimpleName() + " in ITS_PlaceOrder");

    }

    /**
     * Writes the edited rate, market flag, side, quantity, disclosed quantity, trigger and
     * stop-loss into the shared modify record, narrowing rate and trigger to float. It then sends
     * the modify request the order book builds from that record, with the host activity as
     * response listener.
     */
    public void ITS_PlaceModifyOrder() {

        StockSummaryModel model = TradeDatabaseHelper.getInstance(context).getStockDetailsByCodeExch("" + UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().getScripCode(), "" + UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().getExch());
        UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().summaryModel = model;
        UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setRate((float) Double.parseDouble(stockRate));
        UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setAtMarket(orderType + "");
        UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setBuySell(varddlBuySell + "");
        UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setQty(Integer.parseInt(tradeQty));
        UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setDisclosedQty(Integer.parseInt(DisQty));
        UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setTriggerRate((float) Double.parseDouble(TriggerPrie));
        UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setWithSL(stopLossValue + "");
        SocketConstants.connectITS.getITSClient().setResponseListener(context);
        SocketConstants.connectITS.modifyOrder(GlobalClass.mClsOrderBook.modifyOrder(UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli()), getClass().getSimpleName() + " in ITS_PlaceModifyOrder");

    }

    /**
     * Handles socket replies on the UI thread. A non-null place reply shows its text, resets the
     * quantity to "0" and closes the screen only in sell-off or square-off mode. A margin reply
     * shows the value in scrip_margin. Cancel and modify replies show their text and close the
     * screen. A null reply shows the generic error toast, and unlisted request types are ignored.
     */
    public void passITSResponce(final Object obj, RequestType reqType) {

        try {
            switch (reqType) {
                case PLACE_ORDER_REQUEST:
                    try {
                        // Socket replies may arrive off the UI thread, so all view work is posted
                        // to it.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (progressDialog != null)
                                    progressDialog.dismiss();

                                Logit.e("StockDetailsAct", "place order1 " + obj.toString());

                                if (obj != null) {

                                    FancyToast.makeText(context, obj.toString(), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
                                    // Resets the quantity after a successful place so the same
                                    // order is not resent by accident.
                                    etQty.setText("0");
                                    if (UserConstants.ORDER_SELL_OFF_MODEL != null) {
                                        getActivity().finish();
                                    } else if (UserConstants.ORDER_SQUARE_OFF_MODEL != null) {
                                        getActivity().finish();
                                    }

                                } else {
                                    CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Logit.e("Error", e);
                    }
                    break;
                // Shows the margin line only when a value arrived; it stays hidden otherwise.
                case SCRIP_MARGIN_REQ:
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (obj != null) {
                                Logit.e("BuySell", "scrip margin " + obj.toString());
                                scrip_margin.setVisibility(View.VISIBLE);
                                scrip_margin.setText("SCRIP MARGIN : " + obj);
                            }

                        }
                    });
                    break;
                // Unlike the place case, the dialog is dismissed without a null check.
                case CANCEL_ORDER_REQUEST:
                    try {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Logit.e("placeorder", obj.toString());

                                if (obj != null) {

                                    FancyToast.makeText(getActivity(), obj.toString(), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                                    getActivity().finish();
                                } else {
                                    CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                                }
                            }
                        });

                    } catch (Exception e) {
                        Logit.e("Error", e);
                    }


                    break;
                case MODIFY_ORDER_REQUEST:
                    try {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Logit.e("placeorder", obj.toString());

                                if (obj != null) {

                                    FancyToast.makeText(getActivity(), obj.toString(), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();

                                    etQty.setText("0");
                                    getActivity().finish();
                                } else {
                                    CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                                }

                            }
                        });
                    } catch (Exception e) {
                        Logit.e("Error", e);
                    }
                    break;
            }

        } catch (Exception e) {
            Logit.e("MarketError", e.getMessage());
        }
    }

    /**
     * Reloads the instrument after UserConstants.Exchange has switched: codes, name, tick and lot
     * size, circuit limits and, when the activity has Srate, the price. The quantity resets to one
     * lot. Without an Exchange only the quantity reset runs.
     */
    public void toggleExch() {
        if (UserConstants.Exchange != null) {
            isRateToggled = true;
            // Tells receivedCallback to refresh the circuit limits on the next scrip update.
            isCktLimitToggled = true;
            Exch = UserConstants.Exchange.getExch();
            ExchType = UserConstants.Exchange.getExType();
            List<String> tickTradeSize = TradeDatabaseHelper.getInstance(getActivity()).getTickSize(String.valueOf(UserConstants.Exchange.getExchCode()), Exch);
            scripcode = String.valueOf(UserConstants.Exchange.getExchCode());
            SName = String.valueOf(UserConstants.Exchange.getName());
            varModifyExchtype = UserConstants.Exchange.getExType();
            if (!tickTradeSize.isEmpty()) {
                tickSize = tickTradeSize.get(0);
                lotSize = tickTradeSize.get(1);

            }
            if (Exch != null && Exch.equals("M"))
                lotSize = "1";

            // String.valueOf turns a missing limit into the text "null", which is not empty, so
            // validateInput tries to parse it instead of showing the empty-limit message.
            UpCkt = String.valueOf(UserConstants.Exchange.getUpperCktLimit());
            LowCkt = String.valueOf(UserConstants.Exchange.getLowerCktLimit());
            if (StockDetailsActivity.Srate != null && !StockDetailsActivity.Srate.isEmpty())
                stockRate = checkFormat(StockDetailsActivity.Srate, etPrice);
        }
        etQty.setText(lotSize);
        etQty.setSelection(etQty.getText().toString().length());
        tradeQty = lotSize;
    }

    /**
     * Refuses scrip codes in the listed ranges, the single listed code, and any code of 1 or
     * below, with the indices toast. A non-numeric code throws, and validateInput's catch turns
     * that into failure.
     */
    private boolean validateForIndices() {
        int temp = Integer.parseInt(scripcode);
        if (
                ((temp >= 26000 && temp <= 26099)) ||
                        ((temp >= 999901) && (temp <= 999999)) ||
                        (temp == 999999999) ||
                        ((temp >= 323) && (temp <= 331)) ||
                        (temp <= 1)
                ) {
            String str = "You can not place order in Indices.";
            CustomToast.show(context, str);
            return false;
        }
        return true;
    }

    /**
     * Stores and returns the quantity ceiling: the activity's freeze quantity for type "D" on
     * exchanges "C", "F" or "N"; the MCX single-order maximum for "M" when known, otherwise the
     * previous value; 100000 for everything else. UserConstants.Exchange must be set when this is
     * called.
     */
    public String getmMaxQty() {

        if ((UserConstants.Exchange.getExch().equalsIgnoreCase("C") || UserConstants.Exchange.getExch().equalsIgnoreCase("F") || UserConstants.Exchange.getExch().equalsIgnoreCase("N")) && UserConstants.Exchange.getExType().equalsIgnoreCase("D")) {
            mMaxQty = StockDetailsActivity.freezeQty;
        } else {
            if (UserConstants.Exchange.getExch().equalsIgnoreCase("M")) {
                if (UserConstants.Exchange.getMcxModel() != null && UserConstants.Exchange.getMcxModel().getMaxSingleQty() != null)
                    mMaxQty = UserConstants.Exchange.getMcxModel().getMaxSingleQty().toString();
            } else
                mMaxQty = String.valueOf(100000);
        }
        Logit.e("StockDetails ", "maxqty" + mMaxQty);
        return mMaxQty;
    }

    /**
     * Null when no fragment view has been created or the last instance was destroyed.
     */
    public static BuySellFragment getINSTANCE() {
        return INSTANCE;
    }
}
