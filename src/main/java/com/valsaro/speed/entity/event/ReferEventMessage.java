/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.valsaro.speed.entity.event;

public class ReferEventMessage {
}
