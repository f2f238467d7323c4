package com.dorrelia.ahibernate.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Reads the javax.persistence mapping (@Table, @Id, @Column) of an entity class.
 */
public final class ClassAnnotationUtils {

	private ClassAnnotationUtils() {
	}

	public static String getTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		return table != null && table.name().length() > 0 ? table.name() : clazz.getSimpleName();
	}

	/** The @Id field of the class or its direct superclass, or null. */
	public static Field getPrimaryKeyField(Class<?> clazz) {
		for (Field field : joinFields(clazz.getDeclaredFields(), clazz.getSuperclass().getDeclaredFields())) {
			if (field.isAnnotationPresent(Id.class)) {
				return field;
			}
		}
		return null;
	}

	public static String getPrimaryKeyColumn(Class<?> clazz) {
		Field field = getPrimaryKeyField(clazz);
		Column column = field.getAnnotation(Column.class);
		return column != null && column.name().length() > 0 ? column.name() : field.getName();
	}

	/** The key value as text; "null" when the key is unset. */
	public static String getKeyValue(Class<?> clazz, Object bo) {
		Field field = getPrimaryKeyField(clazz);
		field.setAccessible(true);
		try {
			return String.valueOf(field.get(bo));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static List<Field> joinFields(Field[] fields1, Field[] fields2) {
		List<Field> list = new ArrayList<Field>(Arrays.asList(fields1));
		list.addAll(Arrays.asList(fields2));
		return list;
	}
}
