package com.rennotia.healthcenter.util.ref;

import com.rennotia.healthcenter.net.bean.health.DoseTimePin;
import com.rennotia.healthcenter.util.ref.adapter.DoseTimePinDeseeializer;
import com.rennotia.healthcenter.util.ref.model.CRefTypeAdapter;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * Copies same-named fields between objects of different classes (entity and request bean).
 */
public class CReflection {

	private static final HashMap<Class<?>, CRefTypeAdapter<?>> sAdapters = new HashMap<Class<?>, CRefTypeAdapter<?>>();

	static {
		sAdapters.put(DoseTimePin.class, new DoseTimePinDeseeializer());
	}

	/**
	 * Sets every field of target (class targetClz and its superclasses) from the field of the same
	 * name in source (class sourceClz and its superclasses). A value that is not of the target
	 * field's type is turned into it by the type's CRefTypeAdapter, or into JSON text for a String
	 * field; other values are left out.
	 */
	public static void getAndSetAllAttr(Object target, Class<?> targetClz, Object source, Class<?> sourceClz) {
		for (Class<?> c = targetClz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field tf : c.getDeclaredFields()) {
				int mod = tf.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
					continue;
				}
				Field sf = findField(sourceClz, tf.getName());
				if (sf == null) {
					continue;
				}
				try {
					sf.setAccessible(true);
					tf.setAccessible(true);
					Object value = convert(sf.get(source), tf.getType());
					if (value != null || !tf.getType().isPrimitive()) {
						if (value == null || wrap(tf.getType()).isInstance(value)) {
							tf.set(target, value);
						}
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Field findField(Class<?> clz, String name) {
		for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				if (!Modifier.isStatic(f.getModifiers())) {
					return f;
				}
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static Object convert(Object value, Class<?> type) {
		if (value == null || wrap(type).isInstance(value)) {
			return value;
		}
		CRefTypeAdapter<?> adapter = sAdapters.get(type);
		if (adapter != null) {
			return value instanceof String && ((String) value).isEmpty() ? null : adapter.read(value);
		}
		if (type == String.class) {
			return new Gson().toJson(value);
		}
		return null;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == boolean.class) return Boolean.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		return Character.class;
	}
}
