/*
 * Shows a watchlist screen where a spinner picks one group of scrips. The choices are a user group
 * loaded from the local database, the holdings group (ID 1) built from the equity holding report,
 * the positions group (ID 2) built from net positions and future holdings, or a trailing "Add/Edit
 * Group" row (ID -1) that switches to a group editor. processSpinnerSelection is the hub: it saves
 * the chosen ID as the default, picks the branch, binds a fresh GuiMyWatchlistFragmentAdapter and
 * requests rates over the IQS socket connection. Quotes return through receivedCallback and
 * processwatchlist, which merge each tick into its row on the UI thread, gated by doRefresh while
 * lists are rebuilt, sorted or paused. Group add, rename and delete write to TradeDatabaseHelper
 * and then rebuild both the spinner and the editor list from it.
 */
package com.obriria.tradejini.Fragments;

import IQS.ExchInfoModel;

import ITS.GlobalClass;
import ITS.StructMobNetPosition;
import ITS.THoldingsReportReplyRecord_WithCollatralPreClose;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Activities.SearchActivity;
import com.obriria.tradejini.Adapter.GuiMyWatchlistFragmentAdapter;
import com.obriria.tradejini.Adapters.CustomSortingSpinnerAdapter;
import com.obriria.tradejini.Adapters.WatchlistGroupAdapter;
import com.obriria.tradejini.Adapters.WatchlistSpinnerAdapter;
import com.obriria.tradejini.Database.TradeDatabaseHelper;
import com.obriria.tradejini.Interfaces.WatchlistGroupListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.Models.ScripModel;
import com.obriria.tradejini.Models.UserGroupModel;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Utills.DesignUtils;
import com.obriria.tradejini.Views.AlertDialogCustom;
import com.obriria.tradejini.Views.CustomToast;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executor;

import lanvizo.com.Constants.SocketConstants;

import org.DataConstants;
import org.Logit;
import org.NumberUtils;

/**
 * Receives group editor events through WatchlistGroupListener (rename, add scrips, delete, scrip
 * deletion and row taps) and quote and reconnect events through receivedCallback. The fragment
 * publishes itself in a static field and in UserConstants.WATCHLIST_INSTANCE while its view
 * exists.
 */
public class Gui_MyNewWatchlist extends CCFragment   implements  WatchlistGroupListener {


    /**
     * Backed by usergrouplist. Every adapter this class builds for it ends with the ID -1
     * "Add/Edit Group" sentinel row.
     */
    public Spinner watchlistGroupSpinner;
    /**
     * The group editor list and the scrip list take turns: setAddGroupUI shows the first and hides
     * the second, and the loaders show the second again.
     */
    public RecyclerView rv_watchlistGrp,rv_WatchlistScripts;
    private WatchlistSpinnerAdapter dataAdapter;
    LinearLayout tv_no_datalist;
    TextView new_wathlist_create_button, btn_add_watchlist, tv_newwatchlist_title,tv_addGroup,tv_no_datalist_text;
    /**
     * Points at the name field of the dialog most recently built by popupGroup; validate and the
     * dialog's button handlers read it.
     */
    EditText firstname;
    ImageView iv_createGroup, iv_sort;
    private TradeDatabaseHelper dbHelper;
    /**
     * Replaced on every group load. processwatchlist, sorting, swipe refresh and getData all work
     * through this field rather than through the adapter the RecyclerView reports.
     */
    public GuiMyWatchlistFragmentAdapter watchlistadapter;
    public WatchlistGroupAdapter watchlistGroupAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    public CircularProgressBar progressBar;
    public  Spinner spinner_sort_type;
    SharedPreferences sharedPreferences;
    /**
     * Gate for live quotes: processwatchlist drops ticks while it is false. It is cleared during
     * reloads, sorting, shrinkView and onPause, and set again once an adapter is bound or that
     * work ends.
     */
    boolean doRefresh = false;
    /**
     * Stored groups from getUserGroupData(true) with the sentinel appended last; spinner positions
     * index into it.
     */
    ArrayList<UserGroupModel> usergrouplist = new ArrayList<>();
    ArrayList<String> usergrouplists = new ArrayList<String>();
    /**
     * Rows for the group editor list, which the editor paths load with getUserGroupData(false).
     */
    ArrayList<UserGroupModel> userGroupModels = new ArrayList<>();
    /**
     * Rows of the selected user or positions group. It is also the list whose scrips
     * removeWatchlistData unsubscribes when the fragment is destroyed.
     */
    ArrayList<ExchInfoModel> dataList = new ArrayList<>();
    int groupdId;
    View mView;
    /**
     * Set in onPause. Whichever of onResume or setUserVisibleHint first finds the fragment visible
     * clears it.
     */
    boolean isPaused = false;
    /**
     * Selected group ID, mirrored to the "default_watchlist" preference. 1 and 2 are holdings and
     * positions, for which search is hidden, and -1 is the editor sentinel.
     */
    int myWatchlistGroup = 1;
    /**
     * True while the group editor is shown. getData, refreshData, performSort and the sort
     * listener skip the scrip list in that mode, and shrinkView skips re-binding it.
     */
    boolean showGroupUI=false;
    private int mLoadedWatchItems = 0;
    private int mLoadedHoldingItems = 0;
    /**
     * Set to 5 when UserConstants.isViewShrinked is on, else 1. It is only compared with the
     * remaining row count to decide whether to log.
     */
    private int maxScrollSize = 1;
    /**
     * Cleared while a sort runs. The spinner listener and performSort both test it before starting
     * a sort.
     */
    private boolean isSortingDone = true;
    /**
     * Set in onCreateView and cleared in onDestroy only by the instance it points to.
     */
    public static Gui_MyNewWatchlist INSTANCE;
    private Timer sortedThread;


    DashboardActivity dashboardactivity;


    /**
     * Returns the fragment whose onCreateView ran last, or null before any view was created or
     * after that fragment is destroyed.
     */
    public static Gui_MyNewWatchlist getINSTANCE(){
        return INSTANCE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.gui_mywatchlists, container, false);
        INSTANCE=this;
        progressBar = (CircularProgressBar) mView.findViewById(R.id.progressBar);
        watchlistGroupSpinner = (Spinner) mView.findViewById(R.id.spinner_watchlist_grp);
        spinner_sort_type= (Spinner) mView.findViewById(R.id.script_sort_spinner);
        tv_no_datalist = (LinearLayout) mView.findViewById(R.id.tv_no_datalist);
        tv_no_datalist_text = (TextView) mView.findViewById(R.id.tv_no_datalist_text);
        btn_add_watchlist = (TextView) mView.findViewById(R.id.btn_add_watchlist);
        iv_createGroup = (ImageView) mView.findViewById(R.id.create_group);
        rv_watchlistGrp = (RecyclerView) mView.findViewById(R.id.watchlist_grp);
        tv_addGroup=(TextView) mView.findViewById(R.id.add_group);
        rv_WatchlistScripts = (RecyclerView) mView.findViewById(R.id.watchlist_scripts);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swiperefresh);
        // dashboardactivity is assigned in onAttach, which the framework calls before
        // onCreateView, so it can be used here.
        sharedPreferences = dashboardactivity.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
        // Group chosen at the last processSpinnerSelection; 1 when nothing has been stored yet.
        myWatchlistGroup = sharedPreferences.getInt("default_watchlist", 1);
        dbHelper = TradeDatabaseHelper.getInstance(getActivity());
        usergrouplist = dbHelper.getUserGroupData(true);
        if (UserConstants.isViewShrinked) {
            maxScrollSize = 5;
        } else {
            maxScrollSize = 1;
        }
        // Falls back to row 1 when the stored ID is not among the groups. Example: groups with IDs
        // 0, 1, 2 and 5 and a stored ID of 5 give row 3; a stored ID of 9 keeps row 1.
        int initialSelection = 1;
        for (int index = 0; index < usergrouplist.size(); index++) {
            if (usergrouplist.get(index) != null) {
                if (usergrouplist.get(index).getGroup_ID() == myWatchlistGroup) {
                    initialSelection = index;
                    break;
                }
            }
        }
        // A second read, kept separate from usergrouplist, so appending the sentinel below does
        // not touch it.
        userGroupModels = dbHelper.getUserGroupData(true);
        // The sentinel is appended after the search above, so it is never picked as the starting
        // row and it sits last in the spinner.
        UserGroupModel userGroupModel = new UserGroupModel();
        userGroupModel.setGroup_ID(-1);
        userGroupModel.setGroup_Name("Add/Edit Group");
        usergrouplist.add(userGroupModel);
        ((SimpleItemAnimator) rv_WatchlistScripts.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        //watchlist group
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rv_WatchlistScripts.setLayoutManager(layoutManager);
        rv_watchlistGrp.setLayoutManager(mLayoutManager);
        rv_watchlistGrp.setFadingEdgeLength(100);

        dataAdapter = new WatchlistSpinnerAdapter(getActivity(), R.layout.list_item_spinner2, usergrouplist);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        watchlistGroupSpinner.setAdapter(dataAdapter);
        watchlistGroupSpinner.setSelection(initialSelection);
        // Search is hidden for holdings (1) and positions (2), the same rule
        // processSpinnerSelection applies on each change.
        if (myWatchlistGroup == 1 || myWatchlistGroup == 2) {
            if (dashboardactivity != null)
                dashboardactivity.setSearchVisibility(false);
        } else {
            if (dashboardactivity != null)
                dashboardactivity.setSearchVisibility(true);
        }

        // Each selection reloads the chosen group and then rebuilds the sort spinner. The rebuild
        // puts the sort spinner back on "Sort By" and disables it.
        watchlistGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
                                       long id) {

                processSpinnerSelection();
                setupSortingspinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Log.e("addgroup", "");
            }
        });

        // Pull-to-refresh asks again for rates of the rows the adapter already holds. It does not
        // reload the group from the database or the reports. Failures are logged and the indicator
        // is stopped in every case.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (rv_WatchlistScripts != null && watchlistadapter != null) {
                    if (watchlistadapter.getmDataSet() != null) {
                        try {
                            ArrayList<ExchInfoModel> dataList = watchlistadapter.getmDataSet();
                            // The dashboard activity is registered as the IQS response listener
                            // before the request, as setDataOnAdapter and getData also do.
                            SocketConstants.connectIQS.getIQSClient().setResponseListener(dashboardactivity);
                            SocketConstants.connectIQS.requestScripRecords(dataList);
                        } catch (Exception e) {
                            Logit.e("NSEList", e);
                        }
                    }

                }
               // The sort spinner is rebuilt, which resets it to "Sort By", and then enabled
               // straight away.
               swipeRefreshLayout.setRefreshing(false);
               setupSortingspinner();
                spinner_sort_type.setEnabled(true);
            }
        });

        // Passes the current group ID as a string extra under UserConstants.WATCHLIST_GROUP_ID.
        btn_add_watchlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), SearchActivity.class);
                i.putExtra(UserConstants.WATCHLIST_GROUP_ID, String.valueOf(myWatchlistGroup));
                startActivity(i);
            }
        });

        // Published for code outside this class; onDestroy sets it back to null.
        UserConstants.WATCHLIST_INSTANCE = this;
        setupSortingspinner();
        // Position 0 is the "Sort By" placeholder and never sorts; nor does any position in editor
        // mode. Whatever branch runs, the spinner ends enabled and doRefresh and isSortingDone end
        // true, so later ticks repaint rows in the new order.
        spinner_sort_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                try {
                    if (!showGroupUI&&pos != 0) {
                        if (isSortingDone) {
                            // The sort runs synchronously on the UI thread. The flags are lowered
                            // first so processwatchlist and performSort see a sort in progress
                            // until they are raised again below.
                            isSortingDone = false;
                            doRefresh = false;
                            spinner_sort_type.setEnabled(false);
                            if (watchlistadapter != null && watchlistadapter.getmDataSet() != null) {
                                   watchlistadapter.sort(pos);
                                   watchlistadapter.notifyDataSetChanged();
                            }
                        }
                    }
                    spinner_sort_type.setEnabled(true);
                    doRefresh = true;
                    isSortingDone = true;
                }catch (Exception e){
                    Logit.e("SortError",e);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        sortedThread = new Timer();

        return mView;
    }


    /**
     * Positions go straight to watchlistadapter.sort, so the labels come in pairs: 1 and 2 both
     * read Price, 3 and 4 Name, 5 and 6 PChange, yet each position is a separate sort key. Keep
     * this order in step with the adapter's sort. A new adapter starts at position 0, and the
     * spinner is left disabled for the caller to enable.
     */
    public void setupSortingspinner(){

        List<String> watchlistSorting=new ArrayList<>();
        watchlistSorting.add("Sort By");
        watchlistSorting.add("Price");
        watchlistSorting.add("Price");
        watchlistSorting.add("Name");
        watchlistSorting.add("Name");
        watchlistSorting.add("PChange");
        watchlistSorting.add("PChange");
        // This local dataAdapter hides the field of the same name, so the group spinner's adapter
        // is left as it is.
        CustomSortingSpinnerAdapter dataAdapter = new CustomSortingSpinnerAdapter(dashboardactivity, R.layout.list_sorting_item, watchlistSorting);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner_sort_type.setAdapter(dataAdapter);
        spinner_sort_type.setEnabled(false);

    }
    /**
     * Binds dataList, which the caller has just loaded, to a new adapter tagged with the group ID
     * as a string, and then subscribes the rows to rates. doRefresh is raised so quotes for the
     * new rows are merged once they arrive.
     */
    public void setDataOnAdapter(UserGroupModel userGroupModel){

        doRefresh = true;
        tv_no_datalist.setVisibility(View.GONE);
        rv_WatchlistScripts.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(dashboardactivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_WatchlistScripts.setLayoutManager(mLayoutManager);
        watchlistadapter = new GuiMyWatchlistFragmentAdapter(dataList, dashboardactivity, String.valueOf(userGroupModel.getGroup_ID()), this);
        rv_WatchlistScripts.setAdapter(watchlistadapter);
        SocketConstants.connectIQS.getIQSClient().setResponseListener(dashboardactivity);
        SocketConstants.connectIQS.requestScripRecords(dataList);
        spinner_sort_type.setEnabled(true);
    }
    /**
     * Stops quote merging while the fragment is in the background. The Timer is cancelled as well;
     * a cancelled java.util.Timer cannot schedule tasks again.
     */
    @Override
    public void onPause() {
        try {
            isPaused = true;
            doRefresh = false;
            if (sortedThread != null)
                sortedThread.cancel();
        }catch (Exception e){
            Logit.e("SortError",e);
        }
        super.onPause();
    }

    /**
     * Quotes resume here only when the fragment returns both paused and visible. When it returns
     * hidden, setUserVisibleHint handles the return once it becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isPaused && getUserVisibleHint()) {
            isPaused = false;
            doRefresh=true;
        }
    }

    /**
     * Re-subscribes dataList and then rebuilds the adapter over the rows the current adapter
     * holds, tagged with the group selected in the spinner. In editor mode nothing happens. If the
     * rebuild fails, the old adapter stays bound.
     */
    public void getData() {
        if(!showGroupUI) {
            if (dataList != null) {
                SocketConstants.connectIQS.getIQSClient().setResponseListener(dashboardactivity);
                SocketConstants.connectIQS.requestScripRecords(dataList);
            }
            if (rv_WatchlistScripts != null && watchlistadapter != null) {
                if (watchlistadapter.getmDataSet() != null) {
                    try {
                        if (watchlistGroupSpinner != null) {
                            // This local dataList is the adapter's rows and hides the field.
                            ArrayList<ExchInfoModel> dataList = watchlistadapter.getmDataSet();
                            UserGroupModel userGroupModel = (UserGroupModel) watchlistGroupSpinner.getSelectedItem();
                            watchlistadapter = new GuiMyWatchlistFragmentAdapter(dataList, dashboardactivity,
                                    String.valueOf(userGroupModel.getGroup_ID()), this);
                            rv_WatchlistScripts.setAdapter(watchlistadapter);
                            spinner_sort_type.setEnabled(true);
                        }
                    } catch (Exception e) {
                    }
                }

            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host to be a DashboardActivity; any other host throws
        // ClassCastException here.
        dashboardactivity = (DashboardActivity) activity;
        super.onAttach(activity);
    }

    // add edit group popup
    public void popupGroup(final UserGroupModel userGroupModel) {
        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
        alertDialogCustom.designIt(getActivity(), R.layout.watchlist_popup1);
        TextView new_wathlist_create_button = (TextView) alertDialogCustom.mDialog.findViewById(R.id.new_wathlist_create_button);
        TextView new_wathlist_cancel_button = (TextView) alertDialogCustom.mDialog.findViewById(R.id.new_wathlist_cancel_button);
        // The same view as the local above, kept in the field for notifyRenameGroup to relabel.
        this.new_wathlist_create_button = (TextView) alertDialogCustom.mDialog.findViewById(R.id.new_wathlist_create_button);
        firstname = (EditText) alertDialogCustom.mDialog.findViewById(R.id.firstname);
        tv_newwatchlist_title = (TextView) alertDialogCustom.mDialog.findViewById(R.id.tv_newwatchlist);
        new_wathlist_create_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rename: the name is trimmed and upper-cased before the duplicate check and then
                // written with getUpdatedGroupName. Both lists are rebuilt from the database and
                // the spinner moves to its first row.
                if (userGroupModel != null) {
                    if (validate()) {
                        final String group_name = firstname.getText().toString().trim().toUpperCase();

                        // On a duplicate name the dialog closes and an error dialog opens; nothing
                        // is written.
                        if (dbHelper.checkGroupNameExist(group_name)) {
                            alertDialogCustom.dismissDialog();
                            groupExist();
                        } else {
                            userGroupModel.setGroup_Name(group_name);
                            int updatedRow = dbHelper.getUpdatedGroupName(userGroupModel);
                            Log.e("updated row", updatedRow + "");


                            // Editor rows use getUserGroupData(false) and the spinner
                            // getUserGroupData(true) plus the sentinel, the same split used
                            // elsewhere in this class.
                            watchlistGroupAdapter = new WatchlistGroupAdapter(dbHelper.getUserGroupData(false), Gui_MyNewWatchlist.this);
                            rv_watchlistGrp.setAdapter(watchlistGroupAdapter);
                            usergrouplist = dbHelper.getUserGroupData(true);
                            UserGroupModel userGroupModel1 = new UserGroupModel();
                            userGroupModel1.setGroup_ID(-1);
                            userGroupModel1.setGroup_Name("Add/Edit Group");
                            usergrouplist.add(userGroupModel1);


                            dataAdapter = new WatchlistSpinnerAdapter(getActivity(), R.layout.list_item_spinner2, usergrouplist);
                            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            watchlistGroupSpinner.setAdapter(dataAdapter);
                            // Row 0 is selected after the rebuild, so the renamed group is not
                            // necessarily the one shown.
                            watchlistGroupSpinner.setSelection(0);
                        }
                    }

                } else {
                    // Create: the text is stored as typed, without the trimming and upper-casing
                    // of the rename branch, and the group starts with no scrips and use-default 0.
                    // Example: with four groups stored the insert goes ahead; with five, the limit
                    // toast is shown and nothing is written.
                    if (validate()) {
                        usergrouplist = dbHelper.getUserGroupData(true);

                        // Counts every stored group, defaults included, before inserting. An
                        // insert runs while fewer than 5 exist.
                        if (usergrouplist.size() < 5) {
                            String group_name = firstname.getText().toString();

                            if (dbHelper.checkGroupNameExist(group_name)) {
                                alertDialogCustom.dismissDialog();
                                groupExist();
                            } else {
                                // This local hides the null parameter. Only name, script count and
                                // use-default are set; no ID is set here.
                                UserGroupModel userGroupModel = new UserGroupModel();

                                userGroupModel.setGroup_Name(group_name);
                                userGroupModel.setNo_of_Scipt(0);
                                userGroupModel.setUseDefault(0);
                                dbHelper.insertUserGroup(userGroupModel);
                                Log.e("firstname", firstname.getText().toString());

                                usergrouplist = dbHelper.getUserGroupData(true);

                                // Only the editor list is null-checked; the spinner is rebuilt
                                // either way.
                                if (rv_watchlistGrp != null) {
                                    watchlistGroupAdapter = new WatchlistGroupAdapter(dbHelper.getUserGroupData(false), Gui_MyNewWatchlist.this);
                                    rv_watchlistGrp.setAdapter(watchlistGroupAdapter);
                                }
                                UserGroupModel userGroupModel1 = new UserGroupModel();
                                userGroupModel1.setGroup_ID(-1);
                                userGroupModel1.setGroup_Name("Add/Edit Group");
                                usergrouplist.add(userGroupModel1);

                                dataAdapter = new WatchlistSpinnerAdapter(getActivity(), R.layout.list_item_spinner2, usergrouplist);
                                dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                                watchlistGroupSpinner.setAdapter(dataAdapter);
                                watchlistGroupSpinner.setSelection(0);
                            }
                        } else {
                            CustomToast.show(getActivity(), "Cannot add more than 5 Watchlists.");
                        }

                    }
                }

                // Closes the dialog once a name is entered, including after the duplicate-name
                // branch has already closed it.
                if (firstname.getText().toString().trim().length() > 0)
                    alertDialogCustom.dismissDialog();


            }
        });
        // Cancelling also moves the group spinner to row 0 before closing the dialog.
        new_wathlist_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchlistGroupSpinner.setSelection(0);
                alertDialogCustom.dismissDialog();
            }
        });

        alertDialogCustom.showDialog();
    }

    /**
     * Shows a one-button confirmation dialog with a fixed "Group Created Successfully" message.
     */
    public void groupCreatedPopup() {
        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
        alertDialogCustom.designIt(getActivity(), R.layout.script_added_successful_popup);
        TextView tv_msg = (TextView) alertDialogCustom.mDialog.findViewById(R.id.tv_msg);
        TextView close_dialogue = (TextView) alertDialogCustom.mDialog.findViewById(R.id.close_dialogue);
        close_dialogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogCustom.dismissDialog();
            }
        });
        tv_msg.setText("Group Created Successfully");
        alertDialogCustom.showDialog();
    }

    /**
     * Rejects empty or whitespace-only names with a toast, focus and an error mark on the field;
     * the trimmed-length test alone covers the other two checks. An exception while checking is
     * logged and the name is then accepted.
     */
    public boolean validate() {
        try {
            UserGroupModel userGroupModel = new UserGroupModel();

            if (firstname.getText().toString().length() == 0 || firstname.getText().toString().trim().length() == 0 || firstname.getText().toString().isEmpty()) {
                CustomToast.show(getActivity(), "Name cannot be Blank", Toast.LENGTH_SHORT);
                firstname.requestFocus();
                firstname.setError("Name cannot be Blank");
                return false;
            }
        } catch (Exception e) {
            Log.e("MyWatchList error", e.getMessage());
        }
        return true;
    }

    /**
     * Switches to the editor: group rows and create controls are shown, while the scrip list,
     * group spinner and sort spinner are hidden. Raising showGroupUI makes the quote and sort
     * paths skip the scrip list.
     */
    public void setAddGroupUI() {
        showGroupUI=true;
        tv_addGroup.setVisibility(View.VISIBLE);
        iv_createGroup.setVisibility(View.VISIBLE);
        rv_watchlistGrp.setVisibility(View.VISIBLE);
        watchlistGroupSpinner.setVisibility(View.GONE);
        rv_WatchlistScripts.setVisibility(View.GONE);
        spinner_sort_type.setVisibility(View.GONE);
    }

    /**
     * Leaves the scrip list hidden and the sort spinner disabled. The loader that runs next
     * decides whether to show the list or the no-data text.
     */
    public void setWatchlistUI() {
         showGroupUI=false;
        tv_addGroup.setVisibility(View.GONE);
        iv_createGroup.setVisibility(View.GONE);
        rv_watchlistGrp.setVisibility(View.GONE);
        watchlistGroupSpinner.setVisibility(View.VISIBLE);
        rv_WatchlistScripts.setVisibility(View.GONE);
        spinner_sort_type.setVisibility(View.VISIBLE);
        spinner_sort_type.setEnabled(false);
        tv_no_datalist.setVisibility(View.GONE);
    }

    /*interface listener  implementation*/
    @Override
    public void notifyRenameGroup(UserGroupModel userGroupModel) {

        if (userGroupModel.getGroup_ID() == 0||userGroupModel.getGroup_ID() == 1) {

            CustomToast.show(getActivity(), "Cannot edit default watchlist name!", Toast.LENGTH_LONG);

        } else {
            popupGroup(userGroupModel);
            tv_newwatchlist_title.setText("Edit GroupName");
            new_wathlist_create_button.setText("Update");
            firstname.setHint("Groupname");
        }

    }

    @Override
    public void notifyAddScripts(UserGroupModel userGroupModel) {
        if (userGroupModel.getGroup_ID() == 1) {
            CustomToast.show(getActivity(), "Cannot add scripts to Holdings Watchlist", Toast.LENGTH_LONG);
        } else if (userGroupModel.getGroup_ID() == 2) {
            CustomToast.show(getActivity(), "Cannot add scripts to Positions Watchlist", Toast.LENGTH_LONG);
        } else {
            Intent i = new Intent(getActivity(), SearchActivity.class);
            i.putExtra(UserConstants.WATCHLIST_GROUP_ID, String.valueOf(userGroupModel.getGroup_ID()));
            startActivity(i);
        }
    }

    @Override
    public void notifyDeleteGroup(final UserGroupModel userGroupModel) {
        if (userGroupModel.getGroup_ID() == 0||userGroupModel.getGroup_ID() == 1||userGroupModel.getGroup_ID() == 2) {
            CustomToast.show(getActivity(), "Cannot delete default watchlist", Toast.LENGTH_LONG);
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setTitle("Watchlist Group");
            alertDialogBuilder.setMessage("Delete Group?");
            alertDialogBuilder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // delete group
                            arg0.dismiss();
                            // The parameter is what gets deleted. The same-named local declared
                            // just below it is only the new sentinel row.
                            dbHelper.deleteUserGroup(userGroupModel);
                            usergrouplist = dbHelper.getUserGroupData(true);
                            UserGroupModel userGroupModel = new UserGroupModel();
                            userGroupModel.setGroup_ID(-1);
                            userGroupModel.setGroup_Name("Add/Edit Group");
                            usergrouplist.add(userGroupModel);
                            // Both the spinner and the editor list are rebuilt from the database
                            // after the delete. No spinner row is selected explicitly.
                            dataAdapter = new WatchlistSpinnerAdapter(getActivity(), R.layout.list_item_spinner2, usergrouplist);
                            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                            watchlistGroupSpinner.setAdapter(dataAdapter);
                            watchlistGroupAdapter = new WatchlistGroupAdapter(dbHelper.getUserGroupData(false), Gui_MyNewWatchlist.this);
                            rv_watchlistGrp.setAdapter(watchlistGroupAdapter);
                        }
                    });

            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.show();
        }
    }

    @Override
    public void notifyDeleteScripts(ExchInfoModel exchInfoModel) {

        Logit.d("new watchlist ", "check watchlist notifyDeleteScripts ");
        refreshData();
    }

    @Override
    public void onItemSelected(UserGroupModel userGroupModel) {
        UserGroupModel userGroupModel1 = new UserGroupModel();
        userGroupModels = dbHelper.getUserGroupData(false);
        watchlistGroupAdapter = new WatchlistGroupAdapter(userGroupModels, this);
        rv_watchlistGrp.setAdapter(watchlistGroupAdapter);
        usergrouplist = dbHelper.getUserGroupData(true);
        userGroupModel1.setGroup_ID(-1);
        userGroupModel1.setGroup_Name("Add/Edit Group");
        usergrouplist.add(userGroupModel1);
        dataAdapter = new WatchlistSpinnerAdapter(getActivity(), R.layout.list_item_spinner2, usergrouplist);
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
        watchlistGroupSpinner.setAdapter(dataAdapter);
        for (int i = 0; i < usergrouplist.size(); i++) {
            UserGroupModel userGroupModel2 = usergrouplist.get(i);
            if (userGroupModel.getGroup_ID() == usergrouplist.get(i).getGroup_ID()) {
                watchlistGroupSpinner.setSelection(i);
                break;
            }

        }
        setWatchlistUI();

    }

    @Override
    public void receivedCallback(Object message, Activity activity, ConnectionConstants.WEBSERVICE_CALLER callerID) {
        switch (callerID) {
            case SCRIP_DETAIL_PAGE:
                if (getActivity() != null) {
                    if (message != null) {
                        try {
                            processwatchlist((ExchInfoModel[]) message);
                        }catch (Exception e){
                            Log.e("In process",e.getMessage());
                        }
                    }
                }
                break;
            case SNAPSHOT:
                if (message != null) {
                    processwatchlist((ExchInfoModel[]) message);

                }
                break;
            case RECONNECTED:
                refreshScripts(true);
                break;
            default:
                break;
        }
    }

    /**
     * Shows an error dialog for a duplicate group name; OK only closes it.
     */
    private void groupExist() {
        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();
        alertDialogCustom.designIt(getActivity(), R.layout.script_add_error_popup);
        TextView tv_ok = (TextView) alertDialogCustom.mDialog.findViewById(R.id.tv_ok);
        TextView tv_error = (TextView) alertDialogCustom.mDialog.findViewById(R.id.tv_error);
        tv_error.setText("Group Already Exist, Please change Group Name!");
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCustom.dismissDialog();
            }
        });
        alertDialogCustom.showDialog();
    }

    /**
     * Merges one quote into its row and repaints it, using only message[0]. Rows are found with
     * indexOf, so matching rests on ExchInfoModel.equals. The exchange code and exchange name are
     * compared again before anything changes.
     */
    public void processwatchlist(final ExchInfoModel[] message) {
        // doRefresh is checked here, again in doInBackground and once more after it. The update is
        // dropped if it is false at any of these points.
        if (rv_WatchlistScripts != null && doRefresh) {
            GuiMyWatchlistFragmentAdapter watchlistAdapter = (GuiMyWatchlistFragmentAdapter) rv_WatchlistScripts.getAdapter();
            if (watchlistAdapter != null) {
                new AsyncTask<Void, Void, ArrayList<Object>>() {

                    @Override
                    protected ArrayList<Object> doInBackground(Void... voids) {
                        ArrayList<Object> dataset = new ArrayList<>();
                        try {
                            if (message != null && message.length > 0) {
                                if (doRefresh) {
                                    ExchInfoModel mExchInfoModel = message[0];
                                    if (watchlistadapter != null) {
                                        ArrayList<ExchInfoModel> mDataSet = watchlistadapter.getmDataSet();
                                        if (mDataSet != null && !mDataSet.isEmpty()) {
                                            int matchIndex = mDataSet.indexOf(mExchInfoModel);
                                            if (matchIndex > -1) {
                                                ExchInfoModel mScrapModel = mDataSet.get(matchIndex);
                                                // The stored exchange code is turned into an int
                                                // through its string form before comparison;
                                                // exchange names are compared ignoring case.
                                                if (mExchInfoModel.getExchCode() == Integer.parseInt(String.valueOf(mScrapModel.getExchCode())) && mExchInfoModel.getExch().equalsIgnoreCase(mScrapModel.getExch())) {
                                                    mScrapModel.setRecType(mExchInfoModel.getRecType());
                                                    // When an index value is present it is used as the
                                                    // incoming rate, so index records take the same path
                                                    // as scrip records.
                                                    if (mExchInfoModel.getIndexValue() != null) {
                                                        mExchInfoModel.setRate(mExchInfoModel.getIndexValue());
                                                    }
                                                    // 1 = up, 2 = down, 0 = unchanged
                                                    if (mExchInfoModel.getRate() != null && mScrapModel.getRate() != null) {
                                                        mScrapModel.setColor(mExchInfoModel.getRate().compareTo(mScrapModel.getRate()) > 0 ? 1 : (mExchInfoModel.getRate().compareTo(mScrapModel.getRate()) < 0 ? 2 : 0));
                                                    }
                                                    if (mExchInfoModel.getBidRate() != null && mScrapModel.getBidRate() != null) {
                                                        mScrapModel.setBidColor(mExchInfoModel.getBidRate().compareTo(mScrapModel.getBidRate()) > 0 ? 1 : (mExchInfoModel.getBidRate().compareTo(mScrapModel.getBidRate()) < 0 ? 2 : 0));
                                                    }
                                                    if (mExchInfoModel.getOfferRate() != null && mScrapModel.getOfferRate() != null) {
                                                        mScrapModel.setAskColor(mExchInfoModel.getOfferRate().compareTo(mScrapModel.getOfferRate()) > 0 ? 1 : (mExchInfoModel.getOfferRate().compareTo(mScrapModel.getOfferRate()) < 0 ? 2 : 0));
                                                    }
                                                    // The stored rates are overwritten only after the
                                                    // three colours above are set, because each colour
                                                    // compares against the old value. Example: stored
                                                    // 100.0 against incoming 101.5 gives 1 and against
                                                    // 99.0 gives 2; comparing after the overwrite would
                                                    // always give 0.
                                                    if (mExchInfoModel.getRate() != null) {
                                                        if (mExchInfoModel.getRecTime() != null)
                                                            mScrapModel.setRecTime(mExchInfoModel.getRecTime());
                                                        mScrapModel.setRate(mExchInfoModel.getRate());
                                                    }
                                                    // Percent and point change are worked out with the
                                                    // stored previous close. If this record carries its
                                                    // own previous close, the block below stores it and
                                                    // works them out again with it.
                                                    if (mExchInfoModel.getRate() != null) {
                                                        mScrapModel.setRate(mExchInfoModel.getRate());
                                                        Double prevClose = mScrapModel.getPrevDayClose();
                                                        if (prevClose != null) {
                                                            mScrapModel.setPChg(NumberUtils.getPercentChange(mScrapModel.getRate(), prevClose));
                                                            mScrapModel.setPointChange(NumberUtils.getPointChange(mScrapModel.getRate(), prevClose));
                                                        }
                                                    }
                                                    if (mExchInfoModel.getPrevDayClose() != null) {
                                                        mScrapModel.setPrevDayClose(mExchInfoModel.getPrevDayClose());
                                                        if (mScrapModel.getRate() != null) {
                                                            mScrapModel.setPChg(NumberUtils.getPercentChange(mScrapModel.getRate(), mScrapModel.getPrevDayClose()));
                                                            mScrapModel.setPointChange(NumberUtils.getPointChange(mScrapModel.getRate(), mScrapModel.getPrevDayClose()));
                                                        }
                                                    }
                                                    // Bid, offer, high, low, open and cumulative
                                                    // quantity are copied only when present, so a
                                                    // partial record keeps the other stored values.
                                                    if (mExchInfoModel.getBidRate() != null) {
                                                        mScrapModel.setBidRate(mExchInfoModel.getBidRate());
                                                    }
                                                    if (mExchInfoModel.getOfferRate() != null) {
                                                        mScrapModel.setOfferRate(mExchInfoModel.getOfferRate());
                                                    }
                                                    if (mExchInfoModel.getHigh() != null) {
                                                        mScrapModel.setHigh(mExchInfoModel.getHigh());
                                                    }
                                                    if (mExchInfoModel.getLow() != null) {
                                                        mScrapModel.setLow(mExchInfoModel.getLow());
                                                    }
                                                    if (mExchInfoModel.getOpen() != null) {
                                                        mScrapModel.setOpen(mExchInfoModel.getOpen());
                                                    }
                                                    if (mExchInfoModel.getCumQty() != null) {
                                                        mScrapModel.setCumQty(mExchInfoModel.getCumQty());
                                                    }
                                                    // The dataset list carries the row index, the merged
                                                    // row and the incoming record, in that order, for
                                                    // onPostExecute to unpack by position.
                                                    watchlistadapter.setDataSet(mScrapModel, matchIndex);
                                                    dataset.add(matchIndex);
                                                    dataset.add(mScrapModel);
                                                    dataset.add(mExchInfoModel);
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Logit.e("Error", e);
                        }
                        return dataset;
                    }

                    @Override
                    protected void onPostExecute(ArrayList<Object> dataset) {
                        if (dataset != null && !dataset.isEmpty()) {
                            if (doRefresh) {
                                int matchIndex = (int) dataset.get(0);
                                if (matchIndex > -1 && watchlistadapter != null) {
                                    ExchInfoModel mExchInfoModel = (ExchInfoModel) dataset.get(2);
                                    ExchInfoModel mScripModel = (ExchInfoModel) dataset.get(1);
                                    Log.e("refresh", "post execute : " + mScripModel.getName() + " " + mExchInfoModel.getRecType() + " " + mScripModel.getPChg());
                                    // A full row refresh is requested only for these record types.
                                    // For other types, only the rate cells of a visible row are
                                    // repainted below.
                                    if (mExchInfoModel.getRecType().equals("71") || mExchInfoModel.getRecType().equals("65") || mExchInfoModel.getRecType().equals("72")) {
                                        watchlistadapter.notifyItemChanged(matchIndex);
                                    }
                                    // Rows off screen have no view holder. They show the merged
                                    // values when they are next bound.
                                    RecyclerView.ViewHolder mViewHolderInstance = rv_WatchlistScripts.findViewHolderForAdapterPosition(matchIndex);
                                    if (mViewHolderInstance != null && mViewHolderInstance instanceof GuiMyWatchlistFragmentAdapter.WatchlistViewHolder) {
                                        // A cell is repainted only when this record carried that
                                        // field, using the merged row's value and colour code.
                                        if (mExchInfoModel.getRate() != null) {
                                            notifyRateChanged(((GuiMyWatchlistFragmentAdapter.WatchlistViewHolder) mViewHolderInstance).tvRisingCurrentRate1, mScripModel.getColor(), mScripModel.getRate(), mScripModel.getExch());
                                        }
                                        if (mExchInfoModel.getBidRate() != null) {
                                            notifyRateChanged(((GuiMyWatchlistFragmentAdapter.WatchlistViewHolder) mViewHolderInstance).tv_bidrate, mScripModel.getBidColor(), mScripModel.getBidRate(), mScripModel.getExch());
                                        }
                                        if (mExchInfoModel.getOfferRate() != null) {
                                            notifyRateChanged(((GuiMyWatchlistFragmentAdapter.WatchlistViewHolder) mViewHolderInstance).tv_offerrate, mScripModel.getAskColor(), mScripModel.getOfferRate(), mScripModel.getExch());
                                        }
                                    }
                                }
                            }
                        }
                    }
                // doInBackground is posted to the UI thread, so rows change on the thread that
                // binds and sorts them.
                }.executeOnExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                });
            }
        }
    }

    /**
     * Writes a formatted rate into a cell and colours it by the 1/2/0 code through DesignUtils.
     * Rates of zero or below are wrapped in brackets, so -2.5 or 0 appear as "(value)". The
     * exchange string, passed as currency, selects the formatting. Nothing happens unless the
     * fragment is added and not detached.
     */
    private void notifyRateChanged(TextView tv, int upDown, double rate, String currency) {
        try {
            if (isAdded() && !isDetached()) {
                if (tv != null) {
                    if (rate > 0) {
                        tv.setText("" + NumberUtils.truncateValueByExch(rate, currency));
                    } else {
                        tv.setText("(" + NumberUtils.truncateValueByExch(rate, currency) + ")");
                    }
                    DesignUtils.setTextColorForRate(dashboardactivity, tv, upDown);
                }
            }
        } catch (Exception e) {
            Logit.e("CommodityList", e);
        }
    }

    /**
     * Reloads the selected group outside editor mode. The sentinel opens the editor, and holdings
     * and positions are left as they are. Any other group is reloaded and then sorted again on a
     * worker thread 500 ms later, after the new adapter has been bound. Errors are ignored.
     */
    public void refreshData() {
        try {
            if(!showGroupUI ) {
                if(watchlistGroupSpinner != null && watchlistGroupSpinner.getSelectedItem() != null && dashboardactivity != null) {
                    groupdId = ((UserGroupModel) watchlistGroupSpinner.getSelectedItem()).getGroup_ID();
                    if (groupdId == -1) {
                        setAddGroupUI();
                        tv_no_datalist.setVisibility(View.GONE);
                        rv_watchlistGrp.setVisibility(View.VISIBLE);
                        userGroupModels = dbHelper.getUserGroupData(false);
                        watchlistGroupAdapter = new WatchlistGroupAdapter(userGroupModels, Gui_MyNewWatchlist.this);
                        rv_watchlistGrp.setAdapter(watchlistGroupAdapter);
                        iv_createGroup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupGroup(null);
                            }
                        });
                    } else if (groupdId != 1 && groupdId != 2) {
                        processSpinnerSelection();
                        Thread sortThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                    performSort();
                                } catch (Exception e) {
                                    Logit.e("Error", e);
                                }
                            }
                        });
                        sortThread.start();
                    }
                }
           }
        }catch (Exception e){
        }

    }
    @Override
    public void onDestroy() {
        // Cleared only if it still points here, so a newer instance that replaced it stays
        // published.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
        try {
            // The current rows are unsubscribed before the global reference is dropped.
            removeWatchlistData();
            UserConstants.WATCHLIST_INSTANCE = null;
            if (sortedThread != null)
                sortedThread.cancel();
        }catch (Exception e){
            Logit.e("SortError",e);
        }
        super.onDestroy();
    }

    /**
     * Sends a remove request for every row of dataList on a new thread, so onDestroy does not wait
     * on the socket calls. The field is read when the thread runs, not when it is started.
     */
    private void removeWatchlistData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (dataList != null) {
                    List<ExchInfoModel> watchdata = dataList;
                    for (int i = 0; i < watchdata.size(); i++) {
                        SocketConstants.connectIQS.requestRemoveScrip
                                (watchdata.get(i).getExch(), watchdata.get(i).getExchCode().toString(), watchdata.get(i).getExType());
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Setting the same adapter again makes the RecyclerView drop and rebind its rows. Quotes and
     * the sort spinner are held off during this and released afterwards, in editor mode as well.
     */
    public void shrinkView() {
        doRefresh=false;
        spinner_sort_type.setEnabled(false);
        if (!showGroupUI&&rv_WatchlistScripts != null && watchlistadapter != null) {
            if (watchlistadapter.getmDataSet() != null) {
                try {
                    rv_WatchlistScripts.setAdapter(watchlistadapter);
                } catch (Exception e) {
                    Logit.e("not shrink", e.getMessage() + "not shrink");
                }
            }
        }
        doRefresh=true;
        spinner_sort_type.setEnabled(true);
    }

    /**
     * Unlike refreshData, this reloads any selected group, holdings and positions included, behind
     * the editor-mode and null checks. When isTimeframeHit is true, a sort follows 500 ms later on
     * a worker thread.
     */
    private void refreshScripts(boolean isTimeframeHit) {
        if(!showGroupUI) {
            if (watchlistGroupSpinner != null && watchlistGroupSpinner.getSelectedItem() != null && dashboardactivity != null) {
                swipeRefreshLayout.setRefreshing(false);
                processSpinnerSelection();
                if (isTimeframeHit) {

                    Thread sortThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                                performSort();
                            } catch (Exception e) {
                                Logit.e("Error", e);
                            }
                        }
                    });
                    sortThread.start();
                }
            }
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isPaused && isVisibleToUser) {
                isPaused = false;
                if (myWatchlistGroup == 0 || myWatchlistGroup > 2) {
                    refreshScripts(true);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Re-selects the stored default group. The list read here lacks the sentinel, but the sentinel
     * is always last, so its indices match the spinner rows while the stored groups are unchanged.
     * It falls back to row 1 when the ID is missing; errors are logged.
     */
    public void updateGroupWatchlist() {
        try {
            int selection = 1;
            myWatchlistGroup = sharedPreferences.getInt("default_watchlist", 1);
            usergrouplist = dbHelper.getUserGroupData(true);
            for (int index = 0; index < usergrouplist.size(); index++) {
                if (usergrouplist.get(index) != null) {
                    if (usergrouplist.get(index).getGroup_ID() == myWatchlistGroup) {
                        selection = index;
                        break;
                    }
                }
            }
            watchlistGroupSpinner.setSelection(selection);
        }catch (Exception e){
            Logit.e("Error",e);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dashboardactivity != null)
            dashboardactivity.setSearchVisibility(true);
    }

    /**
     * Central loader for the selected row. doRefresh is cleared so ticks for the old rows are
     * dropped until a branch binds a new adapter. The ID is saved as the default with commit,
     * which writes synchronously.
     */
    private void processSpinnerSelection() {
        progressBar.setVisibility(View.VISIBLE);
        UserConstants.isHoldingScript = false;
        doRefresh = false;
        UserGroupModel userGroupModel = (UserGroupModel) watchlistGroupSpinner.getSelectedItem();
        int groupId = userGroupModel.getGroup_ID();
        sharedPreferences.edit().putInt("default_watchlist", groupId).commit();//store current watchlist group
        myWatchlistGroup = groupId;
        if (myWatchlistGroup == 1 || myWatchlistGroup == 2) {
            if (dashboardactivity != null)
                dashboardactivity.setSearchVisibility(false);
        } else {
            if (dashboardactivity != null)
                dashboardactivity.setSearchVisibility(true);
        }
        // -1: editor mode. The swipe container is hidden together with the scrip list.
        if (groupId == -1) {
            progressBar.setVisibility(View.GONE);
            setAddGroupUI();
            swipeRefreshLayout.setVisibility(View.GONE);
            tv_no_datalist.setVisibility(View.GONE);
            rv_watchlistGrp.setVisibility(View.VISIBLE);
            userGroupModels = dbHelper.getUserGroupData(false);
            watchlistGroupAdapter = new WatchlistGroupAdapter(userGroupModels, Gui_MyNewWatchlist.this);
            rv_watchlistGrp.setAdapter(watchlistGroupAdapter);
            iv_createGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupGroup(null);
                }
            });
        } else if (groupId == 1) {
            if (dashboardactivity != null)
                dashboardactivity.setSearchVisibility(false);
            setWatchlistUI();
            UserConstants.isHoldingScript = true;
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            dataList = new ArrayList<>();
            setHoldings();
        } else if (groupId == 2) {// positions
            if (dashboardactivity != null)
                dashboardactivity.setSearchVisibility(false);
            setWatchlistUI();
            UserConstants.isHoldingScript = false;
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            PositionWatchAsync mPositionWatchAsync = new PositionWatchAsync(userGroupModel);
            mPositionWatchAsync.execute();
        } else {     //other user groups
            setWatchlistUI();
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            dataList = dbHelper.getWatchListDataByGroup(String.valueOf(groupId));
            progressBar.setVisibility(View.GONE);
            if(dataList != null && !dataList.isEmpty()) {
               Logit.d("new watchlist ", "check watchlist watchlistGroupSpinner2 ");
               setDataOnAdapter(userGroupModel);

            }
            else
            {
                tv_no_datalist.setVisibility(View.VISIBLE);
                tv_no_datalist_text.setText("Please tap here to add stocks in your watchlist.");
                rv_WatchlistScripts.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Binds an empty adapter for the group and fills it from dataList on the next loop pass, so
     * dataList must be loaded before this is called.
     */
    private void setUserWatchlist(String groupId) {
        doRefresh = false;
        tv_no_datalist.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        rv_WatchlistScripts.setVisibility(View.VISIBLE);
        doRefresh = true;
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(dashboardactivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_WatchlistScripts.setLayoutManager(mLayoutManager);
        watchlistadapter = new GuiMyWatchlistFragmentAdapter(new ArrayList<ExchInfoModel>(), dashboardactivity, groupId, this);
        rv_WatchlistScripts.setAdapter(watchlistadapter);
        mLoadedHoldingItems = 0;
        addWatchlistDataToList();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one. The runnable adds every row at once, then enables sorting and raises doRefresh;
     * maxScrollSize and mLoadedHoldingItems only affect the log. Example: maxScrollSize 5 with 3
     * rows logs "loading size 3".
     */
    private void addWatchlistDataToList() {
        try {
            final int totalSize = dataList.size();
            if ((totalSize - mLoadedHoldingItems) < maxScrollSize) {
                Logit.e("displayed", "loading size " + (totalSize - mLoadedHoldingItems));
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    for (int i = 0; i < totalSize; i++) {
                        watchlistadapter.add(dataList.get(i));//adding to adapter

                        Logit.e("RatesDash", "Called for holding " + mLoadedHoldingItems);
                    }
                    watchlistadapter.notifyDataSetChanged();
                    spinner_sort_type.setEnabled(true);
                    doRefresh = true;
                }
            }, 0);
        }catch (Exception e){
            Logit.e("Error",e);
        }
    }

    /**
     * Needs a non-empty equity holding report and an IQS client. With no report the no-holdings
     * text is shown; with a report but no client, nothing is bound or shown. The progress bar is
     * hidden either way.
     */
    private void setHoldings() {
        doRefresh = false;
        if (DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT != null && !DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.isEmpty()) {
            Logit.e("dashFrag ", "setHoldings datalist set ");
            if (SocketConstants.connectIQS.getIQSClient() != null) {
                tv_no_datalist.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                rv_WatchlistScripts.setVisibility(View.VISIBLE);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(dashboardactivity);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv_WatchlistScripts.setLayoutManager(mLayoutManager);
                doRefresh = true;
                // The adapter is tagged with "1", the holdings group ID.
                watchlistadapter = new GuiMyWatchlistFragmentAdapter(new ArrayList<ExchInfoModel>(), dashboardactivity, "1", this);
                rv_WatchlistScripts.setAdapter(watchlistadapter);

                mLoadedHoldingItems = 0;
                addHoldingDataToList();
            }
        } else {
            tv_no_datalist.setVisibility(View.VISIBLE);
            tv_no_datalist_text.setText("No holdings available.");
            rv_WatchlistScripts.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            Logit.e("dashFrag ", "setHoldings datalist empty ");

        }
        progressBar.setVisibility(View.GONE);

    }

    /**
     * After 20 ms, on the thread that created the Handler, each holding's model is subscribed,
     * added to the adapter and marked as rate-called. The size is read at call time, and the
     * posted loop reads the shared list by index.
     */
    private void addHoldingDataToList() {
        try {
            final int totalSize = DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.size();
            if ((totalSize - mLoadedHoldingItems) < maxScrollSize) {
                Logit.e("displayed", "loading size " + (totalSize - mLoadedHoldingItems));
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    for (int i = 0; i < totalSize; i++) {
                        SocketConstants.connectIQS.requestScripRecord(DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.get(i).getInfoModel());//request rates from socket
                        watchlistadapter.add(DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.get(i).getInfoModel());//adding to adapter
                        DataConstants.LIST_OF_EQUITY_HOLDING_PRICE_REPORT.get(i).setRateCalled(true);
                        Logit.e("RatesDash", "Called for holding " + i);
                    }
                    watchlistadapter.notifyDataSetChanged();
                }
            }, 20);
        }catch (Exception e){
            Logit.e("Error",e);
        }

    }

    /**
     * Subscribes each ScripModel on a new thread; a null or empty list is skipped.
     */
    private void callForRates(final List<ScripModel> list) {
        if (list != null && !list.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (ScripModel mScripModel : list) {
                        SocketConstants.connectIQS.requestScripRecord(mScripModel.getExch(), mScripModel.getScripCode(), "1", mScripModel.getExchType());
                    }
                }
            }).start();
        }
    }

    /**
     * Builds the positions rows in doInBackground: first from GlobalClass.mClsNetPosn net
     * positions, then from future holdings that are not already present by ExchInfoModel.equals.
     * Each row gets name, exchange, code, type and a position number but no rates; those arrive
     * after setDataOnAdapter subscribes the rows.
     */
    private class PositionWatchAsync extends AsyncTask<Void, Void, Void> {
        ArrayList<ExchInfoModel> waatchlistMap = new ArrayList<>();
        UserGroupModel model = null;

        public PositionWatchAsync(UserGroupModel userGroupModel) {
            model = userGroupModel;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            waatchlistMap = new ArrayList<>();
            int count = 0;
            if (GlobalClass.mClsNetPosn != null) {
                if (GlobalClass.mClsNetPosn.getAllNetPosition() != null) {
                    for (StructMobNetPosition mNetPos : GlobalClass.mClsNetPosn.getAllNetPosition()) {
                        String key = mNetPos.getScripCode() + mNetPos.getExch();

                        ExchInfoModel dataModel = new ExchInfoModel();
                        dataModel.setName(mNetPos.getScripName());
                        dataModel.setExch(mNetPos.getExch());
                        dataModel.setExchCode(mNetPos.getScripCode());
                        dataModel.setExType(mNetPos.getExchType());
                        // Net-position rows are numbered from 0 in list order.
                        dataModel.setPosition(count);
                        waatchlistMap.add(dataModel);
                        count = count + 1;
                    }
                }
            }

            if (DataConstants.LIST_OF_FUTURE_HOLDING_PRICE_REPORT != null && !DataConstants.LIST_OF_FUTURE_HOLDING_PRICE_REPORT.isEmpty()) {
                Logit.e("dashFrag ", "showFutureHoldingPositions if");
                if (waatchlistMap == null)
                    waatchlistMap = new ArrayList<>();

                for (THoldingsReportReplyRecord_WithCollatralPreClose record : DataConstants.LIST_OF_FUTURE_HOLDING_PRICE_REPORT) {
                    String key = record.getNseCode() + record.getExch();
                    ExchInfoModel dataModel = new ExchInfoModel();
                    dataModel.setName(record.getScripName());
                    dataModel.setExch(record.getExch());
                    dataModel.setExchCode(record.getNseCode());
                    dataModel.setExType(record.getExchType());
                    dataModel.setPosition(count);
                    if (!waatchlistMap.contains(dataModel)) {
                        waatchlistMap.add(dataModel);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread, so dataList and the views are replaced there while positions
            // are still selected. An empty result shows the "No positions" text instead.
            if (myWatchlistGroup != model.getGroup_ID())
                return;
            // Replacing dataList here also makes these rows the ones that getData re-subscribes
            // and that onDestroy unsubscribes.
            dataList = waatchlistMap;
            progressBar.setVisibility(View.GONE);

            if (dataList != null && !dataList.isEmpty()) {
                Logit.d("new watchlist ", "check watchlist watchlistGroupSpinner ");

                setDataOnAdapter(model);

            }
            else
            {
                tv_no_datalist.setVisibility(View.VISIBLE);
                tv_no_datalist_text.setText("No positions available.");
                rv_WatchlistScripts.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This is called on a worker thread 500 ms after a reload. sort() and the notify both go
     * through runOnUiThread. isSortingDone keeps it from overlapping a sort
     * started from the spinner.
     */
    private void performSort(){
        try {
            // The selected sort position is read from the worker thread; 0, the placeholder, skips
            // sorting.
            final int pos = spinner_sort_type.getSelectedItemPosition();
            if (!showGroupUI) {
                if (pos != 0) {
                    if (isSortingDone) {
                        isSortingDone = false;
                        doRefresh = false;
                        if (dashboardactivity != null && watchlistadapter != null && watchlistadapter.getmDataSet() != null) {
                            dashboardactivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    spinner_sort_type.setEnabled(false);
                                    watchlistadapter.sort(pos);
                                    watchlistadapter.notifyDataSetChanged();
                                    spinner_sort_type.setEnabled(true);
                                }
                            });
                        }
                        doRefresh = true;
                    }
                }
                // isSortingDone is raised again whether or not a sort was posted.
                isSortingDone = true;
            }
        }catch (Exception e){
            Logit.e("SortError",e);
        }
    }

}
