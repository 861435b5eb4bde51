/*
 * RecyclerView adapter that shows a list of message strings, one trimmed string per row, with the
 * row's date view hidden. The list can be swapped with setDataSet, and each view holder keeps the
 * activity given to the adapter.
 */
package com.obriria.tradejini.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriria.tradejini.R;

import java.util.ArrayList;

public class AllMessegesAdapter extends RecyclerView.Adapter<AllMessegesAdapter.MyViewAllMsg> {
    private ArrayList<String> AllMsgLists;
    public Activity context;


    public AllMessegesAdapter(ArrayList<String> data, Activity context) {
        AllMsgLists = data;
        this.context = context;
    }

    /**
     * Only swaps the reference, so callers must call a notify method for the RecyclerView to show
     * the new list.
     */
    public void setDataSet(ArrayList<String> data) {
        AllMsgLists = data;

    }


    @Override
    public AllMessegesAdapter.MyViewAllMsg onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_row_layout_notification, parent, false);
        // Each holder gets the adapter's activity.
        AllMessegesAdapter.MyViewAllMsg vh = new AllMessegesAdapter.MyViewAllMsg(v, context);
        return vh;
    }

    @Override
    public void onBindViewHolder(final AllMessegesAdapter.MyViewAllMsg holder, final int position) {

        // Leading and trailing whitespace is removed before display.
        holder.notification.setText(AllMsgLists.get(position).trim());
        // Hidden on every bind, since the rows carry no date.
        holder.date.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Counts the list set most recently, by the constructor or by setDataSet.
        return AllMsgLists.size();
    }


    public class MyViewAllMsg extends RecyclerView.ViewHolder {
        public TextView notification, date;
        public ImageView addremoveFav;
        public Activity context;

        public MyViewAllMsg(View itemView, Activity context) {
            super(itemView);

            this.context = context;

            date = (TextView) itemView
                    .findViewById(R.id.tv_notificationdatetime);
            notification = (TextView) itemView
                    .findViewById(R.id.tv_notificationmsg);


        }
    }
}
