/*
 * Dialog button handler whose click only dismisses the dialog it belongs to.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.content.DialogInterface;

class DismissClickListener implements
        android.content.DialogInterface.OnClickListener {
    final SelectCar selectCar;

    DismissClickListener(SelectCar selectCar) {
        this.selectCar = selectCar;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
