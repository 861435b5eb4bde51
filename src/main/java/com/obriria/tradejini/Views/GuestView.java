/*
 * Shows two quote rows, each with a value, a point change and a percent change tinted red or
 * green, filled from a snapshot web service. getNewView binds the views, builds the request body
 * and sends the first request; AppConnector reports back through returnResultStr, which hands the
 * string to updateSnapshot. updateSnapshot parses it off the main thread, posts the view updates
 * with runOnUiThread and, while ConnectionConstants.hitOnGetQuotesForSnapShot equals y in any
 * case, sends the next request, so the cycle repeats for as long as that flag stays set.
 */
package com.obriria.tradejini.Views;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.Models.CheckLogin;
import com.obriria.tradejini.R;

import org.Logit;
import org.json.JSONObject;

public class GuestView extends BaseView implements ViewConnectionListener {
    /**
     * Request body holding only UserId; built once in getNewView and reused for every repeated
     * request.
     */
    private JSONObject jsonData;
    private AppConnector appConnector;
    CCActivity mHT;
    private TextView tv_sensex2_value, tv_sensex2_current_point_changes, tv_sensex2_current_percent_change,
            tv_sensex1_value, tv_sensex1_current_point_changes, tv_sensex1_current_percent_change;
    View v_nifty, v_sensex;

    public GuestView(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public View getNewView(int layoutResId, ViewGroup container) {
        View view = mInflater.inflate(layoutResId, container, false);
        // mActivity must be a CCActivity, since the cast supplies the user id, resources and
        // runOnUiThread used later.
        mHT = (CCActivity) mActivity;

        jsonData = new JSONObject();
        try {
            jsonData.put("UserId", mHT.getUserid());
        } catch (Exception e) {
            Logit.e("", "" + e);
        }
        // Passing this registers the view as the listener, so results arrive in returnResultStr.
        appConnector = new AppConnector(mHT, this);

        tv_sensex2_value = view.findViewById(R.id.tv_sensex2_value);
        tv_sensex2_current_point_changes = view.findViewById(R.id.tv_sensex2_current_point_changes);
        tv_sensex2_current_percent_change = view.findViewById(R.id.tv_sensex2_current_percent_change);
        tv_sensex1_value = view.findViewById(R.id.tv_sensex1_value);
        tv_sensex1_current_point_changes = view.findViewById(R.id.tv_sensex1_current_point_changes);
        tv_sensex1_current_percent_change = view.findViewById(R.id.tv_sensex1_current_percent_change);

        v_nifty = view.findViewById(R.id.v_nifty);
        v_sensex = view.findViewById(R.id.v_sensex);
        // All views and the connector must exist before this first request, because its result
        // touches them.
        d_snapshotCalling();
        return view;
    }

    /**
     * Expects the raw response string. The literal "error", trimmed and in any case, or a
     * non-String skips the update but still re-polls when the flag is set. The surrounding try
     * only covers creating and starting the thread, not what run does.
     */
    public void updateSnapshot(final Object obj) {
        try {
            final Thread thread = new Thread() {
                @Override
                public void run() {
                    if (obj != null && obj instanceof String) {
                        if (!((String) obj).trim().equalsIgnoreCase("error")) {
                            final CheckLogin mCheckLogin = new Gson().fromJson((String) obj, CheckLogin.class);
                            // Only the first row of the cell list is read, and it needs at least
                            // six entries, indexes 0 to 5, before anything is shown.
                            if (mCheckLogin != null && mCheckLogin.getD() != null && mCheckLogin.getD().getCell() != null && mCheckLogin.getD().getCell().size() > 0) {
                                if (mCheckLogin.getD().getCell().get(0) != null && mCheckLogin.getD().getCell().get(0).size() > 5) {

                                    // Entries 0 and 2 are comma-separated pairs: "100.5,2.5"
                                    // splits into a value of 100.5 and a point change of 2.5. A
                                    // null entry becomes a one-element array holding an empty
                                    // string.
                                    final String arrNAD[] = mCheckLogin.getD().getCell().get(0).get(0) != null ?
                                            mCheckLogin.getD().getCell().get(0).get(0).split(",") : new String[]{""};
                                    final String arrBAD[] = mCheckLogin.getD().getCell().get(0).get(2) != null ?
                                            mCheckLogin.getD().getCell().get(0).get(2).split(",") : new String[]{""};

                                    mHT.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tv_sensex2_value.setText(arrNAD[0] != null ? arrNAD[0] : "");

                                            // Entry 1 colours the first row's strip and change
                                            // texts: green only when it equals green ignoring case
                                            // and surrounding spaces, red for any other text,
                                            // untouched when null.
                                            if (mCheckLogin.getD().getCell().get(0).get(1) != null) {
                                                if (!mCheckLogin.getD().getCell().get(0).get(1).trim().equalsIgnoreCase("green")) {
                                                    v_nifty.setBackgroundColor(mHT.getResources().getColor(R.color.red));
                                                    tv_sensex2_current_point_changes.setTextColor(mHT.getResources().getColor(R.color.red));
                                                    tv_sensex2_current_percent_change.setTextColor(mHT.getResources().getColor(R.color.red));
                                                } else {
                                                    v_nifty.setBackgroundColor(mHT.getResources().getColor(R.color.green));
                                                    tv_sensex2_current_point_changes.setTextColor(mHT.getResources().getColor(R.color.green));
                                                    tv_sensex2_current_percent_change.setTextColor(mHT.getResources().getColor(R.color.green));
                                                }
                                            }

                                            tv_sensex1_value.setText(arrBAD[0] != null ? arrBAD[0] : "");

                                            // Entry 3 does the same for the second row's strip and
                                            // change texts.
                                            if (mCheckLogin.getD().getCell().get(0).get(3) != null) {
                                                if (!mCheckLogin.getD().getCell().get(0).get(3).trim().equalsIgnoreCase("green")) {
                                                    v_sensex.setBackgroundColor(mHT.getResources().getColor(R.color.red));
                                                    tv_sensex1_current_point_changes.setTextColor(mHT.getResources().getColor(R.color.red));
                                                    tv_sensex1_current_percent_change.setTextColor(mHT.getResources().getColor(R.color.red));
                                                } else {
                                                    v_sensex.setBackgroundColor(mHT.getResources().getColor(R.color.green));
                                                    tv_sensex1_current_point_changes.setTextColor(mHT.getResources().getColor(R.color.green));
                                                    tv_sensex1_current_percent_change.setTextColor(mHT.getResources().getColor(R.color.green));
                                                }
                                            }
                                            // Point changes appear only when both pairs split into
                                            // at least two parts; if either lacks a comma, both
                                            // change texts are cleared.
                                            if (arrNAD.length > 1 && arrBAD.length > 1) {
                                                tv_sensex2_current_point_changes.setText(arrNAD.length > 0 && arrNAD[1] != null ? arrNAD[1] : "");
                                                tv_sensex1_current_point_changes.setText(arrBAD.length > 0 && arrBAD[1] != null ? arrBAD[1] : "");
                                            } else {
                                                tv_sensex2_current_point_changes.setText("");
                                                tv_sensex1_current_point_changes.setText("");
                                            }

                                            // Entries 4 and 5 are shown in parentheses, so "1.2%"
                                            // reads (1.2%) and a null entry reads ().
                                            String strPerCentNAD = mCheckLogin.getD().getCell().get(0).get(4) != null ? mCheckLogin.getD().getCell().get(0).get(4) : "";
                                            tv_sensex2_current_percent_change.setText("(" + strPerCentNAD + ")");
                                            String strPerCentBAD = mCheckLogin.getD().getCell().get(0).get(5) != null ? mCheckLogin.getD().getCell().get(0).get(5) : "";
                                            tv_sensex1_current_percent_change.setText("(" + strPerCentBAD + ")");

                                        }
                                    });
                                }
                            }
                        }
                    }
                    // Runs on the worker thread after the UI update is posted, so each response
                    // triggers the next request with no pause in between.
                    if (ConnectionConstants.hitOnGetQuotesForSnapShot.equalsIgnoreCase("y")) {
                        d_snapshotCalling();
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
            Logit.e("Snapshot rates", e.getMessage(), e);
        }
    }
    /**
     * The request runs on its own thread, keeping the network call off the caller's thread.
     */
    public void d_snapshotCalling() {

        Thread snapshotThread = new Thread(new Runnable() {
            @Override
            public void run() {
                appConnector.D_GetQuotesForSnapShot(jsonData, ConnectionConstants.WEBSERVICE_CALLER.D_GETQUOTES);
            }
        });
        snapshotThread.start();
    }

    @Override
    public void returnResultStr(Object data, ConnectionConstants.WEBSERVICE_CALLER which) {
        // Only D_GETQUOTES is handled; the data is logged as a String and then passed on, and
        // other callers are ignored.
        switch (which) {
            case D_GETQUOTES:
                Logit.e("D quotes", (String) data);
                updateSnapshot(data);
                break;
        }
    }
}
