/*
 * Static helpers that build and show short or long toasts, plain or styled through FancyToast,
 * catching any exception during creation or display and logging it under the ToastError tag.
 */
package com.obriria.tradejini.Views;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import org.Logit;

public class CustomToast {

    public static void show(Context ctx, String text){
        try {
            Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e){
            Logit.e("ToastError", e);
        }
    }

    public static void show(Context ctx, String text, int gravity){
        try {
            Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
            toast.setGravity(gravity, 0, 0);
            toast.show();
        } catch (Exception e){
            Logit.e("ToastError", e);
        }
    }

    /**
     * Uses the ERROR style with LENGTH_LONG and no icon, centred like the plain show.
     */
    public static void showError(Context ctx, String text){
        try {
            Toast toast = FancyToast.makeText(ctx, text, Toast.LENGTH_LONG, FancyToast.ERROR, false);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e){
            Logit.e("ToastError", e);
        }
    }

    /**
     * SUCCESS style, short, no icon; no gravity is set, so the toast keeps its default position.
     */
    public static void showInfo(Context ctx, String text){
        try {
            Toast toast = FancyToast.makeText(ctx, text, Toast.LENGTH_SHORT, FancyToast.SUCCESS, false);
            toast.show();
        } catch (Exception e){
            Logit.e("ToastError", e);
        }
    }
}
