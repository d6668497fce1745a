package com.obmemex.java.serialization.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Keeps a field out of the JSON Serializer writes (ignoreSerialize) and/or reads (ignoreDeserialize).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonIgnore {
	boolean ignoreSerialize() default true;

	boolean ignoreDeserialize() default true;
}
