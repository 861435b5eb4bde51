/*
 * Binds a list of exchange index models into cards showing the name, the current value, the point
 * and percent change colored by sign, and the high and low. A long press on a card opens a dialog
 * that lists the three index models currently held in UserConstants as radio buttons, each using
 * its exchange code as its id. The checked id is kept as text in selectedRadioButton. Add replaces
 * the chosen slot with the pressed index unless that index already fills a slot, saves all three
 * codes and exchanges to shared preferences, and calls the indices listener. The data list is
 * shared with the caller, and the mutators other than setmDataSet leave notifying to the caller.
 */
package com.obriria.tradejini.Adapters;

import IQS.ExchInfoModel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.Activities.DashboardActivity;
import com.obriria.tradejini.KIFSConstants.UserConstants;
import com.obriria.tradejini.R;
import com.obriria.tradejini.Views.AlertDialogCustom;
import com.obriria.tradejini.Views.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.NumberUtils;

/**
 * Adapter showing index values, with a long click to swap an index into the selected indices.
 */
public class KIndicesAdapter extends RecyclerView.Adapter<KIndicesAdapter.ViewHolder> {

    /**
     * List backing the rows; the constructor keeps the caller's list itself, so changes made by
     * either side show up here.
     */
    public ArrayList<ExchInfoModel> mDataSet;
    /**
     * Supplies the resources, colors, assets and shared preferences, and hosts the swap dialog.
     */
    public DashboardActivity activity;
    /**
     * Rebuilt on each long press from the three current UserConstants models, so the dialog lists
     * the slots as they stand after earlier swaps.
     */
    ArrayList<ExchInfoModel> indeicesList = new ArrayList<>();

    /**
     * Exchange code of the checked radio button as text; empty or null means nothing is picked. It
     * is cleared after Add and on Cancel, so a choice made in one dialog is not reused by the
     * next.
     */
    String selectedRadioButton = "";

    /**
     * View Holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View view;

        public TextView tv_high, tv_low, tv_openlabel, tvRisingCurrentRate1, tvRisingPointChange1, tvRisingPercentChange1, tv_scriptname;
        public LinearLayout rl_commodity_container;
        public CardView cardview_commodity;

        /**
         * Looks up every row view once, so binding only sets text and colors.
         */
        public ViewHolder(View v) {
            super(v);
            this.view = v;

            tv_high = (TextView) this.view.findViewById(R.id.tv_high);
            tv_low = (TextView) this.view.findViewById(R.id.tv_low);
            tv_openlabel = (TextView) this.view.findViewById(R.id.tv_openlabel);

            tvRisingCurrentRate1 = (TextView) this.view.findViewById(R.id.tvRisingCurrentRate1);
            tvRisingPointChange1 = (TextView) this.view.findViewById(R.id.tvRisingPointChange1);
            tvRisingPercentChange1 = (TextView) this.view.findViewById(R.id.tvRisingPercentChange1);
            tv_scriptname = (TextView) this.view.findViewById(R.id.tv_scriptname);

            rl_commodity_container = (LinearLayout) this.view.findViewById(R.id.rl_commodity_container);

            cardview_commodity = (CardView) this.view.findViewById(R.id.cardview_commodity);

        }
    }

    /**
     * @param dataSet Data list sent by activity
     */
    public KIndicesAdapter(ArrayList<ExchInfoModel> dataSet, DashboardActivity activity) {
        mDataSet = dataSet;
        this.activity = activity;
    }

    /**
     * @param parent   Parent viewgroup
     * @param viewType No used
     * @return ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.most_active_row_kindices, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    /**
     * @param holder   ViewHolder object
     * @param position current position
     *                 <p/>
     *                 This method used to bind data to respective view holder.
     *                 A long click on a row opens the dialog to add it to the selected indices.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final ExchInfoModel item = mDataSet.get(position);


        holder.tv_scriptname.setText(item.getName());

        // The current value is shown with two decimals, so 17523.456 becomes "17523.46". A null
        // value, or one whose text contains "null", shows "00.00".
        if (item.getIndexValue() != null) {
            String currentValue = item.getIndexValue() + "";
            if (!currentValue.contains("null")) {
                double dCurrentValue = Double.parseDouble(currentValue);


                String strCurrentRate = String.format("%.2f", dCurrentValue);
                holder.tvRisingCurrentRate1.setText(strCurrentRate);

            } else {
                holder.tvRisingCurrentRate1.setText("00.00");

            }
        } else
            holder.tvRisingCurrentRate1.setText("00.00");

        // Percent change arrives as text, so "-0.456" becomes "(-0.46%)", while null or empty text
        // shows "(0.0%)". Text that is not a number makes parseDouble throw.
        if (item.getPChg() != null && !item.getPChg().isEmpty()) {
            Double d = Double.parseDouble(item.getPChg());

            String decimalValue = String.format("%.2f", d);

            holder.tvRisingPercentChange1.setText("(" + decimalValue + "%)");
        } else {
            holder.tvRisingPercentChange1.setText("(0.0%)");
        }

        if (item.getPointChange() != null) {

            holder.tvRisingPointChange1.setText(String.format("%.2f", item.getPointChange()));

            // The sign test reparses the value after formatting it with Locale.US, so the decimal
            // point parses whatever the device locale. Rounding happens first: -0.004 becomes
            // "-0.00", which parses to -0.0, is not below 0, and colors the row green.
            if (Double.parseDouble(String.format(Locale.US, "%.2f", item.getPointChange())) < 0) {

                holder.tvRisingPointChange1.setTextColor(activity
                        .getResources().getColor(R.color.red));

                holder.tvRisingPercentChange1.setTextColor(activity
                        .getResources().getColor(R.color.red));
            } else {

                holder.tvRisingPointChange1.setTextColor(activity
                        .getResources().getColor(R.color.green));

                holder.tvRisingPercentChange1.setTextColor(activity
                        .getResources().getColor(R.color.green));
            }

        } else {
            // Without a point change, both fields take the theme's secondary text color, and the
            // percent text keeps whatever was set above.
            holder.tvRisingPointChange1.setText("(0.0)");
            holder.tvRisingPointChange1.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.secondaryTextColor, activity));
            holder.tvRisingPercentChange1.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.secondaryTextColor, activity));

        }

//-------- High
        if (item.getHigh() != null) {
            // High and low are passed through NumberUtils.truncateValue, and a null value shows
            // "00.00".
            holder.tv_high.setText("" + NumberUtils.truncateValue(item.getHigh().doubleValue()));
        } else {
            holder.tv_high.setText("00.00");
        }
//-------- Low
        if (item.getLow() != null) {
            holder.tv_low.setText("" + NumberUtils.truncateValue(item.getLow().doubleValue()));
        } else {
            holder.tv_low.setText("00.00");
        }

        // The listener captures this bind's item and position, so rebinding the holder replaces it
        // with the new row's data.
        holder.rl_commodity_container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                addtowatchlist(v, item, position);


                // Returning false reports the long press as not consumed.
                return false;
            }
        });

    }


    /**
     * @return Data list
     */
    public List<ExchInfoModel> getData() {
        return mDataSet;
    }

    /**
     * @param data     new data
     * @param position position to replace
     *                 This method is used to replace data at position
     */
    public void setDataSet(ExchInfoModel data, int position) {
        // Replaces one row in place without notifying; call notifyAdapterItemChanged afterwards to
        // redraw it. A null list is skipped, but an out-of-range position throws.
        if (this.mDataSet != null) {
            this.mDataSet.set(position, data);
        }
    }

    /**
     * @return int Current data list size
     */
    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Negative positions, such as -1 from a failed lookup, are ignored.
     */
    public void notifyAdapterItemChanged(int position) {
        if (position > -1)
            notifyItemChanged(position);
    }

    /**
     * @param data Entire new data list
     *             This method is used to change entire dataset of current adapter
     */
    public void setmDataSet(ArrayList<ExchInfoModel> data) {
        // Switches to the given list and redraws all rows.
        this.mDataSet = data;
        notifyDataSetChanged();
    }

    /**
     * @param model object appended at the end of the data list
     */
    public void add(ExchInfoModel model) {
        // Appends without notifying the RecyclerView, so the caller must notify.
        this.mDataSet.add(model);
    }

    /**
     * @param model object inserted into the data list
     * @param index specific index
     */
    public void add(ExchInfoModel model, int index) {
        // Inserts and shifts the later rows; no notification is sent.
        this.mDataSet.add(index, model);
    }


    /**
     * Builds and shows the swap dialog for the pressed index; the Add and Cancel handlers share
     * selectedRadioButton with the radio group listener.
     */
    private void addtowatchlist(View v, final ExchInfoModel exchInfoModel, final int position) {

        indeicesList.clear();
        indeicesList.add(UserConstants.NseExchInfoModel);
        indeicesList.add(UserConstants.BseExchInfoModel);
        indeicesList.add(UserConstants.BankNiftyExchInfoModel);


        final AlertDialogCustom alertDialogCustom = new AlertDialogCustom();

        alertDialogCustom.designIt(activity, R.layout.add_indices_popup);
        // Outside touches do not dismiss the dialog, which leaves Add or Cancel to close it.
        alertDialogCustom.mDialog.setCanceledOnTouchOutside(false);


        final RadioGroup radioGroup = (RadioGroup) alertDialogCustom.mDialog.findViewById(R.id.radiogroup);
        TextView add = (TextView) alertDialogCustom.mDialog.findViewById(R.id.add);
        TextView cancel = (TextView) alertDialogCustom.mDialog.findViewById(R.id.cancel);
        final Typeface nav_donemoji = Typeface.createFromAsset(activity.getAssets(), "fonts/mont_thin.ttf");


        if (indeicesList != null)
            for (int i = 0; i < indeicesList.size(); i++) {
                RadioButton dynaRadBtn = new RadioButton(activity);
                // Using the exchange code as the view id lets the checked id be compared directly
                // with the slot codes when Add is pressed.
                dynaRadBtn.setId(indeicesList.get(i).getExchCode());
                dynaRadBtn.setText(indeicesList.get(i).getName());
                dynaRadBtn.setTypeface(nav_donemoji);
                dynaRadBtn.setTextColor(CCActivity.getINSTANCE().getColorAttr(R.attr.primaryTextColor, activity));
                radioGroup.addView(dynaRadBtn);
            }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the child whose id matches checkedId and stores that id as text.
                for (int i = 0; i < radioGroup.getChildCount(); i++) {
                    RadioButton btn = (RadioButton) radioGroup.getChildAt(i);
                    if (btn.getId() == checkedId) {
                        selectedRadioButton = String.valueOf(btn.getId());
                        return;
                    }
                }
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing picked, only a toast is shown and the dialog stays open.
                if (selectedRadioButton == null || selectedRadioButton.isEmpty()) {
                    CustomToast.show(activity, "Please Select Indices!");
                } else {
                    int selectedBtn = Integer.parseInt(selectedRadioButton);
                    int newIndices = exchInfoModel.getExchCode();

                    // A swap happens only when the pressed index fills none of the three slots,
                    // and the slot whose code equals the checked id takes the pressed model.
                    // Otherwise a toast says the index is already present and the dialog closes.
                    if (newIndices != UserConstants.BseExchInfoModel.getExchCode() && newIndices != UserConstants.NseExchInfoModel.getExchCode() && newIndices != UserConstants.BankNiftyExchInfoModel.getExchCode()) {

                        if (UserConstants.BseExchInfoModel.getExchCode() == selectedBtn)
                            UserConstants.BseExchInfoModel = exchInfoModel;
                        else if (UserConstants.NseExchInfoModel.getExchCode() == selectedBtn)
                            UserConstants.NseExchInfoModel = exchInfoModel;
                        else if (UserConstants.BankNiftyExchInfoModel.getExchCode() == selectedBtn)
                            UserConstants.BankNiftyExchInfoModel = exchInfoModel;


                        // All three codes and exchanges are saved under fixed keys after the swap,
                        // and each commit writes synchronously.
                        SharedPreferences sharedPref = activity.getSharedPreferences("vega_sharedPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefsEditor = sharedPref.edit();

                        prefsEditor.putInt("selected_indices_1", UserConstants.BseExchInfoModel.getExchCode()).commit();
                        prefsEditor.putInt("selected_indices_2", UserConstants.NseExchInfoModel.getExchCode()).commit();
                        prefsEditor.putInt("selected_indices_3", UserConstants.BankNiftyExchInfoModel.getExchCode()).commit();

                        prefsEditor.putString("selected_indices_exch_1", UserConstants.BseExchInfoModel.getExch()).commit();
                        prefsEditor.putString("selected_indices_exch_2", UserConstants.NseExchInfoModel.getExch()).commit();
                        prefsEditor.putString("selected_indices_exch_3", UserConstants.BankNiftyExchInfoModel.getExch()).commit();



                        // The listener, when one is set, is told that the selection changed.
                        if (UserConstants.mIndicesListener != null) {
                            UserConstants.mIndicesListener.notifyToChangeIndices();
                        }

                        alertDialogCustom.dismissDialog();
                    } else if (newIndices==UserConstants.BseExchInfoModel.getExchCode()) {
                        CustomToast.show(activity,exchInfoModel.getName()+ " is already present!");
                        alertDialogCustom.dismissDialog();

                    } else if (newIndices==UserConstants.NseExchInfoModel.getExchCode()) {
                        CustomToast.show(activity, exchInfoModel.getName()+" is already present!");
                        alertDialogCustom.dismissDialog();

                    } else if (newIndices==UserConstants.BankNiftyExchInfoModel.getExchCode()) {
                        CustomToast.show(activity, exchInfoModel.getName()+" is already present!");
                        alertDialogCustom.dismissDialog();

                    }
                }
                // Reset after every Add press, whichever branch ran.
                selectedRadioButton = null;

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops any pending choice before closing.
                if (!(selectedRadioButton == null || selectedRadioButton.isEmpty())) {

                    selectedRadioButton = null;
                }
                alertDialogCustom.dismissDialog();
            }
        });
        // Shown last, once the buttons and listeners are in place.
        alertDialogCustom.showDialog();


    }

}
