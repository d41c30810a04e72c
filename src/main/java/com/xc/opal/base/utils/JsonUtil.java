/*
 * Converts between JSON text and Java objects through one shared Jackson ObjectMapper that ignores
 * JSON fields the target class has no property for.
 */
package com.xc.opal.base.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * JSON与对象互转；模型中没有的字段忽略。
 */
public class JsonUtil {
	/**
	 * A configured ObjectMapper is thread-safe for reading and writing, so this one static
	 * instance serves every caller.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static <T> T jsonToObject(String json, Class<T> clazz) throws IOException {
		return mapper.readValue(json, clazz);
	}

	public static String toJson(Object object) throws IOException {
		return mapper.writeValueAsString(object);
	}
}
