/*
 * Spinner adapter over user groups that shows each group's name, using one row layout for both the
 * closed spinner and the drop-down. The closed view takes its text color from the theme's
 * primaryTextColor attribute, looked up through the shared CCActivity instance; drop-down rows are
 * black.
 */
package com.obriria.tradejini.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Models.UserGroupModel;
import com.obriria.tradejini.R;

import java.util.List;

public class WatchlistSpinnerAdapter extends ArrayAdapter<UserGroupModel> {

    LayoutInflater inflater;
    private Context context;
    private List<UserGroupModel> usergrouplist;


  public WatchlistSpinnerAdapter(Context context, int resourceId, List<UserGroupModel> usergrouplist) {

        super(context, resourceId, usergrouplist);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.usergrouplist = usergrouplist;
        this.context = context;

    }

    @Override
    public int getCount() {
        return usergrouplist.size();
    }

    @Override
    public UserGroupModel getItem(int i) {
        return usergrouplist.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A fresh row is inflated on every call and convertView is ignored, so nothing carries
        // over from earlier rows.
        View rowView = inflater.inflate(R.layout.watchlist_spinner, parent, false);
        TextView label = (TextView) rowView.findViewById(R.id.label);
        // The color is resolved through the shared CCActivity instance against this adapter's
        // context.
        label.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor,context));
        label.toString().trim().toUpperCase();
        label.setText(usergrouplist.get(position).getGroup_Name());
        return rowView;



    }

    // This funtion called for each row ( Called data has multiple rows )
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Also inflated fresh on every call, like the closed view.
        View vw = inflater.inflate(R.layout.watchlist_spinner, parent, false);
        TextView tvName = (TextView) vw.findViewById(R.id.label);
        tvName.setTextColor(Color.BLACK);
        tvName.toString().trim().toUpperCase();
        // Name taken from the group at this position; an index outside the list throws.
        tvName.setText(usergrouplist.get(position).getGroup_Name());

        return vw;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }



}
