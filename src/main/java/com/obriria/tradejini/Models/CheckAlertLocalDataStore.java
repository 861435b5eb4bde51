package com.obriria.tradejini.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckAlertLocalDataStore {

    /**
     * Static fields are skipped by Gson by default, so this is filled only through setB.
     */
    @Expose
    @SerializedName("b")
    private static List<B> responseAlerts;

    public static List<B> getAlertList() {
        return alertList;
    }

    public static void setAlertList(List<B> alertList) {
        CheckAlertLocalDataStore.alertList = alertList;
    }

    private static List<B> alertList;


    public static List<B> getAnalystList() {
        return analystList;
    }

    public static void setAnalystList(List<B> analystList) {
        CheckAlertLocalDataStore.analystList = analystList;
    }

    private static List<B> analystList;

    public static List<B> getB() {
        return responseAlerts;
    }

    public static void setB(List<B> responseAlerts) {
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

    /**
     * The alert list must be set and every entry must have a non-null ntypeId. Only the first type
     * "4" entry whose scrip code matches is updated.
     */
    public static void updateAlertListItem(String scripCOdeToFollow,String unFollowedStatus)
    {
        for (int i = 0; i < getAlertList().size(); i++) {
            B alert = getAlertList().get(i);
            String nText = alert.getNtext();
            boolean isAnalyst = alert.getNtypeId().equals("4");
            if(isAnalyst)
            {
                // the scrip code is the ninth colon-separated field of the alert text
                String items[] = nText.split(":");
                // For text "a:b:c:d:e:f:g:h:500325" this is "500325". Text with fewer than nine
                // fields throws ArrayIndexOutOfBoundsException.
                String scripCode = items[8];
                if(scripCode.equals(scripCOdeToFollow))
                {
                    getAlertList().get(i).setIsfolnoti(unFollowedStatus);
                    break;
                }

            }
        }
    }



}
