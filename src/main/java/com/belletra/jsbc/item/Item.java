/*
 * Groups string tags and tuning constants for in-game items as nested classes that hold only
 * static final fields, with no state or methods. Each nested class has a type string equal to its
 * own class name, so an item kind can be named by text. Mine and Missile also carry acceleration,
 * speed and range numbers, while AddTime, AutoEatGold and AddSpeed carry a long duration value.
 */
package com.belletra.jsbc.item;

/**
 * This is class of items. We made it into a inner class of every item we
 * defined.
 * 
 */
public class Item {
	/**
	 * A single -1 marker, named for items that cannot be bought, is shared by every item rather
	 * than defined per class.
	 */
	public final static int CAN_NOT_BUY = -1;

	public final static class SpeedUp {
		/**
		 * Each type value equals its class's simple name; keep the two in step when renaming.
		 */
		public final static String type = "SpeedUp";
	}// SpeedUp

	public final static class Gold {
		public final static String type = "Gold";
	}// Gold

	public final static class Car_2 {
		public final static String type = "Car_2";
	}// Car_2

	public final static class Car_3 {
		public final static String type = "Car_3";
	}// Car_3

	public final static class Car_4 {
		public final static String type = "Car_4";
	}// Car_4

	public final static class Baozou {
		public final static String type = "Baozou";
	}// Baozou

	public final static class EnchanceCar_1 {
		public final static String type = "EnchanceCar_1";
	}// EnchanceCar_1

	public final static class EnchanceCar_2 {
		public final static String type = "EnchanceCar_2";
	}// EnchanceCar_2

	public final static class EnchanceCar_3 {
		public final static String type = "EnchanceCar_3";
	}// EnchanceCar_3

	public final static class EnchanceCar_4 {
		public final static String type = "EnchanceCar_4";
	}// EnchanceCar_4

	public final static class Mine {
		/**
		 * Mine and Missile share ACC 600; Missile has the higher MAX_SPEED (2400 against 2000) and
		 * the longer MAX_ATTACK_RANGE (3000 against 2000).
		 */
		public final static int ACC = 600;
		public final static int MAX_SPEED = 2000;
		public final static int MAX_ATTACK_RANGE = 2000;
		public final static String type = "Mine";
	}// Mine

	public final static class Missile {
		public final static int ACC = 600;
		public final static int MAX_SPEED = 2400;
		public final static int MAX_ATTACK_RANGE = 3000;
		public final static String type = "Missile";
	}// Missile

	public final static class AddTime {
		/**
		 * The durations are AddTime 40000, AutoEatGold 20000 and AddSpeed 10000, all stored as
		 * long, unlike the int motion values above.
		 */
		public final static long ADDED_TIME = 40000;// the time being added.
		public final static String type = "AddTime";
	}// AddTime

	public final static class AutoEatGold {
		public final static long CONTINUE_TIME = 20000;
		public final static String type = "AutoEatGold";
	}// AutoEatGold

	public final static class AddSpeed {
		/**
		 * AddSpeed names its duration CONTINNUE_TIME and AutoEatGold names its duration
		 * CONTINUE_TIME, so references must use each spelling exactly.
		 */
		public final static long CONTINNUE_TIME = 10000;
		public final static String type = "AddSpeed";
	}// AddSpeed

	public final static class Map {
		public final static String type = "Map";
	}

	public final static class DoublePrize {
		public final static String type = "DoublePrize";
	}// DoublePrize

	public final static class VipLibao {
		public final static String type = "VipLibao";
	}// VipLibao

	public final static class Gold4Yuan {
		public final static String type = "Gold4Yuan";
	}// Gold4Yuan

	public final static class ChaoshuangLibao {
		public final static String type = "ChaoshuangLibao";
	}// ChaoshuangLibao

	public final static class JingxiLibao {
		public final static String type = "JingxiLibao";
	}

	public final static class GoldRaceTicket {
		public final static String type = "GoldRaceTicket";
	}
	
}
