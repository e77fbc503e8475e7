package com.pelrira.utsadev.android.utility;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns nested JSON into one level of dotted keys, e.g. {"a":{"b":1},"c":[true,"x"]} gives a.b=1,
 * c[0]=true, c[1]=x.
 */
public class JSONFlattener {

	public static Map<String, String> flatten(JSONObject json) {
		// LinkedHashMap keeps entries in the order the keys were visited.
		Map<String, String> jsonMap = new LinkedHashMap<String, String>();
		flattenRecursive(json, "", jsonMap);
		return jsonMap;
	}
	private static void flattenRecursive(Object json, String prefix, Map<String, String> jsonMap) {
		if (json instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) json;
			if (jsonObject == JSONObject.NULL) {
				jsonMap.put(prefix, null);
			} else {
				for(Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
					String termKey = it.next();
					Object child = jsonObject.opt(termKey);
					if (child instanceof JSONObject || child instanceof JSONArray) {
						flattenRecursive(child, newPrefix(prefix, termKey), jsonMap);
					} else {
						// Leaves become strings; an empty object or array adds no entry at all.
						jsonMap.put(newPrefix(prefix, termKey), String.valueOf(child));
					}
				}
			}
		} else if (json instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray) json;
			for(int i = 0; i < jsonArray.length(); i++) {
				Object child = jsonArray.opt(i);
				// Indexes attach without a dot, as in "c[0]".
				flattenRecursive(child, prefix + "[" + i + "]", jsonMap);
			}
		} else {
			jsonMap.put(prefix, String.valueOf(json));
		}
	}
	
	/**
	 * Top-level keys get no leading dot.
	 */
	private static String newPrefix(String prefix, String key) {
		if (!"".equals(prefix)) {
			StringBuilder buf = new StringBuilder(prefix);
			buf.append('.');
			buf.append(key);
			return buf.toString();
		}
		return key;
	}
}
