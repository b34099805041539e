package com.rennotia.healthcenter.util.ref.model;

/**
 * Turns a stored value (e.g. the JSON text of a column) into a field's type T when CReflection
 * copies between an entity and a request bean.
 */
public abstract class CRefTypeAdapter<T> {

	public abstract T read(Object in);
}
