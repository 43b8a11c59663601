package com.vallenia.photomontage.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type: new GenericType&lt;List&lt;String&gt;&gt;() {}.getType().
 */
public abstract class GenericType<T> {

	public Type getType() {
		return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}
}
