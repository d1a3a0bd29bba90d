/*
 * Parses an update description in JSON into a map keyed by the class's constants: type and version
 * are always stored, website when present, and further fields chosen by type.
 */
package com.valsaro.speed.utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateJosnUtil{
	public static final String DESC = "desc";
	public static final String SURL = "surl";
	public static final String VERSION = "version";
	public static final String TYPE = "type";
	public static final String RURL = "rurl";
	public static final String WEB_SITE = "website";
	
	/**
	 * 解析获取信息
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static HashMap<String, Object> getUpdateData(String json) throws JSONException{
		HashMap<String, Object> map = new HashMap<String, Object>();
		JSONObject jsonObject = new JSONObject(json);
		int type = jsonObject.getInt(TYPE);
		int version = jsonObject.getInt(VERSION);
		
		// isNull is true both for an absent key and for a JSON null, so either case leaves website
		// out.
		if(!jsonObject.isNull(WEB_SITE))
		{
			String webSite = jsonObject.getString(WEB_SITE);
			map.put(WEB_SITE, webSite);
		}
		

		map.put(TYPE, type);
		map.put(VERSION, version);
		
		if(type == 1){
			String desc = jsonObject.getString(DESC);
			String surl = jsonObject.getString(SURL);
			map.put(DESC, desc);
			map.put(SURL, surl);
		}else if(type == 2){
			String rurl = jsonObject.getString(RURL);
			map.put(RURL, rurl);
		}
		
		return map;
	}
}
