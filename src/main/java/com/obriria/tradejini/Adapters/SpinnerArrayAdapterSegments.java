/*
 * Supplies a Spinner with SegmentsModel entries, inflating a new row for both the closed spinner
 * and its drop-down list and showing each entry's segment name in text1, coloured from the
 * primaryTextColor theme attribute resolved through the CCActivity instance.
 */
package com.obriria.tradejini.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Models.SegmentsModel;
import com.obriria.tradejini.R;

import java.util.List;

public class SpinnerArrayAdapterSegments extends ArrayAdapter<SegmentsModel> {

    LayoutInflater inflater;
    /**
     * The same list handed to the superclass; getCount, getItem and both view methods read it
     * directly.
     */
    private List<SegmentsModel> mList;
    private Context context;

    public SpinnerArrayAdapterSegments(Context ctx, int txtViewResourceId, List<SegmentsModel> objects) {
        super(ctx, txtViewResourceId, objects);
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = objects;
        context = ctx;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SegmentsModel getItem(int position) {
        return mList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        // A new row is inflated on every call, and cnvtView is not reused.
        View view = inflater.inflate(R.layout.list_item_spinner2, prnt, false);
        TextView txt = (TextView) view.findViewById(R.id.text1);
        // The colour is resolved on each call through the CCActivity singleton, which must exist
        // whenever the spinner draws.
        txt.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, context));
        txt.toString().trim().toUpperCase();
        // Two trailing spaces pad the selected-item text, unlike the drop-down rows below.
        txt.setText(mList.get(position).getSegment_name() + "  ");
        return view;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        View view = inflater.inflate(R.layout.spinner_dropdown, prnt, false);
        TextView txt = (TextView) view.findViewById(R.id.text1);
        txt.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, context));
        txt.toString().trim().toUpperCase();
        txt.setText(mList.get(position).getSegment_name());
        return view;
    }
}
