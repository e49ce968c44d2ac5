/*
 * Holds the player's progress as static state, so every screen reads and writes the same values
 * directly. Util scans and appends the unlocked-map entries in map. It tests car and streng for
 * membership, compares money against car prices, and uses GALLERY_ID to pick the next map.
 */
package com.belletra.jsbc.view2d.init2d;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 玩家的进度, Init.save 保存, Init.load 读回
 */
public class PlayerInfo {

	public static int MAP_ID = 1;
	public static int CAR_ID = 0;
	public static int GALLERY_ID = 0;	// 选地图界面中选中的位置
	public static int OperationMode = 0;	// 0 重力, 1 触摸
	public static boolean Guide = true;
	public static boolean mGoldGuide = true;
	public static boolean alreadyTryCar2;
	public static boolean alreadyTryCar4;
	/**
	 * There is one value for each of map ids 50, 51 and 52, which are exactly the ids
	 * Util.isGoldRace treats as gold races.
	 */
	public static long mLastGetGoldNumRack50;
	public static long mLastGetGoldNumRack51;
	public static long mLastGetGoldNumRack52;

	// 已解锁的地图, 每项: "id", "ranking"(0 没有名次), "time"(最好成绩, 黄金赛车为冷却开始的时间)
	public static List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
	/**
	 * Util.hasCar and checkStreng test these lists with contains, so order does not matter and
	 * nothing here rejects duplicates.
	 */
	public static List<Integer> car = new ArrayList<Integer>();	// 已有的车
	public static List<Integer> streng = new ArrayList<Integer>();	// 已强化的车

	/**
	 * setMoney stores any value as given, with no range check; Util.hasEnoughGoldToBuy compares it
	 * against a car price times 10000.
	 */
	private static int mMoney;
	private static int mItemSpeedUp;
	private static int mItemMissile;
	private static int mItemMine;
	private static int mItemBaozou;

	public static int getMoney() {
		return mMoney;
	}

	public static void setMoney(int money) {
		mMoney = money;
	}

	public static int getItemSpeedUp() {
		return mItemSpeedUp;
	}

	public static void setItemSpeedUp(int num) {
		mItemSpeedUp = num;
	}

	public static int getItemMissile() {
		return mItemMissile;
	}

	public static void setItemMissile(int num) {
		mItemMissile = num;
	}

	public static int getItemMine() {
		return mItemMine;
	}

	public static void setItemMine(int num) {
		mItemMine = num;
	}

	public static int getItemBaozou() {
		return mItemBaozou;
	}

	public static void setItemBaozou(int num) {
		mItemBaozou = num;
	}
}
