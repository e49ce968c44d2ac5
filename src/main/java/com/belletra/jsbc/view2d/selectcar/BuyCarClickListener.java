/*
 * Dialog button handler that buys the car at carIndex. With enough gold it buys with gold;
 * otherwise indexes 1 to 3 get the gold-not-enough prompt and any other index goes to
 * buyCarWithRmb. The dialog is then dismissed.
 */
package com.belletra.jsbc.view2d.selectcar;

import android.content.DialogInterface;

import com.belletra.jsbc.view2d.util.Util;

class BuyCarClickListener implements android.content.DialogInterface.OnClickListener {
    final SelectCar selectCar;
    private final int carIndex;

    BuyCarClickListener(SelectCar selectCar,int carIndex) {
        this.selectCar = selectCar;
        this.carIndex = carIndex;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (!Util.hasEnoughGoldToBuy(carIndex)) {
	        if(carIndex == 1||carIndex == 2 || carIndex == 3){
	            selectCar.showGoldNotEnoughDialog("金币不够, 是否到商城购买?");
	        }else{
	            selectCar.buyCarWithRmb(carIndex);
	        }
        } else {
            selectCar.buyCarWithGold(carIndex);
        }
        dialog.dismiss();
    }
}
