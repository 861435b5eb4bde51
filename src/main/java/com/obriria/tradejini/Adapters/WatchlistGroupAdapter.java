/*
 * Shows the user's watchlist groups in a RecyclerView, one card per UserGroupModel giving its name
 * and three actions. onBindViewHolder sets the name and attaches click listeners that pass the
 * bound group to WatchlistGroupListener: delete, add scripts, rename, and selection when the card
 * itself is tapped. Each listener checks for a null listener first, so an adapter built without
 * one shows rows that ignore taps. getCount, getItem and getItemId read the same list by position.
 */
package com.obriria.tradejini.Adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.Connection.ViewConnectionListener;
import com.obriria.tradejini.Interfaces.WatchlistGroupListener;
import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.Models.UserGroupModel;
import com.obriria.tradejini.R;

import java.util.ArrayList;

public class WatchlistGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, so the caller's later edits show only after the adapter is notified.
     */
    private ArrayList<UserGroupModel> usergrouplist;
    private Context context;
    LayoutInflater inflater;
    WatchlistGroupListener listener;
    DashboardActivity activity;

    public WatchlistGroupAdapter(ArrayList<UserGroupModel> usergroupmodel,
                                 WatchlistGroupListener listener) {
        this.usergrouplist = usergroupmodel;
        this.listener = listener;
    }

    public int getCount() {
        return usergrouplist.size();
    }

    public UserGroupModel getItem(int position) {
        return usergrouplist.get(position);
    }

    /**
     * The id is just the position, so it changes when groups are inserted or removed before it.
     */
    public long getItemId(int position) {
        return position;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ListViewHolder extends RecyclerView.ViewHolder implements ViewConnectionListener {

        public TextView tv_groupname;
        public RelativeLayout rl_addScripts, rl_editGroupname, rl_deleteGroup;
        public CardView cardview_watchlist;

        /**
         * The activity argument is not kept. The layout must contain all four ids, or binding
         * throws NullPointerException when it sets text or listeners.
         */
        public ListViewHolder(View v, CCActivity activity) {
            super(v);
            tv_groupname = (TextView) v.findViewById(R.id.tv_groupname);
            rl_addScripts = (RelativeLayout) v.findViewById(R.id.rl_add_scripts);
            rl_editGroupname = (RelativeLayout) v.findViewById(R.id.rl_edit_groupname);
            rl_deleteGroup = (RelativeLayout) v.findViewById(R.id.rl_delete_group);
            cardview_watchlist = (CardView) v.findViewById(R.id.cardview_watchlist);
        }

        @Override
        public void returnResultStr(Object arg0, ConnectionConstants.WEBSERVICE_CALLER arg1) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.watchlist_group_row, parent, false);
        RecyclerView.ViewHolder vh = new ListViewHolder(contactView, activity);
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final UserGroupModel mQuotes = usergrouplist.get(position);
        ListViewHolder listViewHolder = (ListViewHolder) holder;

        String name = listViewHolder.tv_groupname.toString().trim().toUpperCase();

        (listViewHolder).tv_groupname.setText(mQuotes.getGroup_Name());

        (listViewHolder).rl_deleteGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.notifyDeleteGroup(mQuotes);
            }
        });
        (listViewHolder).rl_addScripts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.notifyAddScripts(mQuotes);
            }
        });
        (listViewHolder).rl_editGroupname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.notifyRenameGroup(mQuotes);
            }
        });
        (listViewHolder).cardview_watchlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemSelected(mQuotes);
            }
        });

    }

    @Override
    public int getItemCount() {
        return usergrouplist.size();
    }

}
