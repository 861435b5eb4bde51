/*
 * Spinner adapter listing watchlist group names, with one layout for the closed spinner and
 * another for the dropdown. Each call inflates a new view rather than reusing convertView, sets
 * the text colour from the theme's primaryTextColor through CCActivity.getINSTANCE(), and shows
 * the group name, with two spaces appended in the closed view.
 */
package com.obriria.tradejini.Adapters;

import android.content.Context;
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

    private List<UserGroupModel> usergrouplist;
    private Context context;
    LayoutInflater inflater;

    public WatchlistSpinnerAdapter(Context fragActivity, int resource, List<UserGroupModel> usergroupmodel) {
        super(fragActivity, resource, usergroupmodel);
        inflater = (LayoutInflater) fragActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.usergrouplist = usergroupmodel;
        this.context = fragActivity;
    }

    public int getCount() {
        return usergrouplist.size();
    }

    public UserGroupModel getItem(int position) {
        return usergrouplist.get(position);
    }

    /**
     * The id is just the position.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.list_item_spinner2, parent, false);

        TextView tv = (TextView) convertView.findViewById(R.id.text1);
        // Needs a CCActivity instance from getINSTANCE() whenever the spinner draws, or this line
        // throws NullPointerException.
        tv.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, context));
        String name = tv.toString().trim().toUpperCase();

        tv.setText(usergrouplist.get(position).getGroup_Name() + "  ");
        return convertView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.spinner_dropdown, parent, false);

        TextView tv = (TextView) convertView.findViewById(R.id.text1);
        tv.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, context));
        String name = tv.toString().trim().toUpperCase();

        tv.setText(usergrouplist.get(position).getGroup_Name());
        return convertView;
    }
}
