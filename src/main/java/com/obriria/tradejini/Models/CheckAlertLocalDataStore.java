/*
 * Keeps three process-wide alert lists in static fields that any caller can read or replace, plus
 * a per-instance error text. updateAlertListItem walks the stored alert list and changes the
 * follow flag on the first analyst alert naming a given scrip code, so setAlertList must run
 * first.
 */
package com.obriria.tradejini.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckAlertLocalDataStore {

    @Expose
    @SerializedName("b")
    private static List<AlertItem> responseAlerts;

    public static List<AlertItem> getAlertList() {
        return alertList;
    }

    public static void setAlertList(List<AlertItem> alertList) {
        CheckAlertLocalDataStore.alertList = alertList;
    }

    private static List<AlertItem> alertList;


    public static List<AlertItem> getAnalystList() {
        return analystList;
    }

    public static void setAnalystList(List<AlertItem> analystList) {
        CheckAlertLocalDataStore.analystList = analystList;
    }

    private static List<AlertItem> analystList;

    public static List<AlertItem> getB() {
        return responseAlerts;
    }

    public static void setB(List<AlertItem> responseAlerts) {
        CheckAlertLocalDataStore.responseAlerts = responseAlerts;
    }



    @Expose
    @SerializedName("err")
    private String err;

    public String getErr() {
        return err;
    }

    public void setErr(String err) {
        this.err = err;
    }

    public static void updateAlertListItem(String scripCOdeToFollow,String unFollowedStatus)
    {
        // Needs a non-null list from setAlertList, or getAlertList().size() throws
        // NullPointerException.
        for (int i = 0; i < getAlertList().size(); i++) {
            AlertItem alert = getAlertList().get(i);
            String nText = alert.getNtext();
            // Only type "4" alerts are checked; a null NtypeId makes equals throw.
            boolean isAnalyst = alert.getNtypeId().equals("4");
            if(isAnalyst)
            {
                // the scrip code is the ninth colon-separated field of the alert text
                String items[] = nText.split(":");
                // Text must split into at least nine fields: "a:b:c:d:e:f:g:h:500325" gives
                // "500325", while fewer fields throw ArrayIndexOutOfBoundsException.
                String scripCode = items[8];
                if(scripCode.equals(scripCOdeToFollow))
                {
                    getAlertList().get(i).setIsfolnoti(unFollowedStatus);
                    // Stops at the first match, so later alerts with the same code keep their old
                    // flag.
                    break;
                }

            }
        }
    }



}
