/*
 * Supplies a plain spinner of string labels. The closed view is inflated from the layout id given
 * at construction, and dropdown rows come from spinner_dropdown. Both paths color their text
 * through CCActivity.getINSTANCE() with the primaryTextColor theme attribute, so that call must
 * return an instance whenever views are built. Passing false as the four-argument flag blanks the
 * closed view, while dropdown rows still show every label.
 */
package com.obriria.tradejini.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.R;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {
    private Context context;
    private List<String> mList ;
    LayoutInflater inflter;
    int textViewResourceId;
    /**
     * Stays true unless the four-argument constructor passes false.
     */
    private boolean showValue = true;

    public CustomSpinnerAdapter(Context ctx, int txtViewResourceId, List<String> objects){
        super(ctx, txtViewResourceId, objects);
        inflter = (LayoutInflater)ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mList = objects;
        context = ctx;
        textViewResourceId= txtViewResourceId;
    }
    public CustomSpinnerAdapter(Context ctx, int txtViewResourceId, List<String> objects,boolean flag){
        super(ctx, txtViewResourceId, objects);
        inflter = (LayoutInflater)ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mList = objects;
        context = ctx;
        textViewResourceId=txtViewResourceId;
        showValue = flag;
    }
    @Override
    public int getCount(){
        return mList.size();
    }

    @Override
    public String getItem(int position){
        return mList.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TextView names = null;
        // Each call inflates a new view rather than reusing convertView, so text and color are set
        // from scratch for every position.
        convertView = inflter.inflate(textViewResourceId, parent, false);

        // The layout given at construction must hold a TextView with id text1, otherwise the next
        // calls throw NullPointerException.
        names = (TextView) convertView.findViewById(R.id.text1);
        if(showValue) {
            names.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, context));
            String nameString = names.toString().trim().toUpperCase();
            // The closed view adds two trailing spaces after the label, while dropdown rows show
            // it unpadded.
            names.setText((String) mList.get(position) + "  ");
        }
        else{
            names.setText("");
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){
        TextView names = null;
        convertView = inflter.inflate(R.layout.spinner_dropdown, parent, false);

        // spinner_dropdown must contain a TextView with id text1 for this lookup to return a view.
        names = (TextView) convertView.findViewById(R.id.text1);
        names.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, context));
        String nameString = names.toString().trim().toUpperCase();
        names.setText((String) mList.get(position));


        return convertView;
    }
}
