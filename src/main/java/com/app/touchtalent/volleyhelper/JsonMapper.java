/*
 * Holds one lazily created Jackson ObjectMapper that ignores unknown JSON properties, and wraps it
 * in helpers for serializing and deserializing. The OrThrow methods pass Jackson exceptions up to
 * callers such as the request classes, while string and object print the stack trace and return
 * null on failure.
 */
package com.app.touchtalent.volleyhelper;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public final class JsonMapper {
	private static ObjectMapper mapper;

	public static ObjectMapper get() {
		if (mapper == null) {
			mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		}
		return mapper;
	}

	public static String string(Object obj) {
		String jsonstring = null;
		try {
			jsonstring = get().writeValueAsString(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonstring;
	}

	public static <T> T objectOrThrow(String jsondata, Class<T> type)
			throws JsonParseException, JsonMappingException, IOException {
		return get().readValue(jsondata, type);
	}

	public static <T,P> T objectOrThrowList(String jsondata, Class<T> collectionClass, Class<P> elementClass)
			throws JsonParseException, JsonMappingException, IOException {
		// The raw cast lets any class serve as the collection class; for example, ArrayList.class
		// with element class P yields a JavaType for ArrayList<P>.
		JavaType type = get().getTypeFactory().constructCollectionType((Class) collectionClass, elementClass);
		return get().readValue(jsondata, type);
	}

	public static <T> T object(String jsondata, Class<T> type) {
		T object = null;
		try {
			object = objectOrThrow(jsondata, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
