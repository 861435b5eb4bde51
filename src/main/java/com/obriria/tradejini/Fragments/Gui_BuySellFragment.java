/*
 * Builds and runs a buy/sell order ticket for the scrip held in UserConstants.Exchange. It covers
 * new orders, modifications, cancellations, square-offs and sell-offs, and which one applies
 * depends on the static order model or fragment argument that is set. onAttach must run first so
 * the hosting StockDetailsActivity is known; onViewCreated then calls setData, which binds views,
 * reads arguments and seeds quantity, price, tick size and lot size. The place button checks
 * segment permission and user verification, then validateInput checks the ticket, a confirmation
 * dialog follows, and hitApiForthisTrade sends the order over the ITS socket. Replies arrive
 * through passITSResponce and returnResultStr, and live quotes through receivedCallback.
 */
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
import android.graphics.Typeface;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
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
import com.obriria.tradejini.Utills.DateUtils;
import com.obriria.tradejini.Views.AlertDialogCustom;
import com.obriria.tradejini.Views.CustomTextView;
import com.obriria.tradejini.Views.CustomToast;
import com.obriria.tradejini.Views.FancyToast;

import java.util.List;

import lanvizo.com.Constants.SocketConstants;

import org.Logit;
import org.LogsApis;
import org.NumberUtils;
import org.OrderModel;
import org.RequestType;
import org.json.JSONObject;

/**
 * Ticket state is kept in string fields that the validators and request builders read instead of
 * the views. varddlBuySell is "B" or "S"; orderType is "N" for limit or "Y" for market;
 * productType is "0" for intraday or "1" for delivery; stopLossValue is "Y" or "N"; varIOC is "1"
 * or "0".
 */
public class Gui_BuySellFragment extends CCFragment implements ViewConnectionListener, View.OnFocusChangeListener {

    View view;
    LinearLayout ll, ll_validity, lnr_dis_qty;
    public ProgressDialog progressDialog;
    StockDetailsActivity context;
    private CustomTextView btnAddQty, btnSubtractQty, btnAddPrice, btnSubtractPrice,
            btnAddTriPrice, btnSubtractTriPrice;
    private ImageView btnAddDisQty, btnSubtractDisQty;
    /**
     * Exchange and exchange-type letters, copied from UserConstants.Exchange or from the order
     * being modified. The place button re-reads ExchType before it runs the permission check.
     */
    public String Exch, ExchType;
    private TextView tv_sell_ord1, tv_sell_rate1 ,tv_sell_quaty1, tv_buy_quaty1,
            tv_buy_rate1, tv_buy_ord1;
    /**
     * Details of the existing order, filled by setDefaultValues for modify or cancel.
     * hitOnModifyApi sends them back as the order's identity and state next to the edited ticket
     * values.
     */
    String varModifyExchtype, varModifyTime, varModifyStatus, varModifyPedQty,
            varModifyTriRate, varModifySLTriggered, varModifyQty,varModifyAHStatus,
            varModifyBrkOrdID, varModifyExchOrdID, varModifyLastExchTime, varModifyTrdQty, varTraderRequestID;
    /**
     * "Y" or "N" for whether the original order carried a stop loss. It stays empty for new
     * orders, and that skips the exchange "B" stop-loss consistency check in validateInput.
     */
    public String varModifyWithSL = "";
    /**
     * Prices, limits and sizes are held as strings and parsed where they are used. tickSize and
     * lotSize stay at 0.05 and 1 until the database lookup in setData or toggleExch replaces them;
     * UpCkt and LowCkt start at 0 until a live model supplies circuit limits.
     */
    public String scripcode = "", SName = "", stockRate = "0.0", buySell, UpCkt = "0",
            LowCkt = "0", FreezQty="0", DisQty = "0", stopLossValue = "N", varddlBuySell = "B",
            varIOC = "0",TriggerPrie= "0.0", tickSize="0.05",
            tradeQty = "0", lotSize = "1";
    String orderType = "N", productType = "0";
    CustomTextView tvIntraday, tvDelivery, tvBuy, tvSell, tvMarket, tvLimit, tvSLM, tvSLL, tv_more;
    TextView tvPlaceOrderBtn;
    ScrollView scroll;
    /**
     * Step used by increment and decrement, set to the lot size on each press.
     */
    public int mValue;
    private boolean doRefresh=true;
    public Boolean isSquareOff = false, isSellOff = false, isBuySell = null, isSell = false;
    /**
     * Set in onCreateView and read through getINSTANCE, so other screens reach the fragment whose
     * view was created last.
     */
    public static Gui_BuySellFragment INSTANCE;
    EditText etQty, etPrice, etTriggerPrice, etDisQty;
    RadioButton rb_ioc, rb_day;
    /**
     * Milliseconds between repeated steps while a plus or minus button is held down.
     */
    public static int REP_DELAY = 50;
    /**
     * Runs the updater runnables on the thread that created the fragment. The two flags below tell
     * a running updater which way to step, and the updater stops once the touch listeners clear
     * them.
     */
    private Handler repeatUpdateHandler = new Handler();
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * select_color follows the side: green for buy and red for sell, reset on each Buy or Sell
     * click. default_color is the theme's toolbar text color and is used for unselected options.
     */
    int default_color, select_color;
    /**
     * isCktLimitToggled is raised by toggleExch so that the next scrip-detail callback copies
     * fresh circuit limits once and then lowers it.
     */
    boolean isRateToggled = false, isCktLimitToggled = false, isComesFirsttime=true;
    /**
     * Ceiling checked by the quantity plus button, recomputed by getmMaxQty; it starts at 100000.
     */
    public String mMaxQty = String.valueOf(100000);
    CCTabPageAdapter adapter;
    TextView scrip_margin;
    /**
     * The order-type view last highlighted. A Buy or Sell switch keeps it so it can recolor it
     * with the new side color.
     */
    private CustomTextView selectedMarketTypeView;
    LinearLayout lnr_trigger_price;
    boolean isAddMore=false;
    /**
     * Set only when building the socket place request throws. hitApiForthisTrade then keeps the
     * screen open instead of finishing the activity.
     */
    private boolean orderRequestFailed = false;
    /**
     * The arguments may carry the side, square-off, add-more and sell-off keys that setData reads.
     */
    public static Gui_BuySellFragment getInstance(Bundle arguments) {
        Gui_BuySellFragment fragment = new Gui_BuySellFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // setData runs before super and needs both the view inflated in onCreateView and the
        // activity stored by onAttach. getmMaxQty then refreshes the quantity ceiling.
        setData();
        getmMaxQty();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gui_buysell, container, false);
        INSTANCE = this;
        return view;
    }

    /**
     * Order matters here. Views are bound first, then arguments decide side and mode, and tvLimit
     * is clicked so a limit ticket is the default. Scrip data then fills tick and lot size, and
     * the modify, cancel or square-off model overrides fields. A final Buy or Sell click recolors
     * the controls and reloads the quote price for that side.
     */
    private void setData() {

        tv_buy_quaty1 = (TextView) view.findViewById(R.id.tv_buy_quaty1);
        tv_buy_rate1 = (TextView) view.findViewById(R.id.tv_buy_rate1);
        tv_sell_quaty1 = (TextView) view.findViewById(R.id.tv_sell_quaty1);
        tv_sell_rate1 = (TextView) view.findViewById(R.id.tv_sell_rate1);
        tv_buy_ord1 = (TextView) view.findViewById(R.id.tv_buy_ord1);
        tv_sell_ord1 = (TextView) view.findViewById(R.id.tv_sell_ord1);

        scroll = (ScrollView) view.findViewById(R.id.scroll);

        btnAddQty = (CustomTextView) view.findViewById(R.id.add_qty);
        btnSubtractQty = (CustomTextView) view.findViewById(R.id.sub_qty);
        btnAddPrice = (CustomTextView) view.findViewById(R.id.add_price);
        btnSubtractPrice = (CustomTextView) view.findViewById(R.id.sub_price);
        btnAddDisQty = (ImageView) view.findViewById(R.id.add_dis_qty);
        btnSubtractDisQty = (ImageView) view.findViewById(R.id.sub_dis_qty);
        btnAddTriPrice = (CustomTextView) view.findViewById(R.id.add_tri_price);
        btnSubtractTriPrice = (CustomTextView) view.findViewById(R.id.sub_tri_price);

        scrip_margin = (TextView) view.findViewById(R.id.scrip_margin);
        lnr_trigger_price = (LinearLayout) view.findViewById(R.id.lnr_trigger_price);
        lnr_dis_qty = (LinearLayout) view.findViewById(R.id.lnr_dis_qty);
        ll_validity = (LinearLayout) view.findViewById(R.id.ll_validity);

        etQty = (EditText) view.findViewById(R.id.et_qty);
        etDisQty = (EditText) view.findViewById(R.id.et_dis_qty);
        etPrice = (EditText) view.findViewById(R.id.et_pricevalue);
        etTriggerPrice = (EditText) view.findViewById(R.id.et_triggerPrice);

        rb_day = (RadioButton) view.findViewById(R.id.rb_day);
        rb_ioc = (RadioButton) view.findViewById(R.id.rb_ioc);
        // The Day and IOC radio buttons get the asset font, which needs context from onAttach to
        // be set already.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/mont_regular.ttf");
        rb_day.setTypeface(typeface);
        rb_ioc.setTypeface(typeface);


        tvPlaceOrderBtn = (TextView) view.findViewById(R.id.tv_placeOrderBtn);
        tvBuy = (CustomTextView) view.findViewById(R.id.tv_buy);
        tvSell = (CustomTextView) view.findViewById(R.id.tv_sell);
        tvIntraday = (CustomTextView) view.findViewById(R.id.tv_intraday);
        tvDelivery = (CustomTextView) view.findViewById(R.id.tv_delivery);
        tvLimit = (CustomTextView) view.findViewById(R.id.tv_limit);
        tvMarket = (CustomTextView) view.findViewById(R.id.tv_market);
        tvSLM = (CustomTextView) view.findViewById(R.id.tv_sl_market);
        tvSLL = (CustomTextView) view.findViewById(R.id.tv_sl_limit);
        tv_more = (CustomTextView) view.findViewById(R.id.tv_more);

        // The step buttons show arrow characters: ">" adds and "<" subtracts.
        btnAddQty.setText(">");
        btnSubtractQty.setText("<");
        btnAddPrice.setText(">");
        btnSubtractPrice.setText("<");
        btnAddTriPrice.setText(">");
        btnSubtractTriPrice.setText("<");

        // One listener class serves all four order types and switches on the clicked view's id.
        tvLimit.setOnClickListener(new OnMarektTypeClickListener());
        tvMarket.setOnClickListener(new OnMarektTypeClickListener());
        tvSLM.setOnClickListener(new OnMarektTypeClickListener());
        tvSLL.setOnClickListener(new OnMarektTypeClickListener());

///////for more button/////////////////////

        lnr_dis_qty.setVisibility(View.GONE);
        // Disclosed quantity and validity start hidden behind the More toggle.
        ll_validity.setVisibility(View.GONE);

        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows or hides both optional rows together and flips the label between More and
                // Less.
                if (lnr_dis_qty.getVisibility() == View.GONE) {
                    lnr_dis_qty.setVisibility(View.VISIBLE);
                    ll_validity.setVisibility(View.VISIBLE);
                    tv_more.setText("Less");
                } else {
                    lnr_dis_qty.setVisibility(View.GONE);
                    ll_validity.setVisibility(View.GONE);
                    tv_more.setText("More");
                }
            }
        });

        // Unselected options use the theme's toolbar text color, fetched through the activity's
        // attribute lookup.
        default_color = CCActivity.getINSTANCE().getColorAttr(R.attr.toolbarTextColor, getActivity());

        Bundle args = getArguments();
        if (args != null && args.containsKey(UserConstants.BUYSELL)) {
            buySell = args.getString(UserConstants.BUYSELL);
        }

        if (args != null && args.containsKey(UserConstants.KEY_SQUARE_OFF)) {
            isSquareOff = args.getBoolean(UserConstants.KEY_SQUARE_OFF);
        }
        if (args != null && args.containsKey(UserConstants.KEY_ADD_OFF)) {
            isAddMore = args.getBoolean(UserConstants.KEY_ADD_OFF);
        }
        // Either the argument key or the activity's static key_selloff marks the ticket as a sell.
        // isSellOff comes only from the static flag, so the argument alone sets the side without
        // locking it.
        if (args != null && args.containsKey(UserConstants.KEY_SELL_OFF) || StockDetailsActivity.key_selloff) {
            isSell = true;
            isSellOff = StockDetailsActivity.key_selloff;
        }

        if (buySell != null && !buySell.isEmpty()) {
            // Any buySell text other than "sell" counts as buy. isBuySell stays null when the
            // argument is absent, so no side click is forced later from it.
            isBuySell = buySell.equals("sell") ? false : true;
        }

        if (isSell != null && isSell) {
            varddlBuySell = "S";
        }

        // The side color must be known before the first order-type click, because selectMarketType
        // paints the chosen type with it.
        if(varddlBuySell.equals("B")) {
            select_color = getResources().getColor(R.color.green);
        }else {
            select_color  = getResources().getColor(R.color.red);
        }
        // Clicking Limit runs setLimitSelected("N"), which makes a plain limit order the default
        // and loads the bid or offer price into the price box. Later mode setup may click another
        // type.
        tvLimit.performClick();
        tvPlaceOrderBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // ExchType is re-read because toggleExch may have switched the scrip since setData
                // ran.
                ExchType = UserConstants.Exchange.getExType();
                // The order goes ahead only when the exchange/type pair is one of the five listed,
                // that pair's flag in UserConstants equals 1 or 2, and the user is not on a
                // default password. Any other case goes to the else branch.
                if (Exch != null && ExchType != null
                        && ((Exch.equals("B") && ExchType.equals("C") && (UserConstants.BC == 1 || UserConstants.BC == 2)) ||
                        (Exch.equals("N") && ExchType.equals("C") && (UserConstants.NC == 1 || UserConstants.NC == 2))||
                        (Exch.equals("N") && ExchType.equals("D") && (UserConstants.ND == 1 || UserConstants.ND == 2))||
                        (Exch.equals("C") && ExchType.equals("D") && (UserConstants.CD == 1 || UserConstants.CD == 2))||
                        (Exch.equals("M") && ExchType.equals("D") && (UserConstants.MD == 1 || UserConstants.MD == 2))) && !UserConstants.ISDEFAULTPASSWORD) {

                    // Users not yet verified in this session must enter their password before
                    // placeOrder runs; users already verified go straight to it.
                    if(!UserConstants.isUserVerified){
                        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
                        alertDialogCustom.designIt(getActivity(), R.layout.dialog_user_verification);
                        TextView verifyButton = (TextView) alertDialogCustom.mDialog.findViewById(R.id.verify_button);
                        TextView cancelButton = (TextView) alertDialogCustom.mDialog.findViewById(R.id.cancel_button);
                        final TextView edtPass = (TextView) alertDialogCustom.mDialog.findViewById(R.id.et_newPassword);
                        final TextView edtPin = (TextView) alertDialogCustom.mDialog.findViewById(R.id.et_newPin);
                        final ImageView imgCross = (ImageView) alertDialogCustom.mDialog.findViewById(R.id.img_cross);
                        final ImageView imgRight = (ImageView) alertDialogCustom.mDialog.findViewById(R.id.img_right);

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialogCustom.dismissDialog();

                            }
                        });
                        verifyButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                imgCross.setVisibility(View.GONE);
                                imgRight.setVisibility(View.GONE);

                                String password = edtPass.getText().toString();
                                String pinChar =  edtPin.getText().toString();
                                // The typed password is compared with the value stored under
                                // "password" in the private preferences. Only that comparison
                                // decides whether validation passes here.
                                SharedPreferences sharedPreferences = context.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
                                boolean isValidated = true;
                                if (password != null && sharedPreferences.getString("password","").equals(password)) {
                                    edtPass.setError(null);
                                    isValidated = true;

                                } else {
                                    edtPass.requestFocus();
                                    edtPass.setError("Incorrect Password");
                                    isValidated = false;
                                }
                                if(isValidated){
                                    // Marking the user verified and saving the access time lets
                                    // later orders skip this dialog.
                                    UserConstants.isUserVerified = true;
                                    //Store last access for user verification page
                                    if(getActivity() != null){
                                        getActivity().getSharedPreferences("vega_settings_pref", 0).edit().putLong("last_access_time",
                                                DateUtils.getCurrentTime()).commit();
                                    }
                                    imgCross.setVisibility(View.GONE);
                                    imgRight.setVisibility(View.GONE);
                                    // After a correct password the dialog stays open for 500 ms,
                                    // then closes, and placeOrder opens the confirmation dialog.
                                    new CountDownTimer(500, 1) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            alertDialogCustom.dismissDialog();
                                            placeOrder();
                                        }
                                    }.start();

                                }else {
                                    imgCross.setVisibility(View.VISIBLE);
                                    imgRight.setVisibility(View.GONE);
                                }
                            }
                        });
                        // The dialog can only be closed with its own buttons, not with back or by
                        // touching outside it.
                        alertDialogCustom.mDialog.setCancelable(false);
                        alertDialogCustom.mDialog.setCanceledOnTouchOutside(false);
                        alertDialogCustom.showDialog();
                    }else {
                        placeOrder();
                    }
                } else {
                   // A default password blocks trading: the user is sent to ChangePasswordActivity
                   // and this activity finishes. Otherwise the segment is reported as not allowed.
                   if(UserConstants.ISDEFAULTPASSWORD){
                       final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                       alertDialog.setMessage(UserConstants.CHANGE_PASS_MSG);
                       alertDialog.setTitle(getActivity().getResources().getString(R.string.app_name));
                       alertDialog.setPositiveButton(context.getLanguageText(R.string.ok), new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {
                               Intent intent = new Intent(
                                       context,
                                       ChangePasswordActivity.class);
                               intent.putExtra("FromDashboard", "YES");
                               startActivity(intent);
                               context.finish();
                               dialog.dismiss();
                           }
                       });

                       Dialog dialog = alertDialog.create();
                       dialog.setCanceledOnTouchOutside(false);
                       dialog.setCancelable(false);
                       dialog.show();
                   }else {
                       Toast.makeText(context, "This segment is not allowed", Toast.LENGTH_SHORT).show();
                   }
                }
            }
        });

        // Delivery is the default product. The two clicks below switch productType between "0" and
        // "1" and swap the colors.
        productType = "1";
        tvIntraday.setTextColor(default_color);
        tvDelivery.setTextColor(select_color);

        tvIntraday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productType = "0";
                tvIntraday.setTextColor(select_color);
                tvDelivery.setTextColor(default_color);

            }
        });
        tvDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productType = "1";
                tvIntraday.setTextColor(default_color);
                tvDelivery.setTextColor(select_color);
            }
        });

        // A side switch picks the new color, recolors the chosen product and order type, and sets
        // varddlBuySell before setStockRate. That order lets buy load the offer rate, and Sell
        // below loads the bid rate the same way.
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_color = getResources().getColor(R.color.green);
                tvBuy.setTextColor(select_color);
                tvSell.setTextColor(default_color);
                if(productType.equals("1")) {
                    tvIntraday.setTextColor(default_color);
                    tvDelivery.setTextColor(select_color);
                }else {
                    tvIntraday.setTextColor(select_color);
                    tvDelivery.setTextColor(default_color);
                }
                // Re-applies the highlight to the current order type so it takes the new side
                // color; a null view only resets all four to the default.
                selectMarketType(selectedMarketTypeView);
                varddlBuySell = "B";
                setStockRate();
                tvPlaceOrderBtn.setText("Buy");
                tvPlaceOrderBtn.setBackgroundColor(select_color);
            }
        });
        tvSell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select_color = getResources().getColor(R.color.red);
                tvBuy.setTextColor(default_color);
                tvSell.setTextColor(select_color);
                if(productType.equals("1")) {
                    tvIntraday.setTextColor(default_color);
                    tvDelivery.setTextColor(select_color);
                }else {
                    tvIntraday.setTextColor(select_color);
                    tvDelivery.setTextColor(default_color);
                }
                selectMarketType(selectedMarketTypeView);
                varddlBuySell = "S";
                setStockRate();
                tvPlaceOrderBtn.setText("Sell");
                tvPlaceOrderBtn.setBackgroundColor(select_color);

            }
        });
        // Scrip code, name, rate and type come from the shared exchange model. getTickSize returns
        // tick size and then lot size; an empty result keeps the defaults 0.05 and 1.
        if (UserConstants.Exchange != null) {
            Exch = UserConstants.Exchange.getExch();
            ExchType = UserConstants.Exchange.getExType();
            List<String> scripInfo = TradeDatabaseHelper.getInstance(getActivity()).getTickSize(UserConstants.Exchange.getExchCode()+"",Exch);
            scripcode = UserConstants.Exchange.getExchCode()+"";
            SName = UserConstants.Exchange.getName()+"";
            varModifyExchtype = UserConstants.Exchange.getExType();
            stockRate = UserConstants.Exchange.getRate()+"";
            if(!scripInfo.isEmpty()){
                tickSize = scripInfo.get(0);
                lotSize = scripInfo.get(1);
            }

            // On exchange "M" the lot size is forced to 1 whatever the database holds, and the
            // quantity box later asks for lots.
            if(Exch!=null &&  Exch.equals("M")) {
                lotSize = "1";
            }

        }
        // Only for exchange "M": each quantity edit is passed to the activity's notifyToSetTotalWt
        // together with the model's maximum single quantity, which is 0 when unknown.
        etQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // An empty or non-numeric edit makes parseInt throw; the exception is only
                    // logged and nothing is passed on.
                    if (s==null || Exch==null || !Exch.equals("M") || context == null) {
                        return;
                    } else {
                        int maxSignleQty=0;
                        if(UserConstants.Exchange.getExch().equals("M") && UserConstants.Exchange.getMcxModel() != null
                                && UserConstants.Exchange.getMcxModel().getMaxSingleQty() != null){
                            maxSignleQty = UserConstants.Exchange.getMcxModel().getMaxSingleQty();
                        }
                        context.notifyToSetTotalWt(Integer.parseInt(s.toString()),maxSignleQty);
                    }

                }catch (Exception e){
                    Logit.e("Error", e);
                }
            }
        });
        // Quantity starts at one lot. tradeQty mirrors it until validateInput reads the box again.
        etQty.setText(lotSize);
        tradeQty=lotSize;
        // The two radio buttons act as one choice. Each click goes to enableDisableIOC, which
        // checks one button, unchecks the other and sets varIOC.
        rb_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rb_day.isChecked()) {
                    enableDisableIOC(false);
                }else {
                    enableDisableIOC(true);
                }
            }
        });
        rb_ioc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rb_ioc.isChecked()) {
                    enableDisableIOC(true);
                }else {
                    enableDisableIOC(false);
                }
            }
        });

        // At most one mode applies: modify is checked before cancel, and cancel before square-off.
        // Modify locks only the product. Cancel locks every input, so the ticket just shows the
        // order and its button reads Cancel Order.
        if (UserConstants.ORDER_MODIFY_MODEL != null) {
            setDefaultValues(UserConstants.ORDER_MODIFY_MODEL);
            disableProductType();


        } else if (UserConstants.ORDER_CANCEL_MODEL != null) {
            setDefaultValues(UserConstants.ORDER_CANCEL_MODEL);
            disableBuySell();
            disableProductType();
            disableOrderType();
            enableDisableDiscloseQty(false);
            etQty.setEnabled(false);
            rb_ioc.setEnabled(false);
            rb_day.setEnabled(false);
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

            // Square-off fills the ticket from the position row and then locks side and product so
            // the opposite-side trade cannot be changed.
            squareOff(UserConstants.ORDER_SQUARE_OFF_MODEL);

            disableBuySell();
            disableProductType();
        }

        // Applies the side chosen by the arguments or by squareOff by clicking Buy or Sell, which
        // also reloads the quote price.
        if (isBuySell != null) {
            if (isBuySell) {
                tvBuy.performClick();
            } else if (!isBuySell){
                tvSell.performClick();
            }
        }

        // A sell-off becomes a delivery sell with side and product both locked. The "sell_off_qty"
        // argument, when present, replaces the one-lot quantity.
        if (isSellOff) {
            tvSell.performClick();
            tvDelivery.performClick();
            varddlBuySell = "S";
            isBuySell=false;
            disableBuySell();
            disableProductType();

            if (args.containsKey("sell_off_qty")) {
                tradeQty = args.getString("sell_off_qty");
                etQty.setText(tradeQty);
                etQty.setSelection(etQty.getText().toString().length());
            }
        }
        if (Exch!=null && Exch.equals("M")) {
            etQty.setHint("Enter lot");
        }
        setAddSubListeners();
        setAddSubLongPressListeners();
        // Disclosed quantity is offered for cash type "C" and for exchange "M", and disabled for
        // derivative type "D". Other combinations keep whatever state the field already has.
        if (ExchType != null && ExchType.equals("C")) {
            enableDisableDiscloseQty(true);
        } else if (Exch != null && Exch.equals("M")) {
            enableDisableDiscloseQty(true);
        }else if(ExchType!=null && ExchType.equals("D")) {
            enableDisableDiscloseQty(false);
        }

        getmMaxQty();

        // Final side click. It runs after the mode setup so the colors, button text and quote
        // price match the final side. The Day click after it turns IOC off and re-evaluates the
        // disclosed field.
        if(varddlBuySell.contains("B")) {
            tvPlaceOrderBtn.setText("Buy");
            tvBuy.performClick();
        }else {
            tvPlaceOrderBtn.setText("Sell");
            tvSell.performClick();
        }
        rb_day.performClick();

        if(varddlBuySell.equals("B")) {
            select_color = getResources().getColor(R.color.green);
        }else {
            select_color  = getResources().getColor(R.color.red);
        }

        // Puts the cursor after the quantity text; any failure here is ignored.
        try {
            etQty.setSelection(etQty.getText().toString().length());
        }catch (Exception e){

        }
    }

    /**
     * Applies the side chosen on the activity (StockDetailsActivity.buySell, compared ignoring
     * case). Sell-off, square-off and cancel tickets keep their side and show a toast instead. Any
     * exception is swallowed.
     */
    public void setBuySell() {
        try {
            if ( isSellOff || UserConstants.ORDER_SQUARE_OFF_MODEL != null || UserConstants.ORDER_CANCEL_MODEL != null) {
                CustomToast.show(getActivity(), "You cannot change Buy/Sell for this order.");

            } else {
                if (tvBuy != null) {
                    if (StockDetailsActivity.buySell != null && StockDetailsActivity.buySell.equalsIgnoreCase("buy")) {
                        tvBuy.performClick();
                    } else if (StockDetailsActivity.buySell != null && StockDetailsActivity.buySell.equalsIgnoreCase("sell")) {
                        tvSell.performClick();
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Handles quote replies; only SCRIP_DETAIL_PAGE is acted on, and its result is an
     * ExchInfoModel.
     */
    @Override
    public void receivedCallback(Object result, Activity activity, ConnectionConstants.WEBSERVICE_CALLER caller) {
        try {
            switch (caller) {
                case SCRIP_DETAIL_PAGE:
                    // After an exchange toggle the circuit limits are copied once. The flag stays
                    // raised until a reply carries an upper limit.
                    if(isCktLimitToggled) {
                        if (UserConstants.Exchange.getUpperCktLimit() != null) {
                            isCktLimitToggled = false;
                            UpCkt = String.valueOf(UserConstants.Exchange.getUpperCktLimit());
                            LowCkt = String.valueOf(UserConstants.Exchange.getLowerCktLimit());
                        }
                    }

                    ExchInfoModel exchInfoModel = (ExchInfoModel) result;
                    // For market orders the quote is kept only in stockRate and not shown, because
                    // the price box reads 0. Buy takes the offer rate and sell the bid rate; the
                    // activity's Srate is the fallback. With neither, the box is set to 0.00 and
                    // stockRate is unchanged.
                    if (orderType.equals("Y")) {
                        if (varddlBuySell.equals("B")) {
                            Logit.e("buysell ", "offerrate " + exchInfoModel.getOfferRate());
                            if (exchInfoModel.getOfferRate() != null && exchInfoModel.getOfferRate() != 0.0) {
                                stockRate = checkFormat(exchInfoModel.getOfferRate().toString(),null);
                            } else if(StockDetailsActivity.Srate!=null && !StockDetailsActivity.Srate.isEmpty()){
                                stockRate = checkFormat(StockDetailsActivity.Srate,null);
                            } else {
                                etPrice.setText("0.00");
                            }
                        } else if (varddlBuySell.equals("S")) {
                            if (exchInfoModel.getBidRate() != null && exchInfoModel.getBidRate() != 0.0) {
                                stockRate = checkFormat(exchInfoModel.getBidRate().toString(),null);
                            } else if(StockDetailsActivity.Srate!=null && !StockDetailsActivity.Srate.isEmpty()){
                                stockRate = checkFormat(StockDetailsActivity.Srate,null);
                            } else {
                                etPrice.setText("0.00");
                            }
                        }
                        // A stop-loss market ticket keeps its price box at 0.
                        if (stopLossValue.equals("Y")) {
                            etPrice.setText("0");
                        }
                    } else if (stockRate == null || stockRate.equals("null") || Double.parseDouble(stockRate)==0.0) {
                        if (varddlBuySell.equals("B")) {
                            Logit.e("buysell ", "offerrate " + exchInfoModel.getOfferRate());
                            if (exchInfoModel.getOfferRate() != null && exchInfoModel.getOfferRate() != 0.0) {
                                stockRate = checkFormat(exchInfoModel.getOfferRate().toString(),etPrice);
                            } else if(StockDetailsActivity.Srate!=null && !StockDetailsActivity.Srate.isEmpty()){
                                stockRate = checkFormat(StockDetailsActivity.Srate,etPrice);
                            } else {
                                etPrice.setText("0.00");
                            }
                        } else if (varddlBuySell.equals("S")) {
                            Logit.e("buysell ", "bidrate " + exchInfoModel.getBidRate());
                            if (exchInfoModel.getBidRate() != null && exchInfoModel.getBidRate() != 0.0) {
                                stockRate = checkFormat(exchInfoModel.getBidRate().toString(),etPrice);
                            } else if(StockDetailsActivity.Srate!=null && !StockDetailsActivity.Srate.isEmpty()){
                                stockRate = checkFormat(StockDetailsActivity.Srate,etPrice);
                            } else {
                                etPrice.setText("0.00");
                            }
                        }
                    }

                    break;
            }
        } catch (Exception e) {
            Logit.e("Technical error", e + "Technical error");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a StockDetailsActivity; the cast fails for any other activity. context
        // is used throughout for resources, toasts, the database helper and as the socket response
        // listener.
        context = (StockDetailsActivity) activity;
        super.onAttach(activity);


    }

    /**
     * Runs validateInput, then shows a confirmation summary of side, quantity, price and product,
     * plus trigger price and disclosed quantity when they apply. Only Yes sends the order; No just
     * closes the dialog.
     */
    public void placeOrder() {
        if (validateInput()) {

            String title;
            // The dialog title follows the same mode precedence as hitApiForthisTrade: cancel,
            // then modify, then a new order.
            if (UserConstants.ORDER_CANCEL_MODEL != null)
                title = "Cancel Order";
            else if (UserConstants.ORDER_MODIFY_MODEL != null)
                title = "Modify Order";
            else {
                title = "Place Order";
            }
            final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
            alertDialogCustom.designIt(getActivity(), R.layout.place_order_popup);

            TextView btn_yes = (TextView) alertDialogCustom.mDialog.findViewById(R.id.btn_yes);
            TextView btn_no = (TextView) alertDialogCustom.mDialog.findViewById(R.id.btn_no);

            CustomTextView tv_title = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.tv_title);
            CustomTextView cname_textview = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.cname_textview);
            CustomTextView buy_sell_textview = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.buy_sell_textview);
            CustomTextView product_textview = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.product_textview);
            CustomTextView trigger_price_textview = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.trigger_price_textview);
            CustomTextView qty_textview = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.qty_textview);
            CustomTextView price_textview = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.price_textview);
            CustomTextView disclose_textview = (CustomTextView) alertDialogCustom.mDialog.findViewById(R.id.disclose_textview);

            LinearLayout lnr_dis_qty =  (LinearLayout) alertDialogCustom.mDialog.findViewById(R.id.lnr_dis_qty);


            tv_title.setText(title);
            cname_textview.setText(UserConstants.Exchange.getName() + "");
            if (varddlBuySell.equals("B")) {
                buy_sell_textview.setText("Buy");
                buy_sell_textview.setTextColor(getActivity().getResources().getColor(R.color.green));
            } else if (varddlBuySell.equals("S")) {
                buy_sell_textview.setText("Sell");
                buy_sell_textview.setTextColor(getActivity().getResources().getColor(R.color.red));
            }
            // validateInput has just refreshed tradeQty, stockRate, TriggerPrie and DisQty from
            // the inputs, so the summary shows exactly what will be sent.
            qty_textview.setText(tradeQty);

            price_textview.setText(stockRate);
            if (Integer.parseInt(productType) == 0) {
                product_textview.setText("Intraday");
            } else {
                product_textview.setText("Delivery");
            }

            trigger_price_textview.setText(TriggerPrie);
            LinearLayout lnr_trigger_price =  (LinearLayout) alertDialogCustom.mDialog.findViewById(R.id.lnr_trigger_price);


            // The trigger row is shown only for stop-loss tickets.
            if (stopLossValue.equals("N")) {
                lnr_trigger_price.setVisibility(View.GONE);
            } else {
                lnr_trigger_price.setVisibility(View.VISIBLE);
            }
            // A market order's price is shown as the word Market, not the quote kept in stockRate.
            if (orderType.equals("Y")) {
                price_textview.setText("Market");
            }
            // The disclosed row stays hidden unless a non-zero disclosed quantity was entered.
            if (!DisQty.equals("0")) {
                disclose_textview.setText(DisQty);
                lnr_dis_qty.setVisibility(View.VISIBLE);
            }

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The progress dialog is shown before sending so that the reply handlers in
                    // passITSResponce and returnResultStr have one to dismiss.
                    showProgressDialog(context);
                    hitApiForthisTrade();
                    alertDialogCustom.dismissDialog();
                }
            });

            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialogCustom.dismissDialog();
                }
            });
            alertDialogCustom.showDialog();
        }
    }

    /**
     * Copies the inputs into the ticket fields and checks them in turn, showing a toast and
     * returning false at the first failure. Any exception, such as a non-numeric field, is logged
     * and also returns false. The values it leaves in tradeQty, stockRate, DisQty and TriggerPrie
     * are the ones the request builders later send.
     */
    private boolean validateInput() {

        int maxQty=0;
        // Circuit limits are refreshed from the live model when present. maxQty stays 0 unless the
        // scrip is on exchange "M" and the model has a maximum single quantity.
        if(UserConstants.Exchange!=null){
            if(UserConstants.Exchange.getUpperCktLimit()!=null)
                UpCkt = String.valueOf(UserConstants.Exchange.getUpperCktLimit());
            if(UserConstants.Exchange.getLowerCktLimit()!=null)
                LowCkt = String.valueOf(UserConstants.Exchange.getLowerCktLimit());
            if(UserConstants.Exchange.getExch().equals("M") && UserConstants.Exchange.getMcxModel() != null
                    && UserConstants.Exchange.getMcxModel().getMaxSingleQty() != null){
                maxQty = UserConstants.Exchange.getMcxModel().getMaxSingleQty();
            }
        }
        doRefresh = false;
        try {
            if(!validateForIndices()){
                return  false;
            }
            // An empty disclosed field counts as "0", which skips every disclosed-quantity rule
            // further down.
            if (etDisQty.getText() != null && etDisQty.getText().length() > 0)
                DisQty = etDisQty.getText().toString();
            else
                DisQty = "0";
            FreezQty = StockDetailsActivity.freezeQty;
            // The quantity must be present and greater than zero; text that is not a number throws
            // and lands in the catch.
            if (etQty.getText().toString().isEmpty()) {
                String msgStr= "";
                msgStr+= "Please Enter Quantity.";
                CustomToast.show(context, msgStr.trim());
                return false;
            } else if (etQty.getText() == null || Integer.parseInt(etQty.getText().toString()) <= 0) {
                String msgStr = " " + context.getLanguageText(R.string.alert_invalid_order_qty) + " " + etQty.getText().toString();
                CustomToast.show(context, msgStr.trim());
                return false;
            }
            tradeQty = etQty.getText().toString();
            // For limit orders the typed price becomes stockRate. For market orders the
            // quote-based stockRate is kept.
            if(orderType.equals("N")) {
                stockRate = etPrice.getText().toString();
            }
            // Scrip code and name must be set. A limit order also needs a non-zero price, which is
            // then reformatted into the box (101.3 becomes 101.30) so the tick test below sees
            // full decimals.
            if (scripcode == null || scripcode.isEmpty()) {
                String msgStr = " " + context.getLanguageText(R.string.enter_scrip_code);
                CustomToast.show(context, msgStr.trim());
                return false;
            } else if (SName == null || SName.isEmpty()) {
                String msgStr = " " + context.getLanguageText(R.string.enter_script_name);
                CustomToast.show(context, msgStr.trim());
                return false;
            } else if (orderType.equals("N") && (stockRate.isEmpty() || stockRate.equalsIgnoreCase("0.0") ||
                    stockRate.equalsIgnoreCase("0") || Double.parseDouble(stockRate)==0.0)) {
                String msgStr = " " + context.getLanguageText(R.string.alert_limit_price);
                CustomToast.show(context, msgStr.trim());
                return false;
            } else if (!stockRate.isEmpty() && orderType.equals("N")) {
                stockRate = checkFormat(stockRate,etPrice);
            }

            // Tests that the price is a whole number of ticks using digits only. For tickSize
            // "0.05" the decimals are "05", so tickMultiplier is 100 and one tick is 5 digit
            // units. Rate "101.25" gives 10125 / 5 = 2025.0, which passes. Rate "101.27" gives
            // 2025.4, which fails. The test expects the rate to carry as many decimals as the
            // tick, and the zeros table covers ticks of up to four decimals.
            String[] zeros = {"","0","00","000","0000"};
            int tickSize_Length = tickSize.substring(tickSize.indexOf(".") + 1, tickSize.length()).length();
            int tickMultiplier = Integer.parseInt("1" + zeros[tickSize_Length]);
            String rateDigits = stockRate.replace(".","");

            float tickSize1 = Float.parseFloat(tickSize);
            double remainder = Float.parseFloat(rateDigits) /(float)(tickSize1*tickMultiplier);
            // below one tick the quotient is checked as it is
            if (remainder >= 1.0) {
                double floor = Math.floor(remainder);
                // The modulo by the floor leaves just the fraction: 2025.4 % 2025 = 0.4.
                remainder = remainder%floor;
            }

            // Rounding up the scaled fraction makes any positive leftover at least 1, so only an
            // exact multiple of the tick gives 0.
            Double Tickvalue4 = Math.ceil(remainder * (float) 10000);
            // The double modulo keeps the remainder non-negative. Quantity 75 with lot 25 gives 0
            // and passes; 80 gives 5 and fails.
            if ((Integer.parseInt(tradeQty) % Integer.parseInt(lotSize) + Integer.parseInt(lotSize)) % Integer.parseInt(lotSize) != 0) {
                String msgStr = " " + context.getLanguageText(R.string.alert_lotsize) + " " + lotSize + " .";
                CustomToast.show(context, msgStr.trim());
                return false;
            }
            // Tick and circuit checks apply only to limit orders, whose price is the one typed.
            if (orderType.equals("N")) {
                if (!stockRate.isEmpty() && Tickvalue4 != 0.0) {
                    String msgStr = " " + context.getLanguageText(R.string.alert_price_ticksize) + " " + tickSize + " .";
                    CustomToast.show(context, msgStr.trim());
                    return false;
                }
                // A limit or rate that cannot be parsed stays at 0 and is only logged, and the
                // range test below then uses that 0.
                float mUpCkt = 0, mLowCkt = 0, mCurrentRate = 0;
                try {
                    mUpCkt = Float.parseFloat(UpCkt);
                    mLowCkt = Float.parseFloat(LowCkt);
                    mCurrentRate = Float.parseFloat(stockRate);
                }catch (Exception e){
                    Logit.e("validateInput","" + e.getMessage());
                }

                // An empty limit string refuses the order. Otherwise the price must lie between
                // LowCkt and UpCkt inclusive: with limits 90 and 110, a price of 110 passes and
                // 110.05 fails.
                if (((UpCkt != null && UpCkt.isEmpty()) || (LowCkt != null && LowCkt.isEmpty())) ) {
                    String msgStr = " " + context.getLanguageText(R.string.alert_daily_price);
                    CustomToast.show(context, msgStr.trim());
                    return false;
                } else if (mUpCkt < mCurrentRate || mLowCkt > mCurrentRate) {
                    String msgStr = " " + context.getLanguageText(R.string.alert_daily_price);
                    CustomToast.show(context, msgStr.trim());
                    return false;
                }
            }
            // An empty quantity was already refused above, and the digits test rejects signs and
            // spaces. Each exchange then has its own ceiling: "F", and "N" with type "D", allow up
            // to FreezQty; "C" needs a quantity below FreezQty and no more than 100000; "M" uses
            // maxQty; the rest cap at 100000.
            if (tradeQty.isEmpty()) {

            } else if (!tradeQty.matches("[0-9]+")) {
                String msgStr = " " + context.getLanguageText(R.string.alert_quantity_format);
                CustomToast.show(context, msgStr.trim());
                return false;
            } else if (Exch.equalsIgnoreCase("F")) {
                if (Integer.parseInt(FreezQty) < Integer.parseInt(tradeQty)) {
                    String msgStr = " " + context.getLanguageText(R.string.alert_max_order_qty) + " " + FreezQty + " .";
                    CustomToast.show(context, msgStr.trim());
                    return false;
                }
            } else if (Exch.equalsIgnoreCase("N") && ExchType.equalsIgnoreCase("D")) {
                if (Integer.parseInt(FreezQty) < Integer.parseInt(tradeQty)) {
                    CustomToast.show(context, "Max order Quantity allowed is "+FreezQty+".");
                    return false;
                }
            } else if (Exch.equalsIgnoreCase("C")) {
                // For "C" the freeze quantity itself is refused, so the toast reports FreezQty - 1
                // as the largest allowed; a freeze of 5000 allows 4999.
                if (Integer.parseInt(FreezQty) <= Integer.parseInt(tradeQty)) {
                    String msgStr = " " + context.getLanguageText(R.string.alert_max_order_qty) + " " + (Integer.parseInt(FreezQty) - 1) + " .";
                    CustomToast.show(context, msgStr.trim());
                    return false;
                }else if (Integer.parseInt(tradeQty) > 100000) {
                    String msgStr = " " + context.getLanguageText(R.string.alert_max_order_qty) + " 1,00,000 .";
                    CustomToast.show(context, msgStr.trim());
                    return false;
                }
            } else if (Exch.equalsIgnoreCase("M")) {

                if (maxQty < Integer.parseInt(tradeQty)) {
                    String msgStr = " " + context.getLanguageText(R.string.alert_max_order_qty) + " " + maxQty + " .";
                    CustomToast.show(context, msgStr.trim());
                    return false;
                }
            }else{
                if (Integer.parseInt(tradeQty) > 100000) {
                    String msgStr = " " + context.getLanguageText(R.string.alert_max_order_qty) + " 1,00,000 .";
                    CustomToast.show(context, msgStr.trim());
                    return false;
                }
            }
            // Order value is quantity times rate, with "C" quantities first multiplied by 1000,
            // and any total over 10,000,000 is refused. For example, "C" quantity 10 at 74.1250
            // gives 10 × 1000 × 74.125 = 741,250, which passes.
            if(stockRate!=null && !stockRate.isEmpty() && tradeQty!=null && !tradeQty.isEmpty()){
                double qty=0, rate=0, total=0;
                qty = Integer.parseInt(tradeQty);
                if(Exch.equalsIgnoreCase("C")) {
                    qty=Integer.parseInt(tradeQty)*1000;
                }
                rate = Double.parseDouble(stockRate);
                total = qty * rate;
                if(total>10000000){
                    String msgStr = "" + " Max order value allowed is 1,00,00,000 .";
                    CustomToast.show(context, msgStr.trim());
                    return false;
                }
            }
            // When an exchange "B" order is being modified, the ticket's stop-loss setting is
            // compared with the original order's, and a mismatch is refused with a separate
            // message for each direction.
            if (Exch.equals("B") && !varModifyWithSL.isEmpty()) {
                if (varModifyWithSL.equals("Y") && stopLossValue.equals("N") && orderType != "Y") {
                    String msgStr = " " + context.getLanguageText(R.string.alert_bsesl_order);
                    CustomToast.show(context, msgStr.trim());
                    return false;
                } else if (varModifyWithSL.equals("N") && stopLossValue.equals("Y") && orderType != "Y") {
                    String msgStr = " " + context.getLanguageText(R.string.alert_bse_limit_order);
                    CustomToast.show(context, msgStr.trim());
                    return false;
                }
            }

            // An empty trigger box becomes "0.0", so the request builders always get a number to
            // parse.
            TriggerPrie = etTriggerPrice.getText().toString();
            if(TriggerPrie == null || TriggerPrie.isEmpty()){
                TriggerPrie = "0.0";
            }

            String TickValue5 = "";

            // Stop-loss limit tickets need a non-zero trigger. It is reformatted into the box and
            // must pass the same whole-tick digit test as the price, using the same
            // tickMultiplier.
            if (TickValue5 != "" || (stopLossValue != null && stopLossValue.equals("Y") && orderType.equals("N"))) {
                if (TriggerPrie == null || TriggerPrie.isEmpty() || TriggerPrie == "0" || TriggerPrie == "0.0" || Double.parseDouble(TriggerPrie)==0.0) {
                    String msgStr = " " + context.getLanguageText(R.string.enter_trigger_price);
                    CustomToast.show(context, msgStr.trim());
                    return false;
                } else {
                    if (!TriggerPrie.isEmpty()) {
                        TriggerPrie = checkFormat(TriggerPrie,etTriggerPrice);
                    }
                }

                double divide = 0.0;
                if(!TriggerPrie.isEmpty()){

                    String triggerDigits = TriggerPrie.replace(".","");
                    float tickSize2 = Float.parseFloat(tickSize);
                    divide = Float.parseFloat(triggerDigits) /(float)(tickSize2*tickMultiplier);
                    if (divide >= 1.0) {
                        double value = Math.floor(divide);
                        divide = divide%value;
                    }
                    Double Tickvalue5 = Math.ceil(divide * (float) 10000);
                    if(Tickvalue5 != 0.0){
                        String msgStr = " " + context.getLanguageText(R.string.alert_trigger_price_tickrange) + " " + tickSize + " paise.";
                        CustomToast.show(context, msgStr.trim());
                        return false;
                    }
                    // A buy trigger may not be above the price, and a sell trigger may not be
                    // below it. A buy at 100.00 with trigger 100.05 is refused.
                    if (varddlBuySell.equals("B") && Float.parseFloat(stockRate) < Float.parseFloat(TriggerPrie)) {
                        String msgStr = " " + context.getLanguageText(R.string.alert_buy_order);
                        CustomToast.show(context, msgStr.trim());
                        return false;
                    } else if (varddlBuySell.equals("S") && Float.parseFloat(TriggerPrie) < Float.parseFloat(stockRate)) {
                        String msgStr = " " + context.getLanguageText(R.string.alert_sell_order);
                        CustomToast.show(context, msgStr.trim());
                        return false;
                    }
                }
            }

            // Disclosed quantity is refused on IOC orders. Otherwise a non-zero value must be at
            // least 10% of the order by integer division (250 needs 25) and no more than the
            // order. On "M" it must also reach 25% rounded up (250 needs 63).
            if (varIOC.equals("1") && Integer.parseInt(DisQty) != 0) {
                String msgStr = "" + " Disclosed Quantity not allowed in IOC Order.";
                CustomToast.show(context, msgStr.trim());
                return false;
            } else {
                if (Integer.parseInt(DisQty) != 0) {
                    int ten_per = Integer.parseInt(tradeQty) * 10/100;
                    if (Integer.parseInt(DisQty) < ten_per) {
                        String msgStr = " Disclosed Quantity should be atleast "+ten_per+".";
                        CustomToast.show(context, msgStr.trim());
                        return false;
                    } else if (Integer.parseInt(DisQty) > Integer.parseInt(tradeQty)) {
                        String msgStr = "" + " Disclosed Quantity cannot exceed Order Quantity.";
                        CustomToast.show(context, msgStr.trim());
                        return false;
                    } else if (Integer.parseInt(DisQty) > Integer.parseInt(tradeQty)) {
                        String msgStr = "" + " Disclosed Quantity cannot exceed Order Quantity.";
                        CustomToast.show(context, msgStr.trim());
                        return false;
                    }else if(Exch.equals("M")){
                        double twentyFive_per = Math.ceil(Integer.parseInt(tradeQty)*0.25);
                        if (Integer.parseInt(DisQty) < twentyFive_per) {
                            String msgStr = " Disclosed Quantity should be atleast "+ twentyFive_per +".";
                            CustomToast.show(context, msgStr.trim());
                            return false;
                        }
                    }
                }
            }
            // Modifying an exchange "M" order that had no stop loss into a stop-loss ticket is
            // refused.
            if(UserConstants.ORDER_MODIFY_MODEL!=null && Exch.equals("M") && varModifyWithSL.equals("N") && stopLossValue.equals("Y")){
                String msgStr = "" + " MCX limit order cannot be modified into SL order. Please remove trigger price.";
                CustomToast.show(context, msgStr.trim());
                return false;
            }

        }catch (Exception e){
            Logit.e("validateInput",e.getMessage(),e);
            return false;
        }
        return true;
    }

    /**
     * Formats a rate to 4 decimals for exchange "C" and 2 otherwise, so "101.3" becomes "101.30".
     * When view is given, the text is written there with the cursor at the end. Input that cannot
     * be parsed is returned unchanged and the view is left alone. Exch must be set before this is
     * called.
     */
    private String checkFormat(String rate, EditText view) {
        try {
            if(Exch.equalsIgnoreCase("C")){
                rate =  String.format("%.4f", Double.parseDouble(rate));
            }else{
                rate =  String.format("%.2f", Double.parseDouble(rate));
            }

            if(view!=null) {
                view.setText(rate);
                view.setSelection(view.getText().toString().length());
            }
        }catch (Exception e){

        }
        return rate;
    }

    /**
     * Dispatches by mode: cancel before modify before a new order, matching setData, and logs an
     * analytics event with the scrip name. The activity finishes right after sending, without
     * waiting for the reply, unless ITS_PlaceOrder raised orderRequestFailed. The flag is cleared
     * first so an earlier failure does not carry over.
     */
    public void hitApiForthisTrade() {
        orderRequestFailed = false;
        if (UserConstants.ORDER_CANCEL_MODEL != null) {
            hitOnCancelOrder();
            if (SName != null && !SName.isEmpty()) {
                ((CCActivity) getActivity()).sendAnalyticInfor("cancel order", this.getClass().getSimpleName(), "of script" + SName);
            }
        } else if (UserConstants.ORDER_MODIFY_MODEL != null) {
            ITS_PlaceModifyOrder();
            if (SName != null && !SName.isEmpty()) {
                ((CCActivity) getActivity()).sendAnalyticInfor("modify order", this.getClass().getSimpleName(), "of script" + SName);
            }
        } else {
            ITS_PlaceOrder();
            if (SName != null && !SName.isEmpty()) {
                ((CCActivity) getActivity()).sendAnalyticInfor("place order", this.getClass().getSimpleName(), "of script" + SName);
            }
        }
        if (getActivity() != null && !orderRequestFailed) {
            getActivity().finish();
        }
    }

    /**
     * Sends only when the shared order book exists. It attaches stock details from the database to
     * the order record, makes the activity the socket response listener, and sends the cancel
     * request the order book builds from that record.
     */
    public void hitOnCancelOrder() {

        if (GlobalClass.mClsOrderBook != null) {

            StockSummaryModel	mStockDetails = TradeDatabaseHelper.getInstance(context).getStockDetailsByCodeExch(""+UserConstants.ORDER_CANCEL_MODEL.gettOrderReportReplyRecord_intraDeli().getScripCode(), ""+UserConstants.ORDER_CANCEL_MODEL.gettOrderReportReplyRecord_intraDeli().getExch());
            UserConstants.ORDER_CANCEL_MODEL.gettOrderReportReplyRecord_intraDeli().summaryModel = mStockDetails;

            SocketConstants.connectITS.getITSClient().setResponseListener(context);
            SocketConstants.connectITS.cancelOrder(GlobalClass.mClsOrderBook.cancelOrder(UserConstants.ORDER_CANCEL_MODEL.gettOrderReportReplyRecord_intraDeli()), this.getClass().getSimpleName() + " in hitOnCancelOrder");

        }
    }

    /**
     * Builds the web-service modify request from the original order's identity plus the edited
     * ticket values; the reply comes back through returnResultStr as MODIFY_ORDER. A JSON error is
     * only logged, and the object built so far is still sent.
     */
    public void hitOnModifyApi() {
        AppConnector mConnectorClient = new AppConnector(
                context, this);
        JSONObject orderJson = new JSONObject();
        try {
            orderJson.put("UserID", UserConstants.CUSTOMER_USER_ID);
            orderJson.put("varModifyBrkOrdID", varModifyBrkOrdID);
            orderJson.put("varModifyExchOrdID", varModifyExchOrdID);
            orderJson.put("varModifyLastExchTime", varModifyLastExchTime.trim());
            orderJson.put("varModifyPedQty", varModifyPedQty);
            orderJson.put("varModifyAtMkt", orderType);
            orderJson.put("varModifyQty", varModifyQty);
            orderJson.put("varModifySLTriggered", varModifySLTriggered);
            orderJson.put("varModifyStatus", varModifyStatus);
            orderJson.put("varTraderRequestID", varTraderRequestID);
            orderJson.put("varModifyTrdQty", varModifyTrdQty);
            orderJson.put("varModifyAHStatus", varModifyAHStatus);
            orderJson.put("varModifyExchtype", varModifyExchtype);

            orderJson.put("scripcode", scripcode);
            orderJson.put("Scripname", SName);
            orderJson.put("rate", stockRate);
            orderJson.put("varselLimitMkt", orderType);
            orderJson.put("varIOC", varIOC);
            orderJson.put("Exch", Exch);
            orderJson.put("varddlBuySell", varddlBuySell);
            orderJson.put("varTradeQty", tradeQty);

            orderJson.put("varDisQty", DisQty);
            orderJson.put("varTriggerPrice", TriggerPrie);
            orderJson.put("varselOrdType", productType);
            orderJson.put("StopLoss", varModifyWithSL);

        } catch (Exception e) {
            Logit.e("MODIFY_ORDER", "MODIFY_ORDER");
        }

        mConnectorClient.ModifyOrder(orderJson, ConnectionConstants.WEBSERVICE_CALLER.MODIFY_ORDER);

    }

    /**
     * Creates a new non-cancelable dialog on each call and replaces the reference held in
     * progressDialog. The activity argument is not used, and a failure to show is ignored.
     */
    public void showProgressDialog(Activity activity) {
        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }catch(Exception e){

        }
    }

    /**
     * Dismisses only a dialog that exists and is still showing, so calling it twice does no harm.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handles web-service replies and marks the ticket for refresh again. A reply counts as
     * success only when its trimmed text equals {"d":null} ignoring case; any other text, or a
     * non-string result, shows the server-error toast.
     */
    @Override
    public void returnResultStr(Object result, ConnectionConstants.WEBSERVICE_CALLER caller) {
        doRefresh=true;
        switch (caller) {
            case PLACE_ORDER:
                try {
                    progressDialog.dismiss();
                    progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    Logit.e("placeorder", result.toString());
                    if (result != null && result instanceof String) {
                        String stringResult = (String) result;
                        if (!stringResult.trim().equalsIgnoreCase("error") && stringResult.trim().equalsIgnoreCase("{\"d\":null}")) {

                            // After a successful place, only sell-off and square-off tickets close
                            // the screen; an ordinary order leaves it open.
                            if (UserConstants.ORDER_SELL_OFF_MODEL != null) {
                                getActivity().finish();
                            } else if (UserConstants.ORDER_SQUARE_OFF_MODEL != null) {
                                getActivity().finish();
                            }
                        } else{
                            CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                        }
                    } else {
                        CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    Logit.e("Error", e);
                }

                break;
            // A successful cancel reports the submission and closes the screen.
            case CANCEL_ORDER:

                if (result != null && result instanceof String) {
                    String stringResult = (String) result;
                    if (!stringResult.trim().equalsIgnoreCase("error") && stringResult.trim().equalsIgnoreCase("{\"d\":null}")) {
                        CustomToast.show(context, "Order Cancellation Submitted", Toast.LENGTH_SHORT);
                        getActivity().finish();
                    } else {
                        CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                    }
                } else {
                    CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                }

                break;
            // A successful modify reports the submission and closes the screen.
            case MODIFY_ORDER:
                Logit.e("order", result.toString());
                progressDialog.dismiss();
                if (result != null && result instanceof String) {
                    String stringResult = (String) result;
                    if (!stringResult.trim().equalsIgnoreCase("error") && stringResult.trim().equalsIgnoreCase("{\"d\":null}")) {
                        CustomToast.show(context, "Order Submitted.", Toast.LENGTH_SHORT);
                        getActivity().finish();
                    }else {
                        CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                    }
                } else {
                    CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Fills the ticket from a position row by index: 0 exchange, 1 scrip code, 2 exchange type, 3
     * name, 5 rate, 6 product and 7 net quantity.
     */
    private void squareOff(OrderModel orderModel) {
        Exch = orderModel.getOrderItem().get(0);
        varModifyExchtype = orderModel.getOrderItem().get(2);
        scripcode = orderModel.getOrderItem().get(1);
        SName = orderModel.getOrderItem().get(3);

        // Square-off trades the whole net position on the opposite side: a net of 50 sells 50, and
        // a net of -50 buys 50.
        if (isSquareOff) {
            if (orderModel.getOrderItem().get(7) != null) {
                int netQty = Integer.parseInt(orderModel.getOrderItem().get(7));

                if (netQty > 0) {
                    tradeQty = "" + netQty;
                    isBuySell = false;
                } else {
                    tradeQty = "" + (-netQty);
                    isBuySell = true;
                }
            }

            productType = orderModel.getOrderItem().get(6);

        }

        // Add-more keeps the position's side for one lot at the row's rate and product: a positive
        // net buys, and a zero or negative net sells.
        if (isAddMore) {
            tradeQty= lotSize;
            stockRate = orderModel.getOrderItem().get(5);
            productType = orderModel.getOrderItem().get(6);
            if (Integer.parseInt(orderModel.getOrderItem().get(7)) > 0) {
                isBuySell = true;
            } else {
                isBuySell = false;
            }
        }

        // An empty quantity falls back to one lot before it is shown.
        if(tradeQty==null || tradeQty.isEmpty()) {
            tradeQty= lotSize;
        }
        etQty.setText(tradeQty);
        etQty.setSelection(etQty.getText().toString().length());
        if (varModifyTriRate == null || varModifyTriRate.isEmpty())
            varModifyTriRate = "0.0";

        // Clicking the product view sets productType again and paints the matching colors.
        if (productType.equalsIgnoreCase("1")) {
            tvDelivery.performClick();
        } else {
            tvIntraday.performClick();
        }
        //order select
        if (orderType.equalsIgnoreCase("N")) {
            // A limit ticket clicks Limit again, which reloads the quote price for the current
            // side.
            etPrice.setEnabled(true);
            tvLimit.performClick();
        }
        if (stopLossValue.equalsIgnoreCase("Y")) {

        }
        // When no exchange model exists, one is built from the row so later code that reads
        // UserConstants.Exchange finds this scrip. scripcode must be numeric at this point.
        if (UserConstants.Exchange == null) {
            UserConstants.Exchange  = new ExchInfoModel();
            UserConstants.Exchange.setExch(Exch);
            UserConstants.Exchange.setExType(varModifyExchtype);
            UserConstants.Exchange.setExchCode(Integer.parseInt(scripcode));
            UserConstants.Exchange.setName(SName);

        }
    }

    /**
     * Copies an existing order record into the ticket fields for modify or cancel, then selects
     * the matching order type, product, quantity and prices.
     */
    private void setDefaultValues(OrderModel mOrderModel) {

        Exch = mOrderModel.gettOrderReportReplyRecord_intraDeli().getExch();
        varModifyExchtype = mOrderModel.gettOrderReportReplyRecord_intraDeli().getExchType();
        scripcode = mOrderModel.gettOrderReportReplyRecord_intraDeli().getScripCode()+"";
        SName = mOrderModel.gettOrderReportReplyRecord_intraDeli().getScripName();
        varddlBuySell = mOrderModel.gettOrderReportReplyRecord_intraDeli().getBuySell();
        varModifyQty = mOrderModel.gettOrderReportReplyRecord_intraDeli().getQty()+"";
        orderType = mOrderModel.gettOrderReportReplyRecord_intraDeli().getAtMarket()+"";
        stockRate = mOrderModel.gettOrderReportReplyRecord_intraDeli().getRate()+"";
        // Stop loss is "Y" only when the record says "yes" in any case. An order whose stop loss
        // has already triggered is treated as a plain order with trigger 0.0.
        varModifyWithSL = mOrderModel.gettOrderReportReplyRecord_intraDeli().getStopLoss().equalsIgnoreCase("yes")?"Y":"N";
        varModifyTriRate = mOrderModel.gettOrderReportReplyRecord_intraDeli().getTriggerRate()+"";
        varModifySLTriggered = mOrderModel.gettOrderReportReplyRecord_intraDeli().getsLTriggered();
        varModifyTrdQty = mOrderModel.gettOrderReportReplyRecord_intraDeli().getTradedQty()+"";
        varModifyStatus = mOrderModel.gettOrderReportReplyRecord_intraDeli().getStatus();
        varModifyBrkOrdID = mOrderModel.gettOrderReportReplyRecord_intraDeli().getBrokerOrderID()+"";
        varModifyExchOrdID = mOrderModel.gettOrderReportReplyRecord_intraDeli().getExchOrderID()+"";
        varModifyLastExchTime = mOrderModel.gettOrderReportReplyRecord_intraDeli().getFormattedTime();
        varModifyPedQty = mOrderModel.gettOrderReportReplyRecord_intraDeli().getFinaPendingQty()+"";

        productType = mOrderModel.gettOrderReportReplyRecord_intraDeli().getOrderType() + "";
        if(mOrderModel.gettOrderReportReplyRecord_intraDeli().SLTriggered.value == 'Y'){
            varModifyWithSL = "N";
            varModifyTriRate = "0.0";

        }

        // The pending quantity is used when it is non-zero, so an order of 100 with 40 still
        // pending shows 40; otherwise the original quantity is used.
        if (!varModifyPedQty.equals("0")) {
            tradeQty = varModifyPedQty;
        } else {
            tradeQty = varModifyQty;
        }
        if(varModifyWithSL!=null && !varModifyWithSL.isEmpty())
            stopLossValue = varModifyWithSL;


        // The order-type click must come before the trigger box is filled, because
        // setLimitSelected and setMarketSelected clear the trigger text.
        if (orderType.equalsIgnoreCase("N")) {
            if (stopLossValue.equalsIgnoreCase("Y")) {
                tvSLL.performClick();
            } else {
                tvLimit.performClick();
            }
        } else {

            if (stopLossValue.equalsIgnoreCase("Y")) {
                tvSLM.performClick();
            } else {
                tvMarket.performClick();
            }
        }

        if(tradeQty==null || tradeQty.isEmpty())
            tradeQty= lotSize;
        etQty.setText(tradeQty);
        int pos = tradeQty.length();
        etQty.setSelection(pos);
        if (varModifyTriRate == null || varModifyTriRate.isEmpty())
            varModifyTriRate = "0.0";
        etTriggerPrice.setText(varModifyTriRate);
        // The order's rate is formatted into the price box; an empty rate becomes "0.0" and is not
        // written into the box.
        if (stockRate == null || stockRate.isEmpty())
            stockRate = "0.0";
        else if(!stockRate.isEmpty()){
            stockRate = checkFormat(stockRate,etPrice);
        }
        if (productType.equalsIgnoreCase("1")) {
            tvDelivery.performClick();
        } else {
            tvIntraday.performClick();
        }

        if(UserConstants.Exchange== null) {
            UserConstants.Exchange  = new ExchInfoModel();
            UserConstants.Exchange.setExch(Exch);
            UserConstants.Exchange.setExType(varModifyExchtype);
            UserConstants.Exchange.setExchCode(Integer.parseInt(scripcode));
            UserConstants.Exchange.setName(SName);

        }
    }

    /**
     * Turns the ticket into a market order. The price box is fixed at 0 and disabled, IOC is
     * switched off and disabled, and the trigger row appears only for stop loss. TriggerPrie is
     * reset so an earlier trigger is not sent.
     */
    private void setMarketSelected(String checked) {
        orderType = "Y";
        stopLossValue = checked;
        if (stopLossValue.equals("Y")) {
            lnr_trigger_price.setVisibility(View.VISIBLE);
            etTriggerPrice.setText("");
            btnSubtractTriPrice.setEnabled(true);
            btnAddTriPrice.setEnabled(true);
        } else {
            etTriggerPrice.setText("");
            lnr_trigger_price.setVisibility(View.GONE);
            btnSubtractTriPrice.setEnabled(false);
            btnAddTriPrice.setEnabled(false);
        }
        etPrice.setText("0");
        etPrice.setEnabled(false);
        btnSubtractPrice.setEnabled(false);
        btnAddPrice.setEnabled(false);
        rb_ioc.setChecked(false);
        rb_ioc.setEnabled(false);
        rb_day.performClick();
        TriggerPrie = "0.00";
        enableDisableIOC(false);
        if (UserConstants.ORDER_MODIFY_MODEL != null) {
        }
        doRefresh = true;
    }

    /**
     * Turns the ticket into a limit order and re-enables the price controls. New orders reload the
     * quote price, while a modify keeps the order's own price. IOC is re-enabled only for plain
     * limit orders.
     */
    private void setLimitSelected(String checked) {
        orderType = "N";
        stopLossValue = checked;
        if (UserConstants.ORDER_MODIFY_MODEL == null) {
            setStockRate();
        }
        etPrice.setEnabled(true);
        btnAddPrice.setEnabled(true);
        btnSubtractPrice.setEnabled(true);
        rb_day.performClick();
        if (stopLossValue.equals("Y")) {
            etTriggerPrice.setText("");
            lnr_trigger_price.setVisibility(View.VISIBLE);
            btnSubtractTriPrice.setEnabled(true);
            btnAddTriPrice.setEnabled(true);
        } else {
            etTriggerPrice.setText("");
            lnr_trigger_price.setVisibility(View.GONE);
            btnSubtractTriPrice.setEnabled(false);
            btnAddTriPrice.setEnabled(false);
            rb_ioc.setChecked(false);
            rb_ioc.setEnabled(true);
        }
        TriggerPrie = "0.00";
        doRefresh = false;
    }

    /**
     * Loads the side's best price into the price box: offer for buy, bid for sell, then the
     * activity's Srate. With none of these the box shows 0.00 and stockRate keeps its value. It
     * does nothing while an order is being modified.
     */
    public void setStockRate(){
        if(UserConstants.ORDER_MODIFY_MODEL==null) {
            if (varddlBuySell.equals("B")) {
                if (UserConstants.Exchange.getOfferRate() != null && UserConstants.Exchange.getOfferRate() != 0.0) {
                    stockRate = checkFormat(UserConstants.Exchange.getOfferRate().toString(),etPrice);
                } else if(StockDetailsActivity.Srate!=null && !StockDetailsActivity.Srate.isEmpty()){
                    stockRate = checkFormat(StockDetailsActivity.Srate,etPrice);
                } else {
                    etPrice.setText("0.00");
                }
            } else if (varddlBuySell.equals("S")) {
                if (UserConstants.Exchange.getBidRate() != null && UserConstants.Exchange.getBidRate() != 0.0) {
                    stockRate = checkFormat(UserConstants.Exchange.getBidRate().toString(),etPrice);
                } else if(StockDetailsActivity.Srate!=null && !StockDetailsActivity.Srate.isEmpty()){
                    stockRate = checkFormat(StockDetailsActivity.Srate,etPrice);
                } else {
                    etPrice.setText("0.00");
                }
            }
        }
    }

    /**
     * Enabling stop loss opens the trigger controls at 0.00 and turns disclosed quantity off.
     * Disabling clears the trigger and restores disclosed quantity by segment, using the same
     * rules as setData.
     */
    private void enableDisableStopLoss(boolean enable) {
        if (enable) {
            etTriggerPrice.setEnabled(true);
            btnAddTriPrice.setEnabled(true);
            btnSubtractTriPrice.setEnabled(true);
            TriggerPrie= "0.00";
            etTriggerPrice.setText(TriggerPrie);
            etTriggerPrice.setSelection(etTriggerPrice.getText().toString().length());
            stopLossValue = "Y";
            enableDisableDiscloseQty(false);

        } else {
            etTriggerPrice.setText("");
            etTriggerPrice.setEnabled(false);
            btnAddTriPrice.setEnabled(false);
            btnSubtractTriPrice.setEnabled(false);
            TriggerPrie= "0.00";
            stopLossValue = "N";
            if (ExchType != null && ExchType.equals("C")) {
                enableDisableDiscloseQty(true);
            } else if (Exch != null && Exch.equals("M")) {
                enableDisableDiscloseQty(true);
            } else if (ExchType != null && ExchType.equals("D")) {
                enableDisableDiscloseQty(false);
            }
        }
    }

    /**
     * Keeps the Day and IOC radios exclusive and varIOC in step with them. IOC turns disclosed
     * quantity off, which validateInput also refuses. Day turns it back on for cash type "C" or
     * exchange "M" when there is no stop loss, and off for type "D".
     */
    private void enableDisableIOC(boolean enable) {
        if (enable) {
            varIOC = "1";
            enableDisableDiscloseQty(false);
            rb_day.setChecked(false);
            rb_ioc.setChecked(true);
        } else {
            varIOC = "0";
            rb_day.setChecked(true);
            rb_ioc.setChecked(false);
            if ((ExchType != null && ExchType.equals("C")) || (Exch != null && Exch.equals("M"))) {
                if (stopLossValue.equals("N")) {
                    enableDisableDiscloseQty(true);
                    return;
                }
            }
            if(ExchType!=null && ExchType.equals("D")) {
                enableDisableDiscloseQty(false);
            }
        }
    }

    /**
     * When an enabled, non-empty field gains focus, the cursor moves to the end of its text.
     */
    @Override
    public void onFocusChange(View view, boolean focus) {
        switch (view.getId()) {
            case R.id.et_qty:
                if (focus && etQty.getText() != null
                        && etQty.getText().length() > 0
                        && etQty.isEnabled()) {
                    etQty.setSelection(etQty.getText().length());
                }
                break;
            case R.id.et_pricevalue:
                if (focus && etPrice.getText() != null
                        && etPrice.getText().length() > 0
                        && etPrice.isEnabled()) {
                    etPrice.setSelection(etPrice.getText().length());
                }
                break;
            case R.id.et_triggerPrice:
                if (focus && etTriggerPrice.getText() != null
                        && etTriggerPrice.getText().length() > 0
                        && etTriggerPrice.isEnabled()) {
                    etTriggerPrice.setSelection(etTriggerPrice.getText().length());
                }
                break;
            case R.id.et_dis_qty:
                if (focus && etDisQty.getText() != null
                        && etDisQty.getText().length() > 0
                        && etDisQty.isEnabled()) {
                    etDisQty.setSelection(etDisQty.getText().length());
                }
                break;
        }

    }
    /**
     * Writes the best bid and offer order count, quantity and rate into the depth row. Each value
     * is skipped when the feed has none or the view is missing, and rates are truncated per
     * exchange by NumberUtils.
     */
    private void updateRates(ExchInfoModel mCotationFeed)
    {

        if((mCotationFeed.getBidOrder() != null) && tv_buy_ord1 != null)
            tv_buy_ord1.setText(mCotationFeed.getBidOrder()+"");
        if((mCotationFeed.getOfferOrder() != null) && tv_sell_ord1 != null)
            tv_sell_ord1.setText(mCotationFeed.getOfferOrder()+"");
        if ((mCotationFeed.getBidQty() != null) && tv_buy_quaty1 != null)
            tv_buy_quaty1.setText(mCotationFeed.getBidQty()+"");

        if ((mCotationFeed.getBidRate() != null)
                 && tv_buy_rate1 != null)
            tv_buy_rate1.setText(NumberUtils.truncateValueByExch(mCotationFeed.getBidRate(),mCotationFeed.getExch())+"");
        if ((mCotationFeed.getOfferQty() != null)
                 && tv_sell_quaty1 != null)
            tv_sell_quaty1.setText(mCotationFeed.getOfferQty()+"");
        if (mCotationFeed.getOfferRate() != null
                 && tv_sell_rate1 != null)
            tv_sell_rate1.setText(NumberUtils.truncateValueByExch(mCotationFeed.getOfferRate(),mCotationFeed.getExch())+"");
    }

    /**
     * A single tap steps once; the long-press and touch listeners set up separately handle
     * repeating.
     */
    private void setAddSubListeners() {
        btnAddQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increment();
            }
        });

        btnSubtractQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrement();
            }
        });
        btnAddPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementPrice();
            }
        });

        btnSubtractPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementPrice();
            }
        });
        btnAddDisQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementDisQty();
            }
        });

        btnSubtractDisQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementDisQty();
            }
        });

        btnAddTriPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                incrementTrigger();
            }
        });

        btnSubtractTriPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decrementTrigger();
            }
        });
    }

    /**
     * A long press sets the direction flag and posts an updater that repeats every REP_DELAY ms.
     * The touch listeners below clear the flag on release or cancel, which ends the repetition.
     * The quantity buttons set only their own flag.
     */
    private void setAddSubLongPressListeners() {
        btnAddPrice.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        mAutoIncrement = true;
                        mAutoDecrement = false;
                        repeatUpdateHandler.post(new PriceUpdater());
                        return false;
                    }
                }
        );
        btnSubtractPrice.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        mAutoDecrement = true;
                        mAutoIncrement = false;
                        repeatUpdateHandler.post(new PriceUpdater());
                        return false;
                    }
                }
        );
        btnAddQty.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        mAutoIncrement = true;
                        repeatUpdateHandler.post(new QtyUpdater());
                        return false;
                    }
                }
        );
        btnSubtractQty.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        mAutoDecrement = true;
                        repeatUpdateHandler.post(new QtyUpdater());
                        return false;
                    }
                }
        );
        btnAddDisQty.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        mAutoDecrement = false;
                        mAutoIncrement = true;
                        repeatUpdateHandler.post(new DisQtyUpdater());
                        return false;
                    }
                }
        );
        btnSubtractDisQty.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        mAutoDecrement = true;
                        mAutoIncrement = false;
                        repeatUpdateHandler.post(new DisQtyUpdater());
                        return false;
                    }
                }
        );
        btnAddTriPrice.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        mAutoIncrement = true;
                        mAutoDecrement = false;
                        repeatUpdateHandler.post(new TriggerUpdater());
                        return false;
                    }
                }
        );
        btnSubtractTriPrice.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View arg0) {
                        mAutoDecrement = true;
                        mAutoIncrement = false;
                        repeatUpdateHandler.post(new TriggerUpdater());
                        return false;
                    }
                }
        );

        // Each touch listener only clears its flag and returns false, so the button's normal click
        // and long-press handling still run.
        btnAddTriPrice.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if( (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                                && mAutoIncrement){
                            mAutoIncrement = false;
                        }
                        return false;
                    }
                }
        );
        btnSubtractTriPrice.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if( (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                                && mAutoDecrement){
                            mAutoDecrement = false;
                        }
                        return false;
                    }
                }
        );
        btnAddDisQty.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if( (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                                && mAutoIncrement){
                            mAutoIncrement = false;
                        }
                        return false;
                    }
                }
        );
        btnSubtractDisQty.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if( (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                                && mAutoDecrement){
                            mAutoDecrement = false;
                        }
                        return false;
                    }
                }
        );
        btnAddPrice.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if( (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                                && mAutoIncrement){
                            mAutoIncrement = false;
                        }
                        return false;
                    }
                }
        );

        btnSubtractPrice.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if( (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                                && mAutoDecrement){
                            mAutoDecrement = false;
                        }
                        return false;
                    }
                }
        );
        btnSubtractQty.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if( (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                                && mAutoDecrement){
                            mAutoDecrement = false;
                        }
                        return false;
                    }
                }
        );
        btnAddQty.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if( (motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                                && mAutoIncrement){
                            mAutoIncrement = false;
                        }
                        return false;
                    }
                }
        );
    }

    /**
     * Disabling clears the text only if the field was enabled, then locks the field and both step
     * buttons.
     */
    private void enableDisableDiscloseQty(boolean enable) {
        if (enable) {
            etDisQty.setEnabled(true);
            btnAddDisQty.setEnabled(true);
            btnSubtractDisQty.setEnabled(true);
        } else {
            if (etDisQty.isEnabled()) etDisQty.setText("");
            etDisQty.setEnabled(false);
            btnAddDisQty.setEnabled(false);
            btnSubtractDisQty.setEnabled(false);
        }
    }

    /**
     * Steps up by one lot after snapping down to a lot multiple: with lot 25, 60 becomes 50 and
     * then 75. An empty box is left as it is. Once the quantity reaches mMaxQty, a toast is shown
     * instead of stepping.
     */
    private void increment() {
        if (etQty.getText().toString().trim().equals("")) {
            return;
        } else if (Integer.parseInt(etQty.getText().toString()) < Integer.parseInt(mMaxQty)) {
            int tempTradeQty = (etQty.getText() == null || etQty.getText().toString().isEmpty()) ? 0 : Integer.parseInt(etQty.getText().toString());
            mValue=1;
            mValue = Integer.parseInt(lotSize);
            if ((tempTradeQty % mValue) != 0) {
                tempTradeQty = tempTradeQty - tempTradeQty % mValue;
            }
            tempTradeQty = tempTradeQty + mValue;
            tradeQty = "" + tempTradeQty;
            etQty.setText(tradeQty);
            etQty.setSelection(etQty.getText().toString().length());

        } else {
            CustomToast.show(context, "Max order Quantity allowed is "+mMaxQty+".");
        }
    }

    /**
     * Reads the box (empty means 0), formats it, adds one tick and formats again. 101.25 + 0.05
     * comes out as 101.30000000000001 in double arithmetic, and the second checkFormat turns it
     * back into "101.30".
     */
    private void incrementPrice() {
        try {
            if(etPrice.getText()==null || etPrice.getText().length()==0) {
                stockRate= "0.0";
            }else{
                stockRate = etPrice.getText().toString();
            }
        } catch (Exception e) {
            stockRate="0.0";
        }
        stockRate = checkFormat(stockRate,etPrice);
        Double Tick1 = 1.0;
        if(tickSize!=null && !tickSize.isEmpty()) {
            Tick1 = Double.parseDouble(tickSize);
        }
        Double val = Double.parseDouble(stockRate) + Tick1;
        stockRate = val + "";
        stockRate = checkFormat(stockRate,etPrice);
    }

    /**
     * Same as incrementPrice but for the trigger box and TriggerPrie, using the same tick size.
     */
    private void incrementTrigger() {
        try {
            if(etTriggerPrice.getText()==null || etTriggerPrice.getText().length()==0) {
                TriggerPrie= "0.0";
            }else{
                TriggerPrie = etTriggerPrice.getText().toString();
            }
        } catch (Exception e) {
            TriggerPrie="0.0";
        }
        TriggerPrie = checkFormat(TriggerPrie,etTriggerPrice);
        Double Tick1 = 1.0;
        if(tickSize!=null && !tickSize.isEmpty()) {
            Tick1 = Double.parseDouble(tickSize);
        }
        Double val = Double.parseDouble(TriggerPrie) + Tick1;
        TriggerPrie= val+"";
        TriggerPrie = checkFormat(TriggerPrie,etTriggerPrice);
    }

    /**
     * Steps the trigger down by one tick. An empty or zero box stays at 0, and text that cannot be
     * parsed resets to 1.0; either way the result is formatted back into the box.
     */
    private void decrementTrigger() {
        try {
            if(etTriggerPrice.getText()==null || etTriggerPrice.getText().length()==0 || Double.parseDouble(etTriggerPrice.getText().toString())==0.0) {
                TriggerPrie= "0.0";
            }else{
                TriggerPrie = etTriggerPrice.getText().toString();
                Double Tick1 = 0.0;
                TriggerPrie = checkFormat(TriggerPrie,etTriggerPrice);
                if(tickSize!=null && !tickSize.isEmpty()) {
                    Tick1 = Double.parseDouble(tickSize);
                }
                Double val = Double.parseDouble(TriggerPrie) - Tick1;
                TriggerPrie= val+"";
            }
        } catch (Exception e) {
            TriggerPrie="1.0";
        }
        TriggerPrie = checkFormat(TriggerPrie,etTriggerPrice);
    }

    /**
     * Steps the price down by one tick. An empty or zero box stays at 0, and text that cannot be
     * parsed resets to 1.0 before formatting.
     */
    private void decrementPrice() {
        try {
            if(etPrice.getText()==null || etPrice.getText().length()==0 || Double.parseDouble(etPrice.getText().toString())==0.0) {
                stockRate= "0.0";
            }else{
                stockRate = etPrice.getText().toString();
                Double Tick1 = 0.0;
                stockRate = checkFormat(stockRate,etPrice);
                if(tickSize!=null && !tickSize.isEmpty()) {
                    Tick1 = Double.parseDouble(tickSize);
                }
                Double val = Double.parseDouble(stockRate) - Tick1;
                stockRate= val+"";
            }
        } catch (Exception e) {
            stockRate="1.0";
        }
        stockRate = checkFormat(stockRate,etPrice);

    }

    /**
     * Snaps the disclosed quantity down to a lot multiple and adds one lot: with lot 25, 30
     * becomes 25 and then 50. An empty box counts as 0.
     */
    private void incrementDisQty() {
        int tempTradeQty = (etDisQty.getText() == null || etDisQty.getText().toString().isEmpty()) ? 0 : Integer.parseInt(etDisQty.getText().toString());
        int mValue = Integer.parseInt(lotSize);
        if ((tempTradeQty % mValue) != 0) {
            tempTradeQty = tempTradeQty - tempTradeQty % mValue;
        }
        tempTradeQty = tempTradeQty + mValue;
        DisQty = "" + tempTradeQty;
        etDisQty.setText(DisQty);
        etDisQty.setSelection(etDisQty.getText().toString().length());
    }

    /**
     * Snaps down to a lot multiple and removes one lot; an empty or zero box stays at 0.
     */
    private void decrementDisQty() {
        if (etDisQty.getText() == null || etDisQty.getText().length() == 0 || Integer.parseInt(etDisQty.getText().toString()) == 0) {
            DisQty = "0";
        } else {
            int tempTradeQty = Integer.parseInt(etDisQty.getText().toString());
            int mValue = Integer.parseInt(lotSize);
            if ((tempTradeQty % mValue) != 0) {
                tempTradeQty = tempTradeQty - tempTradeQty % mValue;
            }
            tempTradeQty = tempTradeQty - mValue;
            DisQty = "" + tempTradeQty;
        }
        etDisQty.setText(DisQty);
        etDisQty.setSelection(etDisQty.getText().toString().length());
    }

    /**
     * Snaps down to a lot multiple and removes one lot: with lot 25, 60 becomes 50 and then 25. An
     * empty box is left as it is, and 0 stays at 0.
     */
    private void decrement() {
        if (etQty.getText().toString().trim().equals("")) {
            return;
        } else if (etQty.getText() == null || etQty.getText().length() == 0 || Integer.parseInt(etQty.getText().toString()) == 0) {
            tradeQty = "0";
        } else {
            int tempTradeQty = Integer.parseInt(etQty.getText().toString());
            mValue=1;
            mValue = Integer.parseInt(lotSize);
            if ((tempTradeQty % mValue) != 0) {
                tempTradeQty = tempTradeQty - tempTradeQty % mValue;
            }
            tempTradeQty = tempTradeQty - mValue;
            tradeQty = "" + tempTradeQty;
        }
        etQty.setText(tradeQty);
        etQty.setSelection(etQty.getText().toString().length());
    }

    /**
     * Each run steps once and posts a fresh instance; once both flags are clear, nothing is posted
     * and the chain ends. Increment takes priority when both flags are set.
     */
    class QtyUpdater implements Runnable {
        @Override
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

    class DisQtyUpdater implements Runnable {
        @Override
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

    class PriceUpdater implements Runnable {
        @Override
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
    class TriggerUpdater implements Runnable {
        @Override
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
     * Builds the web-service place request from the ticket fields; the reply comes back through
     * returnResultStr as PLACE_ORDER. A JSON error is only logged and the object built so far is
     * still sent.
     */
    public void hitPlaceOrder() {
        AppConnector mConnectorClient = new AppConnector(context, this);
        JSONObject orderJson = new JSONObject();
        try {
            orderJson.put("scripcode", scripcode);
            orderJson.put("Scripname", SName);
            orderJson.put("rate", stockRate);
            orderJson.put("varselLimitMkt", orderType);
            orderJson.put("varIOC", varIOC);
            orderJson.put("Exch", Exch);
            orderJson.put("varddlBuySell", varddlBuySell);
            orderJson.put("varTradeQty", tradeQty);
            orderJson.put("varDisQty", DisQty);
            orderJson.put("varselOrdType", productType);
            orderJson.put("varTriggerPrice", TriggerPrie);
            orderJson.put("StopLoss", stopLossValue);
            orderJson.put("UserID", UserConstants.CUSTOMER_USER_ID);
        } catch (Exception e) {
            Logit.e("placeorder", "" + e);
        }
        mConnectorClient.PlaceorderMethod(orderJson, ConnectionConstants.WEBSERVICE_CALLER.PLACE_ORDER);
    }


    /**
     * Builds the socket place request from the values validateInput left in the ticket fields and
     * the shared exchange model, then sends it with the activity as response listener. Any failure
     * is reported to the error-log API, raises orderRequestFailed, closes the progress dialog and
     * shows the server-error toast.
     */
    public void ITS_PlaceOrder() {
        try {
            TEquityOrderPlaceRequestRecord_IntraDeli order;
            order = new TEquityOrderPlaceRequestRecord_IntraDeli();
            if (UserConstants.Exchange.getExType().equals("C")) {
                // For exchange type "C" a name containing a space is cut at its last space, so
                // "FOO BAR" is sent as "FOO".
                if (SName.contains(" ")) {
                    String newString = SName.substring(0, SName.lastIndexOf(" "));
                    order.setScripName(newString);
                } else {
                    order.setScripName(SName);
                }
            } else {
                order.setScripName(SName);
            }
            order.setScripCode(UserConstants.Exchange.getExchCode());

            order.setRate(Double.parseDouble(stockRate));
            order.setAtMarket(orderType + "");
            order.setExch(UserConstants.Exchange.getExch() + "");
            order.setExchType(UserConstants.Exchange.getExType());
            order.setBuySell(varddlBuySell + "");
            order.setQty(Integer.parseInt(tradeQty));

            order.setDisclosedQty(Integer.parseInt(DisQty));
            order.setIOC(varIOC);
            order.setTriggerRate(Double.parseDouble(TriggerPrie));
            order.setWithSL(stopLossValue + "");
            order.setOrderType(Integer.parseInt(productType));

            // The order carries stock details looked up in the database by its scrip code and
            // exchange.
            StockSummaryModel mStockDetails = TradeDatabaseHelper.getInstance(context).getStockDetailsByCodeExch("" + order.ScripCode.value, "" + order.Exch.value);
            order.summaryModel = mStockDetails;

            SocketConstants.connectITS.getITSClient().setResponseListener(context);

            SocketConstants.connectITS.createPlaceOrderRequest(order, this.getClass().getSimpleName() + " in ITS_PlaceOrder");
        } catch (Exception ex) {
            LogsApis.hitErrorLogsApi(ex.getMessage(),"ITS_PlaceOrder");
            orderRequestFailed = true;
            dismissProgressDialog();
            CustomToast.show(context, "Some internal server error has occured. Please try again.", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Writes the edited values into the shared modify record itself and then sends the modify
     * request the order book builds from it. Rates are narrowed to float. Errors are only reported
     * to the error-log API and do not raise orderRequestFailed.
     */
    public void ITS_PlaceModifyOrder() {
        try {
            StockSummaryModel mStockDetails = TradeDatabaseHelper.getInstance(context).getStockDetailsByCodeExch("" + UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().getScripCode(), "" + UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().getExch());
            UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().summaryModel = mStockDetails;
            UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setRate((float) Double.parseDouble(stockRate));
            UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setAtMarket(orderType + "");
            UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setBuySell(varddlBuySell + "");
            UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setQty(Integer.parseInt(tradeQty));

            UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setDisclosedQty(Integer.parseInt(DisQty));
            UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setTriggerRate((float) Double.parseDouble(TriggerPrie));
            UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setWithSL(stopLossValue + "");
            UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli().setIOC(Byte.parseByte(varIOC));

            SocketConstants.connectITS.getITSClient().setResponseListener(context);

            SocketConstants.connectITS.modifyOrder(GlobalClass.mClsOrderBook.modifyOrder(UserConstants.ORDER_MODIFY_MODEL.gettOrderReportReplyRecord_intraDeli()), this.getClass().getSimpleName() + " in ITS_PlaceModifyOrder");


        } catch (Exception ex) {
            LogsApis.hitErrorLogsApi(ex.getMessage(),"ITS_PlaceModifyOrder");
        }
    }


    /**
     * Handles socket replies. Each case posts its work to the activity's UI thread so that view
     * updates run there, whichever thread delivers the reply.
     */
    public void passITSResponce(final Object obj, RequestType type) {

        try {
            switch (type) {
                // A non-null margin reply makes the margin label visible with its value.
                case SCRIP_MARGIN_REQ:
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (obj != null) {
                                Logit.e("BuySell", "scrip margin " + obj.toString());
                                scrip_margin.setVisibility(View.VISIBLE);
                                scrip_margin.setText("SCRIP MARGIN : "+String.valueOf(obj));
                            }
                        }
                    });
                    break;
                // Any non-null place reply is shown as a success toast and the quantity box is
                // reset to 0. As in the web path, only sell-off and square-off tickets close the
                // screen.
                case PLACE_ORDER_REQUEST:

                    try {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Logit.e("StockDetailsAct", "place order1 " + obj.toString());
                                if (obj != null) {
                                    FancyToast.makeText(context, obj.toString(), Toast.LENGTH_SHORT, FancyToast.SUCCESS, false).show();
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
                // A non-null modify reply is shown as a success toast, the quantity box is reset,
                // and the screen closes.
                case MODIFY_ORDER_REQUEST:

                    try {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                progressDialog.dismiss();
                                Logit.e("placeorder", obj.toString());
                                if (obj != null) {
                                    FancyToast.makeText(getActivity(),obj.toString(),Toast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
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
                // A non-null cancel reply is shown as a success toast and the screen closes.
                case CANCEL_ORDER_REQUEST:

                    try {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                progressDialog.dismiss();
                                Logit.e("placeorder", obj.toString());
                                if (obj != null) {
                                    FancyToast.makeText(getActivity(),obj.toString(),Toast.LENGTH_SHORT,FancyToast.SUCCESS,false).show();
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
                default:
                    break;
            }
        } catch (Exception e) {
            Logit.e("MarketError", e.getMessage());
        }
    }

    /**
     * Reloads the ticket for the scrip now in UserConstants.Exchange: code, name, type, tick and
     * lot size, circuit limits and the activity's Srate as price. It raises isCktLimitToggled so
     * the next quote reply refreshes the limits, and resets the quantity to one lot.
     */
    public void toggleExch(){

        if(UserConstants.Exchange!=null ) {
          isRateToggled=true;
          isCktLimitToggled=true;
            Exch = UserConstants.Exchange.getExch();
            ExchType = UserConstants.Exchange.getExType();
            List<String> scripInfo = TradeDatabaseHelper.getInstance(getActivity()).getTickSize(UserConstants.Exchange.getExchCode()+"",Exch);
            scripcode = UserConstants.Exchange.getExchCode()+"";
            SName = UserConstants.Exchange.getName()+"";
            varModifyExchtype = UserConstants.Exchange.getExType();
            if(!scripInfo.isEmpty()){
                tickSize = scripInfo.get(0);
                lotSize = scripInfo.get(1);
            }
            if(Exch!=null && Exch.equals("M")){
                lotSize = "1";
            }
            UpCkt = String.valueOf(UserConstants.Exchange.getUpperCktLimit());
            LowCkt = String.valueOf(UserConstants.Exchange.getLowerCktLimit());
            if(StockDetailsActivity.Srate!=null && !StockDetailsActivity.Srate.isEmpty()) {
                stockRate = checkFormat(StockDetailsActivity.Srate,etPrice);
            }
        }
        etQty.setText(lotSize);
        etQty.setSelection(etQty.getText().toString().length());
        tradeQty=lotSize;
    }
    /**
     * Refuses orders on index scrips with a toast; isValidIndex decides what counts as an index.
     */
    private boolean validateForIndices(){
        if(isValidIndex(scripcode,Exch)){
            CustomToast.show(context,"You can not place order in Indices.");
                return false;
        }
        return true;
    }

    /**
     * A scrip counts as an index when its code falls in a fixed range for its exchange, for
     * example exchange "N" with a code from 26000 to 26099. A null code or exchange returns false.
     */
    private boolean isValidIndex(String scriptCode, String exch) {
        if(scriptCode!=null && exch!=null) {
            int intScriptCode = Integer.parseInt(scripcode);
            if(exch.equals("N") && intScriptCode >=26000 && intScriptCode<=26099){
                return true;
            }else if(exch.equals("B") && intScriptCode >=999901 && intScriptCode<=999999){
                return true;
            }else if(exch.equals("M") && intScriptCode >=323 && intScriptCode<=331){
                return true;
            }else if(exch.equals("C") && intScriptCode <=1){
                return true;
            }
        }
        return false;
    }
    /**
     * Only acts when the activity has a freeze quantity. Derivative type "D" on "C", "F" or "N"
     * uses that freeze quantity, "M" uses the model's maximum single quantity when known, and the
     * rest use 100000. Without a freeze quantity the previous ceiling is kept.
     */
    public String getmMaxQty() {
        if(StockDetailsActivity.freezeQty!=null) {
            if ((UserConstants.Exchange.getExch().equalsIgnoreCase("C") || UserConstants.Exchange.getExch().equalsIgnoreCase("F") || UserConstants.Exchange.getExch().equalsIgnoreCase("N")) && UserConstants.Exchange.getExType().equalsIgnoreCase("D")) {
                mMaxQty = StockDetailsActivity.freezeQty;
            } else if(UserConstants.Exchange.getExch().equalsIgnoreCase("M")) {
                if (UserConstants.Exchange.getMcxModel() != null && UserConstants.Exchange.getMcxModel().getMaxSingleQty() != null) {
                    mMaxQty = UserConstants.Exchange.getMcxModel().getMaxSingleQty().toString();
                }
            }else{
                mMaxQty = String.valueOf(100000);
            }
            Logit.e("StockDetails ", "maxqty" + mMaxQty);
        }
        return mMaxQty;
    }

    public static Gui_BuySellFragment getINSTANCE() {
        return INSTANCE;
    }

    /**
     * Resets all four order types to the default color, then paints the given view with the side
     * color and remembers it.
     */
    private void selectMarketType(CustomTextView selectedView) {
        tvMarket.setTextColor(default_color);
        tvLimit.setTextColor(default_color);
        tvSLL.setTextColor(default_color);
        tvSLM.setTextColor(default_color);
        if(selectedView!=null) {
            selectedMarketTypeView = selectedView;
            selectedMarketTypeView.setTextColor(select_color);
        }
    }
    private void disableProductType(){
        tvIntraday.setEnabled(false);
        tvDelivery.setEnabled(false);
    }
    private void disableOrderType(){
        tvMarket.setEnabled(false);
        tvLimit.setEnabled(false);
        tvSLL.setEnabled(false);
        tvSLM.setEnabled(false);
    }

    private void disableBuySell() {
        tvBuy.setEnabled(false);
        tvSell.setEnabled(false);
    }

    /**
     * Highlights the tapped type, then maps it: limit and SL-limit call setLimitSelected, market
     * and SL-market call setMarketSelected, passing "Y" only for the stop-loss variants.
     */
    private class OnMarektTypeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            selectMarketType((CustomTextView)view);
            switch (view.getId()) {

                case R.id.tv_limit :
                    setLimitSelected("N");
                    break;
                case R.id.tv_market :
                    setMarketSelected("N");
                    break;
                case R.id.tv_sl_limit :
                    setLimitSelected("Y");
                    break;
                case R.id.tv_sl_market :
                    setMarketSelected("Y");
                    break;
            }
        }
    }
}
