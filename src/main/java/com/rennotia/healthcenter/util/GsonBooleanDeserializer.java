/*
 * Gson adapter that reads an integer field from a JSON number, a boolean, or the string "true" or
 * "false", mapping true to 1 and false to 0. It writes integers back as plain numbers, or as JSON
 * null when the value is null.
 */
package com.rennotia.healthcenter.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

/**
 * 
 * gson类型适配器
 *  true -> 1, false -> 0
 */
public class GsonBooleanDeserializer extends TypeAdapter<Integer> {

	@Override
	public Integer read(JsonReader in) throws IOException {
		// Stays 0 for JSON null, for unmatched strings, and for token types not handled below.
		int ret = 0;
		JsonToken token = in.peek();
		switch (token) {
		case NUMBER:
			ret = in.nextInt();
			break;
		case BOOLEAN:
			boolean value = in.nextBoolean();
			ret = value ? 1 : 0;
			break;
		case STRING:
			// Lower-cased so that "TRUE" or "False" also match. Any other string, including a
			// numeric one such as "1", leaves the result at 0.
			String s = in.nextString().toLowerCase(Locale.getDefault());
			if (s.equals("true")) {
				ret = 1;
			} else if (s.equals("false")) {
				ret = 0;
			}
			break;
		case NULL:
			in.nextNull();
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public void write(JsonWriter out, Integer value) throws IOException {
		if (value == null) {
			out.nullValue();
		} else {
			out.value(value);
		}
	}
}
