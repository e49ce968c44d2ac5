/*
 * Payment callback for gold purchases; adds a gold balance check.
 */
package com.belletra.jsbc.thridparty;

/**
 * 金币购买的结果回调
 */
public abstract class PayResultGold extends PayResult {

	public abstract boolean hasEnoughGold();
}
