package com.lf.commons.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;

/**
 * Reflection helpers: field-by-field equality of two entries, reading a (private) field by name
 * and testing class relations.
 */
public final class EntryEquality {

	private EntryEquality() {
	}

	/**
	 * Compares two objects field by field: equal if both are of the same class and every
	 * non-static field, inherited ones too, holds equal values (arrays by content).
	 * @param a the first object
	 * @param b the second object
	 * @return <code>true</code> if equal
	 */
	public static boolean areEqual(Object a, Object b) {
		if (a == b) return true;
		if (a == null || b == null || a.getClass() != b.getClass()) return false;
		try {
			for (Class<?> c = a.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
					f.setAccessible(true);
					if (!Objects.deepEquals(f.get(a), f.get(b))) return false;
				}
			}
			return true;
		} catch (ReflectiveOperationException | RuntimeException e) {
			return false;
		}
	}

	/**
	 * Reads a field by name, whatever its access, looking in the object's class and its superclasses.
	 * @param target the object
	 * @param name the field name
	 * @return the value
	 * @throws IllegalArgumentException if there is no such field or it can't be read
	 */
	public static Object getFieldValue(Object target, String name) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (ReflectiveOperationException | RuntimeException e) {
				throw new IllegalArgumentException("field " + name + " of " + target.getClass().getName(), e);
			}
		}
		throw new IllegalArgumentException("no field " + name + " in " + target.getClass().getName());
	}

	/**
	 * @param type a class
	 * @param superType a class or interface
	 * @return <code>true</code> if <code>type</code> is <code>superType</code> or extends or implements it
	 */
	public static boolean isSubtype(Class<?> type, Class<?> superType) {
		return type != null && superType != null && superType.isAssignableFrom(type);
	}
}
