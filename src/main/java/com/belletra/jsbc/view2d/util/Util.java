/*
 * Helpers shared by the menu screens. They turn digits into image resources and draw numbers and
 * times as rows of digit images. They also query and change the unlocked-map list in PlayerInfo.
 * Map entries are found by a linear scan that compares the parsed id text, and gallery positions
 * map to ids through the order of Init.ALL_MAP. The entry check combines unlocking, the ranking on
 * the previous map and a cooldown whose length depends on a stored preference.
 */
package com.belletra.jsbc.view2d.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.leyi.bzmvcs.R;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;

import java.util.HashMap;
import java.util.Map;

public class Util {

	public static int beforeTryCarSelectedCarId = -1;	// 试用车之前选中的车, -1 没有在试用车

	private static final long GOLD_RACE_REENTRY_TIME = 6 * 3600 * 1000;	// 黄金赛车冷却 6 小时
	private static final long GOLD_RACE_REENTRY_TIME_VIP = 3 * 3600 * 1000;	// 买了VIP礼包 3 小时

	private static final int[] NUM_35 = { R.drawable.num35_0, R.drawable.num35_1, R.drawable.num35_2,
			R.drawable.num35_3, R.drawable.num35_4, R.drawable.num35_5, R.drawable.num35_6,
			R.drawable.num35_7, R.drawable.num35_8, R.drawable.num35_9 };
	private static final int[] NUM_72 = { R.drawable.num72_0, R.drawable.num72_1, R.drawable.num72_2,
			R.drawable.num72_3, R.drawable.num72_4, R.drawable.num72_5, R.drawable.num72_6,
			R.drawable.num72_7, R.drawable.num72_8, R.drawable.num72_9 };
	private static final int[] NUM_PUBLIC = { R.drawable.num_public_0, R.drawable.num_public_1,
			R.drawable.num_public_2, R.drawable.num_public_3, R.drawable.num_public_4,
			R.drawable.num_public_5, R.drawable.num_public_6, R.drawable.num_public_7,
			R.drawable.num_public_8, R.drawable.num_public_9 };
	private static final int[] NUM_GOLD = { R.drawable.num_gold_0, R.drawable.num_gold_1,
			R.drawable.num_gold_2, R.drawable.num_gold_3, R.drawable.num_gold_4, R.drawable.num_gold_5,
			R.drawable.num_gold_6, R.drawable.num_gold_7, R.drawable.num_gold_8, R.drawable.num_gold_9 };

	/**
	 * Each numToImg method needs num between 0 and 9; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int numToImg35(int num) {
		return NUM_35[num];
	}

	public static int numToImg72(int num) {
		return NUM_72[num];
	}

	public static int numToImgPublic(int num) {
		return NUM_PUBLIC[num];
	}

	public static int numToImgGold(int num) {
		return NUM_GOLD[num];
	}

	/**
	 * 样式: 0 道具数量, 1 金币, 2 车价, 5 速度, 50 黄金赛奖金, 51 倍数
	 */
	private static int numToImg(int num, int style) {
		// Style 0 picks the small digits, styles 5, 50 and 51 the large ones, and style 1, style 2
		// or any unlisted value falls through to the public set.
		switch (style) {
		case 0:
			return numToImg35(num);
		case 5:
		case 50:
		case 51:
			return numToImg72(num);
		default:
			return numToImgPublic(num);
		}
	}

	/**
	 * 清空 layout, 用图片显示数字
	 */
	public static void showNum(ViewGroup layout, Context context, long number, int style) {
		// Old digits are removed first, so a shorter number leaves no stale images behind.
		layout.removeAllViews();
		// Each character becomes one image, so 305 gives three views for 3, 0 and 5. number must
		// not be negative, because the '-' sign maps to index -3, which throws.
		String str = String.valueOf(number);
		for (int i = 0; i < str.length(); i++) {
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(numToImg(str.charAt(i) - '0', style));
			layout.addView(iv);
		}
	}

	/**
	 * 显示时间(毫秒), 分:秒:百分之一秒
	 */
	public static void showTime(View minTen, View minOne, View secTen, View secOne, View msecTen,
			View msecOne, long time, int style) {
		// Minutes and seconds are drawn by the shorter overload first.
		showTime(minTen, minOne, secTen, secOne, time, style);
		// Hundredths of a second: 83456 ms gives 8345 % 100 = 45, drawn as 4 and 5.
		int msec = (int) (time / 10 % 100);
		msecTen.setBackgroundResource(numToImg(msec / 10, style));
		msecOne.setBackgroundResource(numToImg(msec % 10, style));
	}

	/**
	 * 显示时间(毫秒), 分:秒
	 */
	public static void showTime(View minTen, View minOne, View secTen, View secOne, long time, int style) {
		// Minutes are kept to two digits with % 100. For example, 83456 ms gives 1 minute 23
		// seconds, drawn as 0 1 : 2 3; past 99 minutes the display wraps.
		int min = (int) (time / 60000 % 100);
		int sec = (int) (time / 1000 % 60);
		minTen.setBackgroundResource(numToImg(min / 10, style));
		minOne.setBackgroundResource(numToImg(min % 10, style));
		secTen.setBackgroundResource(numToImg(sec / 10, style));
		secOne.setBackgroundResource(numToImg(sec % 10, style));
	}

	public static boolean isGoldRace(int mapId) {
		// Only map ids 50, 51 and 52 count as gold races.
		return mapId >= 50 && mapId <= 52;
	}

	private static Map<String, Object> findMap(int mapId) {
		for (int i = 0; i < PlayerInfo.map.size(); i++) {
			// The id is compared through its text, so an Integer or any value whose text is the
			// number matches. The first match wins, and a missing "id" key throws.
			if (Integer.parseInt(PlayerInfo.map.get(i).get("id").toString()) == mapId) {
				return PlayerInfo.map.get(i);
			}
		}
		// A null result means the map is not unlocked.
		return null;
	}

	/**
	 * -1 地图未解锁, 否则为记录的时间: 普通地图为最好成绩(0 没有), 黄金赛车为冷却开始的时间(0 可进入)
	 */
	public static long checkIsHasMap(int mapId) {
		Map<String, Object> map = findMap(mapId);
		if (map == null) {
			return -1;
		}
		// The value is parsed from text, so both Long and Integer values work.
		// checkCanIntoThisRace reads it as the cooldown start for gold races.
		return Long.parseLong(map.get("time").toString());
	}

	public static void updateMapTime(int mapId, long time) {
		Map<String, Object> map = findMap(mapId);
		if (map != null) {
			// For a locked map this quietly does nothing.
			map.put("time", time);
		}
	}

	public static int returnMapRanking(int mapId) {
		Map<String, Object> map = findMap(mapId);
		if (map == null) {
			// A locked map reads as ranking 0, the same as an unlocked map with no placing.
			return 0;
		}
		return Integer.parseInt(map.get("ranking").toString());
	}

	/**
	 * 名次1到7的金币, 没有这个地图的奖励时返回 -1
	 */
	public static int getMapReward(int mapId, int place) {
		int index = mapIDToIndex(mapId);
		if (index == -1 || Init.ALL_MAP.get(index).getReward() == null) {
			return -1;
		}
		// place is 1-based, so place 1 reads reward[0]; a place beyond the array's length throws.
		return Init.ALL_MAP.get(index).getReward()[place - 1];
	}

	public static int mapIDToIndex(int mapId) {
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			if (Init.ALL_MAP.get(i).getId() == mapId) {
				return i;
			}
		}
		return -1;
	}

	public static int galleryID2MapID(int galleryId) {
		// galleryId is an index into Init.ALL_MAP and must be in range.
		return Init.ALL_MAP.get(galleryId).getId();
	}

	/**
	 * 解锁这个位置的地图, 是黄金赛车时后面的地图也解锁
	 */
	public static void unLockMap(int galleryId) {
		// This check rejects bad input and also ends the recursion after the last map.
		if (galleryId < 0 || galleryId >= Init.ALL_MAP.size()) {
			return;
		}
		int mapId = galleryID2MapID(galleryId);
		addMap(mapId);
		// Unlocking a gold race also unlocks the next entry, and the chain continues while entries
		// are gold races. With gold races at positions 5, 6 and 7, unlocking 5 adds 5 through 8.
		if (isGoldRace(mapId)) {
			unLockMap(galleryId + 1);
		}
	}

	private static boolean addMap(int mapId) {
		// An id already present is not added again, so this path never creates duplicates.
		if (findMap(mapId) != null) {
			return false;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// A new entry starts with ranking 0 and time 0, which for a gold race means it can be
		// entered at once.
		map.put("id", mapId);
		map.put("ranking", 0);
		map.put("time", 0L);
		PlayerInfo.map.add(map);
		return true;
	}

	/**
	 * 解锁全部地图, 有新解锁的地图时返回 true
	 */
	public static boolean unLockAllMap() {
		boolean ret = false;
		for (int i = 0; i < Init.ALL_MAP.size(); i++) {
			// The loop keeps going after the first new map, so every missing map is added.
			if (addMap(Init.ALL_MAP.get(i).getId())) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 选中地图的下一个地图, 到最后时回到第一个
	 */
	public static int getNextMapId() {
		// At the last gallery position the modulo gives 0, which wraps to the first map.
		return galleryID2MapID((PlayerInfo.GALLERY_ID + 1) % Init.ALL_MAP.size());
	}

	/**
	 * 黄金赛车的条件: 它前面的地图得到了前三名
	 */
	public static boolean checkIsSuccess(int goldId) {
		int index = mapIDToIndex(goldId);
		// A map at index 0 has no map before it, and an unknown id gives -1; both return false.
		if (index <= 0) {
			return false;
		}
		// This reads the map just before this one in Init.ALL_MAP order; ranking 0, meaning no
		// placing or not unlocked, fails.
		int ranking = returnMapRanking(galleryID2MapID(index - 1));
		return ranking >= 1 && ranking <= 3;
	}

	/**
	 * 0 可进入, 1 未解锁, -1 黄金赛车条件未完成, -2 黄金赛车冷却中
	 */
	public static int checkCanIntoThisRace(int mapId) {
		long time = checkIsHasMap(mapId);
		// Unlocking is checked first, so a locked gold race returns 1, not -1.
		if (time == -1) {
			return 1;
		}
		if (isGoldRace(mapId)) {
			// The previous map's top-three condition is checked before the cooldown.
			if (!checkIsSuccess(mapId)) {
				return -1;
			}
			// Time 0 means no cooldown has started. Otherwise the race stays closed until the
			// cooldown has passed: with the 6-hour cooldown of 21,600,000 ms and a start 2 hours
			// ago, it returns -2.
			if (time > 0 && System.currentTimeMillis() - time < getGoldRaceReentryTime()) {
				return -2;
			}
		}
		return 0;
	}

	private static long getGoldRaceReentryTime() {
		// The preference is read on every call, so a change applies at once; without a context the
		// longer cooldown applies.
		if (Init.mContext != null && Init.mContext.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getBoolean("VIPLibaoIsBuyed", false)) {
			return GOLD_RACE_REENTRY_TIME_VIP;
		}
		return GOLD_RACE_REENTRY_TIME;
	}

	public static boolean hasCar(int carId) {
		return PlayerInfo.car.contains(carId);
	}

	public static boolean checkStreng(int carId) {
		return PlayerInfo.streng.contains(carId);
	}

	public static boolean hasEnoughGoldToBuy(int carIndex) {
		// carIndex is a position in Init.ALL_CAR, not a car id. The price is scaled by 10000, so a
		// price of 3 needs 30000 money.
		return PlayerInfo.getMoney() >= Init.ALL_CAR.get(carIndex).getPrice() * 10000;
	}

	/**
	 * 是否在试用车
	 */
	public static boolean checkTryCarNow() {
		// A car trial is marked only by beforeTryCarSelectedCarId holding something other than -1.
		return beforeTryCarSelectedCarId != -1;
	}
}
