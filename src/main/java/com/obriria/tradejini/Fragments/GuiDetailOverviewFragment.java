/*
 * Shows the overview tab of a scrip's detail screen: day prices, circuit and yearly ranges,
 * volume, open interest, a five-level bid/offer table and, for exchange "M" contracts, an
 * expandable panel of contract factors. onCreateView inflates the layout and registers with
 * BcastHandler; onViewCreated binds the views, then fills the "M" panel and asks the IQS socket
 * for the bid/offer record. Level-one quotes and summary figures arrive through receivedCallback.
 * Depth levels two to five and the buy/sell totals arrive through notifyDetailsChanged, and the
 * contract's buy/sell margins through passITSResponce. The current scrip is read from the shared
 * static UserConstants.Exchange rather than from fragment arguments.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Handlers.BcastHandler;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.CustomTextView;

import lanvizo.com.Constants.SocketConstants;

import org.DataConstants;
import org.Logit;
import org.NumberUtils;
import org.RequestType;

/**
 * Registered with the BcastHandler singleton as a scrip detail listener. It is attached in
 * onCreateView and onResume and detached in onPause, so broadcast depth updates reach it only
 * while it is resumed or before its first pause.
 */
public class GuiDetailOverviewFragment extends CCFragment implements BcastHandler.ScripDetailModelListener {

    /**
     * Initializing the objects
     */
    public View  view_overview;
    /**
     * Panel holding the quote data; receivedCallback makes it visible when a scrip detail page
     * response arrives.
     */
    public RelativeLayout ll_overview_data;
    /**
     * Set in onStart. Until then it is null, and notifyDetailsChanged drops every update.
     */
    public StockDetailsActivity mactivity;
    /**
     * Views from tv_maxvalue to tv_market_lot_size, together with tv_buymargin and tv_sellmargin,
     * are bound only in initMcxViews, so they stay null unless the exchange is "M".
     */
    CustomTextView tv_close, tv_high, tv_open, tv_low, tv_volume, tv_oi, tv_oihigh, tv_oilow, tv_lciruit,
            tv_atp, tv_maxvalue, tv_maxqty, tv_deliveryunit, tv_qtyunit, tv_factor,tv_more_factors,tv_market_lot_size, tv_t2tindicator, tv_buymargin, tv_sellmargin, tv_tktsize, tv_capgrpID, tv_delstartdate, tv_delenddate, tv_tenderstartdate, tv_tenderenddate, tv_startdate, tv_enddate, tv_pricequatation, tv_maturity,tv_yearly_high_low;
    CustomTextView tv_h_first, tv_h_second;
    View view;
    /**
     * Suffix 1 is the best level and is filled by updateRates; suffixes 2 to 5 are filled by the
     * setBidOffer methods, one level each.
     */
    private TextView tv_totalbuy, tv_buy_quaty1, tv_buy_rate1, tv_totalsell, tv_sell_quaty1, tv_sell_rate1, tv_buy_quaty2, tv_buy_rate2, tv_sell_quaty2, tv_sell_rate2, tv_buy_quaty3, tv_buy_rate3, tv_sell_quaty3, tv_sell_rate3, tv_buy_quaty4, tv_buy_rate4, tv_sell_quaty4, tv_sell_rate4, tv_buy_quaty5, tv_buy_rate5, tv_sell_quaty5, tv_sell_rate5;
    LinearLayout row1, row2, row3, row4, row5, row6, row7,ll_mcx,lnrOIView,lnr_weekly_view;
    RelativeLayout frame;
    LinearLayout ll_nfo, ll_OIhigh, ll_OILow;
    /**
     * To show the mcx contract data
     */
    boolean showMCX=false;
    private String chartObj = "";
    ScrollView scroll;
    private boolean showDetails = true;

    /**
     * Defaults to the empty string, so the equalsIgnoreCase check in onStart still works when
     * getExch() returns null.
     */
    private String Exch = "";
    private String scripId = "";

    public GuiDetailOverviewFragment() {
        // Required empty public constructor
    }


    @Override
    public void onStart() {
        try {
            // Cached here so that callbacks on other threads can post to the UI thread through
            // notifyDetailsChanged.
            mactivity = (StockDetailsActivity) getActivity();
            if (UserConstants.Exchange.getExch() != null) {
                Exch = UserConstants.Exchange.getExch();
            } else {
                Logit.e("exch null", "getexch() null");
            }

            // String.valueOf turns a null code into the text "null" instead of throwing.
            scripId = String.valueOf(UserConstants.Exchange.getExchCode());

            // The open interest row is shown only for type "D" on an exchange other than "C". For
            // example, type "D" with exchange "N" shows it, while type "D" with exchange "c" hides
            // it, because the exchange test ignores case but the type test does not.
            if(UserConstants.Exchange.getExType()!=null && !UserConstants.Exchange.getExType().isEmpty()&&UserConstants.Exchange.getExType().equals("D") && !Exch.equalsIgnoreCase("C")) {
                lnrOIView.setVisibility(View.VISIBLE);
            }
            else
                lnrOIView.setVisibility(View.GONE);

            // Shown only for type "C". Since the OI row needs type "D", the two rows are never
            // visible together.
            if(UserConstants.Exchange.getExType()!=null && !UserConstants.Exchange.getExType().isEmpty()&&UserConstants.Exchange.getExType().equals("C")) {
                lnr_weekly_view.setVisibility(View.VISIBLE);
            }
            else
                lnr_weekly_view.setVisibility(View.GONE);

        } catch (Exception e) {
            Logit.e("Error", "OverviewFragment");
        }

        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // initViews must run first because initMcxViews uses ll_OIhigh, ll_OILow and scroll, which
        // initViews binds.
        initViews();
        
        initMcxViews();
        
        try {
            // The exchange code is concatenated with "" to send it as a string. Any exception,
            // such as an unopened connection, is swallowed, so the depth table simply stays empty.
            SocketConstants.connectIQS.requestBidOfferRecord(UserConstants.Exchange.getExch(), UserConstants.Exchange.getExchCode() + "");

        } catch (Exception e) {
        }

        super.onViewCreated(view, savedInstanceState);
    }

    public void initMcxViews () {

        // Does nothing unless the current exchange is "M". Otherwise the contract views keep their
        // layout defaults and their fields stay null.
        if(UserConstants.Exchange!=null && "M".equals(UserConstants.Exchange.getExch())) {
            ll_mcx = (LinearLayout) view_overview.findViewById(R.id.ll_mcx);
            tv_maxvalue = (CustomTextView) view_overview.findViewById(R.id.tv_maxvalue);
            tv_maxqty = (CustomTextView) view_overview.findViewById(R.id.tv_maxqty);
            tv_deliveryunit = (CustomTextView) view_overview.findViewById(R.id.tv_deliveryunit);
            tv_qtyunit = (CustomTextView) view_overview.findViewById(R.id.tv_qtyunit);
            tv_factor = (CustomTextView) view_overview.findViewById(R.id.tv_factor);
            tv_t2tindicator = (CustomTextView) view_overview.findViewById(R.id.tv_t2tindicator);
            tv_buymargin = (CustomTextView) view_overview.findViewById(R.id.tv_buymargin);
            tv_sellmargin = (CustomTextView) view_overview.findViewById(R.id.tv_sellmargin);
            tv_tktsize = (CustomTextView) view_overview.findViewById(R.id.tv_tktsize);
            tv_capgrpID = (CustomTextView) view_overview.findViewById(R.id.tv_capgrpID);
            tv_delstartdate = (CustomTextView) view_overview.findViewById(R.id.tv_delstartdate);
            tv_delenddate = (CustomTextView) view_overview.findViewById(R.id.tv_delenddate);
            tv_tenderstartdate = (CustomTextView) view_overview.findViewById(R.id.tv_tenderstartdate);
            tv_tenderenddate = (CustomTextView) view_overview.findViewById(R.id.tv_tenderenddate);
            tv_startdate = (CustomTextView) view_overview.findViewById(R.id.tv_startdate);
            tv_enddate = (CustomTextView) view_overview.findViewById(R.id.tv_enddate);
            tv_pricequatation = (CustomTextView) view_overview.findViewById(R.id.tv_pricequatation);
            tv_maturity = (CustomTextView) view_overview.findViewById(R.id.tv_maturity);
            tv_more_factors = (CustomTextView) view_overview.findViewById(R.id.tv_more_factors);
            tv_market_lot_size = (CustomTextView) view_overview.findViewById(R.id.tv_market_lot_size);
            // The factor panel starts collapsed and the toggle text is shown. Open interest high
            // and low rows do not apply to these contracts, so they are hidden.
            ll_mcx.setVisibility(View.GONE);
            
            tv_more_factors.setVisibility(View.VISIBLE);
            ll_OIhigh.setVisibility(View.GONE);
            ll_OILow.setVisibility(View.GONE);

            // Shows "Unlimited" when the value is null or its intValue is zero. A value of 0 or
            // 0.4 gives "Unlimited", while 250000 gives "250000".
            tv_maxvalue.setText(UserConstants.Exchange.getMcxModel().getMaxSingleValue()!=null &&
                    UserConstants.Exchange.getMcxModel().getMaxSingleValue().intValue()!=0?
                    ""+UserConstants.Exchange.getMcxModel().getMaxSingleValue():"Unlimited");
            // Numeric fields are concatenated with "" so setText gets a CharSequence; a null
            // number shows as the text "null".
            tv_maxqty.setText(""+UserConstants.Exchange.getMcxModel().getMaxSingleQty());
            tv_qtyunit.setText(""+UserConstants.Exchange.getMcxModel().getQuantityUnit());

            tv_deliveryunit.setText(UserConstants.Exchange.getMcxModel().getDeliveryUnit());

            tv_factor.setText(""+UserConstants.Exchange.getMcxModel().getFactor());
            tv_t2tindicator.setText(UserConstants.Exchange.getMcxModel().getT2TIndicator());
            tv_tktsize.setText(""+UserConstants.Exchange.getMcxModel().getTickSize());
            tv_capgrpID.setText(UserConstants.Exchange.getMcxModel().getCapacityGroupId());
            tv_delstartdate.setText(UserConstants.Exchange.getMcxModel().getDelStart());
            tv_delenddate.setText(UserConstants.Exchange.getMcxModel().getDelEnd());
            tv_tenderstartdate.setText(UserConstants.Exchange.getMcxModel().getTenderStart());
            tv_tenderenddate.setText(UserConstants.Exchange.getMcxModel().getTenderEnd());
            tv_startdate.setText(UserConstants.Exchange.getMcxModel().getStartDate());
            tv_enddate.setText(UserConstants.Exchange.getMcxModel().getEndDate());
            tv_pricequatation.setText(UserConstants.Exchange.getMcxModel().getPriceQuotation());
            tv_maturity.setText(UserConstants.Exchange.getMcxModel().getMaturity());
            // Combines the lot size with the delivery unit, separated by a space. For example, a
            // lot of 10 with unit U shows "10 U".
            tv_market_lot_size.setText(UserConstants.Exchange.getMcxModel().getLotSize()+" "+UserConstants.Exchange.getMcxModel().getDeliveryUnit());


            // Expanding the panel also scrolls to it; collapsing only hides it.
            tv_more_factors.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showMCX) {
                        ll_mcx.setVisibility(View.GONE);
                        showMCX = false;

                    } else {
                        ll_mcx.setVisibility(View.VISIBLE);
                        showMCX = true;
                        // The scroll is posted so it runs after the newly visible panel has been
                        // laid out; scrolling straight away would use the old layout.
                        scroll.post(new Runnable() {
                            @Override
                            public void run() {
                                // getTop is measured relative to the toggle's parent and is used
                                // here as the scroll target.
                                scroll.smoothScrollTo(0, tv_more_factors.getTop());
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Shows the buy and sell margins once the scrip info record arrives
     * @param obj api response object
     * @param requestType type of the response
     */

    public void passITSResponce(final Object obj, RequestType requestType) {

        try {

            switch (requestType) {

                // Only the scrip info record response is handled; every other request type is
                // ignored.
                case SCRIP_INFO_RECORD_REQ:

                    // UI work is moved to the main thread because this response can arrive off it.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // obj is only checked for null and logged. The displayed margins come
                            // from the shared DataConstants.SCRIP_INFO_RECORD, so that record must
                            // already hold this response. The delivery variable margin is shown as
                            // the buy margin and Reserved3 as the sell margin, each followed by "
                            // %".
                            if (obj != null) {
                                Logit.e("OverView Fragment", "buy and sell margin for mcx " + obj.toString());
                                tv_buymargin.setText(DataConstants.SCRIP_INFO_RECORD.getDelVarmgn()+" %");
                                tv_sellmargin.setText(DataConstants.SCRIP_INFO_RECORD.getReserved3()+" %");
                            }
                        }
                    });

                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            Logit.e("OverView Fragment ", e.getMessage());
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        view_overview = inflater.inflate(R.layout.fragment_gui_overview, container, false);
        // Registers as soon as the layout exists, so broadcasts can arrive before onResume's
        // attach call.
        BcastHandler.getInstance().attach(this);

        return view_overview;
    }

    @Override
    public void onResume() {

        BcastHandler.getInstance().attach(this);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        
        super.onDestroyView();
    }

    @Override
    public void onPause() {

        // Detaching on pause stops depth updates while the tab is not in the foreground; onResume
        // attaches again.
        BcastHandler.getInstance().detach(this);
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    /**
     * Initially Initializing each views
     */

    public void initViews() {
        // Binds every view of the common layout. Views that are missing in the layout stay null,
        // which is why the update methods check each view for null.
        ll_nfo = (LinearLayout) view_overview.findViewById(R.id.ll_nfo);


        tv_open = (CustomTextView) view_overview.findViewById(R.id.tv_open);
        tv_close = (CustomTextView) view_overview.findViewById(R.id.tv_close);
        tv_low = (CustomTextView) view_overview.findViewById(R.id.tv_low);
        tv_high = (CustomTextView) view_overview.findViewById(R.id.tv_high);
        tv_volume = (CustomTextView) view_overview.findViewById(R.id.tv_volume);
        tv_lciruit = (CustomTextView) view_overview.findViewById(R.id.tv_lckt);
        tv_atp = (CustomTextView) view_overview.findViewById(R.id.tv_atp);
        tv_oi = (CustomTextView) view_overview.findViewById(R.id.tv_oi);
        tv_oihigh = (CustomTextView) view_overview.findViewById(R.id.tv_oihigh);
        tv_oilow = (CustomTextView) view_overview.findViewById(R.id.tv_oilow);
        tv_h_second = (CustomTextView) view_overview.findViewById(R.id.tv_h_second);
        tv_h_first = (CustomTextView) view_overview.findViewById(R.id.tv_h_first);
        ll_overview_data = (RelativeLayout) view_overview.findViewById(R.id.ll_overview_data);
        tv_totalsell = (TextView) view_overview.findViewById(R.id.tv_totalsell);
        tv_totalbuy = (TextView) view_overview.findViewById(R.id.tv_totalbuy);
        tv_buy_quaty1 = (TextView) view_overview.findViewById(R.id.tv_buy_quaty1);
        tv_buy_rate1 = (TextView) view_overview.findViewById(R.id.tv_buy_rate1);
        tv_sell_quaty1 = (TextView) view_overview.findViewById(R.id.tv_sell_quaty1);
        tv_sell_rate1 = (TextView) view_overview.findViewById(R.id.tv_sell_rate1);
        tv_buy_quaty2 = (TextView) view_overview.findViewById(R.id.tv_buy_quaty2);
        tv_buy_rate2 = (TextView) view_overview.findViewById(R.id.tv_buy_rate2);
        tv_sell_quaty2 = (TextView) view_overview.findViewById(R.id.tv_sell_quaty2);
        tv_sell_rate2 = (TextView) view_overview.findViewById(R.id.tv_sell_rate2);
        tv_buy_quaty3 = (TextView) view_overview.findViewById(R.id.tv_buy_quaty3);
        tv_buy_rate3 = (TextView) view_overview.findViewById(R.id.tv_buy_rate3);
        tv_sell_quaty3 = (TextView) view_overview.findViewById(R.id.tv_sell_quaty3);
        tv_sell_rate3 = (TextView) view_overview.findViewById(R.id.tv_sell_rate3);
        tv_buy_quaty4 = (TextView) view_overview.findViewById(R.id.tv_buy_quaty4);
        tv_buy_rate4 = (TextView) view_overview.findViewById(R.id.tv_buy_rate4);
        tv_sell_quaty4 = (TextView) view_overview.findViewById(R.id.tv_sell_quaty4);
        tv_sell_rate4 = (TextView) view_overview.findViewById(R.id.tv_sell_rate4);
        tv_buy_quaty5 = (TextView) view_overview.findViewById(R.id.tv_buy_quaty5);
        tv_buy_rate5 = (TextView) view_overview.findViewById(R.id.tv_buy_rate5);
        tv_sell_quaty5 = (TextView) view_overview.findViewById(R.id.tv_sell_quaty5);
        tv_sell_rate5 = (TextView) view_overview.findViewById(R.id.tv_sell_rate5);
        row1 = (LinearLayout) view_overview.findViewById(R.id.row1);
        row2 = (LinearLayout) view_overview.findViewById(R.id.row2);
        row3 = (LinearLayout) view_overview.findViewById(R.id.row3);
        row4 = (LinearLayout) view_overview.findViewById(R.id.row4);
        row5 = (LinearLayout) view_overview.findViewById(R.id.row5);
        row6 = (LinearLayout) view_overview.findViewById(R.id.row6);
        row7 = (LinearLayout) view_overview.findViewById(R.id.row7);
        frame = (RelativeLayout) view_overview.findViewById(R.id.frame);

        scroll = (ScrollView) view_overview.findViewById(R.id.scroll);
        ll_OIhigh = (LinearLayout) view_overview.findViewById(R.id.ll_OIhigh);
        ll_OILow = (LinearLayout) view_overview.findViewById(R.id.ll_OILow);
        lnrOIView = (LinearLayout) view_overview.findViewById(R.id.lnr_oi_view);
        lnr_weekly_view = (LinearLayout) view_overview.findViewById(R.id.lnr_weekly_view);

        tv_yearly_high_low = (CustomTextView) view_overview.findViewById(R.id.tv_yearly_high_low);

            // Both header buttons set the shared static StockDetailsActivity.buySell before
            // calling setFragment, so the activity can read the side when it switches fragments.
            tv_h_first.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StockDetailsActivity.buySell = "buy";
                    ((StockDetailsActivity)getActivity()).setFragment();
                }
            });


            tv_h_second.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StockDetailsActivity.buySell = "sell";
                    ((StockDetailsActivity)getActivity()).setFragment();
                }
            });

    }

    /**
     * Called with web service results. object is cast according to api_caller, so each case
     * assumes a particular result type.
     */
    @Override
    public void receivedCallback(Object object, Activity activity, ConnectionConstants.WEBSERVICE_CALLER api_caller) {

        try {
            switch (api_caller) {
                // Chart data is logged; the error text check below does not change any state.
                case GETCHARTARRAY: {
                    Logit.e("Chart data", (String) object);
                    if (object != null) {
                        if (object instanceof String) {
                            String strError = (String) object;
                            strError.trim().equalsIgnoreCase("error");
                        }//instanceof
                    }//object!=null
                    break;

                }//GETCHARTARRAY

                // The page response is treated as an ExchInfoModel. A ClassCastException falls to
                // the catch below, and the data panel is then not shown.
                case SCRIP_DETAIL_PAGE: {

                    updateRates((ExchInfoModel)object);
                    if (ll_overview_data != null) {
                        ll_overview_data.setVisibility(View.VISIBLE);
                    }

                    break;
                }//SCRIP_DETAIL_PAGE

                default:
                    break;
            }//switch
        } catch (Exception e) {
            Logit.e("Overview error", e+"Overview error");
        }
    }

    /**
     * setBidOfferC through setBidOfferF are identical except for their target row: C fills level
     * 2, D level 3, E level 4 and F level 5. A null model is ignored. A null quantity shows as
     * "null" because only the model and views are checked, not each value. Rates are truncated by
     * NumberUtils according to the model's exchange.
     */
    private void setBidOfferC(ExchInfoModel mModel) {

        if (mModel != null) {
            if (tv_buy_quaty2 != null)
                tv_buy_quaty2.setText("" + mModel.getBidQty());
            if (tv_buy_rate2 != null)
                tv_buy_rate2.setText("" + NumberUtils.truncateValueByExch(mModel.getBidRate(), mModel.getExch()));
            if (tv_sell_quaty2 != null)
                tv_sell_quaty2.setText("" + mModel.getOfferQty());
            if (tv_sell_rate2 != null)
                tv_sell_rate2.setText("" + NumberUtils.truncateValueByExch(mModel.getOfferRate(), mModel.getExch()));
        }
    }


    private void setBidOfferD(ExchInfoModel mModel) {

        if (mModel != null) {
            if (tv_buy_quaty3 != null)
                tv_buy_quaty3.setText("" + mModel.getBidQty());
            if (tv_buy_rate3 != null)
                tv_buy_rate3.setText("" + NumberUtils.truncateValueByExch(mModel.getBidRate(), mModel.getExch()));
            if (tv_sell_quaty3 != null)
                tv_sell_quaty3.setText("" + mModel.getOfferQty());
            if (tv_sell_rate3 != null)
                tv_sell_rate3.setText("" + NumberUtils.truncateValueByExch(mModel.getOfferRate(), mModel.getExch()));
        }
    }

    private void setBidOfferE(ExchInfoModel mModel) {

        if (mModel != null) {
            if (tv_buy_quaty4 != null)
                tv_buy_quaty4.setText("" + mModel.getBidQty());
            if (tv_buy_rate4 != null)
                tv_buy_rate4.setText("" + NumberUtils.truncateValueByExch(mModel.getBidRate(), mModel.getExch()));
            if (tv_sell_quaty4 != null)
                tv_sell_quaty4.setText("" + mModel.getOfferQty());
            if (tv_sell_rate4 != null)
                tv_sell_rate4.setText("" + NumberUtils.truncateValueByExch(mModel.getOfferRate(), mModel.getExch()));
        }
    }

    private void setBidOfferF(ExchInfoModel mModel) {

        if (mModel != null) {
            if (tv_buy_quaty5 != null)
                tv_buy_quaty5.setText("" + mModel.getBidQty());
            if (tv_buy_rate5 != null)
                tv_buy_rate5.setText("" + NumberUtils.truncateValueByExch(mModel.getBidRate(), mModel.getExch()));
            if (tv_sell_quaty5 != null)
                tv_sell_quaty5.setText("" + mModel.getOfferQty());
            if (tv_sell_rate5 != null)
                tv_sell_rate5.setText("" + NumberUtils.truncateValueByExch(mModel.getOfferRate(), mModel.getExch()));
        }
    }

    /**
     * Each total is written only when both its value and its view are non-null. A null model is
     * not checked here.
     */
    private void setTotalQty(ExchInfoModel mModel) {

        if (mModel.getTotalBuyQty() != null && tv_totalbuy!=null) {
            tv_totalbuy.setText("" + mModel.getTotalBuyQty());
        }

        if (mModel.getTotalSellQty() != null && tv_totalsell!=null)  {
            tv_totalsell.setText("" + mModel.getTotalSellQty());
        }

    }

    /**
     * Fills level one of the depth table and the summary figures. Each field is skipped when its
     * value or view is null, so a partial update keeps the earlier text for missing fields.
     */
    private void updateRates(final ExchInfoModel mModel) {


        if (mModel.getBidQty() != null) {
            if (tv_buy_quaty1 != null)
                tv_buy_quaty1.setText("" + mModel.getBidQty());
        }

        if (mModel.getBidRate() != null) {

            if (tv_buy_rate1 != null)
                tv_buy_rate1.setText("" + NumberUtils.truncateValueByExch(mModel.getBidRate(), mModel.getExch()));
        }

        if (mModel.getOfferQty() != null) {
            if (tv_sell_quaty1 != null)
                tv_sell_quaty1.setText("" + mModel.getOfferQty());
        }

        if (mModel.getOfferRate() != null) {
            if (tv_sell_rate1 != null)
                tv_sell_rate1.setText("" + NumberUtils.truncateValueByExch(mModel.getOfferRate(), mModel.getExch()));
        }

        // Volume is written only when the average trade price is also present, although only the
        // cumulative quantity is displayed.
        if (mModel.getCumQty() != null && mModel.getAvgTradePrize() != null) {
            if (tv_volume != null) {
                tv_volume.setText("" + NumberUtils.getFormattedValue(mModel.getCumQty()));
            }
        }

        if (mModel.getPrevDayClose() != null && tv_close != null) {
            tv_close.setText("" + NumberUtils.truncateValueByExch(mModel.getPrevDayClose(), mModel.getExch()));
        }
        if (mModel.getOpen() != null && tv_open != null) {
            tv_open.setText("" + NumberUtils.truncateValueByExch(mModel.getOpen(), mModel.getExch()));
        }

        if (mModel.getLow() != null && tv_low != null) {

                // The low shown is the lower of the reported low and the last rate. With low 100.5
                // and rate 99.8 it shows 99.8; if rate is null it shows 100.5.
                Double lowVal = mModel.getLow();
                if (mModel.getRate() != null && mModel.getRate() < lowVal) {
                    lowVal = mModel.getRate();
                }
                tv_low.setText("" + NumberUtils.truncateValueByExch(lowVal, mModel.getExch()));
        }

        // Shown as "lower - upper" only when both limits are present; a single limit alone is not
        // written.
        if (mModel.getLowerCktLimit() != null && tv_lciruit != null && mModel.getUpperCktLimit() != null) {
            tv_lciruit.setText(NumberUtils.truncateValueByExch(mModel.getLowerCktLimit(), mModel.getExch()) + " - " + NumberUtils.truncateValueByExch(mModel.getUpperCktLimit(), mModel.getExch()));
        }

        if (mModel.getAvgTradePrize() != null && tv_atp != null)
            tv_atp.setText("" + NumberUtils.truncateValueByExch(mModel.getAvgTradePrize(), mModel.getExch()));


        if (mModel.getHigh() != null && tv_high != null) {

                // Mirrors the low calculation: with high 210.0 and rate 212.5 it shows 212.5.
                Double highVal = mModel.getHigh();
                if (mModel.getRate() != null && mModel.getRate() > highVal) {
                    highVal = mModel.getRate();
                }
                tv_high.setText("" + NumberUtils.truncateValueByExch(highVal, mModel.getExch()));

        }

        // Open interest figures are shown as given, without truncation by exchange.
        if (mModel.getOpenInterest() != null && tv_oi != null) {
            Logit.e("StockDetail", "stock details open int " + mModel.getOpenInterest());
            tv_oi.setText("" + mModel.getOpenInterest());
        }
        if (mModel.getOpenInterestHigh() != null && tv_oihigh != null) {
            tv_oihigh.setText("" + mModel.getOpenInterestHigh());
        }

        if (mModel.getOpenInterestLow() != null && tv_oilow != null) {
            tv_oilow.setText("" + mModel.getOpenInterestLow());
        }

        // The freeze quantity is kept as text in a shared static field of StockDetailsActivity.
        // After it changes, getmMaxQty is called on the existing buy/sell fragment instance, if
        // there is one.
        if (mModel.getFreezQty() != null) {
            StockDetailsActivity.freezeQty = "" + mModel.getFreezQty();
            if (Gui_BuySellFragment.getINSTANCE()!=null) {
                Gui_BuySellFragment.getINSTANCE().getmMaxQty();
            }
        }


        // Like the circuit range, both yearly values must be present before "low - high" is
        // written.
        if (mModel.getYearlyLow() != null && tv_yearly_high_low != null && mModel.getYearlyHigh() !=null) {
            tv_yearly_high_low.setText(NumberUtils.truncateValueByExch(mModel.getYearlyLow(), mModel.getExch()) + " - " + NumberUtils.truncateValueByExch(mModel.getYearlyHigh(), mModel.getExch()));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // Hides the soft keyboard when this tab becomes visible. It is called once for this
        // fragment's window and once for the focused view's window.
        if(isVisibleToUser) {

            // Before the view exists, or when nothing has focus, getView or getCurrentFocus
            // returns null. The resulting exception is swallowed and the keyboard is left
            // unchanged.
            try {

                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

            } catch(Exception e) {
            }
        }
    }

    @Override
    public void notifyDetailsChanged(final ExchInfoModel model, final int type) {

        try {

            if (mactivity!=null) {

                mactivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // 67-70: bid/offer depth levels 2-5, 88: total buy/sell quantity
                        switch (type) {
                            case 67:
                                setBidOfferC(model);
                                break;
                            case 68:
                                setBidOfferD(model);
                                break;
                            case 69:
                                setBidOfferE(model);
                                break;
                            case 70:
                                setBidOfferF(model);
                                break;
                            case 88:
                                setTotalQty(model);
                                break;
                        }
                    }
                });
            }

        } catch (Exception e) {
            // Only failures while posting are caught here; an exception inside the posted Runnable
            // is not caught by this block.
            Logit.e("Overview error", e+"Overview error");
        }
    }
}
