/*
 * Loads fixed game data from assets and the player's progress from SharedPreferences into static
 * fields. load runs ReadCar and ReadMap first, because newPlayer needs ALL_MAP, then restores the
 * save or starts a new player. save writes back the same keys. ReadTop loads one map's leaderboard
 * on request. readAsset turns read errors into RuntimeException, so a bad asset stops load.
 */
package com.belletra.jsbc.view2d.init2d;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belletra.f3d.debug.WLog;
import com.belletra.jsbc.car.CarData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 读入车, 地图, 排行榜的数据(assets), 保存和读取玩家的进度
 */
public class Init {

	private static final String PREFS_NAME = "player";

	/**
	 * Screens set this before starting another activity; MainActivity.onPause reads it and clears
	 * it.
	 */
	public static boolean Voice;	// 离开界面时不停背景音乐
	public static Context mContext;	// application context, load 时设置

	/**
	 * In cars.json order; NormalRace indexes it by PlayerInfo.CAR_ID.
	 */
	public static List<CarData> ALL_CAR = new ArrayList<CarData>();
	public static List<MapData> ALL_MAP = new ArrayList<MapData>();	// 选地图界面的顺序
	/**
	 * Replaced by each ReadTop; empty for maps with no entry in tops.json.
	 */
	public static List<Record> ALL_RECORD = new ArrayList<Record>();	// 当前地图的排行榜, 最好的在前

	public static class MapData {
		private int id;
		private int img;
		private int[] reward;	// 名次1到7的金币, 黄金赛车为 null

		public MapData(int id, int img, int[] reward) {
			this.id = id;
			this.img = img;
			this.reward = reward;
		}

		public int getId() {
			return id;
		}

		public int getImg() {
			return img;
		}

		public int[] getReward() {
			return reward;
		}
	}

	/**
	 * 读入数据和存档, 没有存档时为新玩家
	 */
	public static void load(Context context) {
		// Keeps the application context, not the caller, so the static field does not hold a
		// screen.
		mContext = context.getApplicationContext();
		// Cars and maps load before the save because newPlayer reads ALL_MAP.get(0); an empty
		// maps.json would fail there.
		ReadCar(context);
		ReadMap(context);
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The "map" key decides whether a save exists, and save always writes it.
		String map = sp.getString("map", null);
		if (map == null) {
			newPlayer();
			WLog.d("Init: new player");
			return;
		}
		// Each missing key falls back to its default, for example mapId 1 and carId 0.
		PlayerInfo.setMoney(sp.getInt("money", 0));
		PlayerInfo.setItemSpeedUp(sp.getInt("speedUp", 0));
		PlayerInfo.setItemMissile(sp.getInt("missile", 0));
		PlayerInfo.setItemMine(sp.getInt("mine", 0));
		PlayerInfo.setItemBaozou(sp.getInt("baozou", 0));
		PlayerInfo.MAP_ID = sp.getInt("mapId", 1);
		PlayerInfo.CAR_ID = sp.getInt("carId", 0);
		PlayerInfo.GALLERY_ID = sp.getInt("galleryId", 0);
		PlayerInfo.OperationMode = sp.getInt("operationMode", 0);
		PlayerInfo.Guide = sp.getBoolean("guide", true);
		PlayerInfo.mGoldGuide = sp.getBoolean("goldGuide", true);
		PlayerInfo.alreadyTryCar2 = sp.getBoolean("tryCar2", false);
		PlayerInfo.alreadyTryCar4 = sp.getBoolean("tryCar4", false);
		PlayerInfo.mLastGetGoldNumRack50 = sp.getLong("gold50", 0);
		PlayerInfo.mLastGetGoldNumRack51 = sp.getLong("gold51", 0);
		PlayerInfo.mLastGetGoldNumRack52 = sp.getLong("gold52", 0);
		JSONArray maps = JSON.parseArray(map);
		PlayerInfo.map = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < maps.size(); i++) {
			// Each element is copied into a plain HashMap with keys such as id, ranking and time.
			PlayerInfo.map.add(new HashMap<String, Object>(maps.getJSONObject(i)));
		}
		// A missing "car" key gives car 0 as owned; a missing "streng" gives an empty list.
		PlayerInfo.car = new ArrayList<Integer>(JSON.parseArray(sp.getString("car", "[0]"), Integer.class));
		PlayerInfo.streng = new ArrayList<Integer>(JSON.parseArray(sp.getString("streng", "[]"), Integer.class));
	}

	private static void newPlayer() {
		// A new player has 0 money, 3 of each item, car 0 only, and just the first map, with
		// ranking 0 and time 0.
		PlayerInfo.setMoney(0);
		PlayerInfo.setItemSpeedUp(3);
		PlayerInfo.setItemMissile(3);
		PlayerInfo.setItemMine(3);
		PlayerInfo.setItemBaozou(3);
		PlayerInfo.MAP_ID = ALL_MAP.get(0).getId();
		PlayerInfo.CAR_ID = 0;
		PlayerInfo.GALLERY_ID = 0;
		PlayerInfo.OperationMode = 0;
		PlayerInfo.Guide = true;
		PlayerInfo.mGoldGuide = true;
		PlayerInfo.alreadyTryCar2 = false;
		PlayerInfo.alreadyTryCar4 = false;
		PlayerInfo.mLastGetGoldNumRack50 = 0;
		PlayerInfo.mLastGetGoldNumRack51 = 0;
		PlayerInfo.mLastGetGoldNumRack52 = 0;
		PlayerInfo.map = new ArrayList<Map<String, Object>>();
		Map<String, Object> first = new HashMap<String, Object>();
		first.put("id", ALL_MAP.get(0).getId());
		first.put("ranking", 0);
		first.put("time", 0L);
		PlayerInfo.map.add(first);
		PlayerInfo.car = new ArrayList<Integer>();
		PlayerInfo.car.add(0);
		PlayerInfo.streng = new ArrayList<Integer>();
	}

	public static void save(Context context) {
		// commit writes synchronously, so the save is on storage when this returns.
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putInt("money", PlayerInfo.getMoney());
		editor.putInt("speedUp", PlayerInfo.getItemSpeedUp());
		editor.putInt("missile", PlayerInfo.getItemMissile());
		editor.putInt("mine", PlayerInfo.getItemMine());
		editor.putInt("baozou", PlayerInfo.getItemBaozou());
		editor.putInt("mapId", PlayerInfo.MAP_ID);
		editor.putInt("carId", PlayerInfo.CAR_ID);
		editor.putInt("galleryId", PlayerInfo.GALLERY_ID);
		editor.putInt("operationMode", PlayerInfo.OperationMode);
		editor.putBoolean("guide", PlayerInfo.Guide);
		editor.putBoolean("goldGuide", PlayerInfo.mGoldGuide);
		editor.putBoolean("tryCar2", PlayerInfo.alreadyTryCar2);
		editor.putBoolean("tryCar4", PlayerInfo.alreadyTryCar4);
		editor.putLong("gold50", PlayerInfo.mLastGetGoldNumRack50);
		editor.putLong("gold51", PlayerInfo.mLastGetGoldNumRack51);
		editor.putLong("gold52", PlayerInfo.mLastGetGoldNumRack52);
		// Lists are stored as JSON strings, which load reads back with JSON.parseArray.
		editor.putString("map", JSON.toJSONString(PlayerInfo.map));
		editor.putString("car", JSON.toJSONString(PlayerInfo.car));
		editor.putString("streng", JSON.toJSONString(PlayerInfo.streng));
		editor.commit();
	}

	public static void ReadCar(Context context) {
		JSONArray array = JSON.parseArray(readAsset(context, "cars.json"));
		List<CarData> cars = new ArrayList<CarData>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject o = array.getJSONObject(i);
			// getIntValue gives 0 for missing keys. name and img are drawable names turned into
			// ids.
			cars.add(new CarData(o.getIntValue("id"), drawable(context, o.getString("name")),
					drawable(context, o.getString("img")), o.getIntValue("price"),
					o.getIntValue("max_speed"), o.getIntValue("acceleration"), o.getIntValue("control")));
		}
		// Replaced in one assignment, so readers see either the old list or the full new one.
		ALL_CAR = cars;
	}

	public static void ReadMap(Context context) {
		JSONArray array = JSON.parseArray(readAsset(context, "maps.json"));
		List<MapData> maps = new ArrayList<MapData>();
		for (int i = 0; i < array.size(); i++) {
			JSONObject o = array.getJSONObject(i);
			int[] reward = null;
			// Maps without "reward" keep null.
			if (o.containsKey("reward")) {
				reward = o.getObject("reward", int[].class);
			}
			maps.add(new MapData(o.getIntValue("id"), drawable(context, o.getString("img")), reward));
		}
		ALL_MAP = maps;
	}

	/**
	 * 读入地图的排行榜到 ALL_RECORD, 返回它的 json, 没有排行榜(黄金赛车)时返回 null
	 */
	public static String ReadTop(Context context, int mapId) {
		JSONObject tops = JSON.parseObject(readAsset(context, "tops.json"));
		// Keys in tops.json are map ids as strings, for example "3".
		JSONArray top = tops.getJSONArray(String.valueOf(mapId));
		if (top == null) {
			ALL_RECORD = new ArrayList<Record>();
			return null;
		}
		List<Record> records = top.toJavaList(Record.class);
		// Collections.sort uses Record's compareTo, which decides the order.
		Collections.sort(records);
		ALL_RECORD = records;
		// Returns the sorted list serialized again, not the raw asset text.
		return JSON.toJSONString(records);
	}

	private static int drawable(Context context, String name) {
		// getIdentifier returns 0 for an unknown name, so a wrong name in the JSON gives id 0
		// rather than an error.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	private static String readAsset(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads 4096-byte chunks until -1 marks the end, then decodes all bytes as UTF-8.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			// Unchecked, so a read failure in load propagates up into MainActivity.onCreate.
			throw new RuntimeException("读取数据错误: " + name, e);
		}
	}
}
