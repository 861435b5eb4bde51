/*
 * Shows Fibonacci pivot levels for one instrument. receivedCallback takes a SCRIP_DETAIL_PAGE
 * response holding an ExchInfoModel, and updateRates checks that its prices are present.
 * setFibonacciValues then derives a pivot plus three resistance and three support levels, formats
 * each per exchange with NumberUtils.truncateValueByExch, and writes it into a text view. The
 * views are bound in onViewCreated, so values can only appear once the view exists; before that,
 * writing to the still-null views throws inside updateRates' try and is only logged. Becoming the
 * visible page also hides the soft keyboard.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.R;

import org.Logit;
import org.NumberUtils;

public class Gui_PivotFragment extends CCFragment implements ViewConnectionListener {

    public static float maxValue, minValue;
    public LinearLayout ll_technical_data;
    TextView tvFibonacci_Pivote, tvFibonacci_R1, tvFibonacci_R2, tvFibonacci_R3, tvFibonacci_S1, tvFibonacci_S2, tvFibonacci_S3;
    TextView lblPivote, lblStandard, lblFibonacci;
    String placeholderValue = "0000.0000";
    CCActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_technical, container, false);

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The pivot sits in row five, column two. Supports S1 to S3 fill column one and
        // resistances R1 to R3 fill column three, rows four to six in both.
        tvFibonacci_Pivote = (TextView) view.findViewById(R.id.tv_linefive_columnetwo_standard);
        tvFibonacci_S1 = (TextView) view.findViewById(R.id.tv_linefour_columneone_standard);
        tvFibonacci_S2 = (TextView) view.findViewById(R.id.tv_linefive_columneone_standard);
        tvFibonacci_S3 = (TextView) view.findViewById(R.id.tv_linesix_columneone_standard);
        tvFibonacci_R1 = (TextView) view.findViewById(R.id.tv_linfour_columnethree_standard);
        tvFibonacci_R2 = (TextView) view.findViewById(R.id.tv_linefive_columnethree_standard);
        tvFibonacci_R3 = (TextView) view.findViewById(R.id.tv_linesix_columnethree_standard);
        ll_technical_data = (LinearLayout) view.findViewById(R.id.l);
        lblFibonacci = (TextView) view.findViewById(R.id.tv_fibonacci_label);

        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void onStart() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 0);
        super.onStart();
    }


    public static float getMaxValue() {
        return maxValue;
    }

    public static float getMinValue() {
        return minValue;
    }

    @Override
    public void returnResultStr(Object responceObj, ConnectionConstants.WEBSERVICE_CALLER socketcaller) {

    }

    @Override
    public void receivedCallback(Object responceObj, Activity activity, ConnectionConstants.WEBSERVICE_CALLER socketcaller) {
        // Only SCRIP_DETAIL_PAGE is handled, and other callers are ignored. For it the response
        // must be an ExchInfoModel, because the cast sits outside any try.
        switch (socketcaller) {
            case SCRIP_DETAIL_PAGE:
                ExchInfoModel objEI = (ExchInfoModel) responceObj;
                updateRates(objEI);
                break;
        }
    }

    private void updateRates(ExchInfoModel lq) {
        try {
            // The open price must be present too, although the calculation does not use it. If any
            // of the four is missing, nothing is updated and the previous text stays.
            if (lq.getPrevDayClose() != null && lq.getOpen() != null && lq.getLow() != null
                    && lq.getHigh() != null) {
                setFibonacciValues(lq.getHigh(), lq.getLow(), lq.getPrevDayClose(), lq.getExch());
            }
        } catch (Exception e) {
            Logit.e("pivotfragment", e.getMessage());
        }
    }

    private void setDefaultValues() {


        tvFibonacci_R3.setText(Html.fromHtml("<font color='#ffffff'> 0.00 </font>"));
        tvFibonacci_R2.setText(Html.fromHtml("<font color='#ffffff'> 0.00 </font>"));
        tvFibonacci_R1.setText(Html.fromHtml("<font color='#ffffff'> 0.00 </font>"));
        tvFibonacci_S1.setText(Html.fromHtml("<font color='#ffffff'> 0.00 </font>"));
        tvFibonacci_S2.setText(Html.fromHtml("<font color='#ffffff'> 0.00 </font>"));
        tvFibonacci_S3.setText(Html.fromHtml("<font color='#ffffff'> 0.00 </font>"));

    }

    private void setFibonacciValues(double high, double low, double prevclose, String Exch) {

        // Classic pivot with Fibonacci ratios of the day's range. For high 110, low 90 and
        // previous close 100, the pivot is 300 / 3 = 100 and the range is 20, giving R1 107.64, R2
        // 112.36, R3 120, S1 92.36, S2 87.64 and S3 80.
        double Pivot = (high + low + prevclose) / 3;

        tvFibonacci_Pivote.setText(NumberUtils.truncateValueByExch(Pivot, Exch));

        double diff = (high - low);
        tvFibonacci_R3.setText(NumberUtils.truncateValueByExch((Pivot + diff), Exch));
        tvFibonacci_R2.setText(NumberUtils.truncateValueByExch((Pivot + (0.618 * diff)), Exch));
        tvFibonacci_R1.setText(NumberUtils.truncateValueByExch((Pivot + (0.382 * diff)), Exch));

        tvFibonacci_S1.setText(NumberUtils.truncateValueByExch((Pivot - (0.382 * diff)), Exch));
        tvFibonacci_S2.setText(NumberUtils.truncateValueByExch((Pivot - (0.618 * diff)), Exch));
        tvFibonacci_S3.setText(NumberUtils.truncateValueByExch((Pivot - (diff)), Exch));

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the keyboard for both the fragment's view window and the activity's focused view.
        // When there is no activity, view or focused view, the resulting exception is swallowed,
        // so this is best effort.
        if (isVisibleToUser) {
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
            }
        }
    }

}
