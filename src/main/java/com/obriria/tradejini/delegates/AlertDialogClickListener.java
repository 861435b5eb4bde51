/*
 * Callbacks for a dialog's positive and negative button clicks, each given the dialog.
 */
package com.obriria.tradejini.delegates;

import android.content.DialogInterface;

public interface AlertDialogClickListener {

    void onPositiveClick(DialogInterface dialog);
    void onNegativeClick(DialogInterface dialog);
}
