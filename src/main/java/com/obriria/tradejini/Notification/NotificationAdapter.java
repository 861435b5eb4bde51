/*
 * RecyclerView adapter showing notification rows, each with the trimmed message text and date from
 * a NotificationModel. It keeps the caller's list object rather than a copy, so swap changes that
 * list in place and other holders of it see the new contents. addTomDataSet and setDataSet only
 * replace the reference, so the caller must call a notify method afterwards for the view to
 * redraw.
 */
package com.obriria.tradejini.Notification;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriria.tradejini.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewPulses> {

    private ArrayList<NotificationModel> FuturesLists;
    public String Username;
    public Activity context;

    public NotificationAdapter(ArrayList<NotificationModel> domains, Activity context, String user) {
        this.FuturesLists = domains;
        this.context = context;
        this.Username = user;
    }

    /**
     * datas must be a different object from the held list. If it is the same list, clear empties
     * it first and the adapter ends with no rows.
     */
    public void swap(ArrayList<NotificationModel> datas) {
        FuturesLists.clear();
        FuturesLists.addAll(datas);
        notifyDataSetChanged();
    }

    public ArrayList<NotificationModel> getmDataSet() {
        return FuturesLists;
    }

    public void addTomDataSet(ArrayList<NotificationModel> data) {
        this.FuturesLists = data;
    }

    public void setDataSet(ArrayList<NotificationModel> data) {
        this.FuturesLists = data;
    }


    @Override
    public MyViewPulses onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_row_layout_notification, viewGroup, false);
        return new MyViewPulses(v, context);
    }

    @Override
    public void onBindViewHolder(final MyViewPulses holder, final int i) {
        // Both the text and the date must be non-null here, since trim on null throws.
        holder.notification.setText(FuturesLists.get(i).getNotificationText().trim());
        holder.date.setText(FuturesLists.get(i).getNotificationDate().trim());


    }


    @Override
    public int getItemCount() {
        return FuturesLists.size();
    }

    public class MyViewPulses extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView notification, date;

        public ImageView addremoveFav;
        public Activity context;

        /**
         * Looks up the two text views once per holder, so binding does not repeat findViewById.
         */
        public MyViewPulses(View view, Activity context) {
            super(view);


            this.context = context;
            date = (TextView) view
                    .findViewById(R.id.tv_notificationdatetime);
            notification = (TextView) view
                    .findViewById(R.id.tv_notificationmsg);

        }

        @Override
        public void onClick(View view) {
            // Copies the row's displayed text and date back into the model at the holder's current
            // layout position.
            int position = getLayoutPosition();
            FuturesLists.get(position).setNotificationText(notification.getText().toString());
            FuturesLists.get(position).setNotificationDate(date.getText().toString());

        }


    }

}
