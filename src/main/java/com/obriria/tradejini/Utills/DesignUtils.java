/*
 * Colors a rate TextView based on the boolean "flicker" in the "vega_sharedPref" preferences. When
 * it is on, type 1 turns the text green and type 2 turns it red. When it is off, the text takes
 * the theme's primaryTextColor attribute.
 */
package com.obriria.tradejini.Utills;

import android.widget.TextView;

import com.obriria.tradejini.Activities.CCActivity;
import com.obriria.tradejini.R;

public class DesignUtils {

    public static void setTextColorForRate(CCActivity ccActivity, TextView tv, int type) {

        boolean isFlicker = ccActivity.getSharedPreferences("vega_sharedPref", 0).getBoolean("flicker", false);

        // With flicker on, a type other than 1 or 2 leaves the current color as it is.
        if (isFlicker) {
            if (type == 1) {
                tv.setTextColor(ccActivity.getResources().
                        getColor(R.color.green));
            } else if (type == 2) {
                tv.setTextColor(ccActivity.getResources().
                        getColor(R.color.red));
            }
        } else {
            int colorPrimary = ccActivity.getColorAttr(R.attr.primaryTextColor,
                    ccActivity);
            tv.setTextColor(colorPrimary);
        }
    }
}
