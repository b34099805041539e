/*
 * Gson helpers that turn objects and lists into JSON and back, routed through
 * NBSGsonInstrumentation. Because T is erased, TypeToken<ArrayList<T>> carries no element type, so
 * list parsing yields Gson's default element objects. fromJson2List works around this by
 * re-serializing each element and parsing it again as the given class.
 */
package com.rennotia.healthcenter.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonSerialization {

	public static <T> String toJson(ArrayList<T> datas) {
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<T>>() {
		}.getType();
		return NBSGsonInstrumentation.toJson(gson, datas,listType);
	}

	public static <T> String toJson(T data) {
		Gson gson = new Gson();
		return NBSGsonInstrumentation.toJson(gson, data);
	}

	public static <T> ArrayList<T> fromJson2List(String jsonString, Class<T> clss) {
		ArrayList<T> list = new ArrayList<>();
		try {
			// A parse failure is printed and the empty list stays in place, so the method returns
			// an empty list.
			list = fromJson(jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<T> list2 = new ArrayList<>();
		// Gson returns null for null or empty JSON text; an empty list is returned in that case.
		if (list == null) return list2;
		for (T t : list) {
			// Each default-typed element, such as a map parsed from a JSON object, is written back
			// to JSON and then read again as clss.
			String json = toJson(t);
			T ss = fromJson(json, clss);
			list2.add(ss);
		}
		return list2;
	}

	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> fromJson(String jsonString) {
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<T>>() {
		}.getType();
		return (ArrayList<T>) NBSGsonInstrumentation.fromJson(gson , jsonString , listType);
	}

	public static <T> T fromJson(String jsonString, Class<T> clz) {
		Gson gson = new Gson();
		return NBSGsonInstrumentation.fromJson(gson , jsonString , clz);
	}

}
