/*
 * Keeps the local search table in step with the server by fetching changes since the last
 * successful sync and applying them in three ordered passes. onHandleIntent marks the service
 * running and requests changes dated from the saved sync time. The connector's reply arrives in
 * returnResultStr, which parses it off the main thread into delete, update and insert lists. Each
 * pass is an AsyncTask that starts the next one from onPostExecute, so deletes finish before
 * updates and updates before inserts, and the listener held by UserConstants hears 25, 50 and 75
 * along the way. Shared preferences carry the running flag, the success flag and the next start
 * time between runs.
 */
package com.obriria.tradejini.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.VisibilityChecker;
import com.obriria.tradejini.Connection.AppConnector;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.SearchArray;
import com.obriria.tradejini.Models.SearchData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.Logit;
import org.LogsApis;
import org.json.JSONObject;

public class SearchDataService extends IntentService implements ViewConnectionListener{
    private static String TAG = "SearchDataService";
    /**
     * totalData is the summed size of the three parsed lists and completedData grows as passes
     * finish; both are handed to insertSearchData by the update and insert passes.
     */
    private Integer progress = 0, totalData = 0, completedData = 0;
    /**
     * These are the delete (D), update (U) and insert (I) lists from the first parsed SearchData
     * element; each pass takes its list from these fields at the moment it is started.
     */
    List<SearchArray> arrSearchData;
    List<SearchArray> arrDeleteData;
    List<SearchArray> arrUpdateData;
    /**
     * Assigned only after a successful parse, just before the delete pass starts; all three passes
     * rely on it being set by then.
     */
    TradeDatabaseHelper dbHelper;
    private SharedPreferences sharedPreferences;
    Context context;
    /**
     * The time the request was sent, saved as the next start point only after the insert pass, so
     * the next request asks from before this fetch began rather than from when it ended.
     */
    private long syncStartTime;
    /**
     * Written by processSearchData on the background thread and read in the parse task's
     * onPostExecute; AsyncTask makes the background write visible there.
     */
    private boolean parseFailed;
    public SearchDataService() {
        super(TAG);  //Name of Thread
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        context = getApplicationContext();
        sharedPreferences = getSharedPreferences("vega_sharedPref",Context.MODE_PRIVATE);
        // commit() writes synchronously, so readers of is_service_running see true before the
        // request starts; the offline, error-reply, parse-failure and insert-completion paths each
        // set it back to false.
        sharedPreferences.edit().putBoolean("is_service_running",true).commit();
        Logit.e("onHandleIntent", "inside onHandleIntent");
        // Returns once the request is started; the remaining work happens in returnResultStr and
        // the AsyncTask chain.
        hitGetSearchData();
    }

    private void hitGetSearchData()
    {
        // Offline: clears both flags and notifies the listener with null, the same value the
        // insert pass sends on success, so listeners must read serach_data_updated to tell the two
        // apart.
        if(!NetworkConnectionService.getInstance(context).isNetworkAvailable()) {
            Logit.e(TAG, "iN OFFLINE MODE");
            sharedPreferences.edit().putBoolean("is_service_running",false).commit();
            sharedPreferences.edit().putBoolean("serach_data_updated",false).commit();
            if (UserConstants.getListenerForSearchData() != null) {
                UserConstants.getListenerForSearchData().returnResultStr(null, ConnectionConstants.WEBSERVICE_CALLER.SEARCH_DATA_LISTENER);
            }
        }else {
            ///*************** HIT GET SEARCH DATA API ***************//

            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The saved sync time is formatted as yyyy-MM-dd HH:mm:ss in the default time zone;
            // with no saved time, the fixed calendar built on the next line is sent instead.
            Calendar calendar = Calendar.getInstance();
            Calendar cal = new GregorianCalendar(2020,2,2,15,0);
            calendar.setTimeInMillis(sharedPreferences.getLong("serach_data_updated_time",cal.getTimeInMillis()));
            JSONObject paramObject = new JSONObject();

            try {
                paramObject.put("date", format1.format(calendar.getTime()));
                Logit.e(TAG,"param date "+format1.format(calendar.getTime()));
            } catch (Exception e) {
                Logit.e("", "" + e);
            }
            syncStartTime = new Date().getTime();
            AppConnector appConnector = new AppConnector(context, this);
            // The reply comes back through returnResultStr with caller GETSCRIPDETAILBYDATE.
            appConnector.getScriptDetailsByDate(paramObject, ConnectionConstants.WEBSERVICE_CALLER.GETSCRIPDETAILBYDATE);
        }
    }

    /**
     * Last step in the chain. It marks the sync complete and saves the time the request was sent
     * as the next start point, even when its list is null or empty.
     */
    private class InsertSearchDataAsync extends AsyncTask<Void,Void,Void>
    {
        List<SearchArray> mObject = null;
        long stime,etime;
        StringBuilder builderN = new StringBuilder("");
        StringBuilder builderB = new StringBuilder("");
        StringBuilder builderC = new StringBuilder("");
        StringBuilder builderM = new StringBuilder("");
        String objN="",objB="",objC="";

        public InsertSearchDataAsync(List<SearchArray> mObject)
        {
         this.mObject = mObject;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            stime = new Date(System.currentTimeMillis()).getTime();

            if (mObject != null && !mObject.isEmpty())
            {
                // Groups codes by exchange letter into comma-terminated strings: entries (N,101),
                // (B,5), (N,102) give builderN "101,102," and builderB "5,", while C and M stay
                // empty. Entries with any other letter are skipped by the switch but are still
                // passed to insertSearchData below.
                for(int i=0;i<mObject.size();i++)
                {
                    switch(mObject.get(i).getEx()) {
                        case "N":
                            builderN.append(mObject.get(i).getScode() + ",");
                            break;
                        case "B":
                            builderB.append(mObject.get(i).getScode() + ",");
                            break;

                        case "C":
                            builderC.append(mObject.get(i).getScode() + ",");
                            break;
                        case "M":
                            builderM.append(mObject.get(i).getScode() + ",");
                            break;

                    }
                }
                Logit.e("GETSCRIPDETAILBYDATE","ready to insert "+(System.currentTimeMillis()-stime)+" mlsec");
                // The helper's delete is called with true for each exchange, including empty
                // strings for exchanges with no entries, before insertSearchData receives the
                // whole list.
                dbHelper.deleteSearchDataByScode("N", builderN.toString(), true);
                dbHelper.deleteSearchDataByScode("B", builderB.toString(), true);
                dbHelper.deleteSearchDataByScode("C", builderC.toString(), true);
                dbHelper.deleteSearchDataByScode("M", builderM.toString(), true);
                Logit.e("GETSCRIPDETAILBYDATE","ready to insert "+(System.currentTimeMillis()-stime)+" mlsec");
                dbHelper.insertSearchData(mObject,completedData,totalData);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            etime = new Date(System.currentTimeMillis()).getTime();
            Logit.e("GETSCRIPDETAILBYDATE",(mObject != null ? mObject.size() : 0)+" Data inserted in "+(etime-stime)+" mlsec");

                // Each edit calls commit() separately, so each value is written on its own before
                // the listener is told.
                sharedPreferences.edit().putBoolean("serach_data_updated",true).commit();
                sharedPreferences.edit().putLong("serach_data_updated_time",syncStartTime).commit();
                sharedPreferences.edit().putBoolean("is_service_running",false).commit();
                if (UserConstants.getListenerForSearchData() != null) {
                    UserConstants.getListenerForSearchData().returnResultStr(null, ConnectionConstants.WEBSERVICE_CALLER.SEARCH_DATA_LISTENER);
                }



        }
    }

    /**
     * Second pass: it uses the same grouping and the same delete-with-true-then-insert step as the
     * insert pass, applied to the update list. It then adds its count to completedData, reports 75
     * and starts the insert pass with arrSearchData.
     */
    private class UpdateSearchDataAsync extends AsyncTask<Void,Void,Void>
    {
        List<SearchArray> mObject = null;
        long stime,etime;
        StringBuilder builderN = new StringBuilder("");
        StringBuilder builderB = new StringBuilder("");
        StringBuilder builderC = new StringBuilder("");
        StringBuilder builderM = new StringBuilder("");
        String objN="",objB="",objC="";

        public UpdateSearchDataAsync(List<SearchArray> mObject)
        {
            this.mObject = mObject;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            stime = new Date(System.currentTimeMillis()).getTime();

            if (mObject != null && !mObject.isEmpty())
            {
                for(int i=0;i<mObject.size();i++)
                {
                    switch(mObject.get(i).getEx()) {
                        case "N":
                            builderN.append(mObject.get(i).getScode() + ",");
                            break;
                        case "B":
                            builderB.append(mObject.get(i).getScode() + ",");
                            break;

                        case "C":
                            builderC.append(mObject.get(i).getScode() + ",");
                            break;
                        case "M":
                            builderM.append(mObject.get(i).getScode() + ",");
                            break;

                    }
                }

                Logit.e("GETSCRIPDETAILBYDATE","ready to update "+(System.currentTimeMillis()-stime)+" mlsec");
                dbHelper.deleteSearchDataByScode("N", builderN.toString(), true);
                dbHelper.deleteSearchDataByScode("B", builderB.toString(), true);
                dbHelper.deleteSearchDataByScode("C", builderC.toString(), true);
                dbHelper.deleteSearchDataByScode("M", builderM.toString(), true);
                Logit.e("GETSCRIPDETAILBYDATE","ready to update-insert "+(System.currentTimeMillis()-stime)+" mlsec");
                dbHelper.insertSearchData(mObject,completedData,totalData);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            etime = new Date(System.currentTimeMillis()).getTime();
            Logit.e("GETSCRIPDETAILBYDATE",(mObject != null ? mObject.size() : 0)+" Data updated in "+(etime-stime)+" mlsec");
            // A null list adds nothing, but the insert pass still starts below.
            if(mObject!=null)
                completedData += mObject.size();
            if (UserConstants.getListenerForSearchData() != null) {
                UserConstants.getListenerForSearchData().returnResultStr(new Integer(75), ConnectionConstants.WEBSERVICE_CALLER.SEARCH_DATA_LISTENER);
            }


            new InsertSearchDataAsync(arrSearchData).execute();


        }
    }

    /**
     * First pass: it groups the delete list by exchange like the other passes, but it calls the
     * helper with false and inserts nothing. It then reports 50 and starts the update pass.
     */
    private class DeleteSearchDataAsync extends AsyncTask<Void,Void,Void>
    {
        List<SearchArray> mObject = null;
        long stime,etime;
        StringBuilder builderN = new StringBuilder("");
        StringBuilder builderB = new StringBuilder("");
        StringBuilder builderC = new StringBuilder("");
        StringBuilder builderM = new StringBuilder("");
        String objN="",objB="",objC="";
        int countN = 0,countB = 0,countC = 0;

        public DeleteSearchDataAsync(List<SearchArray> mObject)
        {
            this.mObject = mObject;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            stime = new Date(System.currentTimeMillis()).getTime();

            if (mObject != null && !mObject.isEmpty())
            {
                for(int i=0;i<mObject.size();i++)
                {
                    switch(mObject.get(i).getEx()) {
                        case "N":
                            builderN.append(mObject.get(i).getScode() + ",");
                            break;
                        case "B":
                            builderB.append(mObject.get(i).getScode() + ",");
                            break;

                        case "C":
                            builderC.append(mObject.get(i).getScode() + ",");
                            break;
                        case "M":
                            builderM.append(mObject.get(i).getScode() + ",");
                            break;

                    }

                    // Counted per entry, even for a letter the switch skips, so completedData
                    // rises by the full list size.
                    completedData++;
                }


                Logit.e("GETSCRIPDETAILBYDATE","ready to delete "+(System.currentTimeMillis()-stime)+" mlsec");
                dbHelper.deleteSearchDataByScode("N", builderN.toString(), false);
                dbHelper.deleteSearchDataByScode("B", builderB.toString(), false);
                dbHelper.deleteSearchDataByScode("C", builderC.toString(), false);
                dbHelper.deleteSearchDataByScode("M", builderM.toString(), false);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            etime = new Date(System.currentTimeMillis()).getTime();
            Logit.e("GETSCRIPDETAILBYDATE",(mObject != null ? mObject.size() : 0)+"Data deleted in "+(etime-stime)+" mlsec");
            if (UserConstants.getListenerForSearchData() != null) {
                UserConstants.getListenerForSearchData().returnResultStr(new Integer(50), ConnectionConstants.WEBSERVICE_CALLER.SEARCH_DATA_LISTENER);
            }

            // Started from onPostExecute on the main thread, so the update pass begins only after
            // every delete call has returned.
            new UpdateSearchDataAsync(arrUpdateData).execute();

        }
    }

    /**
     * Only GETSCRIPDETAILBYDATE is acted on; the catch only logs, leaving the preference flags as
     * they were.
     */
    @Override
    public void returnResultStr(final Object obj, ConnectionConstants.WEBSERVICE_CALLER caller) {
        try{

            switch (caller) {
                // ************************************* GET SEARCH DATA LISTENER *************************************
                case GETSCRIPDETAILBYDATE:
                    Logit.e("GETSCRIPDETAILBYDATE","got data");
                    // A non-null String that is not "error" (trimmed, case-insensitive) starts the
                    // chain; a null reply or "error" clears both flags and reports "error" to the
                    // listener.
                    if(obj!=null && obj instanceof String & !((String)obj).trim().equalsIgnoreCase("error")) {
                        new AsyncTask<Void,Void,Void>()
                        {
                            @Override
                            protected Void doInBackground(Void... voids) {
                                // Parsing runs off the main thread, and its results reach the
                                // later steps through the shared list fields.
                                processSearchData(obj);
                                return null;

                            }

                            @Override
                            protected void onPostExecute(Void voids) {
                                super.onPostExecute(voids);
                                if (parseFailed) return;
                                 if (UserConstants.getListenerForSearchData() != null) {
                                     UserConstants.getListenerForSearchData().returnResultStr(new Integer(25), ConnectionConstants.WEBSERVICE_CALLER.SEARCH_DATA_LISTENER);
                                 }

                                 dbHelper = TradeDatabaseHelper.getInstance(SearchDataService.this);
                                new DeleteSearchDataAsync(arrDeleteData).execute();

                            }
                        }.execute();

                        Logit.e(TAG,"Data Sync Started");
                    }else {
                        sharedPreferences.edit().putBoolean("serach_data_updated",false).commit();
                        sharedPreferences.edit().putBoolean("is_service_running",false).commit();
                        if (UserConstants.getListenerForSearchData() != null) {
                            UserConstants.getListenerForSearchData().returnResultStr("error", ConnectionConstants.WEBSERVICE_CALLER.SEARCH_DATA_LISTENER);
                        }
                    }
                    break;


                default:
                    break;

            }
        }catch (Exception e) {
            Logit.e("SearchDataService", e.getMessage()+" index error");
        }
    }

    private void processSearchData(Object obj)
    {
        Logit.e(TAG,"iN Online mode");
        SearchData arrSearchCodes;
        long mtime = System.currentTimeMillis();
        // Reset on each call so that an earlier failure does not stop a later sync.
        parseFailed = false;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            objectMapper.setVisibilityChecker(VisibilityChecker.Std.defaultInstance().withFieldVisibility(JsonAutoDetect.Visibility.ANY));
            String jsonString = (String) obj;
            SearchData[] mSearchCodes = objectMapper.readValue(jsonString, SearchData[].class);
            Logit.e("json parse",(System.currentTimeMillis()-mtime)+"");

            // With an empty array the list fields keep their earlier values, which are null if
            // never set. In that case every pass skips its database work, and the insert pass
            // still records completion.
            if (mSearchCodes != null && mSearchCodes.length > 0) {
                arrSearchCodes = mSearchCodes[0];
                arrDeleteData = arrSearchCodes.getD();
                arrUpdateData = arrSearchCodes.getU();
                arrSearchData = arrSearchCodes.getI();
                // totalData gains the size of each non-null list; for example, 3 deletes, 2
                // updates and 10 inserts add 15.
                if(arrDeleteData!=null)
                    totalData += arrDeleteData.size();
                if(arrUpdateData!=null)
                    totalData += arrUpdateData.size();
                if(arrSearchData!=null)
                    totalData += arrSearchData.size();

                Logit.e("totalProgress",totalData+"");

            }
        }catch (Exception e)
        {
            // Failure path: it clears both flags, notifies the listener with null and sends the
            // message to the error-log API; the parse task's onPostExecute then sees parseFailed
            // and stops the chain.
            parseFailed = true;
            Logit.e(TAG, e.getMessage(), e);
            sharedPreferences.edit().putBoolean("is_service_running",false).commit();
            sharedPreferences.edit().putBoolean("serach_data_updated",false).commit();
            if (UserConstants.getListenerForSearchData() != null) {
                UserConstants.getListenerForSearchData().returnResultStr(null, ConnectionConstants.WEBSERVICE_CALLER.SEARCH_DATA_LISTENER);
            }

            LogsApis.hitErrorLogsApi(e.getMessage(),"DataError in processSearchData");
        }

    }

}
