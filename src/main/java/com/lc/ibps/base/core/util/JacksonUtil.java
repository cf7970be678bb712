/*
 * Parses JSON into a given class with one shared ObjectMapper.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JacksonUtil {
	/**
	 * Built once and reused; unknown JSON fields are skipped instead of failing the whole read.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * JSON转对象，忽略对象没有的字段。
	 */
	public static <T> T getDTO(String json, Class<T> clazz) throws JsonProcessingException {
		// Malformed JSON or a type mismatch still throws JsonProcessingException.
		return MAPPER.readValue(json, clazz);
	}
}
