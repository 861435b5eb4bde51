/*
 * Shows futures and options data for the scrip held in UserConstants.Exchange. Expiry dates come
 * from the local trade database. The chosen future and each listed option contract are subscribed
 * on the IQS socket. Incoming SCRIP_DETAIL_PAGE ticks arrive through receivedCallback, which
 * updates the futures panel on the UI thread and the call and put lists through an AsyncTask.
 * processOptionList builds the option chain: it trims strikes to a window around equityRate and
 * records each contract's row index in callMap or putMap, keyed by exchange code plus exchange, so
 * ticks can be matched back to rows. Each get, put and clear on those maps is synchronized because
 * background threads share them.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.Adapters.CustomListAdapter;
import com.obriria.tradejini.Adapters.CustomSpinnerAdapter;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanvizo.com.Constants.SocketConstants;

import org.Logit;
import org.NumberUtils;

public class FnoFragment extends CCFragment {
    private View mView;
    /**
     * spinner_expiry lists future expiries and spinner_expiry_op lists option expiries; each one's
     * positions index into the key list built from the same map.
     */
    private Spinner spinner_expiry, spinner_expiry_op;
    /**
     * tvNDF, tvNDFOP and tvNDFODetails are shown in place of the futures panel, the options panel
     * and the option chain when there is no data for them.
     */
    private TextView tvLTP, tvPercentChange, tvAtp, tvOpen, tvOI, tvLow, tvHigh, tvVolume, tvNDF, tvNDFOP, tvNDFODetails, callLtp, putLtp;
    private ListView lvStrikePrice, lvCalls, lvPuts;
    private LinearLayout lnrFutures, lnrOptions, lnrOptionDetails;
    /**
     * Option expiry keys in the same order as the labels shown in spinner_expiry_op, so a spinner
     * position picks the matching key for the database lookups in processOptionList.
     */
    private List<String> keyOptionExpiryDates;
    private OnFragmentInteractionListener mListener;
    private TradeDatabaseHelper databaseHelper;
    /**
     * Name used for every futures and options database lookup; it is set once in initView and
     * stays empty if initView returns early.
     */
    private String shortName = "";
    private ScrollView scrollFNO;
    /**
     * Last scroll position of scrollFNO, restored once after the first option list refresh;
     * initView overwrites both defaults with the view's current scroll.
     */
    private int scrollX = 0;
    private int scrollY = 100;

    public FnoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView needs mView already inflated, because every view lookup goes through it.
        mView = inflater.inflate(R.layout.fragment_fno, container, false);
        initView();
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onButtonPressed() {
        if (mListener != null) {
            mListener.onFragmentInteraction();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails at attach time with
        // a RuntimeException instead of failing later on a null mListener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing once the fragment has left its activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction();
    }

    @Override
    public void receivedCallback(final Object data, Activity activity, ConnectionConstants.WEBSERVICE_CALLER webservice_caller) {
        try {
            // Only scrip detail ticks are handled; other callers fall through without effect.
            switch (webservice_caller) {
                case SCRIP_DETAIL_PAGE:
                    // The same tick goes to all three updaters, and each one ignores it unless it
                    // matches its own contract, so one feed can drive the future and both option
                    // lists.
                    updateFutureRates((ExchInfoModel) data);
                    updateOptionRates((ExchInfoModel) data, callAdapter, lvCalls, callMap);
                    updateOptionRates((ExchInfoModel) data, putAdapter, lvPuts, putMap);
                    break;
            }
        } catch (Exception e) {
            Logit.e("Overview error", e + "Overview error");
        }
    }

    private void updateFutureRates(final ExchInfoModel updatedModel) {
        // Drops ticks until a future is chosen in the expiry spinner, and drops any tick whose
        // exchange code or exchange differs from mFutureModel.
        if (mFutureModel == null || mFutureModel.getExchCode().intValue() != updatedModel.getExchCode().intValue() ||
                !mFutureModel.getExch().equals(updatedModel.getExch())) {
            return;
        }
        // The field writes below touch TextViews, so they are posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (updatedModel.getRate() != null && tvLTP != null) {
                        // When the scrip has exType "D" and no reference rate is known yet, the
                        // first future rate becomes equityRate and the chain for the first option
                        // expiry is built; after that equityRate stays set and this branch is
                        // skipped.
                        if (equityRate == null && UserConstants.Exchange.getExType().equals("D")) {
                            equityRate = updatedModel.getRate();
                            processOptionList(0);
                        }
                        mFutureModel.setRate(updatedModel.getRate());
                        tvLTP.setText("" + NumberUtils.truncateValueByExch(updatedModel.getRate(), updatedModel.getExch()));
                        // The percent change is computed here from the new rate and the stored
                        // close, and again below from the stored rate and a new close, so it
                        // refreshes whichever of the two a tick carries.
                        Double prevDayClose = mFutureModel.getPrevDayClose();
                        if (prevDayClose != null) {
                            Double percentageChange = NumberUtils.getPercentChange(mFutureModel.getRate(), prevDayClose);
                            mFutureModel.setPChg(percentageChange);
                            tvPercentChange.setText(String.format("%.2f", percentageChange));
                        }
                    }
                    if (updatedModel.getAvgTradePrize() != null && tvAtp != null) {
                        tvAtp.setText("" + NumberUtils.truncateValueByExch(updatedModel.getAvgTradePrize(), updatedModel.getExch()));
                    }
                    if (updatedModel.getOpen() != null && tvOpen != null) {
                        tvOpen.setText("" + NumberUtils.truncateValueByExch(updatedModel.getOpen(), updatedModel.getExch()));
                    }
                    if (updatedModel.getOpenInterest() != null && tvOI != null) {
                        // Open interest is shown as received, without the exchange-based
                        // truncation used for prices.
                        tvOI.setText("" + updatedModel.getOpenInterest());
                    }
                    if (updatedModel.getCumQty() != null && tvVolume != null) {
                        // Volume comes from the cumulative quantity.
                        tvVolume.setText("" + NumberUtils.getFormattedValue(updatedModel.getCumQty()));
                    }

                    if (updatedModel.getHigh() != null && tvHigh != null) {
                        tvHigh.setText("" + NumberUtils.truncateValueByExch(updatedModel.getHigh(), updatedModel.getExch()));
                    }
                    if (updatedModel.getLow() != null & tvLow != null) {
                        tvLow.setText("" + NumberUtils.truncateValueByExch(updatedModel.getLow(), updatedModel.getExch()));
                    }
                    if (updatedModel.getPrevDayClose() != null) {
                        mFutureModel.setPrevDayClose(updatedModel.getPrevDayClose());
                        Double rate = mFutureModel.getRate();
                        if (rate != null) {
                            double percentageChange = NumberUtils.getPercentChange(rate, mFutureModel.getPrevDayClose());
                            mFutureModel.setPChg(percentageChange);
                            tvPercentChange.setText(String.format("%.2f", percentageChange));
                        }
                    }

                } catch (Exception e) {
                    Logit.e("Error", e);
                }
            }
        });
    }

    private void updateOptionRates(final ExchInfoModel updatedModel, final CustomListAdapter callAdapter, final ListView lvCalls, final HashMap<String,
            Integer> callMap) {
        // Nothing to update until processOptionList has set the adapter for this side.
        if (callAdapter == null || lvCalls == null) {
            return;
        }
        try {
            new AsyncTask<Void, Void, ArrayList<Object>>() {
                @Override
                protected ArrayList<Object> doInBackground(Void... voids) {
                    ArrayList<Object> arrayResult = new ArrayList<Object>();
                    try {
                        if (updatedModel != null && callAdapter != null && callAdapter.getData() != null) {
                            List<ExchInfoModel> objects = callAdapter.getData();
                            // Built the same way as the key in callForOptionRates, exchange code
                            // text followed by exchange, so a tick finds the row its contract was
                            // subscribed from.
                            String requestKey = updatedModel.getExchCode().toString() + updatedModel.getExch().toString();
                            int objectIndex = -1;
                            Integer storedIndex = null;
                            if (callMap != null) {
                                synchronized (callMap) {
                                    storedIndex = callMap.get(requestKey);
                                }
                            }
                            // Ticks for contracts not in the map leave arrayResult empty, and
                            // onPostExecute then does nothing.
                            if (storedIndex != null) {
                                objectIndex = storedIndex;
                                // The stored index is checked against the model at that row, so a
                                // stale index that points at another contract is not updated.
                                ExchInfoModel objectModel = objects.get(objectIndex);
                                if (updatedModel.getExchCode().intValue() == objectModel.getExchCode().intValue() &&
                                        updatedModel.getExch().equalsIgnoreCase(objectModel.getExch())) {
                                    Logit.e("getexchcode1", updatedModel.getExchCode().toString());
                                    objectModel.setRecType(updatedModel.getRecType());
                                    if (updatedModel.getRate() != null && objectModel.getRate() != null) {
                                        // Color marks the tick direction against the previous
                                        // rate: 1 when the new rate is higher, 2 when lower, 0
                                        // when equal. For example, 101.5 after 100.0 gives 1. It
                                        // is left unchanged when either rate is missing.
                                        int color = 0;
                                        if (updatedModel.getRate().compareTo(objectModel.getRate()) > 0) {
                                            color = 1;
                                        } else if (updatedModel.getRate().compareTo(objectModel.getRate()) < 0) {
                                            color = 2;
                                        }
                                        objectModel.setColor(color);
                                    }

                                    // A new rate recomputes percent and point change against the
                                    // stored close; a new close below recomputes them again with
                                    // truncation, so the close on the same tick wins.
                                    if (updatedModel.getRate() != null) {
                                        objectModel.setRate(updatedModel.getRate());
                                        if (objectModel.getPrevDayClose() != null) {
                                            Double pClose = objectModel.getPrevDayClose();
                                            if (pClose != null) {
                                                objectModel.setPChg(NumberUtils.getPercentChange(objectModel.getRate(), pClose));
                                                objectModel.setPointChange(NumberUtils.getPointChange(objectModel.getRate(), pClose));
                                            }
                                        }
                                    }
                                    if (updatedModel.getPrevDayClose() != null) {
                                        objectModel.setPrevDayClose(updatedModel.getPrevDayClose());
                                        if (objectModel.getRate() != null && objectModel.getPrevDayClose() != null) {
                                            objectModel.setPChg(NumberUtils.getTruncatedDoubleValue(NumberUtils.getPercentChange(objectModel.getRate(), objectModel.getPrevDayClose())));
                                            objectModel.setPointChange(NumberUtils.getTruncatedDoubleValue(NumberUtils.getPointChange(objectModel.getRate(), objectModel.getPrevDayClose())));
                                        }
                                    }
                                    if (updatedModel.getOpenInterest() != null) {
                                        objectModel.setOpenInterest(updatedModel.getOpenInterest());
                                    }
                                    // Writes the changed model back into the adapter's data at its
                                    // row; the list is redrawn later on the main thread.
                                    if (objectModel != null && objectIndex > -1 && callAdapter != null) {
                                        callAdapter.setDataSet(objectModel, objectIndex);
                                    }

                                    // Result layout read by onPostExecute: row index at 0, updated
                                    // row model at 1, incoming tick at 2.
                                    arrayResult.add(0, objectIndex);
                                    arrayResult.add(1, objectModel);
                                    arrayResult.add(updatedModel);
                                }
                            }

                        }
                    } catch (Exception e) {
                        Logit.e("Error", e);
                    }
                    return arrayResult;
                }

                @Override
                protected void onPostExecute(ArrayList<Object> arrayList) {
                    try {
                        // Runs on the main thread, where the adapter can be notified; an empty
                        // result means no row matched.
                        if (arrayList != null && !arrayList.isEmpty() && (int) arrayList.get(0) > -1) {
                            ExchInfoModel updatedModel = (ExchInfoModel) arrayList.get(2);
                            // The list is redrawn only for these three record types, so other
                            // record types are stored in the row models without a redraw.
                            if (updatedModel.getRecType().equals("71") || updatedModel.getRecType().equals("65") ||
                                    updatedModel.getRecType().equals("109")) {
                                callAdapter.notifyDataSetChanged();
                                // Restores the saved scroll position once per fragment instance,
                                // after the first redraw, because the option lists change the page
                                // height.
                                if (!firstScroll) {
                                    firstScroll = true;
                                    scrollFNO.post(new Runnable() {
                                        public void run() {
                                            scrollFNO.smoothScrollTo(scrollX, scrollY);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logit.e("Error", e);
                    }
                }
            }.execute();
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    private void initView() {
        scrollFNO = (ScrollView) mView.findViewById(R.id.scroll_fno);
        // The scroll change listener exists only from API level 23, so on older devices scrollX
        // and scrollY keep the values read at the end of this method.
        if (Build.VERSION.SDK_INT >= 23) {
            scrollFNO.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Logit.e("Scroll", "Check");
                    FnoFragment.this.scrollY = scrollY;
                    FnoFragment.this.scrollX = scrollX;
                }
            });
        }
        spinner_expiry = (Spinner) mView.findViewById(R.id.spinner_expiry);
        spinner_expiry_op = (Spinner) mView.findViewById(R.id.spinner_expiry_op);
        // databaseHelper must be set before the spinner listeners and processOptionList run,
        // because both query it.
        databaseHelper = TradeDatabaseHelper.getInstance(getActivity());
        tvLTP = (TextView) mView.findViewById(R.id.tv_ltp);
        tvPercentChange = (TextView) mView.findViewById(R.id.tv_chng);
        tvAtp = (TextView) mView.findViewById(R.id.tv_atp);
        tvOpen = (TextView) mView.findViewById(R.id.tv_open);
        tvOI = (TextView) mView.findViewById(R.id.tv_oi);
        tvVolume = (TextView) mView.findViewById(R.id.tv_vol);
        tvHigh = (TextView) mView.findViewById(R.id.tv_high);
        tvLow = (TextView) mView.findViewById(R.id.tv_low);
        tvNDF = (TextView) mView.findViewById(R.id.tv_ndf);
        tvNDFOP = (TextView) mView.findViewById(R.id.tv_ndf_options);
        tvNDFODetails = (TextView) mView.findViewById(R.id.tv_ndf_options_details);
        callLtp = (TextView) mView.findViewById(R.id.call_ltp);
        putLtp = (TextView) mView.findViewById(R.id.put_ltp);
        callLtp.setText("LTP");
        putLtp.setText("LTP");
        lnrFutures = (LinearLayout) mView.findViewById(R.id.lnr_future);
        lnrOptions = (LinearLayout) mView.findViewById(R.id.lnr_options);
        lnrOptionDetails = (LinearLayout) mView.findViewById(R.id.ll_options_details);
        lvStrikePrice = (ListView) mView.findViewById(R.id.lst_strike_price);
        lvCalls = (ListView) mView.findViewById(R.id.lst_call);
        lvPuts = (ListView) mView.findViewById(R.id.lst_put);
        // Without a current scrip the views stay in their layout state and neither spinner gets an
        // adapter or listener, so no future or option contract is ever subscribed.
        if (UserConstants.Exchange == null || UserConstants.Exchange.getName() == null) {
            return;
        }
        // Scrips of type "D" look up their short name in the database from exchange code and
        // exchange; other scrips use their own name.
        if (UserConstants.Exchange.getExType().equals("D")) {
            shortName = databaseHelper.getShortname(UserConstants.Exchange.getExchCode() + "", UserConstants.Exchange.getExch());
        } else {
            shortName = UserConstants.Exchange.getName();
        }
        // Two fixed exchange codes override whatever short name was found with a fixed one.
        if (UserConstants.Exchange.getExchCode().intValue() == Integer.parseInt("26000")) {
            shortName = "NIFTY";
        } else if (UserConstants.Exchange.getExchCode().intValue() == Integer.parseInt("26009")) {
            shortName = "BANKNIFTY";
        }
        // The second argument picks futures when true and options when false; each map's keys are
        // expiry keys and its values are the labels shown in the spinner.
        Map<String, String> futuresMap = databaseHelper.getFNOExpiryDateList(shortName, true);
        Map<String, String> optionsMap = databaseHelper.getFNOExpiryDateList(shortName, false);
        if (futuresMap != null && futuresMap.size() > 0) {
            lnrFutures.setVisibility(View.VISIBLE);
            tvNDF.setVisibility(View.GONE);
            // values and keyExpiryDates are copied from the same map and used position by
            // position, so label i matches key i only as long as the map iterates values() and
            // keySet() in the same order.
            ArrayList<String> values = new ArrayList<String>(futuresMap.values());
            final List<String> keyExpiryDates = new ArrayList<String>(futuresMap.keySet());
            CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity(), R.layout.list_item_spinner3, values);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown);
            spinner_expiry.setAdapter(adapter);
            spinner_expiry.setSelection(0);
            spinner_expiry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Unsubscribes the previous future unless it is the scrip this screen was
                    // opened for, so that scrip's own feed is not removed.
                    if (mFutureModel != null && UserConstants.Exchange.getExchCode().intValue() != mFutureModel.getExchCode().intValue()) {
                        SocketConstants.connectIQS.requestRemoveScrip(mFutureModel.getExch(), mFutureModel.getExchCode() + "", mFutureModel.getExType());
                    }
                    mFutureModel = databaseHelper.getFutureModelByExpiry(shortName, keyExpiryDates.get(position));
                    if (mFutureModel != null) {
                        // Subscribes the new future so its ticks reach updateFutureRates through
                        // receivedCallback.
                        SocketConstants.connectIQS.requestScripRecord(mFutureModel.getExch(), mFutureModel.getExchCode() + "", "1", mFutureModel.getExType());
                        // The click reads mFutureModel when it happens, so it always opens the
                        // future selected at that time.
                        lnrFutures.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(getActivity(), StockDetailsActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("EXCH", mFutureModel.getExch());
                                bundle.putString("EXTYPE", mFutureModel.getExType());
                                bundle.putString("id", mFutureModel.getExchCode() + "");
                                bundle.putString("SName", mFutureModel.getName());
                                i.putExtras(bundle);
                                // Replaces the global current scrip with this future before the
                                // details screen starts.
                                UserConstants.Exchange = mFutureModel;
                                StockDetailsActivity.getValue(bundle);
                                startActivity(i);
                            }
                        });
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            lnrFutures.setVisibility(View.GONE);
            tvNDF.setVisibility(View.VISIBLE);
        }
        if (optionsMap != null && optionsMap.size() > 0) {
            lnrOptions.setVisibility(View.VISIBLE);
            tvNDFOP.setVisibility(View.GONE);
            ArrayList<String> values = new ArrayList<String>(optionsMap.values());
            keyOptionExpiryDates = new ArrayList<String>(optionsMap.keySet());
            CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(getActivity(), R.layout.list_item_spinner3, values);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown);
            spinner_expiry_op.setAdapter(adapter);
            spinner_expiry_op.setSelection(0);
            spinner_expiry_op.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // Changing the option expiry first drops the old row indexes and unsubscribes
                    // the old contracts, so ticks for them no longer match any row.
                    if (callMap != null) {
                        synchronized (callMap) {
                            callMap.clear();
                        }
                    }
                    if (putMap != null) {
                        synchronized (putMap) {
                            putMap.clear();
                        }
                    }
                    if (callModels != null && !callModels.isEmpty()) {
                        removeOptionRates(callModels);
                    }
                    if (putModels != null && !putModels.isEmpty()) {
                        removeOptionRates(putModels);
                    }
                    // Scrips of type "C" use their own rate as the reference for picking strikes.
                    // Scrips of type "D" need equityRate already set by the first future tick.
                    // Without a reference rate the chain is hidden.
                    if (UserConstants.Exchange.getExType().equals("C") && UserConstants.Exchange.getRate() != null) {
                        FnoFragment.this.equityRate = UserConstants.Exchange.getRate();
                        processOptionList(position);
                    } else if (equityRate != null && UserConstants.Exchange.getExType().equals("D")) {
                        processOptionList(position);
                    } else {
                        lnrOptionDetails.setVisibility(View.GONE);
                        tvNDFODetails.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            lnrOptions.setVisibility(View.GONE);
            tvNDFOP.setVisibility(View.VISIBLE);
        }
        scrollX = scrollFNO.getScrollX();
        scrollY = scrollFNO.getScrollY();
    }

    /**
     * Set by processOptionList for the selected option expiry and read by updateOptionRates; the
     * two maps give each contract's row in callModels or putModels.
     */
    private CustomListAdapter callAdapter, putAdapter;
    private ArrayList<ExchInfoModel> callModels, putModels;
    private HashMap<String, Integer> callMap, putMap;
    /**
     * The future selected in spinner_expiry; ticks are applied only when they match it.
     */
    private ExchInfoModel mFutureModel;

    /**
     * Shows strike prices parsed as numbers and truncated to two decimals. An entry that does not
     * parse as a double throws NumberFormatException from getView.
     */
    private class StrikePriceAdapter extends ArrayAdapter<String> {
        ArrayList<String> mObjects;

        public StrikePriceAdapter(@NonNull Context context, int resource, @NonNull ArrayList<String> objects) {
            super(context, resource, objects);
            mObjects = objects;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses recycled rows through the ViewHolder tag, so findViewById runs once per
            // inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_row, parent, false);
                holder.tvSP = (TextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvSP.setText(NumberUtils.truncateValue(Double.parseDouble(mObjects.get(position)), 2));
            return convertView;
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        private class ViewHolder {
            TextView tvSP;
        }
    }

    private void callForOptionRates(final ArrayList<ExchInfoModel> infoList, final HashMap<String, Integer> map) {
        Thread callOptionRate = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because it sends one subscription per contract.
                for (int i = 0; i < infoList.size(); i++) {
                    ExchInfoModel infoModel = infoList.get(i);
                    String key = infoModel.getExchCode() + infoModel.getExch();
                    if (map != null) {
                        synchronized (map) {
                            // Only the first row seen for a key is stored, so when a key repeats,
                            // ticks go to its first row.
                            if (!map.containsKey(key)) {
                                map.put(key, i);
                            }
                        }
                    }
                    // Each contract is subscribed after its index is stored, so a tick that
                    // follows its subscription can already find its row.
                    SocketConstants.connectIQS.requestScripRecord(infoModel.getExch(), infoModel.getExchCode() + "", "1", infoModel.getExType());
                }
            }
        });
        callOptionRate.start();
    }

    private void removeOptionRates(final ArrayList<ExchInfoModel> infoList) {
        Thread callOptionRate = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the whole list in one call on a separate thread.
                SocketConstants.connectIQS.requestRemoveScrips(infoList);
            }
        });
        callOptionRate.start();
    }

    private void processOptionList(int position) {
        try {
            // Requires keyOptionExpiryDates to be set and position to be within it; otherwise the
            // exception is caught and only logged, and the views stay as they were.
            List<String> strikePriceList = databaseHelper.getStrikePriceListForDetails(shortName, keyOptionExpiryDates.get(position));
            if (strikePriceList == null || strikePriceList.isEmpty()) {
                lnrOptionDetails.setVisibility(View.GONE);
                tvNDFODetails.setVisibility(View.VISIBLE);
                return;
            }
            lnrOptionDetails.setVisibility(View.VISIBLE);
            tvNDFODetails.setVisibility(View.GONE);
            // Long strike lists are cut to a window around equityRate and the three lists are
            // sized to FNO_PRICE_NO * 2 + 1 rows. With FNO_PRICE_NO at 5, that is 11 rows of
            // dimen_42 each, plus dimen_30 for the panel. Lists of 10 strikes or fewer are shown
            // whole.
            if (strikePriceList.size() > FNO_PRICE_NO * 2) {
                int calculatedHeight = (FNO_PRICE_NO * 2 + 1) * Float.valueOf(getResources().getDimension(R.dimen.dimen_42)).intValue();
                strikePriceList = getNearestValueIndex(strikePriceList, equityRate);
                lvStrikePrice.getLayoutParams().height = calculatedHeight;
                lvCalls.getLayoutParams().height = calculatedHeight;
                lvPuts.getLayoutParams().height = calculatedHeight;
                lnrOptionDetails.getLayoutParams().height = calculatedHeight + Float.valueOf(getResources().getDimension(R.dimen.dimen_30)).intValue();
                lnrOptionDetails.requestLayout();
            }
            ArrayList<String> strikePrices = new ArrayList<String>(strikePriceList);
            StrikePriceAdapter spAdapter = new StrikePriceAdapter(getActivity(), R.layout.simple_list_row, strikePrices);
            lvStrikePrice.setAdapter(spAdapter);
            // Call and put models are fetched for the same strike list, so row i of each list
            // lines up with strike i in lvStrikePrice.
            callModels = databaseHelper.getOptionModelDetails(shortName, keyOptionExpiryDates.get(position), strikePriceList, "CE");
            putModels = databaseHelper.getOptionModelDetails(shortName, keyOptionExpiryDates.get(position), strikePriceList, "PE");
            callAdapter = new CustomListAdapter(getActivity(), R.layout.custom_list_row, callModels, "CE");
            putAdapter = new CustomListAdapter(getActivity(), R.layout.custom_list_row_put, putModels, "PE");
            lvCalls.setAdapter(callAdapter);
            lvPuts.setAdapter(putAdapter);
            // The old maps are cleared before being replaced, so an AsyncTask that still holds an
            // old map finds no index in it.
            if (callMap != null) {
                synchronized (callMap) {
                    callMap.clear();
                }
            }
            if (putMap != null) {
                synchronized (putMap) {
                    putMap.clear();
                }
            }
            // New maps are created only when there are contracts; with an empty side the field
            // keeps the old, cleared map, so ticks find no index.
            if (callModels != null && !callModels.isEmpty()) {
                callMap = new HashMap<String, Integer>();
                callForOptionRates(callModels, callMap);
            }
            if (putModels != null && !putModels.isEmpty()) {
                putMap = new HashMap<String, Integer>();
                callForOptionRates(putModels, putMap);
            }
        } catch (Exception e) {
            Logit.e("Error", e);
        }
    }

    public Float dpTopixel(Context context, float dp) {
        // Converts dp to pixels with the screen density; for example, 10 dp at density 2.0 gives
        // 20 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Reference price used to center the strike window; it is taken from the scrip's own rate or
     * from the first future tick.
     */
    private Double equityRate;

    // Picks the strike prices around the one closest to the requested rate
    private List<String> getNearestValueIndex(List<String> storeList, double requestedNumber) {
        // The nearest strike is searched for by absolute difference, and the first of equally
        // close strikes is kept. With 20 strikes and FNO_PRICE_NO at 5: a nearest index of 12
        // takes subList(7, 18), which is 11 strikes centered on it; an index of 3 takes the first
        // 10; an index of 17 takes the last 10. A parse failure or too short a list is caught and
        // logged, and an empty or partial list is returned.
        int diff = FNO_PRICE_NO;
        List<String> storeListInner = new ArrayList<String>();
        try {
            int minIndex = 0;
            double minDifference = Math.abs(Double.parseDouble(storeList.get(minIndex)) - requestedNumber);
            for (int index = 1; index < storeList.size(); index++) {
                double storeRate = Math.abs(Double.parseDouble(storeList.get(index)) - requestedNumber);
                if (storeRate < minDifference) {
                    minIndex = index;
                    minDifference = storeRate;
                }
            }
            if (minIndex - diff < 1) {
                storeListInner.addAll(storeList.subList(0, diff * 2));
            } else if (minIndex + diff > storeList.size() - 1) {
                storeListInner.addAll(storeList.subList(storeList.size() - diff * 2, storeList.size()));
            } else {
                storeListInner.addAll(storeList.subList(minIndex - diff, minIndex + (diff + 1)));
            }
        } catch (Exception ex) {
            Logit.e("Error", ex);
        }
        return storeListInner;
    }

    /**
     * Number of strikes kept on each side of the nearest one, and the basis for the option list
     * height.
     */
    private int FNO_PRICE_NO = 5;
    /**
     * Set after the first option list redraw so the saved scroll position is restored only once.
     */
    private boolean firstScroll = false;
}
