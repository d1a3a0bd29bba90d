/*
 * Adds no fields or methods to the response body type it extends.
 */
package com.valsaro.speed.entity.http;

public class LoginData extends HttpEntity.DataBody {
}
