/*
 * Builds toasts whose content view is the fancytoast_layout, filled with the message text, a
 * background drawable picked by a numeric type, and an optional icon. Both makeText overloads
 * inflate a fresh layout per call and return the toast unshown, so the caller sets gravity and
 * calls show. The type numbers compared in them match the initial values of the public constants
 * SUCCESS through CONFUSING.
 */
package com.obriria.tradejini.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obriria.tradejini.R;

public class FancyToast extends Toast {

    /**
     * Type codes passed to makeText; each maps to one background shape and, in the boolean
     * overload, one built-in icon.
     */
    public static int SUCCESS = 1;
    public static int WARNING = 2;
    public static int ERROR = 3;
    public static int INFO = 4;
    public static int DEFAULT = 5;
    public static int CONFUSING = 6;

    public FancyToast(Context c){
        super(c);
    }

    /**
     * Types 1 to 6 set the matching shape and icon; any other value leaves the layout's own
     * background and icon. Type 5 hides the icon on its own, and show_icon false hides it for
     * every type, so makeText(ctx, "Saved", LENGTH_SHORT, 1, false) gives the success shape
     * without the check mark.
     */
    public static Toast makeText(Context context, String text, int duration, int type, boolean show_icon){
        Toast mytoast = new Toast(context);
        mytoast.setDuration(duration);
        // Inflate the layout
        LayoutInflater li = LayoutInflater.from(context);
        // Inflating with a null root and attachToRoot false yields a detached view that setView
        // can own.
        View toast_layout = li.inflate(R.layout.fancytoast_layout, null, false);
        TextView toast_text_tv = (TextView) toast_layout.findViewById(R.id.toast_text);
        LinearLayout toast_type_ll = (LinearLayout) toast_layout.findViewById(R.id.toast_type);
        ImageView toast_icon = (ImageView) toast_layout.findViewById(R.id.toast_icon);
        //text and background
        toast_text_tv.setText(text);
        if(type == 1){
            toast_type_ll.setBackgroundResource(R.drawable.success_shape);
            toast_icon.setImageResource(R.drawable.ic_check_black_24dp);
        }
        else if(type == 2){
            toast_type_ll.setBackgroundResource(R.drawable.warning_shape);
            toast_icon.setImageResource(R.drawable.ic_pan_tool_black_24dp);
        }
        else if(type == 3){
            toast_type_ll.setBackgroundResource(R.drawable.error_shape);
            toast_icon.setImageResource(R.drawable.ic_clear_black_24dp);
        }
        else if(type == 4){
            toast_type_ll.setBackgroundResource(R.drawable.info_shape);
            toast_icon.setImageResource(R.drawable.ic_info_outline_black_24dp);
        }
        else if(type == 5){
            toast_type_ll.setBackgroundResource(R.drawable.default_shape);
            toast_icon.setVisibility(View.GONE);
        }
        else if(type == 6){
            toast_type_ll.setBackgroundResource(R.drawable.confusing_shape);
            toast_icon.setImageResource(R.drawable.ic_refresh_black_24dp);
        }
        if(!show_icon){
            toast_icon.setVisibility(View.GONE);
        }
        mytoast.setView(toast_layout);
        return mytoast;
    }

    /**
     * Same layout and type mapping, but types 1, 2, 3, 4 and 6 show the caller's icon_id instead
     * of a built-in one. Type 5 still hides the icon, and with no show_icon flag here the icon
     * stays visible for the other types.
     */
    public static Toast makeText(Context context, String text, int duration, int type, int icon_id){
        Toast mytoast = new Toast(context);
        mytoast.setDuration(duration);
        // Inflate the layout
        LayoutInflater li = LayoutInflater.from(context);
        View toast_layout = li.inflate(R.layout.fancytoast_layout, null, false);
        TextView toast_text_tv = (TextView) toast_layout.findViewById(R.id.toast_text);
        LinearLayout toast_type_ll = (LinearLayout) toast_layout.findViewById(R.id.toast_type);
        ImageView toast_icon = (ImageView) toast_layout.findViewById(R.id.toast_icon);
        //text and background
        toast_text_tv.setText(text);
        if(type == 1){
            toast_type_ll.setBackgroundResource(R.drawable.success_shape);
            toast_icon.setImageResource(icon_id);
        }
        else if(type == 2){
            toast_type_ll.setBackgroundResource(R.drawable.warning_shape);
            toast_icon.setImageResource(icon_id);
        }
        else if(type == 3){
            toast_type_ll.setBackgroundResource(R.drawable.error_shape);
            toast_icon.setImageResource(icon_id);
        }
        else if(type == 4){
            toast_type_ll.setBackgroundResource(R.drawable.info_shape);
            toast_icon.setImageResource(icon_id);
        }
        else if(type == 5){
            toast_type_ll.setBackgroundResource(R.drawable.default_shape);
            toast_icon.setVisibility(View.GONE);
        }
        else if(type == 6){
            toast_type_ll.setBackgroundResource(R.drawable.confusing_shape);
            toast_icon.setImageResource(icon_id);
        }
        mytoast.setView(toast_layout);
        return mytoast;
    }
}
