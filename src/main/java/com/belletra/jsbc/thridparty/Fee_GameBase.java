/*
 * Sets up the game's in-app purchase catalogue and routes purchases through the billing SDK in
 * cn.cmgame.billing.api.GameInterface. The constructor initializes the SDK and fills two maps
 * keyed by item name: one with a PayItem holding prices, quantities, product id and description,
 * one with a drawable id for that item's purchase popup. Callers look items up by name and start a
 * payment through the inherited payment flow, which reaches doPay. doPay allows one billing call
 * at a time through mIsPaying, can pause the game first, and in the callback resumes the game and
 * reports the result to both the superclass hooks and the caller's PayResult.
 */
package com.belletra.jsbc.thridparty;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.leyi.bzmvcs.R;
import com.belletra.jsbc.util.Handler3D;

import java.util.HashMap;
import java.util.Map;

public class Fee_GameBase extends Fee{

	/**
	 * Guards against overlapping billing calls. It is set before GameInterface.doBilling and
	 * cleared only inside the SDK callback, so it stays true until the SDK answers.
	 */
	private boolean mIsPaying = false;

	/**
	 * Catalogue keyed by PayItem.name, for example "Missile" or "Baozou", filled once by
	 * initPayItem. An unknown name gives null from getPayItem.
	 */
	private Map<String, PayItem> payItems = new HashMap<String, PayItem>();
	/**
	 * Popup image per item name. Several names share one entry: "Gold" and "Gold4Yuan" both use
	 * index 3, and the three gift packs all use index 17.
	 */
	private Map<String, Integer> mItemImageIds = new HashMap<String, Integer>();
	/**
	 * Indexed by position in initPayItem, so reordering this array changes which popup each item
	 * shows.
	 */
	private Integer[] mImageIds = {R.drawable.buy_pop_lxfd,R.drawable.buy_pop_pllb,
			R.drawable.buy_pop_fcdc,R.drawable.buy_pop_money,R.drawable.buy_pop_lbjn,
			R.drawable.buy_pop_bmw,R.drawable.buy_pop_bjdwl,R.drawable.streng_pop_dhf,
			R.drawable.streng_pop_lbjn,R.drawable.streng_pop_bmw,R.drawable.streng_pop_bjdwl,
			R.drawable.buy_pop_map,R.drawable.buy_pop_ykqyd,R.drawable.buy_pop_xgy,
			R.drawable.buy_pop_qsq,R.drawable.buy_pop_sjsd,R.drawable.buy_pop_hjsd,R.drawable.buy_pop_money4,
			R.drawable.buy_pop_baozou
		};
	/**
	 * Construction order matters for callers: the billing SDK is initialized and both maps are
	 * filled before the object is returned, so getPayItem and getItemImageIds work right away.
	 */
	public Fee_GameBase(Activity activity) {
		super(activity);
		// Keeps the constructor's activity as the context for billing calls and failure callbacks.
		// onActivityChanged does nothing, so this context is never replaced.
		mContext = activity;
		GameInterface.initializeApp(activity);
		initPayItem();
	}

	@Override
	protected void onActivityChanged(Activity activity) {
	}


	@Override
	public PaySdkType getType() {
		return PaySdkType.GAME_BASE;
	}

	private static final int MISSILE_BUY_NUM = 10;
	private static final String MISSILE_DESC = "流星飞弹，追踪索敌！";
	private static final String MISSILE_PRODUCT_ID = "005";
	
	private static final int MINE_BUY_NUM = 10;
	private static final String MINE_DESC = "霹雳暴雷，阻敌利器！";
	private static final String MINE_PRODUCT_ID = "006";
	
	private static final int SPEEDUP_BUY_NUM = 10;
	private static final String SPEEDUP_DESC = "风驰电掣，雷霆极速！";
	private static final String SPEEDUP_PRODUCT_ID = "004";
	
	/**
	 * The *_Y constants feed priceRmb and the *_G and *_GIVE_GOLD constants feed priceGold or
	 * giveGold. Gold values are multiplied by 10000 in initPayItem, so GOLD_GIVE_GOLD 600 becomes
	 * 6,000,000.
	 */
	private static final int GOLD_PRICE_Y = 600;
	private static final int GOLD_GIVE_GOLD = 600;
	private static final String GOLD_PRODUCT_ID = "013";
	private static final String GOLD_DESC = "600万金币";
	
	private static final int CAR2_PRICE_Y = 1000;
	private static final int CAR2_PRICE_G = 1088;
	private static final String CAR2_PRODUCT_ID = "017";
	private static final String CAR2_DESC = "兰博基尼";
	
	private static final int CAR3_PRICE_Y = 600;
	private static final int CAR3_PRICE_G = 688;
	private static final String CAR3_PRODUCT_ID = "014";
	private static final String CAR3_DESC = "奥迪";
	
	private static final int CAR4_PRICE_Y = 1600;
	private static final int CAR4_PRICE_G = 3888;
	private static final String CAR4_PRODUCT_ID = "019";
	private static final String CAR4_DESC = "布加迪威龙";
	
	private static final int ENCHANCE_CAR1_PRICE_Y = 100;
	private static final String ENCHANCE_CAR1_PRODUCT_ID = "003";
	private static final String ENCHANCE_CAR1_DESC = "强化保时捷";
	
	private static final int ENCHANCE_CAR2_PRICE_Y = 600;
	private static final String ENCHANCE_CAR2_PRODUCT_ID = "015";
	private static final String ENCHANCE_CAR2_DESC = "强化兰博基尼";
	
	private static final int ENCHANCE_CAR3_PRICE_Y = 400;
	private static final String ENCHANCE_CAR3_PRODUCT_ID = "012";
	private static final String ENCHANCE_CAR3_DESC = "强化奥迪";
	
	private static final int ENCHANCE_CAR4_PRICE_Y = 800;
	private static final String ENCHANCE_CAR4_PRODUCT_ID = "016";
	private static final String ENCHANCE_CAR4_DESC = "强化布加迪威龙";
	
	private static final int ENCHANCE_MAP_PRICE_Y = 600;
	private static final String ENCHANCE_MAP_PRODUCT_ID = "012";
	private static final String ENCHANCE_MAP_DESC = "开启全部赛道";
	
	private static final int ADD_SPEED_PRICE_Y = 200;
	private static final String ADD_SPEED_PRODUCT_ID = "011";
	private static final String ADD_SPEED_DESC = "氮气加速道具";
	
	private static final String ADD_TIME_PRODUCT_ID = "010";
	private static final String ADD_TIME_DESC = "加时道具";
	
	private static final String DOUBLE_PRIZE_PRODUCT_ID = "009";
	private static final String DOUBLE_PRIZE_DESC = "金币翻倍道";
	
	private static final String AUTO_EAT_GOLD_PRODUCT_ID = "008";
	private static final String AUTO_EAT_GOLD_DESC = "吸金道具";
	
	private static final String GOLD_RACE_TICKET_PRODUCT_ID = "007";
	private static final String GOLD_RACE_TICKET_DESC = "黄金赛道门票";
	
	private static final int JINGXI_LIBAO_GIVE_GOLD = 3;
	private static final String JINGXI_LIBAO_PRODUCT_ID = "001";
	private static final String JINGXI_LIBAO_DESC = "1分钱惊喜礼包";
	
	private static final int CHAOSHUANG_LIBAO_PRICE_Y = 29;
	private static final int CHAOSHUANG_LIBAO_GIVE_GOLD = 10;
	private static final String CHAOSHUANG_LIBAO_PRODUCT_ID = "020";
	private static final String CHAOSHUANG_LIBAO_DESC = "超爽礼包";
	
	private static final String VIP_LIBAO_PRODUCT_ID = "018";
	private static final String VIP_LIBAO_DESC = "VIP";
	
	private static final int BAOZOU_PRICE_G = 60;
	private static final int BAOZOU_BUY_NUM = 2;
	private static final String BAOZOU_DESC = "两个暴走技能";
	private static final String BAOZOU_PRODUCT_ID = "002";
	
	
	/**
	 * Builds one PayItem per purchasable name and registers it in both maps under the same key.
	 * Fields that are not set keep their defaults, which is how rmb-only items such as the enhance
	 * entries carry no gold price or buyNum.
	 */
	private void initPayItem() {
		PayItem Missile = new PayItem();
		Missile.name = "Missile";
		Missile.priceGold = 600000;
		Missile.priceRmb = 200;
		Missile.buyNum = MISSILE_BUY_NUM;
		Missile.payId = MISSILE_PRODUCT_ID;
		Missile.desc = MISSILE_DESC;
		payItems.put(Missile.name, Missile);
		mItemImageIds.put("Missile", mImageIds[0]);
		
		PayItem Mine = new PayItem();
		Mine.name = "Mine";
		Mine.priceGold = 600000;
		Mine.priceRmb = 200;
		Mine.buyNum = MINE_BUY_NUM;
		Mine.payId = MINE_PRODUCT_ID;
		Mine.desc = MINE_DESC;
		payItems.put(Mine.name, Mine);
		mItemImageIds.put("Mine", mImageIds[1]);
		
		PayItem SpeedUp = new PayItem();
		SpeedUp.name = "SpeedUp";
		SpeedUp.priceGold = 500000;
		SpeedUp.priceRmb = 200;
		SpeedUp.buyNum = SPEEDUP_BUY_NUM;
		SpeedUp.payId = SPEEDUP_PRODUCT_ID;
		SpeedUp.desc = SPEEDUP_DESC;
		payItems.put(SpeedUp.name, SpeedUp);
		mItemImageIds.put("SpeedUp", mImageIds[2]);

		// Gold is a currency pack: 600 × 10000 = 6,000,000 gold is granted through giveGold, and
		// no priceGold is set.
		PayItem Gold = new PayItem();
		Gold.name = "Gold";
		Gold.priceRmb = GOLD_PRICE_Y;
		Gold.giveGold = GOLD_GIVE_GOLD*10000;
		Gold.payId = GOLD_PRODUCT_ID;
		Gold.desc = GOLD_DESC;
		payItems.put(Gold.name, Gold);
		mItemImageIds.put("Gold", mImageIds[3]);
		
		PayItem Car_2 = new PayItem();
		Car_2.name = "Car_2";
		Car_2.priceRmb = CAR2_PRICE_Y;
		Car_2.priceGold = CAR2_PRICE_G*10000;
		Car_2.payId = CAR2_PRODUCT_ID;
		Car_2.desc = CAR2_DESC;
		payItems.put(Car_2.name, Car_2);
		mItemImageIds.put("Car_2", mImageIds[4]);

		PayItem Car_3 = new PayItem();
		Car_3.name = "Car_3";
		Car_3.priceRmb = CAR3_PRICE_Y;
		Car_3.priceGold = CAR3_PRICE_G*10000;
		Car_3.payId = CAR3_PRODUCT_ID;
		Car_3.desc = CAR3_DESC;
		payItems.put(Car_3.name, Car_3);
		mItemImageIds.put("Car_3", mImageIds[5]);

		PayItem Car_4 = new PayItem();
		Car_4.name = "Car_4";
		Car_4.priceRmb =CAR4_PRICE_Y;
		// The largest gold value here, 3888 × 10000 = 38,880,000, still fits comfortably in an
		// int.
		Car_4.priceGold = CAR4_PRICE_G*10000;
		Car_4.payId = CAR4_PRODUCT_ID;
		Car_4.desc = CAR4_DESC;
		payItems.put(Car_4.name, Car_4);
		mItemImageIds.put("Car_4", mImageIds[6]);
		
		PayItem EnchanceCar_1 = new PayItem();
		EnchanceCar_1.name = "EnchanceCar_1";
		EnchanceCar_1.priceRmb =ENCHANCE_CAR1_PRICE_Y;
		EnchanceCar_1.payId = ENCHANCE_CAR1_PRODUCT_ID;
		EnchanceCar_1.desc = ENCHANCE_CAR1_DESC;
		payItems.put(EnchanceCar_1.name, EnchanceCar_1);
		mItemImageIds.put("EnchanceCar_1", mImageIds[7]);
		
		PayItem EnchanceCar_2 = new PayItem();
		EnchanceCar_2.name = "EnchanceCar_2";
		EnchanceCar_2.priceRmb =ENCHANCE_CAR2_PRICE_Y;
		EnchanceCar_2.payId = ENCHANCE_CAR2_PRODUCT_ID;
		EnchanceCar_2.desc = ENCHANCE_CAR2_DESC;
		payItems.put(EnchanceCar_2.name, EnchanceCar_2);
		mItemImageIds.put("EnchanceCar_2", mImageIds[8]);
		
		PayItem EnchanceCar_3 = new PayItem();
		EnchanceCar_3.name = "EnchanceCar_3";
		EnchanceCar_3.priceRmb =ENCHANCE_CAR3_PRICE_Y;
		EnchanceCar_3.payId = ENCHANCE_CAR3_PRODUCT_ID;
		EnchanceCar_3.desc = ENCHANCE_CAR3_DESC;
		payItems.put(EnchanceCar_3.name, EnchanceCar_3);
		mItemImageIds.put("EnchanceCar_3", mImageIds[9]);
		
		PayItem EnchanceCar_4 = new PayItem();
		EnchanceCar_4.name = "EnchanceCar_4";
		EnchanceCar_4.priceRmb =ENCHANCE_CAR4_PRICE_Y;
		EnchanceCar_4.payId = ENCHANCE_CAR4_PRODUCT_ID;
		EnchanceCar_4.desc = ENCHANCE_CAR4_DESC;
		payItems.put(EnchanceCar_4.name, EnchanceCar_4);
		mItemImageIds.put("EnchanceCar_4", mImageIds[10]);
		
		PayItem Map = new PayItem();
		Map.name = "Map";
		Map.priceRmb =ENCHANCE_MAP_PRICE_Y;
		Map.payId = ENCHANCE_MAP_PRODUCT_ID;
		Map.desc = ENCHANCE_MAP_DESC;
		payItems.put(Map.name, Map);
		mItemImageIds.put("Map", mImageIds[11]);
		
		PayItem AddSpeed = new PayItem();
		AddSpeed.name = "AddSpeed";
		AddSpeed.priceRmb =ADD_SPEED_PRICE_Y;
		AddSpeed.payId = ADD_SPEED_PRODUCT_ID;
		AddSpeed.desc = ADD_SPEED_DESC;
		payItems.put(AddSpeed.name, AddSpeed);
		mItemImageIds.put("AddSpeed", mImageIds[12]);
		
		PayItem AddTime = new PayItem();
		AddTime.name = "AddTime";
		AddTime.payId = ADD_TIME_PRODUCT_ID;
		AddTime.buyNum = 1;
		AddTime.priceRmb = 200;
		AddTime.desc = ADD_TIME_DESC;
		payItems.put(AddTime.name, AddTime);
		mItemImageIds.put("AddTime", mImageIds[13]);
		
		PayItem DoublePrize = new PayItem();
		DoublePrize.name = "DoublePrize";
		DoublePrize.payId = DOUBLE_PRIZE_PRODUCT_ID;
		DoublePrize.buyNum = 1;
		DoublePrize.priceRmb = 200;
		DoublePrize.desc = DOUBLE_PRIZE_DESC;
		payItems.put(DoublePrize.name, DoublePrize);
		mItemImageIds.put("DoublePrize", mImageIds[14]);
		
		PayItem AutoEatGold = new PayItem();
		AutoEatGold.name = "AutoEatGold";
		AutoEatGold.payId = AUTO_EAT_GOLD_PRODUCT_ID;
		AutoEatGold.buyNum = 1;
		AutoEatGold.priceRmb = 200;
		AutoEatGold.desc = AUTO_EAT_GOLD_DESC;
		payItems.put(AutoEatGold.name, AutoEatGold);
		mItemImageIds.put("AutoEatGold", mImageIds[15]);
		
		PayItem GoldRaceTicket = new PayItem();
		GoldRaceTicket.name = "GoldRaceTicket";
		GoldRaceTicket.payId = GOLD_RACE_TICKET_PRODUCT_ID;
		GoldRaceTicket.buyNum = 1;
		GoldRaceTicket.priceRmb = 200;
		GoldRaceTicket.desc = GOLD_RACE_TICKET_DESC;
		payItems.put(GoldRaceTicket.name, GoldRaceTicket);
		mItemImageIds.put("GoldRaceTicket", mImageIds[16]);
		
		// The key, price and gold amount are written literally here (400 and 400 × 10000 =
		// 4,000,000), while payId is taken from the VIP constant.
		PayItem Gold4Yuan = new PayItem();
		Gold4Yuan.name = "Gold4Yuan";
		Gold4Yuan.priceRmb = 400;
		Gold4Yuan.giveGold = 400*10000;
		Gold4Yuan.payId = VIP_LIBAO_PRODUCT_ID;
		Gold4Yuan.desc = "300万金币";
		payItems.put(Gold4Yuan.name, Gold4Yuan);
		mItemImageIds.put("Gold4Yuan", mImageIds[3]);
		
		PayItem JingxiLibao = new PayItem();
		JingxiLibao.name = "JingxiLibao";
		JingxiLibao.priceRmb = 1;
		JingxiLibao.giveGold = JINGXI_LIBAO_GIVE_GOLD*10000;
		JingxiLibao.payId = JINGXI_LIBAO_PRODUCT_ID;
		JingxiLibao.desc = JINGXI_LIBAO_DESC;
		payItems.put(JingxiLibao.name, JingxiLibao);
		mItemImageIds.put("JingxiLibao", mImageIds[17]);
		
		PayItem ChaoshuangLibao = new PayItem();
		ChaoshuangLibao.name = "ChaoshuangLibao";
		// This price is scaled by 100 where the others are written directly: 29 × 100 = 2900.
		// doPay later reports it as 2900 / 100 = 29.
		ChaoshuangLibao.priceRmb = CHAOSHUANG_LIBAO_PRICE_Y*100;
		ChaoshuangLibao.giveGold = CHAOSHUANG_LIBAO_GIVE_GOLD*10000;
		ChaoshuangLibao.payId = CHAOSHUANG_LIBAO_PRODUCT_ID;
		ChaoshuangLibao.desc = CHAOSHUANG_LIBAO_DESC;
		payItems.put(ChaoshuangLibao.name, ChaoshuangLibao);
		mItemImageIds.put("ChaoshuangLibao", mImageIds[17]);
		
		PayItem VipLibao = new PayItem();
		VipLibao.name = "VipLibao";
		VipLibao.priceRmb = 200;
		VipLibao.payId = VIP_LIBAO_PRODUCT_ID;
		VipLibao.desc = VIP_LIBAO_DESC;
		payItems.put(VipLibao.name, VipLibao);
		mItemImageIds.put("VipLibao", mImageIds[17]);
		
		// The variable is spelled Bazou but the key is "Baozou", and that key is what getPayItem
		// and getItemImageIds expect. priceGold works out to 60 × 10000 = 600,000.
		PayItem Bazou = new PayItem();
		Bazou.name = "Baozou";
		Bazou.priceGold = BAOZOU_PRICE_G*10000;
		Bazou.priceRmb = 200;
		Bazou.buyNum = BAOZOU_BUY_NUM;
		Bazou.payId = BAOZOU_PRODUCT_ID;
		Bazou.desc = BAOZOU_DESC;
		payItems.put(Bazou.name, Bazou);
		mItemImageIds.put("Baozou", mImageIds[18]);
	}
	
	/**
	 * Returns the shared catalogue instance itself, so any change a caller makes to its fields
	 * changes the entry for later lookups.
	 */
	@Override
	public PayItem getPayItem(String name){
		return payItems.get(name);
	}
	
	/**
	 * The Integer from the map is unboxed to int, so the name must be one registered in
	 * initPayItem. An unknown name returns null, and unboxing it throws NullPointerException.
	 */
	@Override
	public int getItemImageIds(String name){
		return mItemImageIds.get(name);
	}

	// billing SDK result codes: 1 success, 2 failed, 3 cancelled
	private PayResult.Result convertPayResult(int result) {
		// Starting from FAILED and sending the default branch to FAILED means any code other than
		// 1 or 3, such as 0 or 4, is treated as a failed payment.
		PayResult.Result res = PayResult.Result.FAILED;
		switch (result) {
		case 1:
			res = PayResult.Result.SUCCESS;
			break;
		case 2:
			res = PayResult.Result.FAILED;
			break;
		case 3:
			res = PayResult.Result.CANCEL;
			break;
		default:
			res = PayResult.Result.FAILED;
			break;
		}
		return res;
	}

	/**
	 * Runs only when no billing call is in progress. A second call made while mIsPaying is true
	 * returns without calling the SDK or the handler, so that caller never receives a result.
	 */
	@Override
	protected void doPay(final String orderId, final String name,final  int payType,
			final int price,final  String payId, String desc,boolean needPause,
			final PayResult handler) {
		if (!mIsPaying) {
			mIsPaying = true;
			System.out.println("doPay -------- needPause = " + needPause);
			// 支付之前先暂停游戏
				if(needPause){
					// Pauses only when needPause is true, but the callback resumes the game in
					// every case.
					Handler3D.pauseGameWithoutMenu();
				}
			// The purchase is identified to the SDK only by payId. orderId, name and price are
			// captured in the callback to report the outcome.
			GameInterface.doBilling(mContext, true, true,
					payId, null, new GameInterface.IPayCallback() {
				@Override
				public void onResult(int resultCode, String billingIndex,
						Object obj) {
					// 回调之前先恢复游戏
					mIsPaying = false;
					// mIsPaying is cleared before any result handling, so a handler that starts
					// another purchase from paySuccess or payFail is accepted and not dropped.
					Handler3D.resumeGame();

					PayResult.PayResultInfo result = new PayResult.PayResultInfo();
					result.result = convertPayResult(resultCode);
					result.orginResult = String.valueOf(resultCode);
					// error codes: 2 failed, 4 cancelled
					if (result.result == PayResult.Result.SUCCESS) {
						// The superclass hook runs before the caller's handler on every branch, so
						// the two report each result in the same order.
						onPaySuccess(orderId, name, price);
						handler.paySuccess();
					} else if (result.result == PayResult.Result.FAILED) {
						// A FAILED result is passed on as code 2 and a CANCEL result as code 4, to
						// both onPayFail and handler.payFail.
						onPayFail(2, orderId, name, price);
						handler.payFail(mContext, 2);
					} else if (result.result == PayResult.Result.CANCEL) {
						onPayFail(4, orderId, name, price);
						handler.payFail(mContext, 4);
					} else {
						onPayFail(2, orderId, name, price);
						handler.payFail(mContext, 2);
					}
					// Called after the success or failure branch. The price is divided by 100 with
					// integer division, so 2900 becomes 29, 200 becomes 2 and 1 becomes 0. The
					// SDK's raw code is passed as a string next to the mapped result name.
					onPay(result.result.toString(), orderId, name, result.orginResult,
							PaySdkType.GAME_BASE.ordinal(), price/100);
				}

			});
		}
	}

	/**
	 * This implementation holds no SDK resources to release on destroy.
	 */
	@Override
	protected void doDestroy(Context context) {
	}
}
