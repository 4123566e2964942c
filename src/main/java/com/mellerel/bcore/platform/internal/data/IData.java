/*
 * Holds string values at two levels: a flat map, and a map of named sub-maps. Both are created
 * lazily the first time a method needs them. Getters treat a missing, null or empty value as
 * absent and return the caller's default. Setters ignore null values. Both maps are public fields,
 * so callers can also reach or replace them directly.
 */
package com.mellerel.bcore.platform.internal.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IData {
	public Map<String, String> map = null;
	public Map<String, Map<String, String>> mapArray = null;
	
	public final void createMap(){
		if (map == null) {
			map = new HashMap<String, String>();
		}
	}
	
	/**
	 * Creates the outer map if needed, and an empty sub-map for a non-null key that has none. As a
	 * result, any getter or setter given a group key leaves that group in place, even if it stays
	 * empty. getMaps passes null so that only the outer map is created.
	 */
	public final void createMapArray(String key){
		if (mapArray == null) {
			mapArray = new HashMap<String, Map<String,String>>();
		}
		if (key == null) {
			return;
		}
		if (!mapArray.containsKey(key)) {
			Map<String, String> values = new HashMap<String, String>();
			mapArray.put(key, values);
		}
		
	}
	
	/**
	 * Example: a stored "" with default "x" returns "x", and so does an absent key.
	 */
	public final String getData(String key, String defaultValue) {
		createMap();
		String value=defaultValue;
		try {
			value= map.get(key);
			if (TextUtils.isEmpty(value)) {
				value = defaultValue;
			}
		} catch (Exception e) {
		}
		return value;
	}
	
	public final String getData(String firstKey, String key, String defaultValue) {
		createMapArray(firstKey);
		String value =defaultValue;
		try {
			Map<String, String> values = mapArray.get(firstKey);
			if (values != null) {
				value= mapArray.get(firstKey).get(key);
			}
			
			if (TextUtils.isEmpty(value)) {
				value = defaultValue;
			}
		} catch (Exception e) {
			
		}
		return value;
		
	}
	
	public final void setData(String key, String data){
		createMap();
		if (data != null) {
			map.put(key, data);
		}
		
	}
	
	/**
	 * Data goes into the group's existing sub-map; createMapArray has just made sure one exists
	 * for a non-null firstKey.
	 */
	public final void setData(String firstKey, String key, String data){
		createMapArray(firstKey);
		if (data != null) {
			Map<String, String> values = mapArray.get(firstKey);
			if (values != null) {
				values.put(key, data);
				mapArray.put(firstKey, values);
			}
			
		}
		
	}
	
	public final Map<String, String> getMap(){
		if (map == null) {
			map = new HashMap<String, String>();
		}
		return map;
	}	
	
	public final Map<String, String> getMap(String firstKey){
		createMapArray(firstKey);
		Map<String, String> values = null;
		try {
			 values = mapArray.get(firstKey);
		} catch (Exception e) {

		}
		
		return values;
	}
	
	public final Map<String, Map<String, String>> getMaps(){
		createMapArray(null);
		return mapArray;
	}
	
	/**
	 * Merges entries into the flat map rather than replacing it. Entries with null values are
	 * skipped by setData. The parameter shadows the field, and a null argument adds nothing.
	 */
	public final void setMap(Map<String, String> map){
		if (map == null) {
			map = new HashMap<String, String>();
		}
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			setData(key, map.get(key));
		}
	}
	
	/**
	 * Stores the given map object itself as the group, replacing the old one, so later changes to
	 * the caller's map show through.
	 */
	public final void setMap(Map<String, String> map, String key){
		createMapArray(key);
		if (map != null && key != null) {
			mapArray.put(key, map);
		}
	}
	
	

}
