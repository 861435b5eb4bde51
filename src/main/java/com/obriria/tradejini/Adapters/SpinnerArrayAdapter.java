/*
 * Spinner adapter for strings. The closed spinner shows plain text in the caller's layout. The
 * drop-down rows use a custom layout and put a red check mark before the entry at
 * selectedPosition, which setSelectedPosition changes.
 */
package com.obriria.tradejini.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obriria.tradejini.R;

import java.util.List;

public class SpinnerArrayAdapter extends ArrayAdapter<String> {

    int layoutResourceId;
    Context context;
    List<String> data = null;
    /**
     * Starts at 1, so the second entry is marked until setSelectedPosition is called.
     */
    private int selectedPosition = 1;

    public SpinnerArrayAdapter(Context context, int layoutResource, List<String> data) {
        super(context, layoutResource, data);
        this.layoutResourceId = layoutResource;
        this.context = context;
        this.data = data;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root view is cast to TextView, so the layout given to the constructor must
        // have a TextView at its root.
        View View = convertView;
        if (View == null)
            View = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);

        if(data.size() > 0){
            TextView textView = (TextView) View;
            textView.setText(data.get(position));
        }
        return View;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // The context is cast to Activity to get its inflater, so this adapter must be built with
        // an Activity context.
        if (null == row)
            row = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_spinner_array_adapter, parent, false);

        // The selected row gets the check mark from an HTML font tag, joined to the entry text as
        // spannable text. Every row gets dark blue text.
        if (selectedPosition == position) {
            ((TextView) row.findViewById(R.id.sppinertext)).setTextColor(getContext().getResources().getColor(R.color.darkblue));
            ((TextView) row.findViewById(R.id.sppinertext)).setText(TextUtils.concat(Html.fromHtml("<font color='" + "red" + "'>&#10004</font>"), " " + data.get(position)), TextView.BufferType.SPANNABLE);
            ((TextView) row.findViewById(R.id.sppinertext)).setTypeface(null, Typeface.NORMAL);//for changing style to bold or normal, bold-1, normal-0
        } else {
            ((TextView) row.findViewById(R.id.sppinertext)).setText(data.get(position));
            ((TextView) row.findViewById(R.id.sppinertext)).setTextColor(getContext().getResources().getColor(R.color.darkblue));
        }

        return row;
    }
}
