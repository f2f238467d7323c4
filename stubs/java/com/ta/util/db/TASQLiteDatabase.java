// Stand-in for the ThinkAndroid library: stores entity objects in SQLite, one table per class
// (@TATableName, else the simple class name), one column per field of the same name.
package com.ta.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ta.util.db.annotation.TATableName;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TASQLiteDatabase {

	public static class TADBParams {
		final String dbName;
		final int dbVersion;

		public TADBParams(String dbName, int dbVersion) {
			this.dbName = dbName;
			this.dbVersion = dbVersion;
		}
	}

	public interface TADBUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private final Context context;
	private final TADBParams params;
	// Each instance has its own helper and connection, so closing one leaves the others open.
	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public TASQLiteDatabase(Context context, TADBParams params) {
		this.context = context;
		this.params = params;
	}

	/** Opens the database for writing; an upgrade is handed to the listener. */
	public boolean openWritable(final TADBUpdateListener listener) {
		helper = new SQLiteOpenHelper(context, params.dbName, null, params.dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase d) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
				if (listener != null)
					listener.onUpgrade(d, oldVersion, newVersion);
			}
		};
		db = helper.getWritableDatabase();
		return db.isOpen();
	}

	public boolean insert(Object entity) {
		String table = table(entity.getClass());
		return db.insert(table, null, values(entity, fields(entity.getClass(), table))) != -1;
	}

	/** Writes every mapped field into the rows matching where; true if a row was updated. */
	public boolean update(Object entity, String where) {
		String table = table(entity.getClass());
		return db.update(table, values(entity, fields(entity.getClass(), table)), where, null) > 0;
	}

	/** The matching rows as new entities; an empty list when there are none. */
	public <T> List<T> query(Class<T> cls, boolean distinct, String where, String groupBy, String having,
			String orderBy, String limit) {
		String table = table(cls);
		List<Field> fields = fields(cls, table);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(distinct, table, null, where, null, groupBy, having, orderBy, limit);
		try {
			Constructor<T> ctor = cls.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T t = ctor.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i))
						f.set(t, read(c, i, f.getType()));
				}
				list.add(t);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	/** Deletes the rows matching where (all rows when null); true unless the statement fails. */
	public boolean delete(Class<?> cls, String where) {
		try {
			db.delete(table(cls), where, null);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Deletes the rows whose columns equal the entity's non-null fields. */
	public boolean delete(Object entity) {
		String table = table(entity.getClass());
		StringBuilder where = new StringBuilder();
		List<String> args = new ArrayList<String>();
		for (Field f : fields(entity.getClass(), table)) {
			Object v = get(f, entity);
			if (v == null)
				continue;
			where.append(where.length() == 0 ? "" : " AND ").append(f.getName()).append("=?");
			args.add(String.valueOf(v));
		}
		return db.delete(table, where.length() == 0 ? null : where.toString(), args.toArray(new String[0])) > 0;
	}

	public void close() {
		if (helper != null) {
			helper.close();
			helper = null;
			db = null;
		}
	}

	/** The table's name; the table is created from the class when it does not exist yet. */
	private String table(Class<?> cls) {
		TATableName a = cls.getAnnotation(TATableName.class);
		String name = a != null ? a.name() : cls.getSimpleName();
		if (columns(name).isEmpty()) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : fields(cls, null)) {
				Class<?> t = f.getType();
				sql.append(", ").append(f.getName()).append(t == String.class ? " TEXT"
						: t == double.class || t == Double.class ? " REAL" : " INTEGER");
			}
			db.execSQL(sql.append(")").toString());
		}
		return name;
	}

	private Set<String> columns(String table) {
		Set<String> set = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext())
			set.add(c.getString(c.getColumnIndexOrThrow("name")));
		c.close();
		return set;
	}

	/**
	 * Non-static, non-transient fields of a stored type (String, int, long, double, boxed or not),
	 * from the class and its superclasses; with a table, only those that have a column in it.
	 */
	private List<Field> fields(Class<?> cls, String table) {
		Set<String> cols = table == null ? null : columns(table);
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				Class<?> t = f.getType();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
						|| !(t == String.class || t == int.class || t == Integer.class || t == long.class
								|| t == Long.class || t == double.class || t == Double.class)
						|| (cols != null && !cols.contains(f.getName())))
					continue;
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static ContentValues values(Object entity, List<Field> fields) {
		ContentValues cv = new ContentValues();
		for (Field f : fields) {
			Object v = get(f, entity);
			if (v == null)
				cv.putNull(f.getName());
			else if (v instanceof String)
				cv.put(f.getName(), (String) v);
			else if (v instanceof Double)
				cv.put(f.getName(), (Double) v);
			else
				cv.put(f.getName(), ((Number) v).longValue());
		}
		return cv;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class)
			return c.getString(i);
		if (t == int.class || t == Integer.class)
			return c.getInt(i);
		if (t == long.class || t == Long.class)
			return c.getLong(i);
		return c.getDouble(i);
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
