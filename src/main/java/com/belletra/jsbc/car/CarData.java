/*
 * Holds one car's stats as parsed from the assets, plus one static index that marks which car got
 * this race's enhancement. NormalRace checks that flag with PlayerInfo.CAR_ID to raise the top
 * speed.
 */
package com.belletra.jsbc.car;

/**
 * 车的数据, 由 Init.ReadCar 从 assets/cars.json 读入
 */
public class CarData {

	/**
	 * -1 matches no car. Being static, the index is shared by every race and stays set until
	 * setEnchanced is called again.
	 */
	private static int mEnchancedIndex = -1;	// 本次比赛强化过的车

	private int id;
	/**
	 * Drawable ids found by name in Init; a name that is not found gives 0.
	 */
	private int name;	// 车名图片
	private int img;	// 车的图片
	private int price;	// 价格, 单位万金币
	private int max_speed;
	private int acceleration;
	private int control;

	public CarData(int id, int name, int img, int price, int max_speed, int acceleration, int control) {
		this.id = id;
		this.name = name;
		this.img = img;
		this.price = price;
		this.max_speed = max_speed;
		this.acceleration = acceleration;
		this.control = control;
	}

	public int getId() {
		return id;
	}

	public int getName() {
		return name;
	}

	public int getImg() {
		return img;
	}

	public int getPrice() {
		return price;
	}

	public int getMax_speed() {
		return max_speed;
	}

	public int getAcceleration() {
		return acceleration;
	}

	public int getControl() {
		return control;
	}

	public static void setEnchanced(int index) {
		mEnchancedIndex = index;
	}

	public static boolean isEnchanced(int index) {
		return mEnchancedIndex == index;
	}
}
