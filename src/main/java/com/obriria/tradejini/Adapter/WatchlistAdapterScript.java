/*
 * Spinner adapter over a list of user groups that shows each group's name. The closed spinner
 * shows the name in dark blue; in the drop-down, the row at selectedPosition gets a check mark and
 * dark blue text, and other rows use the theme color. Callers move the mark with
 * setSelectedPosition, which starts at the first row.
 */
package com.obriria.tradejini.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obriria.tradejini.Models.UserGroupModel;
import com.obriria.tradejini.R;

import java.util.List;

public class WatchlistAdapterScript extends ArrayAdapter<UserGroupModel> {

    LayoutInflater inflater;
    private Context context;
    private List<UserGroupModel> usergrouplist;
    /**
     * Index of the drop-down row drawn with the check mark; it isn't checked against the list
     * size.
     */
    private int selectedPosition = 0;


    public WatchlistAdapterScript(Context context, int resourceId, List<UserGroupModel> usergrouplist) {

        super(context, resourceId, usergrouplist);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.usergrouplist = usergrouplist;
        this.context = context;

    }


    /**
     * Only stores the index; no refresh is triggered, so the mark moves when drop-down rows are
     * next drawn.
     */
    public void setSelectedPosition(int position){
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // Count and items come from the list held here, the same list handed to ArrayAdapter.
        return usergrouplist.size();
    }

    @Override
    public UserGroupModel getItem(int i) {
        return usergrouplist.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A recycled view is reused; a new row is inflated only when none is given.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.script_watchlist_spinner, parent, false);
        }

        // With an empty list the view is returned with its layout's default text.
        if (usergrouplist.size() > 0) {
            TextView label = (TextView) convertView.findViewById(R.id.label);
            label.setTextColor(getContext().getResources().getColor(R.color.darkblue));
            label.toString().trim().toUpperCase();
            label.setText(usergrouplist.get(position).getGroup_Name());

        }

        return convertView;

    }

    // This funtion called for each row ( Called data has multiple rows )
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The context must be an Activity, or this cast throws.
            convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.custom_spinner_array_adapter,parent,false);
        }

        ((TextView)convertView.findViewById(R.id.sppinertext)).setText(usergrouplist.get(position).getGroup_Name());
        ((TextView)convertView.findViewById(R.id.sppinertext)).setTextColor(getContext().getResources().getColor(R.color.default_theme));
        ((TextView)convertView.findViewById(R.id.sppinertext)).toString().trim().toUpperCase();
        // Every row first gets the plain name and theme color, so a reused view loses an earlier
        // check mark before the selected row is restyled.
        if (selectedPosition == position){
            ((TextView)convertView.findViewById(R.id.sppinertext)).setTextColor(getContext().getResources().getColor(R.color.darkblue));
            ((TextView)convertView.findViewById(R.id.sppinertext)).setText(Html.fromHtml("&#10004")+" "+usergrouplist.get(position).getGroup_Name());
            ((TextView)convertView.findViewById(R.id.sppinertext)).setTypeface(null, Typeface.NORMAL);
        }
        return convertView;

    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

}
