/*
 * Keeps a local SQLite database of scrips, watchlists, search history, alerts, notifications,
 * stock advice, language strings and a profile image, and offers typed reads and bulk writes over
 * one shared writable connection. The constructor makes sure the file exists by copying it from
 * the app assets. When the version stored in shared preferences is lower than DB_VERSION, it first
 * reads user groups, watchlist rows and profile images from the installed file, deletes the file,
 * copies the asset, and then writes the saved rows back on background tasks. Most readers run
 * rawQuery, map each row into a list of strings or a model object, and close the cursor. Bulk
 * loaders compile one statement, run it for every item inside a transaction, and several of them
 * follow with VACUUM. Expiry filters compare the Expiry column with the seconds from 01/01/1980 to
 * today's local midnight, which is worked out again on each call.
 */
package com.obriria.tradejini.Database;

import IQS.ExchInfoModel;
import IQS.McxModel;

import ITS.StockSummaryModel;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;

import com.obriria.tradejini.KIFSConstants.CommonConstants;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.AlertItem;
import com.obriria.tradejini.Models.AlertNotification;
import com.obriria.tradejini.Models.LanguageValue;
import com.obriria.tradejini.Models.SearchArray;
import com.obriria.tradejini.Models.UserGroupModel;
import com.obriria.tradejini.Models.UserProfileImage;
import com.obriria.tradejini.Notification.NotificationModel;
import com.obriria.tradejini.Utills.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

import org.Logit;
import org.LogsApis;

/**
 * getInstance caches one instance in a static field, but the constructor is public, so other
 * instances can exist. Every instance shares the static helper and DB_PATH, and each one opens its
 * own reference to the writable database.
 */
public class TradeDatabaseHelper {
    public static final String TABLE_VR_SEARCH_1 = "VR_Search1";
    private final static String TABLE_LANGUAGE_MASTER = "LanguageMaster";/*table for language*/
    private static final String TABLE_SCRIP_MASTER = "ScripMaster";
    private static final String TABLE_SEARCH_MASTER = "SearchHistoryMaster";
    /**
     * FTS3 virtual table built by CreateVirtualTableForSearch from ScripMaster. getDataByScripId2
     * uses its name as the MATCH target, which in FTS searches every column at once.
     */
    private static final String TABLE_VR_SEARCH = "VR_Search";
    private static final String TABLE_WATCHLIST_MASTER = "WatchlistMaster";
    private final static String TABLE_NOTIFICATION = "Notification";
    /**
     * SQLite's implicit row id. Ordering by it descending lists history and recently viewed rows
     * newest first, because inserted rows get increasing ids.
     */
    private static final String COLUMN_ID = "rowid";
    // Table Columns names
    private static final String COLUMN_SCRIP_CODE = "ScripCode";
    private static final String COLUMN_EXCH_TYPE = "ExchType";
    private static final String COLUMN_STOCK_NAME = "Name";
    private static final String COLUMN_EXCH = "Exch";
    private static final String COLUMN_TAB_VALUE = "Tab";
    private static final String COLUMN_EC_VALUE = "EC";
    private static final String COLUMN_ENGLISH = "english_value";/*language english value column*/
    private static final String COLUMN_HINDI = "hindi_value";/*language hindi value column*/
    private static final String COLUMN_GUJRATI = "gujrati_value";/*language gujrati value column*/
    private static final String COLUMN_LANG_TAG = "tag";
    private static final String COLUMN_NCODE = "ncode";
    private static final String COLUMN_NTEXT = "ntext";
    private static final String COLUMN_NTIME = "ntime";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_NTYPEID = "ntypeId";
    private static final String COLUMN_ISFOLNOTI = "isfolnoti";
    private static final String COLUMN_SERIES = "Series";
    private static final String COLUMN_SHORT_NAME = "ShortName";
    /**
     * Holds seconds counted from an epoch. Most filters here use 01/01/1980 and one delete uses
     * 01/01/1970 for exchange 'M'. Filters differ on zero and negative values: some keep them as
     * non-expiring and others exclude them.
     */
    private static final String COLUMN_EXPIRY = "Expiry";
    private static final String TABLE_RECENTLYVIEWED_MASTER = "RecentlyViewedMaster";

    private final static String TABLE_STOCK_ADVICE = "StockAdvice";
    private static final String COLUMN_BuyMargin = "BuyMargin";
    private static final String COLUMN_SellMargin = "SellMargin";
    private static final String COLUMN_MaxSingleValue = "MaxSingleValue";
    private static final String COLUMN_MaxSingleQty = "MaxSingleQty";
    private static final String COLUMN_DelStart = "DelStart";
    private static final String COLUMN_DelEnd = "DelEnd";
    private static final String COLUMN_Start = "Start";
    private static final String COLUMN_EndDate = "EndDate";
    private static final String COLUMN_TenderStart = "TenderStart";
    private static final String COLUMN_TenderEnd = "TenderEnd";
    private static final String COLUMN_T2TIndicator = "T2TIndicator";
    private static final String COLUMN_DeliveryUnit = "DeliveryUnit";
    private static final String COLUMN_NOOFUNIT = "NoOfUnit";
    private static final String COLUMN_UNIT = "Unit";
    private static final String COLUMN_ULTOKEN = "ULToken";
    private static final String COLUMN_STRIKE_RATE = "StrikeRate";
    private static final String COLUMN_CPYYPE_INT = "CPTypeInt";
    private static final String COLUMN_CALEVEL = "CALevel";
    private static final String COLUMN_LOTSIZE = "LotSize";
    private static final String COLUMN_TICKSIZE = "TickSize";
    private static final String COLUMN_OFISTYPE_INT = "OFISTypeInt";
    private static final String COLUMN_QuantityUnit = "QuantityUnit";
    private static final String COLUMN_Factor = "Factor";
    /**
     * This column need not exist in the bundled file. addCurrLotColumn adds it when it is missing,
     * and getStockDetailsByCodeExch reads it as the lot size.
     */
    private static final String COLUMN_CURR_LOTSIZE = "CurrLot";
    private static final String COLUMN_GROUPID = "GroupId";
    /**
     * Compared with the value stored under "database_updated_version". Raising it makes the next
     * construction save user rows, delete the file and copy the asset again.
     */
    private static final int DB_VERSION = 9;
    /**
     * Used both as the asset file name that copyDataBase reads and as the file name on disk.
     */
    private static String DB_NAME = "Trade.db";
    /**
     * Replaced in every constructor with the parent folder of context.getDatabasePath(DB_NAME)
     * plus a slash, so this literal only matters before the first construction.
     */
    private static String DB_PATH = "/data/data/com.obriria.tradejini/databases/";
    /**
     * The instance returned by getInstance. It is created on the first call and kept for the life
     * of the process.
     */
    private static TradeDatabaseHelper databaseHelper;
    /**
     * Created by the first constructor and reused by later ones. Because it is an inner class, its
     * asset copy reads through the context of the instance that created it.
     */
    private static CashCowSqliteHelper helper;
    private final String COLUMN_STATUS = "Status";
    private final String COLUMN_WATCHLIST_GROUP_NAME = "WatchListGroupName";
    private final String COLUMN_WATCHLIST_F1 = "Field1";
    private final String COLUMN_WATCHLIST_F2 = "Field2";
    private final String COLUMN_WATCHLIST_F3 = "Field3";
    String TABLE_USERGROUP="UserGroup";
    String TABLE_USERPROFILE="UserProfile";
    String COLUMN_NOTIFICATION="Notification_msg";
    String COLUMN_NOTIFICATIONDATE="Notification_date";
    String COLUMN_NOTIFICATIONID="NotificationId";
    String COLUMN_NOTIFICATIONSTATUS = "Status";
    private final static String COLUMN_USERNAME="username";
    private final static String COLUMN_IMAGE="userprofile";
    private Context context;
    /**
     * Writable connection that every instance method uses. The exceptions are the three snapshot
     * readers, which take a db argument, and addCurrLotColumn, which can open the connection
     * itself when this is still null.
     */
    private SQLiteDatabase database;
    /**
     * Set to the tab of the latest insertSearchHistoryValues call. The background insert reads its
     * own copy of the tab instead of this field.
     */
    private String searchTabVal = "";
    /**
     * Groups read from the old file during an upgrade. A non-null value makes the constructor
     * start FillWatchlistGroupName, which sets it back to null after it has run.
     */
    private ArrayList<UserGroupModel> defaultGrouplistModel;

    String COLUMN_GROUP_ID="Group_ID";
    String COLUMN_GROUP_NAME="Group_Name";
    String COLUMN_NO_OF_SCRIPT="No_of_Scipt";
    String COLUMN_DEFAULTWATCHLIST="UseDefault";
    /**
     * Watchlist rows saved from the old file during an upgrade. FillWatchlist writes them back and
     * then clears this field.
     */
    private ArrayList<ExchInfoModel> defaultWatchlistModels;
    /**
     * Profile images saved from the old file during an upgrade. FillUserProfile writes them back
     * and then clears this field.
     */
    private ArrayList<UserProfileImage> defaultUserProfileModel;
    String COLUMN_NOTIFICATION_ID = "Notification_Id";
    private final String COLUMN_CONDITION = "Condition";
    private final String COLUMN_VALUE = "Value";
    private final String COLUMN_TEXT = "Text";
    private final String COLUMN_IS_TRIGGERED = "IsTriggered";

    /**
     * The order matters. It sets the path, creates the helper, checks the stored version and runs
     * the upgrade snapshot and delete if needed. It then copies the asset when no openable file
     * exists, opens the writable connection, and only then starts the restore tasks, which need
     * that connection.
     */
    public TradeDatabaseHelper(Context context) {
        this.context = context;
        // Built from the platform database path so copy, check and delete all use the same folder
        // that SQLiteOpenHelper opens.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        // The helper is created only once, so DB_NAME and DB_VERSION are fixed by the first
        // construction.
        if (helper == null) helper = new CashCowSqliteHelper(context, DB_NAME, null, DB_VERSION);
        SharedPreferences sharedPreferences;
        /*migrating old data if version changes,
         no effect if database version not change*/
        sharedPreferences = context.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
        /*OLD_DB_VERSION IS THE DATABASE VERSION STORED FOR THE INSTALLED APP*/
        int old_db_version = sharedPreferences.getInt("database_updated_version", DB_VERSION);
        // A fresh install has no stored key, so the read above falls back to DB_VERSION and skips
        // the upgrade branch. The key is then stored to give later versions a baseline. Example:
        // stored 8 and DB_VERSION 9 means the branch below runs once.
        if (!sharedPreferences.contains("database_updated_version")) {
            sharedPreferences.edit().putInt("database_updated_version", DB_VERSION).commit();
        }
        /*IF THE NEW DB VERSION IS HIGHER THAN THE DATABASE CURRENTLY INSTALLED,
         DELETE OLD DATABASE AND COPY NEW DATABASE FROM THE ASSETS FILE*/
        if (DB_VERSION > old_db_version) {
            Logit.e("Database updated", "Database updated to version from " + old_db_version + " to " + DB_VERSION);

            try {
                // The new version is saved before the snapshot and delete. A later construction
                // then reads 9 and does not enter this branch again, whatever happened to the
                // file.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("database_updated_version", DB_VERSION);
                editor.commit();
                try {
                    // open the installed database to keep the user's groups, watchlists and profile images
                    SQLiteDatabase db=SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                            SQLiteDatabase.OPEN_READONLY);
                    // Reads through the db passed in, because the shared database field is not
                    // open yet. Each reader catches its own exceptions and returns the rows
                    // gathered so far, so a missing table gives an empty list and not null. If
                    // openDatabase throws, all three stay null and no restore task starts.
                    if(db!=null) {
                        defaultGrouplistModel=getUserWatchlistGroupData(true,db);
                        defaultWatchlistModels=getPreWatchlistData(true,db);
                        defaultUserProfileModel=getDefaultUserProfileImageModel(true,db);
                        // Closed before helper.deleteDataBase so the file is not held open while
                        // it is removed.
                        db.close();
                    }} catch (SQLiteException sqle) {
                }
                // The search and language markers are reset only when the file was actually
                // removed. If deletion returns false, the old file stays and createDataBase finds
                // it, so no copy happens.
                if (helper.deleteDataBase()) {
                    SharedPreferences.Editor editor1 = sharedPreferences.edit();
                    editor1.remove("serach_data_updated_time");
                    editor1.remove("language_data_updated_time");
                    editor1.putBoolean("serach_data_updated", false);
                    editor1.putBoolean("language_data_updated", false);
                    editor1.commit();
                }
            } catch (IOException e) {
                // deleteDataBase only declares IOException. An IOException here becomes an Error,
                // which ends construction.
                throw new Error("Unable to delete database");
            }
        }
        try {
            // Copies the asset only when the file cannot be opened read-only. After the delete
            // above, that is always the case.
            helper.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
        // The same connection is used by every later call on this instance, including the restore
        // tasks and the background threads.
        database = helper.getWritableDatabase();

        // The restore tasks run after the constructor returns. Each one empties its table before
        // inserting the saved rows, so anything written to those tables first is replaced.
        if(defaultGrouplistModel!=null)
            new FillWatchlistGroupName().execute();
        if(defaultWatchlistModels!=null)
            new FillWatchlist().execute();

        if(defaultUserProfileModel!=null)
            new FillUserProfile().execute();
    }

    /**
     * Lazy creation. The Context of the first call is the one the instance keeps, and later
     * arguments are ignored.
     */
    public static TradeDatabaseHelper getInstance(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new TradeDatabaseHelper(context);
        }
        return databaseHelper;
    }

    /**
     * Exact match on exchange, exchange type and Name. Only the first row is used, and null is
     * returned when none matches. If reading a column throws after the model was created, the
     * error is logged and the partly filled model is returned.
     */
    public ExchInfoModel getBSEnNSE(String Exch, String ExchType, String Name) {
        String query = "Select * from " + TABLE_SCRIP_MASTER + " where " + COLUMN_EXCH + " = ? and " + COLUMN_EXCH_TYPE + " = ? and " + COLUMN_STOCK_NAME + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{Exch, ExchType, Name});
        ExchInfoModel infoModel = null;
        try {
            if (cursor.moveToFirst()) {
                infoModel =new ExchInfoModel();
                infoModel.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                infoModel.setExch(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                infoModel.setExType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                infoModel.setExchCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
                infoModel.setSeries(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERIES)));
            }

        } catch (Exception e) {
            Logit.e("error", e.getMessage());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();
        return infoModel;
    }

    /**
     * Full-text prefix search over VR_Search. symbolName picks the exchange type, the searched
     * column, extra WHERE clauses and the order. Each result row is a list of strings in the
     * layout that insertSearchHistoryValues later reads. For "EC", the type argument is bound as
     * the exchange; "MC" and "MOP" return an empty list.
     */
    public List<List<String>> getDataByScripId(String name, String symbolName, String type) {
        List<List<String>> list = new ArrayList<>();
        boolean mcxSearch = false;
        // "D" is the default exchange type for the derivative branches. EC and the final fallback
        // set it to "C".
        String ExchType = "D";
        String orderType = " Order By " + COLUMN_SHORT_NAME + ", " + COLUMN_EXPIRY + ", " + COLUMN_STRIKE_RATE + ", " + COLUMN_SERIES + " ASC";
        String fromTable = TABLE_VR_SEARCH;
        // Only "MF" turns on the 'M' branch below.
        if (symbolName.equals("MF")) mcxSearch = true;
        else if (symbolName.equals("COP") || symbolName.equals("EOP"))
            mcxSearch = false;
        String searchByColumn = "VR_Search";
        String where = "";
        List<String> whereArgs = new ArrayList<>();
        //Check numeric or not
        boolean isnumeric = false;
        // Text that parses as a number, such as "500325", counts as numeric. NaN is excluded
        // because Double.parseDouble accepts the text "NaN".
        try {
            double num = Double.parseDouble(name);
            isnumeric = !Double.isNaN(num);
        } catch (Exception e) {
            isnumeric = false;
        }
        // Each word becomes a prefix term for MATCH. Numeric "5003" becomes "5003*", and text "
        // tata mot " is trimmed to "tata mot" and then becomes "tata* mot*". Both words must then
        // match as prefixes.
        if (isnumeric) name += "*";
        else name = name.trim().replace(" ", "* ") + "*";

        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date epoch = null;
        Date today = new Date();
        try {
            epoch = sdf.parse("01/01/1980");
            today = sdf.parse(sdf.format(today));
        } catch (Exception e) {
        }
        // Seconds from 01/01/1980 to today's local midnight. On 02/01/1980 this is 86400, and any
        // Expiry above it counts as not yet expired. The number is put straight into the SQL text.
        long difference = (today.getTime() - epoch.getTime()) / 1000;
        // Branch by symbolName. EC searches Name on the exchange given by type. EF and EOP keep
        // unexpired 'N' futures ('XX') or options ('PE', 'CE'). CC keeps 'C' rows that are neither
        // futures nor options. CF, COP and MF also keep negative expiries, on 'C' or 'M'. Any
        // other value searches exchange type C with no extra filter.
        if (symbolName.equals("EC")) {
            ExchType = "C";
            orderType = " Order By " + COLUMN_SHORT_NAME + ", " + COLUMN_SERIES + " ASC";
            searchByColumn = COLUMN_STOCK_NAME;
            where += " and " + COLUMN_EXCH + " in(?)";
            whereArgs.add(type);
        } else if (symbolName.equals("EF")) {
            where += " and " + COLUMN_EXPIRY + ">" + difference + "";
            where += " and " + COLUMN_SERIES + "='XX'";
            where += " and " + COLUMN_EXCH + " in('N')";
            type = "EF";
        } else if (symbolName.equals("EOP")) {
            where += " and " + COLUMN_EXPIRY + ">" + difference + "";
            where += " and " + COLUMN_SERIES + " in('PE','CE')";
            where += " and " + COLUMN_EXCH + " in('N')";
            type = "EOP";
        } else if (symbolName.equals("CC")) {
            where += " and " + COLUMN_EXCH + " in('C')";
            where += " and " + COLUMN_SERIES + " not in('XX','PE','CE')";
        } else if (symbolName.equals("CF")) {
            where += " and (" + COLUMN_EXPIRY + ">" + difference + " or " + COLUMN_EXPIRY + "<0) ";
            where += " and " + COLUMN_SERIES + "='XX'";
            where += " and " + COLUMN_EXCH + " in('C')";
        } else if (symbolName.equals("COP")) {
            where += " and (" + COLUMN_EXPIRY + ">" + difference + " or " + COLUMN_EXPIRY + "<0) ";
            where += " and " + COLUMN_SERIES + " in('PE','CE')";
            where += " and " + COLUMN_EXCH + " in('C')";
        } else if (mcxSearch) {
            where += " and (" + COLUMN_EXPIRY + ">" + difference + " or " + COLUMN_EXPIRY + "<0) ";
            where += " and " + COLUMN_SERIES + "='XX'";
            where += " and " + COLUMN_EXCH + " in('M')";
            type = "M";
        } else if (symbolName.equals("MC")) return list;
        else if (symbolName.equals("MOP")) return list;
        else ExchType = "C";
        Logit.e("SearchActivity ", "SearchActivity " + 4);
        // Option searches match on ShortName and select distinct ShortName, so each underlying
        // appears once and not once per contract.
        if (symbolName.equals("COP") || symbolName.equals("EOP"))
            searchByColumn = COLUMN_SHORT_NAME;
        String query = "";
        if (symbolName.equals("COP") || symbolName.equals("EOP")) {
            // The exchange type is put into the SQL in quotes. Only the search text and the EC
            // exchange are bound as parameters.
            query = "Select distinct " + COLUMN_SHORT_NAME + " from " + fromTable + " where " + searchByColumn + " match ? and ExchType ='" + ExchType + "'" + where + orderType;
        } else {
            query = "Select * from " + fromTable + " where " + searchByColumn + " match ? and ExchType ='" + ExchType + "'" + where + orderType;
        }
        // Inserted at index 0 because the MATCH placeholder comes before the optional Exch
        // placeholder in the SQL, and bindings follow placeholder order.
        whereArgs.add(0, name);
        Cursor cursor = database.rawQuery(query, whereArgs.toArray(new String[0]));
        Logit.e("SearchActivity ", "SearchActivity " + 5);
        if (cursor.moveToFirst()) {
            // Option rows have seven entries with "OP" in the code, exchange and type slots and
            // the underlying name at 0 and 5. Other rows have eight entries, with the series
            // prefixed by a space at index 7.
            if (symbolName.equals("COP") || symbolName.equals("EOP")) {
                do {
                    List<String> list1 = new ArrayList<String>();
                    list1.add(0, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME)));
                    list1.add(1, "OP");
                    list1.add(2, "OP");
                    list1.add(3, "OP");
                    list1.add(4, "invisible");
                    list1.add(5, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME)));
                    list1.add(6, ConnectionConstants.SEARCH_TAB_VALUE);
                    list.add(list1);
                } while (cursor.moveToNext());

            } else {
                do {
                    List<String> list1 = new ArrayList<String>();
                    list1.add(0, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
                    list1.add(1, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                    list1.add(2, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                    list1.add(3, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                    list1.add(4, "invisible");
                    list1.add(5, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME)));
                    list1.add(6, ConnectionConstants.SEARCH_TAB_VALUE);
                    list1.add(7, (" " + cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERIES))));

                    list.add(list1);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return list;
    }

    /**
     * Variant of getDataByScripId that matches the search text against every VR_Search column. It
     * limits results to the exchanges the user may trade, ranks them by series, and returns at
     * most 150 rows in the same list layouts.
     */
    public List<List<String>> getDataByScripId2(String name, String symbolName, String type) {
        List<List<String>> list = new ArrayList<>();
        boolean mcxSearch = false;
        if (symbolName.equals("MF")) mcxSearch = true;
        else if (symbolName.equals("COP") || symbolName.equals("EOP"))
            mcxSearch = false;
        String where = "";
        //Check numeric or not
        boolean isnumeric = false;
        try {
            double num = Double.parseDouble(name);
            isnumeric = !Double.isNaN(num);
        } catch (Exception e) {
            isnumeric = false;
        }
        if (isnumeric) {
            name += "*";
        } else {
            name = name.trim().replace(" ", "* ") + "*";
        }
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date epoch = null;
        Date today = new Date();
        try {
            epoch = sdf.parse("01/01/1980");
            today = sdf.parse(sdf.format(today));
        } catch (Exception e) {
        }
        long difference = (today.getTime() - epoch.getTime()) / 1000;

        String sTempValue = "";
        where = " and (" + COLUMN_EXPIRY + ">" + difference + " or " + COLUMN_EXPIRY + "=" + (double) 0 + ") ";
        // The exchange list comes from the UserConstants flags: BC gives 'B', NC or ND gives 'N',
        // CD gives 'C', and MD gives 'M'. With BC=1, CD=1 and the rest 0 the list is "'B','C'".
        // With no flag set the list is empty, and SQLite's empty IN () matches no rows.
        if (UserConstants.BC == 1) {
            sTempValue = "'B'";
        }
        if ((UserConstants.NC == 1 || UserConstants.ND == 1)) {
            if (sTempValue.isEmpty())
                sTempValue += "'N'";
            else
                sTempValue += ",'N'";
        }
        if (UserConstants.CD == 1) {
            if (sTempValue.isEmpty())
                sTempValue += "'C'";
            else
                sTempValue += ",'C'";
        }
        if (UserConstants.MD == 1) {
            if (sTempValue.isEmpty())
                sTempValue += "'M'";
            else
                sTempValue += ",'M'";
        }

        // Series rank sets the main order: 'XX' first, then 'EQ', 'A', 'B' and so on, with
        // unlisted series last. Within a rank, rows go by expiry ascending and then by exchange
        // type descending. LIMIT 150 caps the result.
        String query = "Select * from " + TABLE_VR_SEARCH + " where " + TABLE_VR_SEARCH + " match ? and " + COLUMN_EXCH + " in (" + sTempValue + ")" + where + " " + " order by CASE WHEN series = 'XX' THEN 0 WHEN series='EQ' THEN 1 WHEN series = 'A' THEN 2 WHEN series = 'B' THEN 3 WHEN series = 'SM' THEN 4 WHEN series = 'BE' THEN 5 WHEN series = 'CE' THEN 6 WHEN series = 'PE' THEN 7 WHEN series = 'X' THEN 8 WHEN series = 'XT' THEN 9 WHEN series = 'IV' THEN 10 WHEN series = 'GB' THEN 11 else 12 END" + ", " + COLUMN_EXPIRY + " ASC, " + COLUMN_EXCH_TYPE + " DESC" + " LIMIT 150";
        Cursor cursor = database.rawQuery(query, new String[]{name});
        if (cursor.moveToFirst()) {
            // The query here is not distinct, so option searches can give one OP row per contract,
            // each carrying the same ShortName.
            if (symbolName.equals("COP") || symbolName.equals("EOP")) {
                do {
                    List<String> list1 = new ArrayList<String>();
                    list1.add(0, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME)));
                    list1.add(1, "OP");
                    list1.add(2, "OP");
                    list1.add(3, "OP");
                    list1.add(4, "invisible");
                    list1.add(5, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME)));
                    list1.add(6, ConnectionConstants.SEARCH_TAB_VALUE);
                    list.add(list1);
                } while (cursor.moveToNext());

            } else {
                do {
                    List<String> list1 = new ArrayList<String>();
                    String scrip_code = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE));
                    String Exch = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH));
                    list1.add(0, scrip_code);
                    list1.add(1, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                    list1.add(2, Exch);
                    list1.add(3, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                    list1.add(4, "invisible");
                    list1.add(5, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME)));
                    list1.add(6, ConnectionConstants.SEARCH_TAB_VALUE);
                    list1.add(7, (" " + cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERIES))));

                    list.add(list1);
                } while (cursor.moveToNext());
            }
        }

        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return list;
    }

    /**
     * Each row becomes an eleven-entry list. Index 0 is the group, 1 the code, 2 the name, 3 the
     * exchange and 8 the exchange type. Indexes 4 to 7, 9 and 10 are filled with "0.0" or "" so
     * callers can set values at fixed positions.
     */
    public List<List<String>> getWatchListData(String groupName) {
        String query = "Select * from " + TABLE_WATCHLIST_MASTER + " where " + COLUMN_WATCHLIST_GROUP_NAME + " = ?";
        List<List<String>> WatchlistModelList = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, new String[]{groupName});
        if (cursor.moveToFirst()) {
            do {
                List<String> modelData = new ArrayList<>();
                modelData.add(0, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_WATCHLIST_GROUP_NAME)));
                modelData.add(1, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
                modelData.add(2, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                modelData.add(3, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                modelData.add(4, "0.0");
                modelData.add(5, "");
                modelData.add(6, "");
                modelData.add(7, "");
                modelData.add(8, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                modelData.add(9, "");
                modelData.add(10, "");
                WatchlistModelList.add(modelData);
            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return WatchlistModelList;
    }

    /**
     * Price alert row marked "NO" under IsTriggered, so getNotificationList returns it until
     * updatenotificationstatus marks it. The logged result is the new row id, or -1 when the
     * insert failed.
     */
    public void insertNotification(String text, String Name, String ScripCode, String Condition, String value, String Exch) {
        //Insert New Notification
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONDITION, Condition);
        values.put(COLUMN_VALUE, value);
        values.put(COLUMN_TEXT, text);
        values.put(COLUMN_STOCK_NAME, Name);
        values.put(COLUMN_EXCH, Exch);
        values.put(COLUMN_SCRIP_CODE, ScripCode);
        values.put(COLUMN_IS_TRIGGERED, "NO");
        long result=  database.insert(TABLE_NOTIFICATION, null, values);
        Logit.e("InsertNotification",result+"");
    }

    public List<AlertNotification> getNotificationList() {
        List<AlertNotification> alertNotifications = new ArrayList<>();
        // Only alerts not yet triggered are loaded. The Notification table also holds rows written
        // by the NotificationModel overload of insertNotification.
        Cursor cursor = database.rawQuery("select * from " + TABLE_NOTIFICATION+" "+"where IsTriggered='NO'", null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                AlertNotification notificationItem = new AlertNotification();
                notificationItem.setNotification_Id(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NOTIFICATION_ID)));
                notificationItem.setScriptCode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
                notificationItem.setScriptName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                notificationItem.setText(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TEXT)));
                notificationItem.setValue(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VALUE)));
                notificationItem.setExch(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                notificationItem.setCondition(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONDITION)));

                alertNotifications.add(notificationItem);
            } while (cursor.moveToNext());

        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();


        return alertNotifications;
    }

    public void updatenotificationstatus(Long nItemid) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_IS_TRIGGERED, "YES");
        // The id is written into the WHERE text. A null Long gives "= null", which matches no row,
        // and the logged count is then 0.
        int status = database.update(TABLE_NOTIFICATION, values, COLUMN_NOTIFICATION_ID + " = " + nItemid + " ", null);
        Logit.e("NotificationUpdate", status + " updated");
    }

    /**
     * The name is stored upper-cased, so checkGroupNameExist's case-insensitive match and the
     * stored form agree. Any exception, such as a null group name, is logged and the insert is
     * skipped.
     */
    public void insertUserGroup(UserGroupModel model) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_GROUP_ID, model.getGroup_ID());
            values.put(COLUMN_GROUP_NAME, model.getGroup_Name().toUpperCase());
            values.put(COLUMN_NO_OF_SCRIPT, model.getNo_of_Scipt());
            values.put(COLUMN_DEFAULTWATCHLIST, model.getUseDefault());
            Long rowId = database.insert(TABLE_USERGROUP, null, values);
            Logit.e("Inserted", rowId+"");
        } catch (Exception e) {
            Logit.e("Error",e);
        }
    }

    /**
     * Removes the group and every watchlist row whose WatchListGroupName holds this group's id.
     */
    public void deleteUserGroup(UserGroupModel model) {
        // Both deletes run without a transaction. If the second one fails, the group is gone but
        // its watchlist rows stay.
        database.delete(TABLE_USERGROUP, COLUMN_GROUP_ID + " =? ", new String[]{model.getGroup_ID() + " "});
        database.delete(TABLE_WATCHLIST_MASTER, COLUMN_WATCHLIST_GROUP_NAME + " =? ", new String[]{model.getGroup_ID() + ""});
    }

    public void deleteWatchlistValue(List<String> dataobject, String groupname) {
        // dataobject index 0 is taken as the scrip code and index 1 as the exchange. This is not
        // the layout of getWatchListData rows, where index 1 is the code.
        database.delete(TABLE_WATCHLIST_MASTER, COLUMN_WATCHLIST_GROUP_NAME + " = ? AND " + COLUMN_SCRIP_CODE + "=? AND " + COLUMN_EXCH + "=?", new String[]{groupname, dataobject.get(0) + "", dataobject.get(1)});
        Logit.e("data deleted", "data deleted");
    }

    /**
     * Passing false leaves out groups with id 1 and 2. Every returned group is marked clickable. A
     * Group_ID that does not parse as an int throws NumberFormatException to the caller.
     */
    public ArrayList<UserGroupModel> getUserGroupData(boolean isOnlyUserGroup) {
        ArrayList<UserGroupModel> arrWatchLists = new ArrayList<>();
        String selectQuery = "";
        selectQuery = "select * from " + TABLE_USERGROUP;
        if (!isOnlyUserGroup)
            selectQuery = "select * from " + TABLE_USERGROUP + " where " + COLUMN_GROUP_ID + " <> 1 AND " + COLUMN_GROUP_ID + " <> 2";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                UserGroupModel group = new UserGroupModel();
                group.setGroup_ID(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GROUP_ID))));
                group.setGroup_Name(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GROUP_NAME)));
                group.setNo_of_Scipt(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NO_OF_SCRIPT)));
                group.setUseDefault(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_DEFAULTWATCHLIST)));
                group.setClickable(true);
                arrWatchLists.add(group);
            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return arrWatchLists;
    }

    private boolean isExistRecord(String tableName, String dbfield, int fieldValue) {
        // The value is an int, so concatenating it cannot break the SQL text. Any row count above
        // zero means the record exists.
        String sql = "select * from " + tableName + " where " + dbfield + " = " + fieldValue;
        Cursor cursor = database.rawQuery(sql, null);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return exists;
    }

    /**
     * Renames the group to the upper-cased name only when its id exists. It returns the number of
     * rows updated, which is 0 when the id is unknown or an exception was logged.
     */
    public int getUpdatedGroupName(UserGroupModel objUserGroupModel) {

        int rowUpdated = 0;
        try {
            if (isExistRecord(TABLE_USERGROUP, COLUMN_GROUP_ID, objUserGroupModel.getGroup_ID())) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_GROUP_NAME, objUserGroupModel.getGroup_Name().toUpperCase());
                rowUpdated = database.update(TABLE_USERGROUP, values, COLUMN_GROUP_ID + "=" + objUserGroupModel.getGroup_ID(), null);
                Logit.e("NotificationUpdate", rowUpdated + " updated");
            }
        } catch (Exception e) {
            Logit.e("Error",e);
        }
        return rowUpdated;
    }

    /**
     * Only items whose NtypeId is "4" are stored. For an ntext like "a:b:123:ABC", column 7 gets
     * 123 and column 8 gets "ABC". A time that does not parse leaves the Date null. The getTime
     * call then throws, and the transaction is never marked successful, so the whole batch rolls
     * back.
     */
    public void insertStockAdviceDetails(List<AlertItem> notiAlList) {
        // The pattern uses hh with a, so times are read as 12-hour clock values with an AM or PM
        // marker.
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a");
        SQLiteStatement insertStmt = database.compileStatement("INSERT INTO StockAdvice VALUES (?,?,?,?,?,?,?,?);");
        database.beginTransaction();
        try {
            for (int i = 0; i < notiAlList.size(); i++) {
                AlertItem item = notiAlList.get(i);
                insertStmt.clearBindings();
                if (item.getNtypeId().equals("4")) {
                    insertStmt.bindString(1, item.getNtypeId());
                    insertStmt.bindString(2, item.getNcode());
                    insertStmt.bindString(3, item.getNtext());
                    insertStmt.bindString(4, item.getNtime());
                    java.util.Date notiTimeInMilli = null;
                    try {
                        notiTimeInMilli = sdf.parse(item.getNtime());
                    } catch (Exception e) {
                    }
                    // Stored as epoch milliseconds. getStockAdviceData sorts on the time column,
                    // so newest advice comes first.
                    insertStmt.bindLong(5, notiTimeInMilli.getTime());
                    insertStmt.bindString(6, item.getIsfolnoti());
                    String[] splittext = item.getNtext().split(":");
                    insertStmt.bindLong(7, Long.parseLong(splittext[2]));
                    insertStmt.bindString(8, splittext[3]);
                    insertStmt.execute();
                }
                if (i == notiAlList.size() - 1) {
                    Logit.e("Stock Advice", i + " data processing inserted");
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Logit.e("Database error", ex.getMessage(), ex);
        } finally {
            database.endTransaction();
        }
        // Runs after endTransaction because SQLite refuses VACUUM inside an open transaction.
        vacuum();

    }

    /**
     * VACUUM rewrites the whole file to give back free pages. Errors, including a call made inside
     * a transaction, are only logged.
     */
    private void vacuum() {
        try {
            database.execSQL("VACUUM;");
        } catch (Exception e) {
            Logit.e("Database error", e.getMessage(), e);
        }
    }

    public void clearAdviceData() {
        database.delete(TABLE_STOCK_ADVICE, null, null);
    }

    public boolean isAdviceDataPresent() {
        Cursor cursor = database.rawQuery("Select * from " + TABLE_STOCK_ADVICE, null);
        boolean isPresent = cursor != null && cursor.getCount() > 0;
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return isPresent;
    }

    /**
     * With a scrip name, returns at most the 5 newest rows for that Name, whatever RequiredRow
     * says. Without one, returns all rows newest first, stopping after RequiredRow rows unless it
     * is 0. Example: RequiredRow 3 stops after the third row.
     */
    public List<AlertItem> getStockAdviceData(String scripName, int RequiredRow) {
        List<AlertItem> listDefaultStockAdvice = new ArrayList<>();
        String query = "";
        String[] args = null;
        if (scripName != null && !scripName.isEmpty()) {
            query = "Select * from " + TABLE_STOCK_ADVICE + " where " + COLUMN_STOCK_NAME + " = ?" + " order by " + COLUMN_TIME + " desc";
            args = new String[]{scripName};
            RequiredRow = 5;
        } else {
            query = "Select * from " + TABLE_STOCK_ADVICE + " order by " + COLUMN_TIME + " desc";
        }
        Cursor cursor = database.rawQuery(query, args);
        if (cursor.moveToFirst()) {
            do {
                AlertItem item = new AlertItem();
                item.setNcode(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NCODE)));
                item.setNtext(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NTEXT)));
                item.setNtime(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NTIME)));
                item.setNtypeId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NTYPEID)));
                item.setIsfolnoti(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ISFOLNOTI)));
                listDefaultStockAdvice.add(item);
                if (RequiredRow != 0) {
                    if (listDefaultStockAdvice.size() == RequiredRow) break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return listDefaultStockAdvice;
    }

    /**
     * language api
     */
    public String getLanguageContent(String tag) {
        String value = "";
        // Column indexes 0, 1 and 2 below follow this SELECT order: English, Hindi, Gujarati.
        String query = "Select" + " " + COLUMN_ENGLISH + "," + COLUMN_HINDI + "," + COLUMN_GUJRATI + " from " + TABLE_LANGUAGE_MASTER + " where " + COLUMN_LANG_TAG + "=?";
        Cursor cursor = database.rawQuery(query, new String[]{tag});
        if (cursor.moveToFirst()) {
            // Hindi or Gujarati is used only when that is the selected language and its value is
            // non-blank. Otherwise English is returned. A tag with no row gives "".
            if (CommonConstants.SELECTED_LANGUAGE.equals(CommonConstants.LANGUAGES.HINDI.toString()) && cursor.getString(1) != null && !cursor.getString(1).trim().isEmpty()) {
                value = cursor.getString(1);
            } else if (CommonConstants.SELECTED_LANGUAGE.equals(CommonConstants.LANGUAGES.GUJRATI.toString()) && cursor.getString(2) != null && !cursor.getString(2).trim().isEmpty()) {
                value = cursor.getString(2);
            } else {
                value = cursor.getString(0);
            }
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return value;
    }

    /**
     * Each of the 32 placeholders maps to a ScripMaster column by position, so the values must
     * match the table's column count and order. Column 32 is always 0. Each row has its own try,
     * so a row with a non-numeric field or a null string is skipped and the other rows still
     * commit.
     */
    public void insertSearchData(List<SearchArray> listSearch, int totalScripsInserted, int totalScrips) {
        SQLiteStatement insertStmt = database.compileStatement("INSERT INTO ScripMaster VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
        database.beginTransaction();
        try {
            for (int i = 0; i < listSearch.size(); i++) {
                try {
                    SearchArray search = listSearch.get(i);
                    insertStmt.clearBindings();
                    insertStmt.bindLong(1, Long.parseLong(search.getScode()));
                    insertStmt.bindString(2, search.getEx());
                    insertStmt.bindString(3, search.getExtyp());
                    insertStmt.bindString(4, search.getName());
                    insertStmt.bindDouble(5, Double.parseDouble(search.getStrickr()));
                    insertStmt.bindDouble(6, Double.parseDouble(search.getExpiry()));
                    insertStmt.bindDouble(7, Double.parseDouble(search.getCptypint()));
                    insertStmt.bindDouble(8, Double.parseDouble(search.getTcksize()));
                    insertStmt.bindDouble(9, Double.parseDouble(search.getLotsize()));
                    insertStmt.bindDouble(10, Double.parseDouble(search.getUltoken()));
                    insertStmt.bindString(11, search.getSeries());
                    insertStmt.bindDouble(12, Double.parseDouble(search.getOfistypint()));
                    insertStmt.bindDouble(13, Double.parseDouble(search.getCalvl()));
                    insertStmt.bindString(14, search.getSortname());

                    insertStmt.bindString(15, search.getStdt());
                    insertStmt.bindString(16, search.getEnddt());
                    insertStmt.bindString(17, search.getDelStdt());
                    insertStmt.bindString(18, search.getDelEnddt());
                    insertStmt.bindString(19, search.getTendStdt());
                    insertStmt.bindString(20, search.getTendEnddt());
                    insertStmt.bindDouble(21, Double.parseDouble(search.getMaxsingleval()));
                    insertStmt.bindDouble(22, Double.parseDouble(search.getMaxsingleqty()));
                    insertStmt.bindDouble(23, Double.parseDouble(search.getFactor()));
                    insertStmt.bindString(24, search.getTtindicator());
                    insertStmt.bindDouble(25, Double.parseDouble(search.getBuymargin()));
                    insertStmt.bindDouble(26, Double.parseDouble(search.getSellmargin()));
                    insertStmt.bindDouble(27, Double.parseDouble(search.getNoofunit()));
                    insertStmt.bindString(28, search.getUnit());
                    insertStmt.bindString(29, search.getDelunit());
                    insertStmt.bindString(30, search.getDelqty());
                    insertStmt.bindString(31, search.getGrpid());
                    insertStmt.bindLong(32, 0);
                    insertStmt.execute();
                } catch (Exception e) {
                    // A failed row is only logged when it is the last item in the list. Earlier
                    // failures are skipped without any log.
                    if (i == listSearch.size() - 1) Logit.e("Insert service", i + 1 + " data processing completed");
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Logit.e("Database error", ex.getMessage(), ex);
            LogsApis.hitErrorLogsApi(ex.getMessage(), "DBError in insertSearchData");
        } finally {
            database.endTransaction();
            // Runs after endTransaction, on success or failure. It adds CurrLot when the column is
            // missing and gives the listed ShortName values on exchange 'C' a lot of 1000 again,
            // which covers rows just inserted.
            addCurrLotColumn();
        }
    }

    /**
     * Updates twelve fields for rows matched on scrip code and exchange, with one compiled
     * statement inside one transaction. If any value fails to parse or bind, the transaction is
     * not marked and every update in the batch rolls back.
     */
    public void updateSearchData(List<SearchArray> listSearch) {
        String query = "UPDATE " + TABLE_SCRIP_MASTER + " SET "+COLUMN_EXCH_TYPE+"=?, "+COLUMN_STOCK_NAME+"=?,"+COLUMN_STRIKE_RATE+"=?," + COLUMN_EXPIRY + "=?, " + COLUMN_CPYYPE_INT + "=?," + COLUMN_TICKSIZE + "=?," + COLUMN_LOTSIZE + "=?, " + COLUMN_OFISTYPE_INT + "=?, " + COLUMN_SERIES + "=?, " + COLUMN_CALEVEL + "=?, " + COLUMN_SHORT_NAME + "=?, " + COLUMN_ULTOKEN + "=? " + "WHERE " + COLUMN_SCRIP_CODE + "=? AND " + COLUMN_EXCH + "=? ;";
        SQLiteStatement insertStmt = database.compileStatement(query);
        database.beginTransaction();
        try {
            for (int i = 0; i < listSearch.size(); i++) {
                SearchArray search = listSearch.get(i);
                insertStmt.clearBindings();
                insertStmt.bindString(1, search.getExtyp());
                insertStmt.bindString(2, search.getName());
                insertStmt.bindDouble(3, Double.parseDouble(search.getStrickr()));
                insertStmt.bindDouble(4, Double.parseDouble(search.getExpiry()));
                insertStmt.bindDouble(5, Double.parseDouble(search.getCptypint()));
                insertStmt.bindDouble(6, Double.parseDouble(search.getTcksize()));
                insertStmt.bindDouble(7, Double.parseDouble(search.getLotsize()));
                insertStmt.bindDouble(8, Double.parseDouble(search.getOfistypint()));
                insertStmt.bindString(9, search.getSeries());
                insertStmt.bindDouble(10, Double.parseDouble(search.getCalvl()));
                insertStmt.bindString(11, search.getSortname());
                insertStmt.bindDouble(12, Double.parseDouble(search.getUltoken()));
                insertStmt.bindLong(13, Long.parseLong(search.getScode()));
                insertStmt.bindString(14, search.getEx());
                insertStmt.execute();
                if (i == listSearch.size() - 1) Logit.e("Search service", i + 1 + " data processing completed");
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Logit.e("Database error", ex.getMessage(), ex);
        } finally {
            database.endTransaction();
        }
        vacuum();
    }

    /**
     * strScode is a separator-terminated list such as "101,202,". When isDeletedWatchlist is
     * false, the same codes are also removed from WatchlistMaster. An empty string does nothing.
     * Errors are logged and sent through LogsApis, not thrown.
     */
    public void deleteSearchDataByScode(String exchange, String strScode, boolean isDeletedWatchlist) {
        try {
            if (!strScode.isEmpty()) {
                String searchQuery = "delete from " + TABLE_SCRIP_MASTER + " where " + COLUMN_EXCH + " = ? AND ScripCode in (" + toScripCodeList(strScode) + ")";
                database.execSQL(searchQuery, new Object[]{exchange});
                if(!isDeletedWatchlist) {
                    String watchlistQuery = "delete from " + TABLE_WATCHLIST_MASTER + " where " + COLUMN_EXCH + " = ? AND ScripCode in (" + toScripCodeList(strScode) + ")";
                    database.execSQL(watchlistQuery, new Object[]{exchange});
                }
            }
        } catch (Exception ex) {
            Logit.e("Database error", ex.getMessage(), ex);
            LogsApis.hitErrorLogsApi(ex.getMessage(), "DBError in deleteSearchDataByScode");
        }
    }

    private String toScripCodeList(String strScode) {
        StringBuilder codes = new StringBuilder();
        // The last character is always dropped, so the input must end with a separator. Blank
        // entries are skipped, and each code goes through Long.parseLong so only digits reach the
        // SQL. Example: "101, ,202," gives "101,202". A non-numeric code throws to the caller's
        // catch.
        for (String code : strScode.substring(0, strScode.length() - 1).split(",")) {
            if (code.trim().isEmpty()) continue;
            if (codes.length() > 0) codes.append(",");
            codes.append(Long.parseLong(code.trim()));
        }
        return codes.toString();
    }

    /**
     * Seven positional columns: tag, English, Hindi and Gujarati, then three columns set to NULL.
     * A null getter value makes bindString throw, and the whole batch then rolls back.
     */
    public void insertLanguageData(List<LanguageValue> valueList) {
        SQLiteStatement insertStmt = database.compileStatement("INSERT INTO LanguageMaster VALUES (?,?,?,?,?,?,?);");
        database.beginTransaction();
        try {
            for (int i = 0; i < valueList.size(); i++) {
                LanguageValue value = valueList.get(i);
                insertStmt.clearBindings();
                insertStmt.bindString(1, value.getTag());
                insertStmt.bindString(2, value.getEname());
                insertStmt.bindString(3, value.getHname());
                insertStmt.bindString(4, value.getGname());
                insertStmt.bindNull(5);
                insertStmt.bindNull(6);
                insertStmt.bindNull(7);
                insertStmt.execute();
                if (i == valueList.size() - 1) Logit.e("Language service", i + " data processing completed");
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Logit.e("Database error", ex.getMessage(), ex);
        } finally {
            database.endTransaction();
        }
        vacuum();
    }

    public void updateLanguageData(List<LanguageValue> valueList) {
        // Rows are matched on tag, and only the three language columns change. A tag with no row
        // updates nothing and raises no error.
        String query = "UPDATE " + TABLE_LANGUAGE_MASTER + " SET " + COLUMN_ENGLISH + "=?, " + COLUMN_HINDI + "=?, " + COLUMN_GUJRATI + "=? " + "WHERE " + COLUMN_LANG_TAG + "=? ;";
        SQLiteStatement insertStmt = database.compileStatement(query);
        database.beginTransaction();
        try {
            for (int i = 0; i < valueList.size(); i++) {
                LanguageValue value = valueList.get(i);
                insertStmt.clearBindings();
                insertStmt.bindString(1, value.getEname());
                insertStmt.bindString(2, value.getHname());
                insertStmt.bindString(3, value.getGname());
                insertStmt.bindString(4, value.getTag());
                insertStmt.execute();
                if (i == valueList.size() - 1) Logit.e("Language service", i + " data processing completed");
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Logit.e("Database error", ex.getMessage(), ex);
        } finally {
            database.endTransaction();
        }
        vacuum();
    }

    public void deleteLanguageDataByTag(List<LanguageValue> valueList) {
        // Deletes one tag per list item. Only getTag is read from each value.
        String query = "DELETE FROM " + TABLE_LANGUAGE_MASTER + " WHERE " + COLUMN_LANG_TAG + "=? ;";
        SQLiteStatement insertStmt = database.compileStatement(query);
        database.beginTransaction();
        try {
            for (int i = 0; i < valueList.size(); i++) {
                LanguageValue value = valueList.get(i);
                insertStmt.clearBindings();
                insertStmt.bindString(1, value.getTag());
                insertStmt.execute();
                if (i == valueList.size() - 1)
                    Logit.e("Language service", i + " data processing completed");
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Logit.e("Database error", ex.getMessage(), ex);
        } finally {
            database.endTransaction();
        }
        vacuum();
    }

    /**
     * Records a search pick in SearchHistoryMaster on a new thread, so the row may not exist yet
     * when the call returns. The item uses the getDataByScripId row layout: 0 code, 1 name, 2
     * exchange, 3 exchange type, 5 short name and 7 series.
     */
    public void insertSearchHistoryValues(final List<String> item, String tabVal, final String SpinnerValue) {
        searchTabVal = tabVal;
        final String callTabVal = tabVal;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A row with the same code and exchange already in history means nothing is
                // inserted.
                String query = "Select * from " + TABLE_SEARCH_MASTER + " where " + COLUMN_SCRIP_CODE + "=" + Integer.parseInt(item.get(0)) + " AND " + COLUMN_EXCH + " = ?";
                // An "OP" tab is stored as "C". Each call keeps its own tab value.
                String rowTabVal = callTabVal;
                if (rowTabVal.equals("OP"))
                    rowTabVal = "C";
                Cursor cursor = database.rawQuery(query, new String[]{item.get(2)});
                if (cursor != null && cursor.getCount() > 0) {
                } else {
                    int ScriptCode = 0;
                    Cursor cursor1 = database.rawQuery("Select * from " + TABLE_SEARCH_MASTER, null);
                    // When ten or more rows exist, rows with the code of the first row returned
                    // are deleted to make room. Otherwise ScriptCode stays 0 and the delete
                    // targets code 0.
                    if (cursor1 != null && cursor1.moveToFirst() && cursor1.getCount() > 9) {
                        ScriptCode = Integer.parseInt(cursor1.getString(cursor1.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
                    }
                    Logit.e("rows deleted", ScriptCode + "   " + database.delete(TABLE_SEARCH_MASTER, COLUMN_SCRIP_CODE + "=?", new String[]{ScriptCode + ""}));

                    if (cursor1 != null&&!cursor1.isClosed())
                        cursor1.close();

                    ContentValues cv = new ContentValues();
                    cv.put(COLUMN_SCRIP_CODE, item.get(0));
                    // For exchange type "C" the series is added to the stored name. Index 7
                    // already starts with a space, so "ABC" and " EQ" give "ABC  EQ".
                    if (item.get(3).equals("C")) cv.put(COLUMN_STOCK_NAME, item.get(1) + " " + item.get(7));
                    else cv.put(COLUMN_STOCK_NAME, item.get(1));
                    cv.put(COLUMN_EXCH, item.get(2));
                    cv.put(COLUMN_EXCH_TYPE, item.get(3));
                    cv.put(COLUMN_TAB_VALUE, rowTabVal);
                    cv.put(COLUMN_EC_VALUE, SpinnerValue);
                    cv.put(COLUMN_SHORT_NAME, item.get(5));
                    // Expiry is copied from ScripMaster so deleteExpiredScripts can later remove
                    // this history row. An unknown scrip stores "".
                    cv.put(COLUMN_EXPIRY, getExpiryByCodeExch(item.get(0), item.get(2)));
                    database.insert(TABLE_SEARCH_MASTER, null, cv);
                }
                if (cursor != null&&!cursor.isClosed())
                    cursor.close();

            }
        });
        thread.start();
    }

    /**
     * Returns true when the code and exchange are in any watchlist group. The code goes through
     * Integer.parseInt before entering the SQL.
     */
    public boolean searchwatchlistScript(String Scode, String Exch) {
        String query = "Select * from " + TABLE_WATCHLIST_MASTER + " where " + COLUMN_SCRIP_CODE + "=" + Integer.parseInt(Scode) + " AND " + COLUMN_EXCH + "=?";
        Cursor cursor = database.rawQuery(query, new String[]{Exch});
        boolean isExistOrDelete = false;
        if (cursor != null && cursor.getCount() > 0) {
            isExistOrDelete = true;
        } else {
            isExistOrDelete = false;
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return isExistOrDelete;
    }

    /**
     * Inserts one watchlist row. It does not delete, despite the name. objdata layout: 0 code, 1
     * exchange, 2 exchange type, 3 name and 5 group. If a watchlist screen is registered, it is
     * asked to reload after the insert.
     */
    public void insertordeletewatchlistvalue(List<String> objdata) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SCRIP_CODE, objdata.get(0));
        cv.put(COLUMN_EXCH, objdata.get(1));
        cv.put(COLUMN_EXCH_TYPE, objdata.get(2));
        cv.put(COLUMN_STOCK_NAME, objdata.get(3));
        cv.put(COLUMN_STATUS, 1);
        cv.put(COLUMN_WATCHLIST_GROUP_NAME, objdata.get(5));
        cv.put(COLUMN_EXPIRY, getExpiryByCodeExch(objdata.get(0), objdata.get(1)));
        database.insert(TABLE_WATCHLIST_MASTER, null, cv);

        if (UserConstants.WATCHLIST_INSTANCE != null) {
            Logit.d("new watchlist ", "insertordeletewatchlistvalue ");
            UserConstants.WATCHLIST_INSTANCE.refreshData();
        }
        Logit.e("data inserted", "data inserted");
    }

    public void bulkInsertHoldings(String holdingsQuery) {
        // holdingsQuery is added as-is after VALUES. It must be one or more comma-separated tuples
        // of seven values in this column order, for example (101,'N','C','ABC',1,'3','10'). SQLite
        // table names are case-insensitive, so WatchListMaster refers to WatchlistMaster.
        String query = "Insert into WatchListMaster (" + COLUMN_SCRIP_CODE + ", " + COLUMN_EXCH + ", " + COLUMN_EXCH_TYPE + ", " + COLUMN_STOCK_NAME + ", " + COLUMN_STATUS + ", " + COLUMN_WATCHLIST_GROUP_NAME + ", " + COLUMN_WATCHLIST_F1 + ") VALUES " + holdingsQuery;
        SQLiteStatement compiledStatement = database.compileStatement(query);
        compiledStatement.execute();
    }

    /**
     * Stores a holding under the given group, with status 1 and the expiry copied from
     * ScripMaster.
     */
    public void insertHoldingsToWatchlist(ExchInfoModel objdata, String groupName) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_SCRIP_CODE, objdata.getExchCode());
        cv.put(COLUMN_EXCH, objdata.getExch());
        cv.put(COLUMN_EXCH_TYPE, objdata.getExType());
        cv.put(COLUMN_STOCK_NAME, objdata.getName());
        cv.put(COLUMN_STATUS, 1);
        cv.put(COLUMN_WATCHLIST_GROUP_NAME, groupName);
        cv.put(COLUMN_EXPIRY, getExpiryByCodeExch(objdata.getExchCode() + "", objdata.getExch()));
        database.insert(TABLE_WATCHLIST_MASTER, null, cv);
        Logit.e("holding data inserted", "holding data inserted");
    }

    /**
     * Removes every row of the group, not just holdings added by insertHoldingsToWatchlist.
     */
    public void deleteWatchlistHoldingsValue(String groupName) {
        database.delete(TABLE_WATCHLIST_MASTER, COLUMN_WATCHLIST_GROUP_NAME + " = ?", new String[]{groupName});
        Logit.e("data deleted", "data deleted");
    }

    /**
     * Removes expired rows from watchlist, history, recently viewed and ScripMaster. Rows with an
     * Expiry of zero or below are kept.
     */
    public void deleteExpiredScripts() {
        try {
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date epoch = null;
            Date today = new Date();
            try {
                epoch = sdf.parse("01/01/1980");
                today = sdf.parse(sdf.format(today));
            } catch (Exception e) {
            }
            // Seconds from 01/01/1980 to today's midnight, used for every table except 'M' rows in
            // ScripMaster.
            long difference = (today.getTime() - epoch.getTime()) / 1000;
            int row1 = database.delete(TABLE_WATCHLIST_MASTER, COLUMN_EXPIRY + "<? AND " + COLUMN_EXPIRY + ">0", new String[]{"" + difference});
            int row2 = database.delete(TABLE_SEARCH_MASTER, COLUMN_EXPIRY + "<? AND " + COLUMN_EXPIRY + ">0", new String[]{"" + difference});
            int row3 = database.delete(TABLE_RECENTLYVIEWED_MASTER, COLUMN_EXPIRY + "<? AND " + COLUMN_EXPIRY + ">0", new String[]{"" + difference});
            // 'M' rows are left out here and handled below with the other epoch.
            int row4 = database.delete(TABLE_SCRIP_MASTER, COLUMN_EXPIRY + "<? AND " + COLUMN_EXPIRY + ">0 and " + COLUMN_EXCH + "<>'M'", new String[]{"" + difference});

            today = new Date();
            try {
                epoch = sdf.parse("01/01/1970");
                today = sdf.parse(sdf.format(today));
            } catch (Exception e) {
            }
            // Same day counted from 01/01/1970. That is 3652 days, or 315532800 seconds, more than
            // the 1980 count when no clock shift falls between. This matches getDate, which reads
            // 'M' expiries as seconds since 1970.
            difference = (today.getTime() - epoch.getTime()) / 1000;
            database.delete(TABLE_SCRIP_MASTER, COLUMN_EXPIRY + "<? AND " + COLUMN_EXPIRY + ">0 and " + COLUMN_EXCH + "='M'", new String[]{"" + difference});
            Logit.e("data deleted", "row1=" + row1 + " row2=" + row2 + " and row3=" + row3 + " and row4=" + row4 + " rows deleted");
        } catch (Exception e) {
            Logit.e("Error",e);
        }
    }

    /**
     * Returns a model even when nothing matches, with its fields left at their defaults. If
     * several rows match, the last one read overwrites the earlier ones.
     */
    public ExchInfoModel getExchModelByCodeExch(String Scode, String Exch) {
        String query = "Select * from " + TABLE_SCRIP_MASTER + " where " + COLUMN_EXCH + " = ? and " + COLUMN_SCRIP_CODE + " = ?";
        ExchInfoModel infoModel = new ExchInfoModel();
        Cursor cursor = database.rawQuery(query, new String[]{Exch, Scode});
        try {
            if (cursor.moveToFirst()) {
                do {
                    infoModel.setExchCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
                    infoModel.setExch(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                    infoModel.setExType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                    infoModel.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            Logit.e("error", e.getMessage());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return infoModel;
    }

    /**
     * Name is matched as a prefix with LIKE, which SQLite treats case-insensitively for ASCII.
     * Only the scrip code of the first match is set on the returned model.
     */
    public ExchInfoModel getExchModelByNameExch(String Name, String Exch, String ExType) {
        String query = "Select " + COLUMN_SCRIP_CODE + " from " + TABLE_SCRIP_MASTER + " where " + COLUMN_EXCH_TYPE + " = ? and " + COLUMN_EXCH + " = ? and " + COLUMN_STOCK_NAME + " Like ?";
        ExchInfoModel infoModel = new ExchInfoModel();
        Cursor cursor = database.rawQuery(query, new String[]{ExType, Exch, Name + "%"});
        try {
            if (cursor.moveToFirst()) {
                infoModel.setExchCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
            }
        } catch (Exception e) {
            Logit.e("error", e.getMessage());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return infoModel;
    }

    /**
     * True when the exact group, code and exchange triple exists. All three are bound as text.
     */
    public boolean isScriptExistInGroup(String groupName, String Scode, String Exch) {
        String query = "Select * from " + TABLE_WATCHLIST_MASTER + " where " + COLUMN_WATCHLIST_GROUP_NAME + " = ? AND " + COLUMN_SCRIP_CODE + " = ? AND " + COLUMN_EXCH + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{groupName, Scode, Exch});
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return exists;
    }

    /**
     * Adds a recently viewed scrip to SearchHistoryMaster under the GROUP_RECENT tab. This runs on
     * the caller's thread and keeps about five such rows. An empty item list does nothing.
     */
    public void insertRecentWatchlistValues(List<String> item) {

        if (!item.isEmpty()) {
            String query = "Select * from " + TABLE_SEARCH_MASTER + " where " + COLUMN_SCRIP_CODE + "=" + Integer.parseInt(item.get(0)) + " AND " + COLUMN_TAB_VALUE + " ='" + UserConstants.GROUP_RECENT + "'" + "AND " + COLUMN_EXCH + " = ?";
            Cursor cursor = database.rawQuery(query, new String[]{item.get(2)});
            if (cursor != null && cursor.getCount() > 0) {
            } else {
                String ScriptCode = "";
                Cursor cursor1 = database.rawQuery("Select * from " + TABLE_SEARCH_MASTER + " where " + COLUMN_TAB_VALUE + "='" + UserConstants.GROUP_RECENT + "'", null);
                // When five or more recent rows exist, the code of the first one returned is
                // deleted within that tab. Example: five rows present means one is removed before
                // the new one is added, so five remain.
                if (cursor1 != null && cursor1.moveToFirst() && cursor1.getCount() > 4) {
                    ScriptCode = cursor1.getString(cursor1.getColumnIndexOrThrow(COLUMN_SCRIP_CODE));
                }
                Logit.e("rows deleted", ScriptCode + "   " + database.delete(TABLE_SEARCH_MASTER, COLUMN_SCRIP_CODE + "=? AND " + COLUMN_TAB_VALUE + "=?", new String[]{ScriptCode + "", UserConstants.GROUP_RECENT}));
                if (cursor1 != null&&!cursor1.isClosed())
                    cursor1.close();

                ContentValues cv = new ContentValues();
                cv.put(COLUMN_SCRIP_CODE, item.get(0));
                cv.put(COLUMN_STOCK_NAME, item.get(1));
                cv.put(COLUMN_EXCH, item.get(2));
                cv.put(COLUMN_EXCH_TYPE, item.get(3));
                cv.put(COLUMN_TAB_VALUE, UserConstants.GROUP_RECENT);
                cv.put(COLUMN_EC_VALUE, "");
                // The display name is also stored as ShortName, because the item layout has no
                // separate short name.
                cv.put(COLUMN_SHORT_NAME, item.get(1));
                cv.put(COLUMN_EXPIRY, getExpiryByCodeExch(item.get(0), item.get(2)));
                database.insert(TABLE_SEARCH_MASTER, null, cv);
            }
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Keys are raw expiry seconds as text, and values are that day formatted as "dd MMM yyyy"
     * counted from the 1980 epoch. Example: 86400 maps to "02 Jan 1980". LinkedHashMap keeps the
     * ascending query order, and only option expiries after today are included.
     */
    public LinkedHashMap<String, String> getExpiryDateList(String shortName) {
        LinkedHashMap<String, String> expirydatemap = new LinkedHashMap<>();


        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date epoch = new Date();
        Date today = new Date();
        long CurrentTime = epoch.getTime() / 1000;
        try {
            epoch = sdf.parse("01/01/1980");
            today = sdf.parse(sdf.format(new Date()));
        } catch (Exception e) {
        }

        long difference = (today.getTime() - epoch.getTime()) / 1000;
        String query = "select distinct " + COLUMN_EXPIRY + " from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SHORT_NAME + " =? and " + COLUMN_EXPIRY + ">0" + " and " + COLUMN_EXPIRY + ">" + difference + " and " + COLUMN_SERIES + " in('PE','CE') order by " + COLUMN_EXPIRY + " ASC";
        Cursor cursor = database.rawQuery(query, new String[]{shortName});
        if (cursor.moveToFirst()) {
            do {
                Long mexpiry = (cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_EXPIRY)));
                String expirydatetext = outputFormat.format(new Date(epoch.getTime() + mexpiry * 1000));
                expirydatemap.put(mexpiry.toString(), expirydatetext);

            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return expirydatemap;
    }

    /**
     * Strike rates come back as SQLite's text form of the stored value, so a REAL 100 reads as
     * "100.0". strExpiray must be in the same raw seconds form as the map keys above.
     */
    public List<String> getStrikePriceList(String shortName, String strExpiray, String optionlist) {
        List<String> strikepricelist = new ArrayList<>();

        String query = "select distinct " + COLUMN_STRIKE_RATE + " from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SHORT_NAME + " = ? and " + COLUMN_EXPIRY + " = ?" + " " + " and " + COLUMN_SERIES + " = ? Order By " + COLUMN_STRIKE_RATE + " ASC";
        Cursor cursor = database.rawQuery(query, new String[]{shortName, strExpiray, optionlist});
        if (cursor.moveToFirst()) {
            do {
                String strStrikepreice = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STRIKE_RATE));
                strikepricelist.add(strStrikepreice);
            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return strikepricelist;
    }

    /**
     * Values go in at fixed indexes 0 to 6, so one matching contract gives a seven-entry list.
     * Index 4 is "visible", unlike the "invisible" flag on search rows. No match gives an empty
     * list.
     */
    public List<String> getStockItemDetailForOP(String shortName, String strExpiray, String strStrikprice, String strOptionlist) {
        String query = "Select " + COLUMN_SCRIP_CODE + "," + COLUMN_STOCK_NAME + "," + COLUMN_EXCH + "," + COLUMN_EXCH_TYPE + "," + COLUMN_SHORT_NAME + " from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SHORT_NAME + " = ? and " + COLUMN_EXPIRY + " = ? and " + COLUMN_STRIKE_RATE + " = ? and " + COLUMN_SERIES + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{shortName, strExpiray, strStrikprice, strOptionlist});
        List<String> optionlist = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                optionlist.add(0, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
                optionlist.add(1, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                optionlist.add(2, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                optionlist.add(3, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                optionlist.add(4, "visible");
                optionlist.add(5, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME)));
                optionlist.add(6, ConnectionConstants.SEARCH_TAB_VALUE);

            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return optionlist;
    }

    public List<List<String>> getSearchHistoryData() {
        List<List<String>> searchhistorylist = new ArrayList<>();
        // Only rows whose tab is OP, C or F are listed, newest first. Rows tagged GROUP_RECENT are
        // excluded unless that constant equals one of these values.
        Cursor cursor = database.rawQuery("Select * from " + TABLE_SEARCH_MASTER + " where " + COLUMN_TAB_VALUE + " in ('OP','C','F') " + " Order By " + COLUMN_ID + " DESC", null);
        if (cursor.moveToFirst()) {
            do {
                List<String> searchdata = new ArrayList<>();
                // Eight entries in the getDataByScripId layout. Index 6 is the stored tab and
                // index 7, the series, is empty.
                searchdata.add(0, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
                searchdata.add(1, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                searchdata.add(2, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                searchdata.add(3, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                searchdata.add(4, "invisible");
                searchdata.add(5, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME)));
                searchdata.add(6, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TAB_VALUE)));
                searchdata.add(7, "");
                searchhistorylist.add(searchdata);
            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return searchhistorylist;
    }

    /**
     * Same eleven-entry shape as getWatchListData, except that index 0 holds the exchange type in
     * place of the group name.
     */
    public List<List<String>> getrecentvisitedStock() {
        String query = "Select * from " + TABLE_SEARCH_MASTER + " where " + COLUMN_TAB_VALUE + "='" + UserConstants.GROUP_RECENT + "'" + "  Order By " + COLUMN_ID + " DESC";
        List<List<String>> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                List<String> List1 = new ArrayList<>();
                List1.add(0, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                List1.add(1, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
                List1.add(2, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                List1.add(3, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                List1.add(4, "0.0");
                List1.add(5, "");
                List1.add(6, "");
                List1.add(7, "");
                List1.add(8, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                List1.add(9, "");
                List1.add(10, "");
                list.add(List1);
            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return list;
    }

    /**
     * Matches on code alone, so with the same code on several exchanges the first row returned
     * wins. The expiry is formatted from the 1980 epoch, and a zero expiry shows as "01 Jan 1980".
     */
    public List<String> getStockDetailsByCode(String strScode) {
        String query = "Select * from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SCRIP_CODE + "=?";
        Cursor cursor = database.rawQuery(query, new String[]{strScode});
        List<String> stockdetails = new ArrayList<>();
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date epoch = new Date();
        try {
            epoch = sdf.parse("01/01/1980");
        } catch (Exception e) {
        }
        if (cursor.moveToFirst()) {
            stockdetails.add(0, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
            stockdetails.add(1, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME)));
            stockdetails.add(2, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
            stockdetails.add(3, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
            Long mexpiry = (cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_EXPIRY)));
            String expirydatetext = outputFormat.format(new Date(epoch.getTime() + mexpiry * 1000));
            stockdetails.add(4, expirydatetext);
            stockdetails.add(5, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERIES)));
            stockdetails.add(6, cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STRIKE_RATE)));
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return stockdetails;
    }

    /**
     * Empties SearchHistoryMaster only, which removes search history and recent rows together.
     */
    public void clearDataTables() {
        database.delete(TABLE_SEARCH_MASTER, null, null);
    }

    public String getShortname(String Scode, String Exch) {
        String shortName = "";
        // Returns "" when the code and exchange pair is not in ScripMaster.
        String query = "Select " + COLUMN_SHORT_NAME + " from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SCRIP_CODE + "=?" + " AND " + COLUMN_EXCH + " = ? ";
        Cursor cursor = database.rawQuery(query, new String[]{Scode, Exch});
        if (cursor.moveToFirst()) {
            shortName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME));
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return shortName;
    }

    /**
     * Returns [tick size, lot size] as text. The list is empty when no row matches or a logged
     * error occurred.
     */
    public List<String> getTickSize(String Scode, String Exch) {
        List<String> TotalStab = new ArrayList<>();
        try {
            String Query = " Select " + COLUMN_TICKSIZE + " , " + COLUMN_LOTSIZE + " from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SCRIP_CODE + " =?" + " AND " + COLUMN_EXCH + " = ?";
            Cursor mcursor = database.rawQuery(Query, new String[]{Scode, Exch});
            if (mcursor != null && mcursor.moveToFirst()) {
                TotalStab.add(0, mcursor.getString(mcursor.getColumnIndexOrThrow(COLUMN_TICKSIZE)));
                TotalStab.add(1, mcursor.getString(mcursor.getColumnIndexOrThrow(COLUMN_LOTSIZE)));
            }
            if (mcursor != null&&!mcursor.isClosed())
                mcursor.close();

        } catch (Exception e) {
            Logit.e("getTickSize", e.getMessage(), e);
        }
        return TotalStab;
    }

    /**
     * For exchange type "C" the list is [name, series, short name]. For other types it is [name,
     * ""]. With no match it is empty, so callers must check the size before indexing.
     */
    public ArrayList<String> getName(String Scode, String Exch) {
        String query = "Select " + COLUMN_STOCK_NAME + "," + COLUMN_SHORT_NAME + "," + COLUMN_EXCH_TYPE + ",Series" + " from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SCRIP_CODE + "=?" + " AND " + COLUMN_EXCH + " = ? ";
        Cursor cursor = database.rawQuery(query, new String[]{Scode, Exch});
        ArrayList<String> Name = new ArrayList<>();

        if (cursor.moveToFirst()) {
            if (cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)).equals("C")) {
                Name.add(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                Name.add(cursor.getString(cursor.getColumnIndexOrThrow("Series")));
                Name.add(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME)));
            } else {
                Name.add(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                Name.add("");
            }
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return Name;
    }

    /**
     * Returns "" when the pair is not found.
     */
    public String getSeries(String Scode, String Exch) {
        String shortName = "";
        String query = "Select " + COLUMN_SERIES + " from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SCRIP_CODE + "=?" + " AND " + COLUMN_EXCH + " = ? ";
        Cursor cursor = database.rawQuery(query, new String[]{Scode, Exch});
        if (cursor.moveToFirst()) {
            shortName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERIES));
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return shortName;
    }

    /**
     * Field1 is read as the holding quantity. bulkInsertHoldings writes that column and the other
     * inserts leave it unset.
     */
    public ArrayList<ExchInfoModel> getWatchListDataByGroup(String groupName) {
        String query = "Select * from " + TABLE_WATCHLIST_MASTER + " where " + COLUMN_WATCHLIST_GROUP_NAME + " = ?";
        ArrayList<ExchInfoModel> watchListData = new ArrayList<>();
        Cursor cursor = database.rawQuery(query, new String[]{groupName});
        if (cursor.moveToFirst()) {
            do {
                ExchInfoModel objExchInfoModel = new ExchInfoModel();
                objExchInfoModel.setExchCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
                objExchInfoModel.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                objExchInfoModel.setExch(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                objExchInfoModel.setExType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                objExchInfoModel.setHldQty(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_WATCHLIST_F1)));
                watchListData.add(objExchInfoModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return watchListData;
    }

    public boolean checkGroupNameExist(String GroupName) {
        boolean groupName = false;
        try {

            // COLLATE NOCASE makes "abc" match a stored "ABC". insertUserGroup stores names
            // upper-cased, so checks before an insert catch duplicates in any case. Errors are
            // logged and give false.
            String query = "Select * from " + TABLE_USERGROUP + " where " + COLUMN_GROUP_NAME + " = ? COLLATE NOCASE ";
            Cursor cursor = database.rawQuery(query, new String[]{GroupName});
            if (cursor != null && cursor.getCount() > 0)
                groupName = true;
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            Logit.e("isExistGroupName", e.getMessage() + "isExistGroupName");
        }
        return groupName;
    }

    /**
     * Adds a row. It does not replace earlier ones; deleteUserImageInfo clears the table first.
     */
    public void insertUserImageInfo(UserProfileImage userProfileInfo) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_USERNAME, userProfileInfo.getUsername());
        cv.put(COLUMN_IMAGE, userProfileInfo.getUserImage());
        database.insert(TABLE_USERPROFILE, null, cv);
    }

    public void deleteUserImageInfo(){
        database.delete(TABLE_USERPROFILE, null, null);
    }

    public byte[] retreiveImageFromDB() {
        // Returns one image, from the row with the greatest username when sorted descending, or
        // null when the table is empty.
        Cursor cur = database.query(true, TABLE_USERPROFILE, new String[]{COLUMN_IMAGE}, null,
                null, null, null, COLUMN_USERNAME + " DESC", "1");
        if (cur.moveToFirst()) {
            byte[] blob = cur.getBlob(cur.getColumnIndex(COLUMN_IMAGE));
            cur.close();
            return blob;
        }
        cur.close();
        return null;
    }

    /**
     * Snapshot reader for an upgrade, reading from the db passed in. Any exception stops the read
     * and returns the images collected so far.
     */
    public ArrayList<UserProfileImage> getDefaultUserProfileImageModel(boolean isOnlyUserProfile, SQLiteDatabase db) {
        String selectQuery = "Select * from " + TABLE_USERPROFILE;
        ArrayList<UserProfileImage> arrUserImage = new ArrayList<>();
        try {
            Cursor cur = db.rawQuery(selectQuery, null);
            if (cur.moveToFirst()) {
                do {
                    UserProfileImage userImageModel = new UserProfileImage();
                    userImageModel.setUsername(cur.getString(cur.getColumnIndexOrThrow(COLUMN_USERNAME)));
                    userImageModel.setUserImage(cur.getBlob(cur.getColumnIndex(COLUMN_IMAGE)));
                    arrUserImage.add(userImageModel);

                } while (cur.moveToNext());
            }
            if (cur != null&&!cur.isClosed())
                cur.close();

        } catch (Exception e) {
        }
        return arrUserImage;
    }

    /**
     * Snapshot reader for an upgrade. It keeps each row's group id text and status so
     * updateAllWatchlist can restore them. Any exception outside the expiry step stops the read
     * and returns the rows gathered so far.
     */
    public ArrayList<ExchInfoModel> getPreWatchlistData(boolean isOnlyUserGroup, SQLiteDatabase db) {
        String selectQuery = "Select * from " + TABLE_WATCHLIST_MASTER;
        ArrayList<ExchInfoModel> arrWatchlistData = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ExchInfoModel scriptdata = new ExchInfoModel();
                    scriptdata.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                    scriptdata.setExchCode(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE))));
                    scriptdata.setExch(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                    scriptdata.setExType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                    scriptdata.setStatus(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STATUS)));
                    scriptdata.setWatchlistGroupId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_WATCHLIST_GROUP_NAME)));
                    // When the old file has no readable Expiry column, the expiry is looked up in
                    // ScripMaster through the shared connection instead.
                    try {
                        scriptdata.setExpiry((cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_EXPIRY))) + "");
                    } catch (Exception e) {
                        scriptdata.setExpiry(getExpiryByCodeExch(scriptdata.getExchCode() + "", scriptdata.getExch()));
                    }
                    arrWatchlistData.add(scriptdata);

                } while (cursor.moveToNext());
            }
            if (cursor != null&&!cursor.isClosed())
                cursor.close();

        } catch (Exception e) {
        }
        return arrWatchlistData;
    }

    /**
     * Snapshot reader for an upgrade. Numeric columns are read as text and parsed, so a
     * non-numeric value ends the read, leaving the groups collected so far.
     */
    public ArrayList<UserGroupModel> getUserWatchlistGroupData(boolean isOnlyUserGroup, SQLiteDatabase db) {
        String query = "Select * from " + TABLE_USERGROUP;
        ArrayList<UserGroupModel> arrWatchLists = new ArrayList<>();

        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    UserGroupModel objusergroup = new UserGroupModel();
                    objusergroup.setGroup_ID(Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GROUP_ID))));
                    objusergroup.setGroup_Name(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GROUP_NAME)));
                    objusergroup.setUseDefault(Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DEFAULTWATCHLIST))));
                    objusergroup.setNo_of_Scipt(Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NO_OF_SCRIPT))));
                    arrWatchLists.add(objusergroup);
                } while (cursor.moveToNext());
            }
            if (cursor != null&&!cursor.isClosed())
                cursor.close();

        } catch (Exception ex) {
        }
        return arrWatchLists;
    }

    /**
     * Clears UserGroup and inserts every model with its original id, without a transaction, so
     * each insert commits on its own. Names are stored as given and not upper-cased.
     */
    public void updateAllWatchlistGroupName(ArrayList<UserGroupModel> objlistlocal, boolean isOnlyUserGroup) {
        String tableName = TABLE_USERGROUP;
        database.delete(tableName, null, null);
        for (int i = 0; i < objlistlocal.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_GROUP_ID, objlistlocal.get(i).getGroup_ID());
            cv.put(COLUMN_GROUP_NAME, objlistlocal.get(i).getGroup_Name());
            cv.put(COLUMN_NO_OF_SCRIPT, objlistlocal.get(i).getNo_of_Scipt());
            cv.put(COLUMN_DEFAULTWATCHLIST, objlistlocal.get(i).getUseDefault());
            long rowid = database.insert(tableName, null, cv);
            Logit.e("WatchlistGroupName", rowid + " data inserted");
        }
    }
    /**
     * Clears WatchlistMaster and inserts every saved row, with the expiry as the text taken from
     * the old file or from ScripMaster.
     */
    public void updateAllWatchlist(ArrayList<ExchInfoModel> objlistlocal, boolean isOnlyUserGroup) {
        database.delete(TABLE_WATCHLIST_MASTER, null, null);
        for (int i = 0; i < objlistlocal.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_SCRIP_CODE, objlistlocal.get(i).getExchCode());
            cv.put(COLUMN_EXCH, objlistlocal.get(i).getExch());
            cv.put(COLUMN_EXCH_TYPE, objlistlocal.get(i).getExType());
            cv.put(COLUMN_STOCK_NAME, objlistlocal.get(i).getName());
            cv.put(COLUMN_STATUS, objlistlocal.get(i).getStatus());
            cv.put(COLUMN_WATCHLIST_GROUP_NAME, objlistlocal.get(i).getWatchlistGroupId());
            try {
                cv.put(COLUMN_EXPIRY, objlistlocal.get(i).getExpiry());
            } catch (Exception e) {

            }
            long rowid = database.insert(TABLE_WATCHLIST_MASTER, null, cv);
            Logit.e("Watchlist", rowid + " data inserted");
        }
    }

    /**
     * Clears UserProfile and inserts every saved username and image.
     */
    public void updateUserProfile(ArrayList<UserProfileImage> objlistlocal, boolean isOnlyUserGroup) {
        String tableName = TABLE_USERPROFILE;
        database.delete(tableName, null, null);
        for (int i = 0; i < objlistlocal.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_USERNAME, objlistlocal.get(i).getUsername());
            cv.put(COLUMN_IMAGE, objlistlocal.get(i).getUserImage());
            long rowid = database.insert(tableName, null, cv);
            Logit.e("UserProfile", rowid + " data inserted");
        }
    }

    /**
     * True when the code and exchange pair exists in ScripMaster.
     */
    public boolean findScripts(String scode, String exch) {
        String query = "Select * from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SCRIP_CODE + " = ? AND " + COLUMN_EXCH + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{scode, exch});
        boolean isStockExist = false;
        if (cursor != null && cursor.getCount() > 0) {
            isStockExist = true;
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return isStockExist;
    }
    /**
     * Returns the Expiry value read as a long and turned into text, or "" when the pair is
     * unknown. The inserts into watchlist, history and recently viewed store this value.
     */
    private String getExpiryByCodeExch(String Scode, String Exch) {
        String query = "Select * from " + TABLE_SCRIP_MASTER + " where " + COLUMN_EXCH + " = ? AND " + COLUMN_SCRIP_CODE + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{Exch, Scode});
        String expiry = "";
        if (cursor != null && cursor.moveToFirst()) {
            expiry = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_EXPIRY)) + "";
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return expiry;
    }
    /**
     * Shares the Notification table with price alerts but fills the message, date, id and username
     * columns. Errors are logged and the row is dropped.
     */
    public void insertNotification(NotificationModel notificationmodel, String currentuserID){
        try{
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_NOTIFICATION, notificationmodel.getNotificationText());
            cv.put(COLUMN_NOTIFICATIONDATE, notificationmodel.getNotificationDate());
            cv.put(COLUMN_NOTIFICATION_ID, notificationmodel.getNotificationid());
            cv.put(COLUMN_USERNAME, currentuserID);
            long rowid = database.insert(TABLE_NOTIFICATION, null, cv);
            Log.e("Inserted",rowid+"");
        }catch (Exception e){
            Logit.e("Error",e);
        }

    }
    public void removeAllNotifications(String userId){
        // date('now','-7 day') is a UTC 'YYYY-MM-DD' string and the comparison is on text. Only
        // dates stored in a form that sorts the same way age out correctly. Username in the SQL
        // matches the username column because SQLite column names are case-insensitive.
        String query = "Delete from " + TABLE_NOTIFICATION + " where " + COLUMN_NOTIFICATIONDATE
                + " <= " + "date('now','-7 day') AND Username=?";
        database.execSQL(query, new Object[]{userId});
    }
    public ArrayList<NotificationModel> getNotification(String currentuser,Integer notificationId){
        ArrayList<NotificationModel> arrNotificationList = new ArrayList<>();
        String query=null;
        // An id of 0 returns all notifications for the user, and any other value returns only that
        // id. Only text and date are copied into each model.
        if (notificationId!=0){
            query = "select * from " + TABLE_NOTIFICATION+" where Username=?"+" and "+COLUMN_NOTIFICATION_ID+" = "+notificationId;
        }else{
            query = "select * from " + TABLE_NOTIFICATION+" where Username=?";
        }
        Cursor cursor = database.rawQuery(query, new String[]{currentuser});
        if (cursor != null && cursor.moveToFirst()) {
            do {
                NotificationModel notificationmodel =new NotificationModel();
                notificationmodel.setNotificationText(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTIFICATION)));
                notificationmodel.setNotificationDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTIFICATIONDATE)));
                arrNotificationList.add(notificationmodel);
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();

        return arrNotificationList;
    }

    /**
     * Returns null when the pair is unknown. lotSize comes from CurrLot, which addCurrLotColumn
     * fills only for the listed ShortName values, so other rows may hold NULL there.
     */
    public StockSummaryModel getStockDetailsByCodeExch(String Scode, String Exch) {
        String query = "Select * from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SCRIP_CODE + "=? and "+COLUMN_EXCH+"=?";
        Cursor cursor = database.rawQuery(query, new String[]{Scode, Exch});
        StockSummaryModel summaryModel = null;
        if (cursor.moveToFirst()) {
            summaryModel=new StockSummaryModel();
            summaryModel.InstrType=cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_OFISTYPE_INT));
            summaryModel.CPType = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CPYYPE_INT));
            summaryModel.ExpiryDate = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_EXPIRY));
            summaryModel.StrikePrice = cursor.getFloat(cursor.getColumnIndexOrThrow(COLUMN_STRIKE_RATE));
            summaryModel.CALevel = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CALEVEL));
            summaryModel.series = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SERIES));
            summaryModel.ShortName=cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME));
            summaryModel.lotSize=cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CURR_LOTSIZE));
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return summaryModel;
    }

    public ArrayList<ExchInfoModel> getIndices() {
        ArrayList<ExchInfoModel> indices = new ArrayList<>();
        try {
            // Selects scrip codes in 26000 to 26099 or 999901 to 999999, ordered by code. Errors
            // are swallowed and the rows gathered so far are returned.
            String Query = "Select ScripCode, Exch, ExchType, Name from " + TABLE_SCRIP_MASTER + " where (" + COLUMN_SCRIP_CODE + " >=26000 and "+COLUMN_SCRIP_CODE+"<= 26099) OR (" + COLUMN_SCRIP_CODE + " >=999901 and "+COLUMN_SCRIP_CODE+"<= 999999) order by " + COLUMN_SCRIP_CODE;
            Cursor cursor = database.rawQuery(Query, null);
            if (cursor.moveToFirst()) {
                do {
                    ExchInfoModel indexModel = new ExchInfoModel();
                    indexModel.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                    indexModel.setExchCode(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE))));
                    indexModel.setExch(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                    indexModel.setExType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                    indices.add(indexModel);
                } while (cursor.moveToNext());
            }
            if (cursor != null&&!cursor.isClosed())
                cursor.close();

        } catch (Exception e) {

        }
        return indices;
    }

    /**
     * Newest first. Each row becomes a model with code, name, exchange, type and short name.
     */
    public ArrayList<ExchInfoModel> getRecentlyViewedList() {

        ArrayList<ExchInfoModel> recentlyViewedList = new ArrayList<>();

        String Query = "Select * from " + TABLE_RECENTLYVIEWED_MASTER + " Order By " + COLUMN_ID + " DESC";
        Cursor cursor = database.rawQuery(Query, null);
        if (cursor.moveToFirst()) {
            do {
                ExchInfoModel exchInfoModel = new ExchInfoModel();
                exchInfoModel.setExchCode(Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE))));
                exchInfoModel.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                exchInfoModel.setExch(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                exchInfoModel.setExType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                exchInfoModel.setShortName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME)));
                recentlyViewedList.add(exchInfoModel);
            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return recentlyViewedList;
    }

    /**
     * Adds the item to RecentlyViewedMaster and keeps at most ten rows. It also mirrors the change
     * into UserConstants.recentlyViewed when that list exists. A pair already present is left as
     * it is and not moved to the top.
     */
    public void insertRecentWatchlist(ExchInfoModel item) {

        if (item != null) {
            String query = "Select * from " + TABLE_RECENTLYVIEWED_MASTER + " where " + COLUMN_SCRIP_CODE + "=" + item.getExchCode() + " AND " + COLUMN_EXCH + " = ?";
            Cursor cursor = database.rawQuery(query, new String[]{item.getExch()});
            if (cursor != null && cursor.getCount() > 0) {
            } else {

                Cursor cursor1 = database.rawQuery("Select * from " + TABLE_RECENTLYVIEWED_MASTER, null);
                // With ten rows already present, the first row returned is evicted from the table
                // and from the in-memory list. The in-memory removal uses a model with only
                // exchange and code set, so it depends on how ExchInfoModel defines equals.
                if (cursor1 != null && cursor1.moveToFirst() && cursor1.getCount() > 9) {
                    String ScriptCode = cursor1.getString(cursor1.getColumnIndexOrThrow(COLUMN_SCRIP_CODE));
                    String Exch = cursor1.getString(cursor1.getColumnIndexOrThrow(COLUMN_EXCH));

                    if (UserConstants.recentlyViewed != null) {
                        ExchInfoModel scrip = new ExchInfoModel();
                        scrip.setExch(Exch);
                        scrip.setExchCode(Integer.parseInt(ScriptCode));
                        UserConstants.recentlyViewed.remove(scrip);
                    }
                    Logit.e("rows deleted", ScriptCode + "   " + database.delete(TABLE_RECENTLYVIEWED_MASTER, COLUMN_SCRIP_CODE + "=? AND " + COLUMN_EXCH + "=? ", new String[]{ScriptCode, Exch}));
                }
                if (cursor1 != null&&!cursor1.isClosed())
                    cursor1.close();

                ContentValues cv = new ContentValues();
                cv.put(COLUMN_SCRIP_CODE, item.getExchCode());
                cv.put(COLUMN_STOCK_NAME, item.getName());
                cv.put(COLUMN_EXCH, item.getExch());
                cv.put(COLUMN_EXCH_TYPE, item.getExType());
                cv.put(COLUMN_EC_VALUE, "");
                cv.put(COLUMN_SHORT_NAME, item.getShortName());
                cv.put(COLUMN_EXPIRY, getExpiryByCodeExch(item.getExchCode() + "", item.getExch()));
                database.insert(TABLE_RECENTLYVIEWED_MASTER, null, cv);

                if (UserConstants.recentlyViewed != null) UserConstants.recentlyViewed.add(item);
            }
            if (cursor != null&&!cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * Removes the pair from the in-memory list and from the table. The in-memory removal depends
     * on ExchInfoModel equality as above.
     */
    public void removeFromRecentWatchlist(ExchInfoModel exchInfoModel) {
        if (exchInfoModel != null) {
            if (UserConstants.recentlyViewed != null)
                UserConstants.recentlyViewed.remove(exchInfoModel);
            Logit.e("rows deleted", "" + "   " + database.delete(TABLE_RECENTLYVIEWED_MASTER, COLUMN_SCRIP_CODE + "=? AND " + COLUMN_EXCH + "=?", new String[]{exchInfoModel.getExchCode() + "", exchInfoModel.getExch()}));
        }
    }

    /**
     * Fills and returns the shared UserConstants.Exchange object, not a new one. When nothing
     * matches, that object comes back unchanged from its last use. The maturity is formatted by
     * getDate as seconds since 1970 in GMT.
     */
    public ExchInfoModel getMCXModel(String exch, String exType, String Scode) {
        String query = "Select * from " + TABLE_SCRIP_MASTER + " where " + COLUMN_EXCH + " = ? and " + COLUMN_EXCH_TYPE + " = ? and " + COLUMN_SCRIP_CODE + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{exch, exType, Scode});

        try {
            if (cursor.moveToFirst()) {
                McxModel mcxModel = new McxModel();
                mcxModel.setPriceQuotation(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOOFUNIT)) + " " + cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_UNIT)));
                mcxModel.setMaturity(getDate(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_EXPIRY)), "dd-MMM-yyyy"));
                mcxModel.setOFISTypeInt(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_OFISTYPE_INT)));
                mcxModel.setMaxSingleValue(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MaxSingleValue)));
                mcxModel.setMaxSingleQty(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MaxSingleQty)));
                mcxModel.setDeliveryUnit(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DeliveryUnit)));
                mcxModel.setQuantityUnit(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_QuantityUnit)));
                mcxModel.setFactor(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_Factor)));
                mcxModel.setBuyMargin(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_BuyMargin)));
                mcxModel.setSellMargin(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SellMargin)));
                mcxModel.setDelStart(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DelStart)));
                mcxModel.setDelEnd(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DelEnd)));
                mcxModel.setTenderStart(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TenderStart)));
                mcxModel.setTenderEnd(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TenderEnd)));
                mcxModel.setStartDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_Start)));
                mcxModel.setEndDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EndDate)));
                mcxModel.setCapacityGroupId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GROUPID)));
                mcxModel.setT2TIndicator(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_T2TIndicator)));
                mcxModel.setLotSize(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_LOTSIZE)));
                mcxModel.setTickSize(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_TICKSIZE)));

                // Exchange receives the tick size through getInt, which truncates a stored 0.05 to
                // 0. The McxModel above keeps the double.
                UserConstants.Exchange.setTickSize(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TICKSIZE)));
                UserConstants.Exchange.setLotSize(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_LOTSIZE)));
                UserConstants.Exchange.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                UserConstants.Exchange.setExch(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                UserConstants.Exchange.setExType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                UserConstants.Exchange.setExchCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE)));
                UserConstants.Exchange.setMcxModel(mcxModel);
            }
        } catch (Exception e) {
            Logit.e("error", e.getMessage());
        }

        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return UserConstants.Exchange;
    }

    /**
     * Formats seconds since 1970 in GMT. Example: 86400 with "dd-MMM-yyyy" gives "02-Jan-1970".
     * Month names follow the default locale.
     */
    public static String getDate(long secondtime, String dateformat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date(secondtime * 1000L));
    }

    /**
     * Like getMCXModel, but it is fixed to exchange 'M', returns a new McxModel, and leaves
     * UserConstants.Exchange alone. The result is null when nothing matches.
     */
    public McxModel getMCXModelByCode(String exType, String Scode) {
        String query = "Select * from " + TABLE_SCRIP_MASTER + " where " + COLUMN_EXCH + " = 'M' and " + COLUMN_EXCH_TYPE + " = ? and " + COLUMN_SCRIP_CODE + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{exType, Scode});

        McxModel mcxModel = null;
        try {
            if (cursor.moveToFirst()) {
                mcxModel = new McxModel();
                mcxModel.setPriceQuotation(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOOFUNIT)) + " " + cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_UNIT)));
                mcxModel.setMaturity(getDate(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_EXPIRY)), "dd-MMM-yyyy"));
                mcxModel.setMaxSingleValue(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MaxSingleValue)));

                int OFISTypeInt = (cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_OFISTYPE_INT)));
                mcxModel.setOFISTypeInt(OFISTypeInt);
                // Rows with OFISTypeInt 10 get a fixed maximum quantity of 1000000 in place of the
                // stored column.
                if (OFISTypeInt == 10) {
                    mcxModel.setMaxSingleQty(1000000);
                } else {
                    mcxModel.setMaxSingleQty(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MaxSingleQty)));
                }

                mcxModel.setDeliveryUnit(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DeliveryUnit)));
                mcxModel.setQuantityUnit(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_QuantityUnit)));
                mcxModel.setFactor(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_Factor)));
                mcxModel.setBuyMargin(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_BuyMargin)));
                mcxModel.setSellMargin(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SellMargin)));
                mcxModel.setDelStart(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DelStart)));
                mcxModel.setDelEnd(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DelEnd)));
                mcxModel.setTenderStart(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TenderStart)));
                mcxModel.setTenderEnd(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TenderEnd)));
                mcxModel.setStartDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_Start)));
                mcxModel.setEndDate(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EndDate)));
                mcxModel.setCapacityGroupId(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GROUPID)));
                mcxModel.setT2TIndicator(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_T2TIndicator)));
                mcxModel.setTickSize(cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_TICKSIZE)));
                mcxModel.setLotSize(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_LOTSIZE)));
            }
        } catch (Exception e) {
            Logit.e("error", e.getMessage());
        }

        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return mcxModel;
    }

    /**
     * Looks up the VR_Search name in sqlite_master. Any count above zero means the table exists.
     * The two log lines time the lookup.
     */
    public boolean checkIfVirtualTableExist() {
        Logit.e("TradeDatabaseHelper ", "time check start " + DateUtils.getCurrentTime("hh:mm:ss.SSS a"));
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = '" + TABLE_VR_SEARCH + "'";
        Cursor cursor = database.rawQuery(query, null);
        Logit.e("TradeDatabaseHelper ", "time check end " + DateUtils.getCurrentTime("hh:mm:ss.SSS a"));
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    public void CreateVirtualTableForSearch(boolean isDropVrSearch) {
        // Rebuilds the FTS3 table when asked to or when it is missing. The eight column names and
        // their order must match insertSearchDataInVRSearch's positional insert and the columns
        // read by the search methods.
        if (isDropVrSearch || (!checkIfVirtualTableExist())) {
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_VR_SEARCH);
            String Query = "";
            Logit.e("TradeDatabaseHelper ", "time start " + DateUtils.getCurrentTime("hh:mm:ss.SSS a"));
            Query = "CREATE VIRTUAL TABLE '" + TABLE_VR_SEARCH + "' USING FTS3(" + COLUMN_SCRIP_CODE + ", " + COLUMN_STOCK_NAME + ", " + COLUMN_EXCH + ", " + COLUMN_EXCH_TYPE + ", " + COLUMN_SHORT_NAME + ", " + COLUMN_EXPIRY + ", " + COLUMN_SERIES + ", " + COLUMN_STRIKE_RATE + ");";
            database.execSQL(Query);
            Logit.e("TradeDatabaseHelper ", "time end " + DateUtils.getCurrentTime("hh:mm:ss.SSS a"));


            // Fills the new table from ScripMaster in one statement. SQLite resolves "scripMaster"
            // to ScripMaster because table names are case-insensitive.
            Query = "INSERT INTO '" + TABLE_VR_SEARCH + "' (" + COLUMN_SCRIP_CODE + ", " + COLUMN_STOCK_NAME + ", " + COLUMN_EXCH + ", " + COLUMN_EXCH_TYPE + ", " + COLUMN_SHORT_NAME + ", " + COLUMN_EXPIRY + ", " + COLUMN_SERIES + ", " + COLUMN_STRIKE_RATE + ") Select ScripCode, Name, Exch, ExchType, ShortName, Expiry, Series, StrikeRate From scripMaster";
            database.execSQL(Query);
            Logit.e("TradeDatabaseHelper ", "time end2 " + DateUtils.getCurrentTime("hh:mm:ss.SSS a"));
        }
    }

    public boolean checkIfTableExist(String tableName) {
        Logit.e("TradeDatabaseHelper ", "time check start " + DateUtils.getCurrentTime("hh:mm:ss.SSS a"));
        // The table name is bound here, unlike checkIfVirtualTableExist, so any name can be
        // checked.
        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        Cursor cursor = database.rawQuery(query, new String[]{tableName});
        Logit.e("TradeDatabaseHelper ", "time check end " + DateUtils.getCurrentTime("hh:mm:ss.SSS a"));
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Deletes every row on a new thread and keeps the table itself. The call returns before the
     * delete finishes.
     */
    public void dropTable(final String tableName) {
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                database.delete(tableName,null,null);
            }
        });
        thread.start();
    }

    public void deleteSearchDataByScodeFromVRSearch(String exchange, String strScode, boolean isDeleteSearchHsitory) {
            try{
                if (!strScode.isEmpty()) {
                    // Takes the same separator-terminated code list as deleteSearchDataByScode, so
                    // the search index stays in step with ScripMaster. Errors are only logged.
                    String searchQuery = "delete from " + TABLE_VR_SEARCH + " where " + COLUMN_EXCH + " = ? AND ScripCode in (" + toScripCodeList(strScode) + ")";
                    database.execSQL(searchQuery, new Object[]{exchange});
                }
            }catch (Exception ex) {
                Logit.e("Database error", ex.getMessage(), ex);
            }
    }

    /**
     * Binds all eight values as text in the VR_Search column order. Any failure, including a null
     * field that bindString rejects, rolls back the whole batch.
     */
    public void insertSearchDataInVRSearch(List<SearchArray> listSearch, int totalScripsInserted, int totalScrips) {
        SQLiteStatement insertStmt = database.compileStatement("INSERT INTO " + TABLE_VR_SEARCH + " VALUES (?,?,?,?,?,?,?,?);");
        database.beginTransaction();
        try {
            for (int i = 0; i < listSearch.size(); i++) {
                SearchArray search = listSearch.get(i);
                insertStmt.clearBindings();
                insertStmt.bindString(1, search.getScode());
                insertStmt.bindString(2, search.getName());
                insertStmt.bindString(3, search.getEx());
                insertStmt.bindString(4, search.getExtyp());
                insertStmt.bindString(5, search.getSortname());
                insertStmt.bindString(6, search.getExpiry());
                insertStmt.bindString(7, search.getSeries());
                insertStmt.bindString(8, search.getStrickr());
                insertStmt.execute();
                if (i == listSearch.size() - 1) Logit.e("Insert service", i + 1 + " data processing completed");
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Logit.e("Database error", ex.getMessage(), ex);
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Finds ScripMaster rows whose Name starts with stockName. Exchange N with type D and series
     * XX limits results to unexpired futures by expiry then name. N and D with CE or PE limits
     * them to unexpired options by expiry. Otherwise only exchanges B, N or C add a filter, and
     * any other exchange is searched unfiltered.
     */
    public ArrayList<ExchInfoModel> getStockData(String stockName, String exch, String exType, String series) {
        ArrayList<ExchInfoModel> arrExchInfoModel = new ArrayList<>();
        try {
            DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date today = new Date();
            Date epoch = null;
            try {
                epoch = sdf.parse("01/01/1980");
                today = sdf.parse(sdf.format(today));
            } catch (Exception e) {
            }
            String Query = COLUMN_STOCK_NAME + " Like ?";
            String order = " Order By " + COLUMN_STOCK_NAME;
            String where = "";
            if (exch.equals("N") && exType.equals("D") && series.equals("XX")) {
                where = where + " and " + COLUMN_EXPIRY + ">'" + (Integer.parseInt("" + (today.getTime() - epoch.getTime()) / 1000)) + "' ";
                where += " and " + COLUMN_SERIES + "='XX'";
                where += " and " + COLUMN_EXCH + " in ('N')";
                order = " Order By " + COLUMN_EXPIRY + ", " + COLUMN_STOCK_NAME;
            } else if (exch.equals("N") && exType.equals("D") && (series.equals("CE") || series.equals("PE"))) {
                where = where + " and " + COLUMN_EXPIRY + ">'" + (Integer.parseInt("" + (today.getTime() - epoch.getTime()) / 1000)) + "' ";
                where += " and " + COLUMN_SERIES + " in('PE','CE')";
                where += " and " + COLUMN_EXCH + " in ('N')";
                order = " Order By " + COLUMN_EXPIRY;
            } else {
                if (exch.equals("B")) where += " and " + COLUMN_EXCH + " in('B')";
                else if (exch.equals("N")) where += " and " + COLUMN_EXCH + " in('N')";
                else if (exch.equals("C")) where += " and " + COLUMN_EXCH + " in('C')";
            }
            String query = "SELECT * from " + TABLE_SCRIP_MASTER + " where " + Query + where + order;
            Cursor cursor = database.rawQuery(query, new String[]{stockName + "%"});
            if (cursor.moveToFirst()) {
                do {
                    ExchInfoModel exchInfoModel = new ExchInfoModel();
                    exchInfoModel.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                    // ShortName is filled from the Name column. Every model is marked as belonging
                    // to "OP" and starts hidden.
                    exchInfoModel.setShortName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                    exchInfoModel.setExchCode(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE))));
                    exchInfoModel.setStrikePrice(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STRIKE_RATE)));
                    exchInfoModel.setExch(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                    exchInfoModel.setExType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                    exchInfoModel.setExpiry(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXPIRY)));
                    exchInfoModel.setBelongsTo("OP");
                    exchInfoModel.setVisible(false);
                    arrExchInfoModel.add(exchInfoModel);
                } while (cursor.moveToNext());
            }
            if (cursor != null&&!cursor.isClosed())
                cursor.close();

        } catch (Exception e) {
            Logit.e("Database", "" + e);
        }
        return arrExchInfoModel;
    }

    /**
     * Runs the same query as getExpiryByCodeExch and returns the Expiry value as text, or "" when
     * the pair is unknown.
     */
    private String getSymbolByCodeExch(String Scode, String Exch) {
        String query = "Select * from " + TABLE_SCRIP_MASTER + " where " + COLUMN_EXCH + " = ? AND " + COLUMN_SCRIP_CODE + " = ?";
        Cursor cursor = database.rawQuery(query, new String[]{Exch, Scode});
        String strsymbol = "";
        if (cursor != null && cursor.moveToFirst()) {
            strsymbol = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_EXPIRY)) + "";
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return strsymbol;
    }

    /**
     * Finds the future ('XX') for an underlying at an exact raw expiry value, or returns null.
     * Only the first row is used, and ShortName is filled from Name.
     */
    public ExchInfoModel getFutureModelByExpiry(String shortName, String strExpiray) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date epoch = new Date();
        Date today = new Date();
        long CurrentTime = epoch.getTime() / 1000;
        try {
            epoch = sdf.parse("01/01/1980");
            today = sdf.parse(sdf.format(new Date()));
        } catch (Exception e) {
        }
        long difference = (today.getTime() - epoch.getTime()) / 1000;
        String query = "select * from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SHORT_NAME + " =? and " + COLUMN_EXPIRY + "=? and " + COLUMN_SERIES + " in('XX')";
        Cursor cursor = database.rawQuery(query, new String[]{shortName, strExpiray});
        ExchInfoModel model=null;
        if (cursor.moveToFirst()) {
            model=new ExchInfoModel();
            model.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
            model.setShortName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
            model.setExchCode(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE))));
            model.setExch(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
            model.setExType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
            model.setExpiry(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXPIRY)));
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();
        return model;
    }

    /**
     * Same map as getExpiryDateList. isOnlyFuture picks future expiries ('XX'); otherwise option
     * expiries ('CE', 'PE') are listed, all after today and in ascending order.
     */
    public LinkedHashMap<String, String> getFNOExpiryDateList(String shortName, boolean isOnlyFuture) {
        LinkedHashMap<String, String> expirydatemap = new LinkedHashMap<>();


        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date epoch = new Date();
        Date today = new Date();
        long CurrentTime = epoch.getTime() / 1000;
        try {
            epoch = sdf.parse("01/01/1980");
            today = sdf.parse(sdf.format(new Date()));
        } catch (Exception e) {
        }

        String strSeries = "";
        if (!isOnlyFuture)
            strSeries = "'CE','PE'";
        else
            strSeries = "'XX'";
        long difference = (today.getTime() - epoch.getTime()) / 1000;
        String query = "select distinct " + COLUMN_EXPIRY + " from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SHORT_NAME + " =? and " + COLUMN_EXPIRY + ">0" + " and " + COLUMN_EXPIRY + ">" + difference + " and " + COLUMN_SERIES + " in(" + strSeries + ") order by " + COLUMN_EXPIRY + " ASC";
        Cursor cursor = database.rawQuery(query, new String[]{shortName});
        if (cursor.moveToFirst()) {
            do {
                Long mexpiry = (cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_EXPIRY)));
                String expirydatetext = outputFormat.format(new Date(epoch.getTime() + mexpiry * 1000));
                expirydatemap.put(mexpiry.toString(), expirydatetext);

            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return expirydatemap;
    }

    public List<String> getStrikePriceListForDetails(String shortName, String strExpiray) {
        List<String> strikepricelist = new ArrayList<>();

        String query = "select distinct " + COLUMN_STRIKE_RATE + " from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SHORT_NAME + " = ? and " + COLUMN_EXPIRY + " = ?" + " and " + COLUMN_SERIES + " in ('CE','PE') Order By " + COLUMN_STRIKE_RATE + " ASC";
        Cursor cursor = database.rawQuery(query, new String[]{shortName, strExpiray});
        if (cursor.moveToFirst()) {
            do {
                // Read as a double, so 100 becomes "100.0" in every case, whatever the stored
                // type.
                double strStrikepreice = cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_STRIKE_RATE));
                strikepricelist.add(strStrikepreice + "");
            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return strikepricelist;
    }

    /**
     * Builds one placeholder per strike. Three strikes give "?,?,?" once the last comma is cut.
     * The args order of short name, expiry, strikes and series matches the placeholders. An empty
     * strike list makes substring(0, -1) throw.
     */
    public ArrayList<ExchInfoModel> getOptionModelDetails(String shortName, String strExpiray, List<String> strStrikeprice, String strOptionlist) {
        StringBuilder sb=new StringBuilder();
        List<String> args = new ArrayList<>();
        args.add(shortName);
        args.add(strExpiray);
        for (String strike:strStrikeprice){
            sb.append("?").append(",");
            args.add(strike);
        }
        args.add(strOptionlist);
        String query = "Select " + COLUMN_SCRIP_CODE + "," + COLUMN_STOCK_NAME + "," + COLUMN_EXCH + "," + COLUMN_EXCH_TYPE + "," + COLUMN_SHORT_NAME + " from " + TABLE_SCRIP_MASTER + " where " + COLUMN_SHORT_NAME + " = ? and " + COLUMN_EXPIRY + " = ? and " + COLUMN_STRIKE_RATE + " in (" + sb.substring(0, sb.length() - 1) + ") and " + COLUMN_SERIES + " = ? order by " + COLUMN_STRIKE_RATE + " ASC";
        Cursor cursor = database.rawQuery(query, args.toArray(new String[0]));
        ArrayList<ExchInfoModel> optionlist = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ExchInfoModel model=new ExchInfoModel();
                model.setExchCode(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCRIP_CODE))));
                model.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_NAME)));
                model.setExch(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH)));
                model.setExType(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EXCH_TYPE)));
                model.setShortName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SHORT_NAME)));
                optionlist.add(model);
            } while (cursor.moveToNext());
        }
        if (cursor != null&&!cursor.isClosed())
            cursor.close();

        return optionlist;
    }

    /**
     * Can run from createDataBase before the constructor has set database, so it opens the
     * writable connection itself. The update runs on every call and sets CurrLot to 1000 for the
     * listed ShortName values on exchange 'C'. Errors are logged.
     */
    private void addCurrLotColumn() {

        try {
            if (database == null){
                database = helper.getWritableDatabase();
            }
            String currLotColumnName = COLUMN_CURR_LOTSIZE;
            if (!isColumnExists(TABLE_SCRIP_MASTER, currLotColumnName)) {
                String ADD_COLUMN_QUERY = "ALTER TABLE " + TABLE_SCRIP_MASTER + " ADD " + currLotColumnName + " INTEGER";
                database.execSQL(ADD_COLUMN_QUERY);
            }
            String query="update ScripMaster set CurrLot=1000 where exch='C' and ShortName in ('USDINR','EURINR','GBPINR','JPYINR','USDJPY','EURUSD','GBPUSD')";
            database.execSQL(query);
        }catch (Exception e){
        Logit.e("DatabaseError", e);
    }
    }
    private boolean isColumnExists(String tableName, String columnToCheck) {
        // Counting a column that does not exist makes SQLite throw. That is caught, so the method
        // gives false; any query that runs returns one row and gives true.
        String ALTER_TBL = "select count(" + columnToCheck + ") from " + tableName;
        Cursor cur;
        boolean isExist = false;
        try {
            cur = database.rawQuery(ALTER_TBL, null);
            if (cur != null && cur.moveToFirst()) isExist = true;
            if (cur!=null && !cur.isClosed())
                cur.close();
            return isExist;
        } catch (Exception e) {
            Logit.e("Error", e);
        }
        return isExist;
    }

    /**
     * Raw AsyncTask. doInBackground runs off the main thread, and onPostExecute drops the snapshot
     * on the main thread. execute runs tasks one at a time on AsyncTask's serial executor, so the
     * three restores never overlap.
     */
    private class FillWatchlistGroupName extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            if(defaultGrouplistModel !=null && !defaultGrouplistModel.isEmpty()) {
                updateAllWatchlistGroupName(defaultGrouplistModel,true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            defaultGrouplistModel =null;
        }
    }
    /**
     * Restores the watchlist snapshot in the background and then releases it. An empty snapshot
     * skips the write, and WatchlistMaster then keeps the asset's rows.
     */
    private class FillWatchlist extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            if(defaultWatchlistModels !=null && !defaultWatchlistModels.isEmpty()) {
                updateAllWatchlist(defaultWatchlistModels,true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            defaultWatchlistModels =null;
        }
    }
    /**
     * Restores the saved profile images in the background and then clears the snapshot field.
     */
    private class FillUserProfile extends AsyncTask{

        @Override
        protected Object doInBackground(Object[] params) {
            if(defaultUserProfileModel !=null && !defaultUserProfileModel.isEmpty()) {
                updateUserProfile(defaultUserProfileModel,true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            defaultUserProfileModel =null;
        }
    }

    /*
        **** Create and manage DATABASE
         */
    private class CashCowSqliteHelper extends SQLiteOpenHelper {


        /**
         * onCreate and onUpgrade are empty, so the schema and data come only from the copied
         * asset. Opening the file only stamps the version number.
         */
        public CashCowSqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * An empty file is created through getReadableDatabase, which also creates the databases
         * folder. It is closed and then overwritten with the asset bytes. A copy failure becomes
         * an Error that ends construction.
         */
        public void createDataBase() throws IOException {
            boolean dbExist = checkDataBase();
            if (!dbExist) {
                getReadableDatabase();
                try {
                    close();
                    copyDataBase();
                    addCurrLotColumn();// Add Current Lot size column to scrip master
                } catch (IOException e) {
                    throw new Error("Error copying database");
                }
            }
        }

        @Override
        public void onCreate(SQLiteDatabase arg0) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * Opening read-only is the existence test. Any SQLiteException, including one for a
         * damaged file, counts as missing, and the asset is then copied over the file.
         */
        private boolean checkDataBase() {

            SQLiteDatabase checkDB = null;

            try {

                String myPath = DB_PATH + DB_NAME;

                checkDB = SQLiteDatabase.openDatabase(myPath, null,
                        SQLiteDatabase.OPEN_READONLY);

            } catch (SQLiteException e) {

                // database does't exist yet.

            }

            if (checkDB != null) {

                checkDB.close();

            }

            return checkDB != null ? true : false;

        }

        private void copyDataBase() throws IOException {

            // Open your local db as the input stream

            InputStream myInput = context.getAssets().open(DB_NAME);

            // Path to the just created empty db

            String outFileName = DB_PATH + DB_NAME;

            // Open the empty db as the output stream

            OutputStream myOutput = new FileOutputStream(outFileName);

            // transfer bytes from the inputfile to the outputfile

            byte[] buffer = new byte[1024];

            int length;

            // read returns -1 at end of stream. The loop also stops on 0, and each pass writes
            // only the bytes actually read, up to 1024.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);

            }

            // Close the streams

            myOutput.flush();

            myOutput.close();

            myInput.close();

        }
        private boolean deleteDataBase() throws IOException {
            String outFileName = DB_PATH + DB_NAME;
            File file = new File(outFileName);
            // File.delete returns false when the file is missing or cannot be removed. The
            // constructor then skips resetting the markers.
            boolean deleted = file.delete();
            if (deleted) {
                Logit.e("KIFS Database", "The db has been successfully deleted");
            }
            return deleted;
        }
    }
}
