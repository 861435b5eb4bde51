/*
 * Binds a list of exchange instruments to rows that show the last rate, the open interest and the
 * percentage change, choosing the row layout from the type string given at construction. Rows
 * reuse their views through a holder cached in the view tag. A tap on a row stores the tapped
 * model in UserConstants.Exchange, hands its identifiers to StockDetailsActivity and then starts
 * that activity.
 */
package com.obriria.tradejini.Adapters;

import IQS.ExchInfoModel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obriria.tradejini.Activities.StockDetailsActivity;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;

import java.util.ArrayList;

import org.NumberUtils;

public class CustomListAdapter extends ArrayAdapter<ExchInfoModel> {
    String type;
    ArrayList<ExchInfoModel> models;
    int upColor,downColor;
    Activity mActivity;

    public CustomListAdapter(@NonNull Context context, int resource, @NonNull ArrayList<ExchInfoModel> objects ,String type) {
        super(context, resource, objects);
        this.type = type;
        // Keeps the same list reference that was passed to super, so getCount, getData and
        // setDataSet all act on the list the base adapter holds.
        this.models=objects;
        upColor = context.getResources().getColor(R.color.green);
        downColor = context.getResources().getColor(R.color.red);
        // The context must be an Activity, because this cast throws ClassCastException for any
        // other Context.
        mActivity= (Activity) context;
    }
   public int getCount()
   {
       return models.size();
   }
    public ArrayList<ExchInfoModel> getData()
    {
        return models;
    }
/**
 * Replaces the item at index in place, so the size stays the same. An index outside the list
 * throws IndexOutOfBoundsException. The view is not refreshed here, so a notifyDataSetChanged call
 * is needed for the change to show.
 */
public void setDataSet(ExchInfoModel model,int index)
{
   if (models!=null)
   {models.set(index,model);}
}

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent){

        // Get the data item for this position
        final ExchInfoModel dataModel = models.get(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // "CE" selects custom_list_row, and any other type value gets custom_list_row_put. A
            // null type throws NullPointerException here.
            if (type.equals("CE"))
            {
                convertView = inflater.inflate(R.layout.custom_list_row,parent,false);
            }
            else {
                convertView = inflater.inflate(R.layout.custom_list_row_put, parent, false);
            }
            // The lookups are cached once per inflated row, and the holder is stored in the view
            // tag so the recycled-view branch can skip findViewById.
            viewHolder.tvLTP= convertView.findViewById(R.id.tv_ltp);
            viewHolder.tvOI=   convertView.findViewById(R.id.tv_oi);
            viewHolder.tvPChange = convertView.findViewById(R.id.tv_pchange);
            viewHolder.rlMain=convertView.findViewById(R.id.rl_main);

            result=convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }

         // Missing values fall back to fixed placeholder text, so a recycled row never keeps the
         // previous item's numbers.
         if (dataModel.getRate()!=null)
         viewHolder.tvLTP.setText(NumberUtils.truncateValue(dataModel.getRate().doubleValue()));
         else
             viewHolder.tvLTP.setText("0.00");

         if (dataModel.getOpenInterest()!=null)
         viewHolder.tvOI.setText(""+ NumberUtils.getFormattedValue(dataModel.getOpenInterest()));
         else
             viewHolder.tvOI.setText("0");

             if (dataModel.getPChg()!=null)
             {
                 // The percentage change arrives as a string and is parsed only to read its sign.
                 // For example, "1.25" is above zero, so it turns green and shows "1.25 %", while
                 // "0" or "-0.40" turns red. A non-numeric string throws NumberFormatException.
                 if (Double.parseDouble(dataModel.getPChg())>0)
                     viewHolder.tvPChange.setTextColor(upColor);
                 else
                     viewHolder.tvPChange.setTextColor(downColor);

                 viewHolder.tvPChange.setText(dataModel.getPChg()+" %");
             }
              else
                  viewHolder.tvPChange.setText("0.00 %");

        // A new listener is set on every bind so the click captures this position's dataModel, and
        // it replaces any listener left from the row's earlier use.
        viewHolder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity, StockDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("EXCH", dataModel.getExch());
                bundle.putString("EXTYPE", dataModel.getExType());
                // The exchange code is concatenated with an empty string to store it as a String
                // extra.
                bundle.putString("id", dataModel.getExchCode()+"");
                bundle.putString("SName", dataModel.getName());
                intent.putExtras(bundle);
                // The model is stored globally, and the bundle is passed to
                // StockDetailsActivity.getValue before startActivity is called.
                UserConstants.Exchange=dataModel;
                StockDetailsActivity.getValue(bundle);
            mActivity.startActivity(intent);
            }
        });

        return result;
    }
    // View lookup cache
    private static class ViewHolder {
        TextView tvLTP;
        TextView tvOI;
        TextView tvPChange;
        RelativeLayout rlMain;
    }
}
