/*
 * Supplies a sorting spinner of string labels, each with a right-hand icon chosen by its position.
 * Positions 1, 3 and 5 get an up arrow, positions 2, 4 and 6 get a down arrow, and every other
 * position gets a generic sort icon. The closed view uses the layout id given at construction and
 * is blanked when the flag is false. The dropdown always uses spinner_sorting_dropdown and always
 * shows the label. Text color comes from the primaryTextColor theme attribute through
 * CCActivity.getINSTANCE(), which must return a non-null instance whenever views are built.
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

public class CustomSortingSpinnerAdapter extends ArrayAdapter<String> {
    private Context context;
    private List<String> mList ;
    LayoutInflater inflter;
    int textViewResourceId;
    /**
     * Stays true with the three-argument constructor, and only the four-argument constructor can
     * set it false.
     */
    private boolean showValue = true;

    public CustomSortingSpinnerAdapter(Context ctx, int txtViewResourceId, List<String> objects){
        super(ctx, txtViewResourceId, objects);
        inflter = (LayoutInflater)ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        mList = objects;
        context = ctx;
        textViewResourceId= txtViewResourceId;
    }
    public CustomSortingSpinnerAdapter(Context ctx, int txtViewResourceId, List<String> objects,boolean flag){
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
            // Each call inflates a fresh view and ignores convertView, so no state from a recycled
            // view carries over.
            convertView = inflter.inflate(textViewResourceId, parent, false);

        // The layout given at construction must contain a TextView with id text1, otherwise names
        // is null and the calls below throw.
        names = (TextView) convertView.findViewById(R.id.text1);
        if(showValue) {
            names.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, context));
            String nameString = names.toString().trim().toUpperCase();
            // Two trailing spaces pad the label before the right-hand drawable.
            names.setText((String) mList.get(position) + "  ");

            // For example, position 0 gets ic_sort, 3 gets ic_uparrow, 4 gets ic_downarrow, and 7
            // or higher falls back to ic_sort.
            if((position == 1) || (position == 3) || (position == 5)){
                names.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_uparrow, 0);
            }
            else if((position == 2) || (position == 4) ||(position == 6)){
                names.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_downarrow, 0);
            }
            else{
                names.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort, 0);
            }
        }
        else{
            // With showValue false the closed view shows empty text, and no drawable or color is
            // set on it.
            names.setText("");
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent){
        TextView names = null;
        // Dropdown rows ignore showValue and textViewResourceId, always showing the label with the
        // same position-based icon as the closed view.
        convertView = inflter.inflate(R.layout.spinner_sorting_dropdown, parent, false);

        names = (TextView) convertView.findViewById(R.id.text1);
        names.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, context));
        String nameString = names.toString().trim().toUpperCase();
        names.setText((String) mList.get(position) + "  ");

        if((position == 1) || (position == 3) || (position == 5)){
            names.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_uparrow, 0);
        }
        else if((position == 2) || (position == 4) ||(position == 6)){
            names.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_downarrow, 0);
        }
        else{
            names.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort, 0);
        }

        return convertView;
    }
}
