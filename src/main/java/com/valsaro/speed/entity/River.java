/*
 * Plain record of one money movement: type, amount and time.
 */
package com.valsaro.speed.entity;

public class River {

	public River() {
		
	}

	/**
	 * The money argument is stored in amount.
	 */
	public River(int type, int money, long time) {
		this.type = type;
		this.amount = money;
		this.time = time;
	}

	public long time;

	public int type;

	public int amount;
}
