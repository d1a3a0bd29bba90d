/*
 * Response body whose public data field holds the returned list of River items.
 */
package com.valsaro.speed.entity.http;

import com.valsaro.speed.entity.River;

import java.util.List;

public class RiverList extends HttpEntity.DataBody {
    public List<River> data;
}
