/*
 * Shows the quote overview for the scrip currently held in the shared UserConstants.Exchange
 * object: the day's figures, a five-level bid/offer table and, for exchange "M", an extra MCX
 * contract block. The layout is inflated in onCreateView, its views are bound in onViewCreated,
 * and onStart decides whether the ll_nfo section is shown. Market data arrives through
 * receivedCallback: SCRIP_DETAIL_PAGE fills level 1 and the day statistics, and SCRIP_DETAIL_C to
 * SCRIP_DETAIL_F fill levels 2 to 5. passITSResponce fills the two margin fields from
 * DataConstants.SCRIP_INFO_RECORD on the UI thread.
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

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.CustomTextView;

import org.DataConstants;
import org.Logit;
import org.NumberUtils;
import org.RequestType;

/**
 * Must be hosted by a StockDetailsActivity, because onStart and both header tap handlers cast
 * getActivity() to that type.
 */
public class OverViewFragment extends CCFragment implements ViewConnectionListener {
  public StockDetailsActivity mactivity;
  public RelativeLayout ll_overview_data;
  /**
   * Root of the inflated layout. Every findViewById call in this class searches inside it, so it
   * is null until onCreateView has run.
   */
  public View view_overview;
  View view;
  LineData lineData;
  /**
   * The MCX contract fields are bound only by initMcxViews for exchange "M"; for any other
   * exchange they stay null.
   */
  CustomTextView tv_open, tv_close, tv_high, tv_low, tv_volume, tv_lciruit,
  tv_atp, tv_oi, tv_oihigh, tv_oilow, tv_ucircuit, tv_h_second,
  tv_h_first, tv_maxvalue, tv_maxqty, tv_deliveryunit, tv_qtyunit,
  tv_factor, tv_t2tindicator,tv_buymargin,tv_sellmargin, tv_tktsize, tv_capgrpID, tv_delstartdate, tv_delenddate,
  tv_tenderstartdate, tv_tenderenddate, tv_startdate, tv_enddate, tv_pricequatation, tv_maturity, tv_more_factors, tv_market_lot_size;

  /**
   * The suffix 1 to 5 is the depth level: updateRates writes level 1, and setBidOfferC, D, E and F
   * write levels 2, 3, 4 and 5.
   */
  private TextView tv_sell_ord1, tv_sell_ord2,tv_sell_ord3,tv_sell_ord4,tv_sell_ord5, tv_totalbuy, tv_totalsell, tv_buy_quaty1, tv_sell_quaty1, tv_buy_rate1, tv_sell_rate1, tv_buy_quaty2, tv_sell_quaty2, tv_buy_rate2, tv_sell_rate2, tv_buy_ord1, tv_buy_ord2
          ,tv_buy_ord3,tv_buy_ord4,tv_buy_ord5,tv_buy_quaty3,tv_sell_quaty3,tv_buy_rate3,tv_sell_rate3,tv_buy_quaty4,tv_sell_quaty4,tv_buy_rate4,tv_sell_rate4
          ,tv_buy_quaty5,tv_sell_quaty5,tv_buy_rate5,tv_sell_rate5;
  CombinedData combinedData;
  private String chartObj = "";
  private boolean isHitChartData = false;
  /**
   * It is only set at its declaration, so it stays true throughout this class and initViews always
   * shows tv_volume.
   */
  private boolean showDetails = true;
  /**
   * Stays "" when getExch() returns null, so the equalsIgnoreCase("C") test in onStart is false
   * instead of throwing.
   */
  private String Exch = "";
  private String scripId = "";
  LinearLayout ll_nfo, ll_OIhigh, ll_OILow, ll_mcx;
  LinearLayout ll_nfo1, ll_nfo2;
  LinearLayout row1, row2, row3, row4, row5, row6, row7;
  ScrollView scroll;
  RelativeLayout frame;
  /**
   * Tracks whether ll_mcx is expanded. It starts true to match initMcxViews making the block
   * visible, and each tap on tv_more_factors flips it.
   */
  boolean showMCX = true;
  CombinedChart mChart;

  @Override
  public void onStart() {
    try {
      // If the host is not a StockDetailsActivity, or UserConstants.Exchange is null, the
      // exception is caught below. The later steps are then skipped and ll_nfo keeps the
      // visibility set in the layout.
      mactivity = (StockDetailsActivity) getActivity();
      if (UserConstants.Exchange.getExch() != null) {
        Exch = UserConstants.Exchange.getExch();
      } else {
        Logit.e("exch null", "getexch() null");
      }
      scripId = String.valueOf(UserConstants.Exchange.getExchCode());

      // ll_nfo is shown only when ExType is exactly "D" and Exch is not "C" in any case. For
      // example, ExType "D" with Exch "N" shows it, while ExType "D" with Exch "c", or a null
      // ExType, hides it.
      if (UserConstants.Exchange.getExType() == null || UserConstants.Exchange.getExType().isEmpty()||!UserConstants.Exchange.getExType().equals("D")||Exch.equalsIgnoreCase("C") ) {
        ll_nfo.setVisibility(View.GONE);
      } else {
        ll_nfo.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
      Logit.e("Error", "OverviewFragment");
    }
    super.onStart();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // initViews must run first because initMcxViews hides ll_OIhigh and ll_OILow, which only
    // initViews binds. Both methods need view_overview from onCreateView.
    initViews();
    initMcxViews();
    super.onViewCreated(view, savedInstanceState);

  }

  public void initMcxViews() {
    // The null check on Exchange makes this method do nothing when no scrip is set. For exchanges
    // other than "M", ll_mcx keeps its layout default.
    if (UserConstants.Exchange != null && "M".equals(UserConstants.Exchange.getExch())) {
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
      ll_mcx.setVisibility(View.VISIBLE);
      tv_more_factors.setVisibility(View.VISIBLE);
      // The OI high and low rows are hidden for exchange "M".
      ll_OIhigh.setVisibility(View.GONE);
      ll_OILow.setVisibility(View.GONE);
      // Shows "Unlimited" when the value is null or intValue() is 0. intValue() truncates, so any
      // value whose integer part is 0 also counts as unlimited. A value of 250000 prints as
      // "250000".
      tv_maxvalue.setText(UserConstants.Exchange.getMcxModel().getMaxSingleValue() == null
              || UserConstants.Exchange.getMcxModel().getMaxSingleValue().intValue() == 0
              ? "Unlimited" : UserConstants.Exchange.getMcxModel().getMaxSingleValue() + "");
      tv_maxqty.setText(UserConstants.Exchange.getMcxModel().getMaxSingleQty() + "");
      tv_qtyunit.setText(UserConstants.Exchange.getMcxModel().getQuantityUnit() + "");
      tv_deliveryunit.setText(UserConstants.Exchange.getMcxModel().getDeliveryUnit());
      tv_factor.setText(UserConstants.Exchange.getMcxModel().getFactor() + "");
      tv_t2tindicator.setText(UserConstants.Exchange.getMcxModel().getT2TIndicator());
      tv_tktsize.setText(UserConstants.Exchange.getMcxModel().getTickSize() + "");
      tv_capgrpID.setText(UserConstants.Exchange.getMcxModel().getCapacityGroupId());
      tv_delstartdate.setText(UserConstants.Exchange.getMcxModel().getDelStart());
      tv_delenddate.setText(UserConstants.Exchange.getMcxModel().getDelEnd());
      tv_tenderstartdate.setText(UserConstants.Exchange.getMcxModel().getTenderStart());
      tv_tenderenddate.setText(UserConstants.Exchange.getMcxModel().getTenderEnd());
      tv_startdate.setText(UserConstants.Exchange.getMcxModel().getStartDate());
      tv_enddate.setText(UserConstants.Exchange.getMcxModel().getEndDate());
      tv_pricequatation.setText(UserConstants.Exchange.getMcxModel().getPriceQuotation());
      tv_maturity.setText(UserConstants.Exchange.getMcxModel().getMaturity());
      // Joins the lot size and the delivery unit with a space, so a lot size of 100 with unit U
      // reads "100 U".
      tv_market_lot_size.setText(UserConstants.Exchange.getMcxModel().getLotSize() + " " + UserConstants.Exchange.getMcxModel().getDeliveryUnit());
      tv_more_factors.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The first tap collapses the block, because showMCX starts true after the block is made
          // visible above.
          if (showMCX) {
            ll_mcx.setVisibility(View.GONE);
            showMCX = false;
          } else {
            ll_mcx.setVisibility(View.VISIBLE);
            showMCX = true;
            // The scroll is posted so that it runs after the layout pass that makes ll_mcx
            // visible. getTop() then reflects the expanded block.
            scroll.post(new Runnable() {
              @Override
              public void run() {
                scroll.smoothScrollTo(0, tv_more_factors.getTop());
              }
            });

          }
        }
      });

    }
  }

  /**
   * Only SCRIP_INFO_RECORD_REQ is handled; any other request type falls through with no effect.
   * The views are touched only inside runOnUiThread, so this method can be called from any thread.
   * If the fragment is detached, getActivity() is null and the exception is caught and logged
   * below.
   */
  public void passITSResponce(Object obj, RequestType requestType) {
    try {
      switch (requestType) {
        case SCRIP_INFO_RECORD_REQ:
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // obj is only checked for null. The values shown come from the shared
              // DataConstants.SCRIP_INFO_RECORD, so that record must already be filled.
              // tv_buymargin and tv_sellmargin are bound only by initMcxViews, so this path
              // expects exchange "M".
              if (obj!=null) {
                Logit.e("OverView Fragment", "buy and sell margin for mcx " + obj.toString());
                // A percent sign is appended, so 12.5 is shown as "12.5 %".
                tv_buymargin.setText(DataConstants.SCRIP_INFO_RECORD.getDelVarmgn() + " %");
                tv_sellmargin.setText(DataConstants.SCRIP_INFO_RECORD.getReserved3() + " %");
              }

            }
          });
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
    // attachToRoot is false because the framework attaches the returned view to container itself.
    view_overview = inflater.inflate(R.layout.fragment_over_view, container, false);
    return view_overview;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  public void initViews() {
    mChart = (CombinedChart) view_overview.findViewById(R.id.chart);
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
    tv_sell_ord1 = (TextView) view_overview.findViewById(R.id.tv_sell_ord1);
    tv_sell_ord2 = (TextView) view_overview.findViewById(R.id.tv_sell_ord2);
    tv_sell_ord3 = (TextView) view_overview.findViewById(R.id.tv_sell_ord3);
    tv_sell_ord4 = (TextView) view_overview.findViewById(R.id.tv_sell_ord4);
    tv_sell_ord5 = (TextView) view_overview.findViewById(R.id.tv_sell_ord5);
    tv_buy_ord1 = (TextView) view_overview.findViewById(R.id.tv_buy_ord1);
    tv_buy_ord2 = (TextView) view_overview.findViewById(R.id.tv_buy_ord2);
    tv_buy_ord3 = (TextView) view_overview.findViewById(R.id.tv_buy_ord3);
    tv_buy_ord4 = (TextView) view_overview.findViewById(R.id.tv_buy_ord4);
    tv_buy_ord5 = (TextView) view_overview.findViewById(R.id.tv_buy_ord5);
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
    // The static side flag is written before setFragment() is called, so the activity sees "buy"
    // or "sell" when it switches fragments.
    tv_h_first.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        StockDetailsActivity.buySell = "buy";
        ((StockDetailsActivity) getActivity()).setFragment();

      }
    });
    tv_h_second.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        StockDetailsActivity.buySell = "sell";
        ((StockDetailsActivity) getActivity()).setFragment();

      }
    });
    if (!showDetails) {
      tv_volume.setVisibility(View.GONE);

    } else {
      tv_volume.setVisibility(View.VISIBLE);
    }
  }
  @Override
  public void receivedCallback(Object data, Activity activity, ConnectionConstants.WEBSERVICE_CALLER caller) {
    try {
      switch (caller) {
        case SCRIP_DETAIL_PAGE:
          // A payload of another type throws ClassCastException, which the catch at the end of
          // this method logs.
          ExchInfoModel model = (ExchInfoModel) data;
          updateRates(model);
          // The data block is revealed only after the first snapshot fills it. The null check
          // covers a callback that arrives before initViews has run.
          if (ll_overview_data != null)
            ll_overview_data.setVisibility(View.VISIBLE);

          if (isAdded()) {
            int orientation = getResources().getConfiguration().orientation;
          }
          break;
        case SCRIP_DETAIL_C:
          // data.toString() runs before the setter, so a null payload ends in the catch block and
          // no depth field is written.
          Logit.e("SCRIP  C", data.toString());
          setBidOfferC(data);
          break;
        case SCRIP_DETAIL_D:
          Logit.e("SCRIP  D", data.toString());
          setBidOfferD(data);
          break;
        case SCRIP_DETAIL_E:
          Logit.e("SCRIP E", data.toString());
          setBidOfferE(data);
          break;
        case SCRIP_DETAIL_F:
          Logit.e("SCRIP F", data.toString());
          setBidOfferF(data);
          break;
        case GETCHARTARRAY:
          Logit.e("Chart data", (String) data);
          if (data != null && data instanceof String) {
            ((String) data).trim().equalsIgnoreCase("error");
          }
          break;
      }
    } catch (Exception e) {
      Logit.e("Overview error", e + "Overview error");
    }
  }


  /**
   * Fills depth level 2. Each field is written only when both the model value and the view are
   * non-null, so a missing value leaves the previous text in place. Rates go through
   * NumberUtils.truncateValueByExch with the model's own exchange code before display.
   */
  private void setBidOfferC(Object data) {
    ExchInfoModel model = (ExchInfoModel) data;
    if (model != null) {
      if (model.getBidOrder() != null && tv_buy_ord2 != null)
        tv_buy_ord2.setText(model.getBidOrder() + "");
      if (model.getOfferOrder() != null && tv_sell_ord2 != null)
        tv_sell_ord2.setText(model.getOfferOrder() + "");
      if (model.getBidQty() != null && tv_buy_quaty2 != null)
        tv_buy_quaty2.setText(model.getBidQty() + "");
      if (model.getBidRate() != null && tv_buy_rate2 != null)
        tv_buy_rate2.setText(NumberUtils.truncateValueByExch
                (model.getBidRate().doubleValue(), model.getExch()) + "");
      if (model.getOfferQty() != null && tv_sell_quaty2 != null)
        tv_sell_quaty2.setText(model.getOfferQty() + "");
      if (model.getOfferRate() != null && tv_sell_rate2 != null)
        tv_sell_rate2.setText(NumberUtils.truncateValueByExch
                (model.getOfferRate().doubleValue(), model.getExch()) + "");
    }
  }

  /**
   * Fills depth level 3, using the same guards and rate handling as setBidOfferC.
   */
  private void setBidOfferD(Object data) {
    ExchInfoModel model = (ExchInfoModel) data;
    if (model != null) {
      if (model.getBidOrder() != null && tv_buy_ord3 != null)
        tv_buy_ord3.setText(model.getBidOrder() + "");
      if (model.getOfferOrder() != null && tv_sell_ord3 != null)
        tv_sell_ord3.setText(model.getOfferOrder() + "");
      if (model.getBidQty() != null && tv_buy_quaty3 != null)
        tv_buy_quaty3.setText(model.getBidQty() + "");
      if (model.getBidRate() != null && tv_buy_rate3 != null)
        tv_buy_rate3.setText(NumberUtils.truncateValueByExch
                (model.getBidRate().doubleValue(), model.getExch()) + "");
      if (model.getOfferQty() != null && tv_sell_quaty3 != null)
        tv_sell_quaty3.setText(model.getOfferQty() + "");
      if (model.getOfferRate() != null && tv_sell_rate3 != null)
        tv_sell_rate3.setText(NumberUtils.truncateValueByExch
                (model.getOfferRate().doubleValue(), model.getExch()) + "");
    }
  }

  /**
   * Fills depth level 4, using the same guards and rate handling as setBidOfferC.
   */
  private void setBidOfferE(Object data) {
    ExchInfoModel model = (ExchInfoModel) data;
    if (model != null) {
      if (model.getBidOrder() != null && tv_buy_ord4 != null)
        tv_buy_ord4.setText(model.getBidOrder() + "");
      if (model.getOfferOrder() != null && tv_sell_ord4 != null)
        tv_sell_ord4.setText(model.getOfferOrder() + "");
      if (model.getBidQty() != null && tv_buy_quaty4 != null)
        tv_buy_quaty4.setText(model.getBidQty() + "");
      if (model.getBidRate() != null && tv_buy_rate4 != null)
        tv_buy_rate4.setText(NumberUtils.truncateValueByExch
                (model.getBidRate().doubleValue(), model.getExch()) + "");
      if (model.getOfferQty() != null && tv_sell_quaty4 != null)
        tv_sell_quaty4.setText(model.getOfferQty() + "");
      if (model.getOfferRate() != null && tv_sell_rate4 != null)
        tv_sell_rate4.setText(NumberUtils.truncateValueByExch
                (model.getOfferRate().doubleValue(), model.getExch()) + "");
    }
  }

  /**
   * Fills depth level 5, using the same guards and rate handling as setBidOfferC.
   */
  private void setBidOfferF(Object data) {
    ExchInfoModel model = (ExchInfoModel) data;
    if (model != null) {
      if (model.getBidOrder() != null && tv_buy_ord5 != null)
        tv_buy_ord5.setText(model.getBidOrder() + "");
      if (model.getOfferOrder() != null && tv_sell_ord5 != null)
        tv_sell_ord5.setText(model.getOfferOrder() + "");
      if (model.getBidQty() != null && tv_buy_quaty5 != null)
        tv_buy_quaty5.setText(model.getBidQty() + "");
      if (model.getBidRate() != null && tv_buy_rate5 != null)
        tv_buy_rate5.setText(NumberUtils.truncateValueByExch
                (model.getBidRate().doubleValue(), model.getExch()) + "");
      if (model.getOfferQty() != null && tv_sell_quaty5 != null)
        tv_sell_quaty5.setText(model.getOfferQty() + "");
      if (model.getOfferRate() != null && tv_sell_rate5 != null)
        tv_sell_rate5.setText(NumberUtils.truncateValueByExch
                (model.getOfferRate().doubleValue(), model.getExch()) + "");
    }
  }

  /**
   * Results delivered through this callback are ignored; this fragment takes its data only through
   * receivedCallback.
   */
  @Override
  public void returnResultStr(Object result, ConnectionConstants.WEBSERVICE_CALLER callerId) {

  }

  /**
   * Writes depth level 1, the total buy and sell quantities and the day statistics. model must be
   * non-null, because a null model throws at the first getter and the exception ends in
   * receivedCallback's catch. Each field is guarded like the level 2 to 5 setters.
   */
  private void updateRates(ExchInfoModel model) {
    if (model.getBidOrder() != null && tv_buy_ord1 != null)
      tv_buy_ord1.setText(model.getBidOrder() + "");
    if (model.getOfferOrder() != null && tv_sell_ord1 != null)
      tv_sell_ord1.setText(model.getOfferOrder() + "");
    if (model.getTotalBuyQty() != null && tv_totalbuy != null)
      tv_totalbuy.setText(model.getTotalBuyQty() + "");
    if (model.getTotalSellQty() != null && tv_totalsell != null)
      tv_totalsell.setText(model.getTotalSellQty() + "");
    if (model.getBidQty() != null && tv_buy_quaty1 != null)
      tv_buy_quaty1.setText(model.getBidQty() + "");
    if (model.getBidRate() != null && tv_buy_rate1 != null)
      tv_buy_rate1.setText(NumberUtils.truncateValueByExch
              (model.getBidRate().doubleValue(), model.getExch()) + "");
    if (model.getOfferQty() != null && tv_sell_quaty1 != null)
      tv_sell_quaty1.setText(model.getOfferQty() + "");
    if (model.getOfferRate() != null && tv_sell_rate1 != null)
      tv_sell_rate1.setText(NumberUtils.truncateValueByExch
              (model.getOfferRate().doubleValue(), model.getExch()) + "");


    if (model.getCumQty() != null && tv_volume != null) {
      // Volume goes through NumberUtils.getFormattedValue, not the exchange-based truncation used
      // for prices.
      tv_volume.setText(NumberUtils.getFormattedValue(model.getCumQty()) + "");
    }
    if (model.getPrevDayClose() != null && tv_close != null) {
      tv_close.setText(NumberUtils.truncateValueByExch
              (model.getPrevDayClose().doubleValue(), model.getExch()) + "");
    }
    if (model.getOpen() != null && tv_open != null) {
      tv_open.setText(NumberUtils.truncateValueByExch
              (model.getOpen(), model.getExch()) + "");
    }

    // For example, a low of 101.5 with a rate of 100.0 displays 100.0. A null rate leaves 101.5 as
    // it is.
    if (model.getLow() != null && tv_low != null) {
      Double low = model.getLow();
      // a last traded rate below the reported low replaces it
      if(model.getRate()!=null&&model.getRate()<low)low=model.getRate();
      tv_low.setText(NumberUtils.truncateValueByExch
              (low, model.getExch()) + "");
    }
    // Written only when both limits are present, as "lower - upper", with each side truncated by
    // exchange. For example, 90 and 110 read "90 - 110".
    if (model.getLowerCktLimit() != null && tv_lciruit != null
            && model.getUpperCktLimit() != null) {
      tv_lciruit.setText(NumberUtils.truncateValueByExch
              (model.getLowerCktLimit(), model.getExch()) + " - "
              + NumberUtils.truncateValueByExch
              (model.getUpperCktLimit(), model.getExch()));
    }
    if (model.getAvgTradePrize() != null && tv_atp != null) {
      tv_atp.setText(NumberUtils.truncateValueByExch
              (model.getAvgTradePrize(), model.getExch()) + "");
    }
    // For example, a high of 120.0 with a rate of 121.5 displays 121.5.
    if (model.getHigh() != null && tv_high != null) {
      Double high = model.getHigh();
      // a last traded rate above the reported high replaces it
      if(model.getRate()!=null&&model.getRate()>high)high=model.getRate();
      tv_high.setText(NumberUtils.truncateValueByExch
              (high, model.getExch()) + "");
    }
    // Open interest and its high and low are shown as raw values, without exchange truncation.
    if (model.getOpenInterest() != null && tv_oi != null) {
      Logit.e("StockDetails ", "stock details open int " + model.getOpenInterest());
      tv_oi.setText("" + model.getOpenInterest());
    }
    if (model.getOpenInterestHigh() != null && tv_oihigh != null) {

      tv_oihigh.setText(model.getOpenInterestHigh() + "");
    }
    if (model.getOpenInterestLow() != null && tv_oilow != null) {

      tv_oilow.setText(model.getOpenInterestLow() + "");
    }

    // The static freezeQty text is stored before BuySellFragment reads the maximum quantity. This
    // step comes last, so if that call throws, every field above has already been written.
    if (model.getFreezQty() != null) {
      StockDetailsActivity.freezeQty = model.getFreezQty() + "";
      BuySellFragment.getINSTANCE().getmMaxQty();
    }

  }

  @Override
  public void setUserVisibleHint(boolean visible) {
    super.setUserVisibleHint(visible);
    // The keyboard is hidden twice: once for the fragment's root window and once for the focused
    // view. Any exception, such as a null view before onCreateView or no focused view, is
    // swallowed, so a page switch never fails on this step.
    if (visible) {
      try {
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

      } catch (Exception ex) {

      }
    }
  }
}
