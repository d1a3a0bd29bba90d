/*
 * Final plain record of an order's time, platform id, amount and id.
 */
package com.valsaro.speed.entity;

public final class Order {

	public long time;

	public int platId;

	public int money;

	public int id;

}
