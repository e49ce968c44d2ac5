/*
 * Implements a payment back end that charges nothing: it builds a catalogue of named purchase
 * items, each paired with a drawable for its popup, and reports every accepted payment as an
 * immediate success. The constructor fills both maps through initPayItem, and getPayItem and
 * getItemImageIds then look entries up by the same string keys. doPay optionally pauses the game,
 * resumes it, and then notifies the base class, the caller's PayResult and onPay with the code
 * "free", in that order.
 */
package com.belletra.jsbc.thridparty;

import android.app.Activity;
import android.content.Context;

import com.leyi.bzmvcs.R;
import com.belletra.jsbc.util.Handler3D;

import java.util.HashMap;
import java.util.Map;

/*
 * 免费版
 */
class Fee_Free extends Fee {
	
	public static final int PAY_TYPE_ONE_TIME = 5000;//一次性付费
	public static final int PAY_TYPE_EVERY_TIME = 5001;//每次付费
	public static final int PAY_TYPE_EVERY_MONTH = 5002;//每月付费
	
	private boolean mIsPaying = false;
	/**
	 * Instance field initializers run after super returns and before the rest of this body, so
	 * payItems, mItemImageIds and mImageIds already exist when initPayItem is called below.
	 */
	Fee_Free(Activity context) {
		super(context);
		mContext = context;
		
		initPayItem();
	}
	@Override
	public PaySdkType getType() {
		return PaySdkType.NO_PAY;
	}

	private Map<String, PayItem> payItems = new HashMap<String, PayItem>();
	private Map<String, Integer> mItemImageIds = new HashMap<String, Integer>();
	/**
	 * Items pick their image by position in this array, which has 19 entries (indices 0 to 18), so
	 * reordering it changes which item shows which picture.
	 */
	private Integer[] mImageIds = {
			R.drawable.buy_pop_lxfd,
			R.drawable.buy_pop_pllb,
			R.drawable.buy_pop_fcdc,
			R.drawable.buy_pop_money,
			R.drawable.buy_pop_lbjn,
			R.drawable.buy_pop_bmw,
			R.drawable.buy_pop_bjdwl,
			R.drawable.streng_pop_dhf,
			R.drawable.streng_pop_lbjn,
			R.drawable.streng_pop_bmw,
			R.drawable.streng_pop_bjdwl,
			R.drawable.buy_pop_map,
			R.drawable.buy_pop_ykqyd,
			R.drawable.buy_pop_xgy,
			R.drawable.buy_pop_qsq,
			R.drawable.buy_pop_sjsd,
			R.drawable.buy_pop_hjsd,
			R.drawable.buy_pop_baozou,
			R.drawable.buy_pop_money4};
	
	/**
	 * Registers each item under the same key in both maps, and that key must match the strings
	 * later passed to getPayItem and getItemImageIds.
	 */
	private void initPayItem() {
		PayItem Missile = new PayItem();
		Missile.name = "Missile";
		Missile.priceGold = 600000;
		// priceRmb counts hundredths of a yuan: JingxiLibao's value of 1 matches its one-fen
		// description, and Gold's 600 is 6 yuan.
		Missile.priceRmb = 200;
		Missile.buyNum = 1;
		Missile.payId = "130827009559";
		Missile.desc = "流星飞弹，追踪索敌！";
		payItems.put("Missile", Missile);
		mItemImageIds.put("Missile", mImageIds[0]);

		PayItem Mine = new PayItem();
		Mine.name = "Mine";
		Mine.priceGold = 600000;
		Mine.priceRmb = 200;
		Mine.buyNum = 1;
		Mine.payId = "130827009560";
		Mine.desc = "霹雳暴雷，阻敌利器！";
		payItems.put("Mine", Mine);
		mItemImageIds.put("Mine", mImageIds[1]);

		PayItem SpeedUp = new PayItem();
		SpeedUp.name = "SpeedUp";
		SpeedUp.priceGold = 500000;
		SpeedUp.priceRmb = 200;
		SpeedUp.buyNum = 1;
		SpeedUp.payId = "130827009558";
		SpeedUp.desc = "风驰电掣，雷霆极速！";
		payItems.put("SpeedUp", SpeedUp);
		mItemImageIds.put("SpeedUp", mImageIds[2]);

		PayItem Gold = new PayItem();
		Gold.name = "Gold";
	    Gold.priceRmb = 600;
		// Coin bundles set giveGold instead of priceGold, so the item grants coins rather than
		// costing them.
		Gold.giveGold = 6000000;
		Gold.payId = "130628006426";
		Gold.desc = "600万金币";
		payItems.put("Gold", Gold);
		mItemImageIds.put("Gold", mImageIds[3]);

		PayItem Car_2 = new PayItem();
		Car_2.name = "Car_2";
		Car_2.priceRmb = 1000;
		Car_2.priceGold = 10880000;
		Car_2.payId = "130628006429";
		Car_2.desc = "兰博基尼";
		payItems.put("Car_2", Car_2);
		mItemImageIds.put("Car_2", mImageIds[4]);

		PayItem Car_3 = new PayItem();
		Car_3.name = "Car_3";
		Car_3.priceRmb = 600;
		Car_3.priceGold = 6880000;
		Car_3.payId = "130628006428";
		Car_3.desc = "奥迪";
		payItems.put("Car_3", Car_3);
		mItemImageIds.put("Car_3", mImageIds[5]);

		PayItem Car_4 = new PayItem();
		Car_4.name = "Car_4";
		Car_4.priceRmb = 1600;
		Car_4.priceGold = 38880000;
		Car_4.payId = "130628006430";
		Car_4.desc = "布加迪威龙";
		payItems.put("Car_4", Car_4);
		mItemImageIds.put("Car_4", mImageIds[6]);
		
		
		PayItem EnchanceCar_1 = new PayItem();
		EnchanceCar_1.name = "EnchanceCar_1";
		EnchanceCar_1.priceRmb = 400;
		EnchanceCar_1.payId = "130628006436";
		EnchanceCar_1.desc = "强化保时捷";
		payItems.put("EnchanceCar_1", EnchanceCar_1);
		mItemImageIds.put("EnchanceCar_1", mImageIds[7]);

		PayItem EnchanceCar_2 = new PayItem();
		EnchanceCar_2.name = "EnchanceCar_2";
		EnchanceCar_2.priceRmb = 600;
		EnchanceCar_2.payId = "130827009551";
		EnchanceCar_2.desc = "强化兰博基尼";
		payItems.put("EnchanceCar_2", EnchanceCar_2);
		mItemImageIds.put("EnchanceCar_2", mImageIds[8]);

		PayItem EnchanceCar_3 = new PayItem();
		EnchanceCar_3.name = "EnchanceCar_3";
		EnchanceCar_3.priceRmb = 400;
		EnchanceCar_3.payId = "130827009550";
		EnchanceCar_3.desc = "强化奥迪";
		payItems.put("EnchanceCar_3", EnchanceCar_3);
		mItemImageIds.put("EnchanceCar_3", mImageIds[9]);

		PayItem Gold4Yuan = new PayItem();
		Gold4Yuan.name = "Gold4Yuan";
	    Gold4Yuan.priceRmb = 400;
		Gold4Yuan.giveGold = 3000000;
		// Gold4Yuan, JingxiLibao, ChaoshuangLibao and VipLibao all carry this same payId string,
		// so payId alone does not tell these items apart.
		Gold4Yuan.payId = "018";
		Gold4Yuan.desc = "300万金币";
		payItems.put("Gold4Yuan", Gold4Yuan);
		// Gold4Yuan takes index 18, the last entry of mImageIds.
		mItemImageIds.put("Gold4Yuan", mImageIds[18]);

		PayItem EnchanceCar_4 = new PayItem();
		EnchanceCar_4.name = "EnchanceCar_4";
		EnchanceCar_4.priceRmb = 800;
		EnchanceCar_4.payId = "130827009552";
		EnchanceCar_4.desc = "强化布加迪威龙";
		payItems.put("EnchanceCar_4", EnchanceCar_4);
		mItemImageIds.put("EnchanceCar_4", mImageIds[10]);

		PayItem Map = new PayItem();
		Map.name = "Map";
		Map.priceRmb = 600;
		Map.payId = "130827009566";
		Map.desc = "开启全部赛道";
		payItems.put("Map", Map);
		mItemImageIds.put("Map", mImageIds[11]);

		PayItem AddSpeed = new PayItem();
		AddSpeed.name = "AddSpeed";
		AddSpeed.priceRmb = 200;
		AddSpeed.payId = "130827009557";
		AddSpeed.desc = "氮气加速道具";
		payItems.put("AddSpeed", AddSpeed);
		mItemImageIds.put("AddSpeed", mImageIds[12]);
		
		PayItem AddTime = new PayItem();
		AddTime.name = "AddTime";
		AddTime.payId = "130827009556";
		AddTime.buyNum = 1;
		AddTime.priceRmb = 200;
		AddTime.desc = "加时道具";
		payItems.put("AddTime", AddTime);
		mItemImageIds.put("AddTime", mImageIds[13]);

		PayItem DoublePrize = new PayItem();
		DoublePrize.name = "DoublePrize";
		DoublePrize.payId = "130827009555";
		DoublePrize.buyNum = 1;
		DoublePrize.priceRmb = 200;
		DoublePrize.desc = "金币翻倍道";
		payItems.put("DoublePrize", DoublePrize);
		mItemImageIds.put("DoublePrize", mImageIds[14]);
		
		PayItem AutoEatGold = new PayItem();
		AutoEatGold.name = "AutoEatGold";
		AutoEatGold.payId = "130827009554";
		AutoEatGold.buyNum = 1;
		AutoEatGold.priceRmb = 200;
		AutoEatGold.desc = "吸金道具";
		payItems.put("AutoEatGold", AutoEatGold);
		mItemImageIds.put("AutoEatGold", mImageIds[15]);

		PayItem GoldRaceTicket = new PayItem();
		GoldRaceTicket.name = "GoldRaceTicket";
		GoldRaceTicket.payId = "130827009553";
		GoldRaceTicket.buyNum = 1;
		GoldRaceTicket.priceRmb = 200;
		GoldRaceTicket.desc = "黄金赛道门票";
		payItems.put("GoldRaceTicket", GoldRaceTicket);
		mItemImageIds.put("GoldRaceTicket", mImageIds[16]);
		
		PayItem JingxiLibao = new PayItem();
		JingxiLibao.name = "JingxiLibao";
	    JingxiLibao.priceRmb = 1;
		JingxiLibao.giveGold = 30000;
		JingxiLibao.payId = "018";
		JingxiLibao.desc = "1分钱惊喜礼包";
		payItems.put("JingxiLibao", JingxiLibao);
		// JingxiLibao, ChaoshuangLibao and VipLibao reuse index 16, the same image as
		// GoldRaceTicket.
		mItemImageIds.put("JingxiLibao", mImageIds[16]);

		PayItem ChaoshuangLibao = new PayItem();
		ChaoshuangLibao.name = "ChaoshuangLibao";
	    ChaoshuangLibao.priceRmb = 2900;
		ChaoshuangLibao.giveGold = 100000;
		ChaoshuangLibao.payId = "018";
		ChaoshuangLibao.desc = "超爽礼包";
		payItems.put("ChaoshuangLibao", ChaoshuangLibao);
		mItemImageIds.put("ChaoshuangLibao", mImageIds[16]);
		
		PayItem VipLibao = new PayItem();
		VipLibao.name = "VipLibao";
	    VipLibao.priceRmb = 200;
		VipLibao.payId = "018";
		VipLibao.desc = "VIP";
		payItems.put("VipLibao", VipLibao);
		mItemImageIds.put("VipLibao", mImageIds[16]);
		
		PayItem Bazou = new PayItem();
		// The item's name and its map key are both "Baozou", even though the local variable is
		// spelled differently.
		Bazou.name = "Baozou";
	    Bazou.priceGold = 600000;
	    Bazou.priceRmb = 200;
	    //购买一次 就两个
	    Bazou.buyNum = 2;
	    Bazou.payId = "002";
	    Bazou.desc = "两个暴走技能";
	    
	    payItems.put("Baozou", Bazou);
		mItemImageIds.put("Baozou", mImageIds[17]);
	}

	@Override
	public PayItem getPayItem(String type) {
		return payItems.get(type);
	}

	@Override
	public int getItemImageIds(String type) {
		// An unregistered type makes get return null, and unboxing that null to int throws
		// NullPointerException.
		return mItemImageIds.get(type);
	}

	@Override
	protected void doPay(String orderId, String name, int payType, int price,
			String payId, String desc, boolean needPause, PayResult handler) {
		// A call that arrives while the flag is set returns without calling handler, so that
		// caller receives neither success nor failure.
		if (mIsPaying) {
			return;
		}
		
		mIsPaying = true;
		System.out.println("doPay -------- needPause = " + needPause);
		// The pause happens only when needPause is true, but resumeGame below runs on every
		// accepted call.
		if (needPause == true) {
			Handler3D.pauseGameWithoutMenu();
		}
		
		System.out.println("onSuccess -------- ");
		// The flag is cleared before any callbacks run, so a callback may start another doPay.
		mIsPaying = false;
		Handler3D.resumeGame();
		
		// The base class records the success before the caller's handler hears of it.
		onPaySuccess(orderId, name, price);
		handler.paySuccess();
		
		String code = "free";
		String extraInfo = "YOUR_MID";
		String tradeId = payId;
		// The amount passed on is price divided by 100 in integer arithmetic: 200 becomes 2, and 1
		// becomes 0. The tradeId is the payId that was passed in, and the count is always 1.
		onPay(code, tradeId, name, extraInfo, 1, price / 100);
	}

	/**
	 * Nothing is released here, because the maps simply live as long as the object.
	 */
	@Override
	protected void doDestroy(Context context) {
	}

}
