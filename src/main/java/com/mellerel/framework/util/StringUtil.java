/*
 * Static string helpers with no shared state. They build a key-sorted query string, join two
 * strings, compute lowercase hex MD5, encode and decode Base64, turn a stack trace into text,
 * flatten JSON into one map, and turn a flat XML reply into a JSON string. jsonToMap recurses
 * through nested objects and arrays and merges the results with setMap. sortParamMap relies on
 * EntryKeyComparator for its ordering.
 */
package com.mellerel.framework.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.io.StringReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class StringUtil {

	private static String sLogTag = "StringUtil";

	// 用来排序
	public static final String sortParamMap(Map<String, String> map) {
		// Keys are sorted ascending and joined as key=value with "&", so {b=2, a=1} gives
		// "a=1&b=2"; an empty map gives "", and a null value appears as "null".
		ArrayList<Entry<String, String>> mappingList = new ArrayList<Entry<String, String>>(map.entrySet());
		// 通过比较器实现比较排序
		Collections.sort(mappingList, new EntryKeyComparator());
		String str = "";
		for (int i = 0; i < mappingList.size(); i++) {
			if (TextUtils.isEmpty(str)) {
				str += String.format("%s=%s", mappingList.get(i).getKey(), mappingList.get(i).getValue());
			} else {
				str += String.format("&%s=%s", mappingList.get(i).getKey(), mappingList.get(i).getValue());
			}
		}
		return str;
	}

	// 在字符串后加字符串
	public static final String spliceString(String source, String str, String rs) {
		// Empty or null parts are dropped along with the separator: (null, "x", ",") gives "x",
		// ("a", "", ",") gives "a", and ("a", "b", ",") gives "a,b".
		if (source == null || source.equals("")) {
			return str == null ? "" : str;
		} else if (str == null || str.equals("")) {
			return source;
		}
		return source + rs + str;
	}

	// MD5加密
	public final static String MD5(String str) {

		char hexDigits[] = {

				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

		try {
			// Uses the platform default charset, so non-ASCII input is hashed in that encoding; a
			// null input throws inside the try, and the method returns null.
			byte[] btInput = str.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			char str1[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Each byte becomes two hex chars, high nibble first; for byte 0xA7 (-89) the
				// shift sign-extends but & 0xf keeps 0xA, giving "a7"; 16 digest bytes give 32
				// chars.
				str1[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str1[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	// Base64解码为字符串
	public final static String deBase64fromString(String str) {
		return new String(Base64.decode(str, Base64.DEFAULT));
	}

	// 字符串Base64编码
	public final static String toBase64fromString(String info) {
		// DEFAULT wraps lines every 76 chars, so newlines and spaces are removed to get one
		// unbroken string.
		return Base64.encodeToString(info.getBytes(), Base64.DEFAULT).replace("\n", "").replace(" ", "");
	}

	// 得到错误信息
	public static final String getStackMsg(Throwable e) {

		// Lists only the frames, one per line with a trailing newline; the message and cause are
		// left out.
		StringBuffer sb = new StringBuffer();
		StackTraceElement[] stackArray = e.getStackTrace();
		for (int i = 0; i < stackArray.length; i++) {
			sb.append(stackArray[i].toString() + "\n");
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	public static final Map<String, String> jsonToMap(JSONObject json) {
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			String jsonKey = iterator.next();
			try {
				Object value = json.get(jsonKey);
				// String values keep their own key; entries from nested objects and arrays are
				// flattened into the same map, and the parent key is dropped.
				if (value instanceof String) {
					MelleRelLog.d(sLogTag, "jsonToMap: key=" + jsonKey + " ,value=" + (String) value);
					map.put(jsonKey, (String) value);
				} else if (value instanceof JSONObject) {
					JSONObject vlaueObj = (JSONObject) value;
					if (vlaueObj.keys().hasNext()) {
						Map<String, String> tmpMap = jsonToMap(vlaueObj);
						// setMap overwrites, so when a nested key matches an outer one, whichever
						// value is processed last is kept.
						map = setMap(tmpMap, map);
					}
				} else if (value instanceof JSONArray) {
					JSONArray valueJsArr = (JSONArray) value;
					for (int i = 0; i < valueJsArr.length(); i++) {
						// getJSONObject throws for an element that is not an object, and the catch
						// below then skips the rest of that array.
						JSONObject item = valueJsArr.getJSONObject(i);
						if (item.keys().hasNext()) {
							Map<String, String> tmpMap = jsonToMap(item);
							map = setMap(tmpMap, map);
						}
					}
				} else {
					// Numbers, booleans and JSONObject.NULL are stored as their text, so 5 becomes
					// "5".
					map.put(jsonKey, value + "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Copies every entry of map into resultMap (a new HashMap when resultMap is null), replaces
	 * existing keys, and returns resultMap.
	 */
	public static Map<String, String> setMap(Map<String, String> map, Map<String, String> resultMap) {
		if (resultMap == null) {
			resultMap = new HashMap<String, String>();
		}
		for (String key : map.keySet()) {
			resultMap.put(key, map.get(key));
		}
		return resultMap;
	}

	public static final String parseResultParam(String src) {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		try {
			// Refusing DOCTYPE declarations stops entity expansion in the parsed reply; the catch
			// only covers parsers that lack this feature.
			builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持此特性时忽略
		}
		MelleRelLog.d(sLogTag, "parseResultParam: " + src);
		DocumentBuilder builder = null;

		try {
			builder = builderFactory.newDocumentBuilder();

		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();

		}

		StringReader reader = new StringReader(src);
		InputSource source = new InputSource(reader);
		Document doc = null;
		try {
			doc = builder.parse(source);
		} catch (IOException | SAXException e) {
			e.printStackTrace();

		}

		// Input that cannot be parsed returns "" instead of throwing.
		if (doc == null) {
			return "";
		}
		// The document's first child is taken as the root, and each of its children becomes one
		// JSON entry.
		Node root = doc.getFirstChild();
		if (root == null) {
			return "";
		}
		JSONObject jsp = new JSONObject();

		NodeList contaler = root.getChildNodes();
		for (int i = 0; i < contaler.getLength(); i++) {

			Node item = contaler.item(i);
			if (item != null) {
				try {
					// An element maps to its first child's value, or to "" when it has none; e.g.
					// "<xml><a>1</a><b/></xml>" gives {"a":"1","b":""}, and whitespace between
					// tags adds a "#text" entry.
					jsp.put(item.getNodeName(), item.getFirstChild() != null ? item.getFirstChild().getNodeValue() : "");
				} catch (DOMException | JSONException e) {
					e.printStackTrace();

				}
			}
		}

		return jsp.toString();

	}

}
