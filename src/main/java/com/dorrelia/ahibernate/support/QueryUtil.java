/*
 * Static helpers that run SQL on the writable database of a SQLiteDBCreator and turn result rows
 * into new entity instances. find and queryBySql pass their cursor to toList. toList fills each
 * @Column field, both the class's own and its direct superclass's, from the result column with the
 * same name, ignoring case, and converts each value through read. execSql and rawQuery only run
 * statements and return nothing.
 */
package com.dorrelia.ahibernate.support;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrelia.ahibernate.util.ClassAnnotationUtils;
import com.dorrelia.ahibernate.util.SQLiteDBCreator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;

/**
 * Runs SQL on a SQLiteDBCreator's database and maps rows to entities by their @Column names.
 */
public final class QueryUtil {

	private QueryUtil() {
	}

	public static <T> List<T> find(SQLiteDBCreator creator, Class<T> clazz, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		Cursor cursor = creator.openDataBase().query(ClassAnnotationUtils.getTableName(clazz), columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		return toList(cursor, clazz);
	}

	public static <T> List<T> queryBySql(SQLiteDBCreator creator, String sql, String[] args, Class<T> clazz) {
		return toList(creator.openDataBase().rawQuery(sql, args), clazz);
	}

	public static void execSql(SQLiteDBCreator creator, String sql, Object[] bindArgs) {
		SQLiteDatabase db = creator.openDataBase();
		// Null bindArgs selects the one-argument execSQL, which takes no bind arguments.
		if (bindArgs == null) {
			db.execSQL(sql);
		} else {
			db.execSQL(sql, bindArgs);
		}
	}

	/** Runs a statement through a cursor; stepping it executes statements such as DELETE too. */
	public static void rawQuery(SQLiteDBCreator creator, String sql, String[] args) {
		Cursor cursor = creator.openDataBase().rawQuery(sql, args);
		try {
			// Moving to the first row steps the statement once; the cursor is closed even if that
			// step throws.
			cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	private static <T> List<T> toList(Cursor cursor, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		// Fields of the direct superclass are added so mapped fields inherited from a base entity
		// get filled; fields of deeper ancestors are not.
		List<Field> fields = ClassAnnotationUtils.joinFields(clazz.getDeclaredFields(),
				clazz.getSuperclass().getDeclaredFields());
		String[] names = cursor.getColumnNames();
		try {
			while (cursor.moveToNext()) {
				T bo = clazz.newInstance();
				for (Field field : fields) {
					Column column = field.getAnnotation(Column.class);
					if (column == null) {
						continue;
					}
					// A mapped field whose column is missing from the result keeps the value the
					// no-arg constructor gave it.
					for (int i = 0; i < names.length; i++) {
						if (names[i].equalsIgnoreCase(column.name())) {
							field.setAccessible(true);
							field.set(bo, read(cursor, i, field.getType()));
							break;
						}
					}
				}
				list.add(bo);
			}
		} catch (Exception e) {
			// Reflection failures and unsupported field types from read all leave as an unchecked
			// RuntimeException wrapping the cause, after the cursor is closed.
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The column value as type; null when the column is NULL or, for non-text types, "". */
	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		}
		// A NULL or empty cell gives 0 for a primitive field and null for a boxed or Date field;
		// for example, NULL read into an int field sets it to 0.
		if (cursor.isNull(i) || cursor.getString(i).length() == 0) {
			return type.isPrimitive() ? (Object) 0 : null;
		}
		if (type == Integer.class || type == int.class) {
			return cursor.getInt(i);
		}
		if (type == Long.class || type == long.class) {
			return cursor.getLong(i);
		}
		if (type == Double.class || type == double.class) {
			return cursor.getDouble(i);
		}
		if (type == Date.class) {
			// The column holds epoch milliseconds as a long.
			return new Date(cursor.getLong(i));
		}
		throw new IllegalArgumentException("Unsupported column type " + type);
	}
}
