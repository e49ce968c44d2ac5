/*
 * Holds one leaderboard entry, with a flag marking the player's own entry, and orders entries by
 * score alone, so sorting puts the shortest times first.
 */
package com.belletra.jsbc.view2d.init2d;

/**
 * 排行榜的一条记录, score 为用时(毫秒), money 为超过它得到的金币
 */
public class Record implements Comparable<Record> {

	private String name;
	private int score;
	private int money;
	private boolean user;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public boolean isUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
	}

	@Override
	public int compareTo(Record another) {
		// It compares explicitly instead of subtracting, so large scores cannot overflow. Equal
		// scores compare as 0 whatever their name, money or user flag.
		return score < another.score ? -1 : (score == another.score ? 0 : 1);
	}
}
