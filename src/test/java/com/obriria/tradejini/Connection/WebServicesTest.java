/*
 * Runs the app's web-service clients against a WebServer that reads CSV files from a temporary
 * folder. Before each test, start writes the group file and points ConnectionConstants at the
 * server. Tests write scrips.csv as they need it, then make calls whose results the shared
 * listener appends to results, in order of arrival. await runs the main looper until enough
 * results have come back, and syncMaster runs SearchDataService from a chosen last-sync time and
 * returns its final report. Stopping the server inside a test exercises the failure paths.
 */
package com.obriria.tradejini.Connection;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants.WEBSERVICE_CALLER;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.GroupModel;
import com.obriria.tradejini.Models.ScripModel;
import com.obriria.tradejini.Services.SearchDataService;

import org.LogsApis;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import replacement.web.WebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's web services (AppConnector, its connection classes, LogsApis) against the replacement web server. */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {
    /**
     * 34 columns, and scrip fills them in this order, ending with the added time, the changed time
     * and the deleted flag.
     */
    static final String HEAD = "ex,extyp,scode,name,sortname,series,expiry,strickr,cptypint,ofistypint,tcksize,lotsize,ultoken,calvl,"
            + "stdt,enddt,delStdt,delEnddt,tendStdt,tendEnddt,maxsingleval,maxsingleqty,factor,ttindicator,buymargin,sellmargin,"
            + "noofunit,unit,delunit,delqty,grpid,added,changed,deleted";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because results may be added from other threads while the test thread reads its
     * size.
     */
    final List<Object> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * The caller is ignored, so tests issue one call at a time and read results by position.
     */
    final ViewConnectionListener listener = (result, caller) -> results.add(result);
    WebServer web;

    @Before
    public void start() throws Exception {
        // Two groups in different exchanges and categories, so the group query can match only one
        // of them.
        Files.write(new File(folder.getRoot(), "groups.csv").toPath(), Arrays.asList("ex,gc,gm,category,scodes",
                "N,7,NIFTY BANK,Nse All Indices,2885 11536", "B,8,SENSEX,Bse All Indices,500325"));
        // Port 0 takes a free port, which port() reports.
        web = new WebServer(0, folder.getRoot());
        // Set directly because no AppHost stores the host in preferences here.
        ConnectionConstants.setWebHost("127.0.0.1:" + web.port());
    }

    @After
    public void stop() {
        web.stop();
    }

    static String scrip(String code, String name, String added, String changed, String deleted) {
        // The name fills both name and sortname, with tick size 5, lot size 1 and margins of 20.
        return "N,C," + code + "," + name + "," + name + ",EQ,0,0,0,0,5,1,0,0,0,0,0,0,0,0,0,0,1,N,20,20,1,NOS,0,0,0,"
                + added + "," + changed + "," + deleted;
    }

    void scrips(String... rows) throws Exception {
        // Rewrites the whole scrips.csv on each call, with the header as the first line.
        List<String> lines = new ArrayList<>(Arrays.asList(rows));
        lines.add(0, HEAD);
        Files.write(new File(folder.getRoot(), "scrips.csv").toPath(), lines, StandardCharsets.UTF_8);
    }

    /** Runs the main looper until n results have come back. */
    void await(int n) throws InterruptedException {
        // Results arrive through the main looper, so it is idled every 20 ms, for at most 20 s,
        // before the assertion lists what came back.
        for (long end = System.currentTimeMillis() + 20000; results.size() < n && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertTrue("results: " + results, results.size() >= n);
    }

    /** Runs SearchDataService with the last sync at the given time, until it reports the end (null or "error"). */
    Object syncMaster(String since) throws Exception {
        // Stored in milliseconds, parsed in the default time zone; the first test varies it to
        // choose which rows count as new.
        context.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE).edit().putLong("serach_data_updated_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(since).getTime()).commit();
        results.clear();
        // The listener is attached before the service starts so no report is missed.
        UserConstants.attachForSearchData(listener);
        Robolectric.buildService(SearchDataService.class, new Intent()).create().startCommand(0, 1);
        // Waits for one more result at a time and returns on the first null or "error". If neither
        // ever comes, await fails after 20 s and ends the loop.
        for (int n = 1; ; n++) {
            await(n);
            Object last = results.get(n - 1);
            if (last == null || "error".equals(last)) return last;
        }
    }

    @Test
    public void scripMasterSinceDateBringsInsertsUpdatesAndDeletes() throws Exception {
        scrips(scrip("900002", "OLDNAME", "2024-06-01 08:00:00", "2024-06-01 08:00:00", "0"),
                scrip("900003", "GONECO", "2024-06-01 08:00:00", "2024-06-01 08:00:00", "0"));
        syncMaster("2024-01-01 00:00:00");
        TradeDatabaseHelper db = TradeDatabaseHelper.getInstance(context);
        assertEquals("OLDNAME", db.getName("900002", "N").get(0));
        assertEquals("GONECO", db.getName("900003", "N").get(0));

        // From 2025-01-01: 900001 was added after it and is inserted, 900002 changed after it and
        // is renamed, and 900003 changed after it with deleted 1 and is removed. 900004 was last
        // touched in 2019 and was never loaded, so it stays absent.
        scrips(scrip("900001", "NEWCO", "2025-06-01 08:00:00", "2025-06-01 08:00:00", "0"),
                scrip("900002", "NEWNAME", "2024-06-01 08:00:00", "2025-06-01 08:00:00", "0"),
                scrip("900003", "GONECO", "2024-06-01 08:00:00", "2025-06-01 08:00:00", "1"),
                scrip("900004", "SAMECO", "2019-06-01 08:00:00", "2019-06-01 08:00:00", "0"));
        assertEquals(null, syncMaster("2025-01-01 00:00:00"));
        // For a newly inserted scrip getName returns three fields, all taken from its row.
        assertEquals(Arrays.asList("NEWCO", "EQ", "NEWCO"), db.getName("900001", "N"));
        assertEquals("NEWNAME", db.getName("900002", "N").get(0));
        assertTrue(db.getName("900003", "N").isEmpty());
        assertTrue(db.getName("900004", "N").isEmpty());
    }

    @Test
    public void scripMasterFailureEndsTheSyncWithError() throws Exception {
        web.stop();
        assertEquals("error", syncMaster("2025-01-01 00:00:00"));
        // Read with a default of true, so the test passes only if the failed sync stored false.
        assertTrue(!context.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE).getBoolean("serach_data_updated", true));
    }

    @Test
    public void predefinedGroupAndItsScrips() throws Exception {
        scrips(scrip("2885", "RELIANCE", "2025-06-01 08:00:00", "2025-06-01 08:00:00", "0"),
                scrip("11536", "TCS", "2025-06-01 08:00:00", "2025-06-01 08:00:00", "0"));
        AppConnector connector = new AppConnector(context, listener);
        // Exchange N and category Nse All Indices match only the NIFTY BANK row.
        connector.GetAllGroupDetails("Exch=N&GroupName=Nse%20All%20Indices", WEBSERVICE_CALLER.GETALLGROUPDETAILSN);
        await(1);
        GroupModel[] groups = new Gson().fromJson((String) results.get(0), GroupModel[].class);
        assertEquals(1, groups.length);
        assertEquals("NIFTY BANK", groups[0].getGroupMember());

        // The group code from the first reply selects the group, whose scrips come back in the
        // order of its scodes, 2885 then 11536, with details from scrips.csv.
        connector.Addscrip("groupID=" + groups[0].getGroupCode() + "&action=ADD&userId=U1&sessionName= &bRequestRate=false", WEBSERVICE_CALLER.ADDSCRIP);
        await(2);
        ScripModel[] scrips = new Gson().fromJson((String) results.get(1), ScripModel[].class);
        assertEquals("N 2885 RELIANCE C", scrips[0].getExch() + " " + scrips[0].getScripCode() + " " + scrips[0].getSCripName() + " " + scrips[0].getExchType());
        assertEquals("11536", scrips[1].getScripCode());
    }

    @Test
    public void soapCallReachesTheServerAndItsResultComesBack() throws Exception {
        // The token holds <, & and >, so the assertion below shows they survive the SOAP encoding
        // unchanged.
        JSONObject json = new JSONObject().put("ccode", "U1").put("dos", "A").put("did", "D1").put("dtoken", "T<&>1").put("appver", "1");
        new AppConnector(context, listener).deviceTokenUpdate(json, WEBSERVICE_CALLER.DEVICEtOKENUPDATE);
        await(1);
        assertEquals("T<&>1", web.deviceTokens.get("U1"));
        assertEquals("[{\"b\":true,\"err\":\"\"}]", results.get(0));
    }

    @Test
    public void logsArePosted() throws Exception {
        // The static user name set here is what the posted log reports as FEUserID.
        org.DataConstants.USERNAME = "U1";
        LogsApis.hitLoginLogsApi("device", "User Login", "1.0");
        // Polls web.logs instead of results, because the log call reports to no listener.
        for (long end = System.currentTimeMillis() + 20000; web.logs.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20))
            shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.logs.get(0).startsWith("InsLoginDetails {"));
        assertTrue(web.logs.get(0).contains("\"FEUserID\":\"U1\""));
    }
}
