/*
 * Reflection-driven SQLite data access for entities marked with persistence annotations. Table
 * name, key column and key value come from ClassAnnotationUtils, entity reads go through
 * QueryUtil.find, and writes map @Column fields to ContentValues. Raw queries, inserts and updates
 * call openDataBase on the SQLiteDBCreator. saveOrUpdateBO reads by key first and then picks
 * insert or update, and each delete that targets keys binds them as parameters.
 */
package com.dorrelia.ahibernate.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrelia.ahibernate.IGeneralDAO;
import com.dorrelia.ahibernate.config.ISQLiteDBInitConfig;
import com.dorrelia.ahibernate.util.ClassAnnotationUtils;
import com.dorrelia.ahibernate.util.SQLiteDBCreator;
import com.dorrelia.util.ListUtils;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;

import org.apache.commons.lang.StringUtils;

public final class GeneralDAO implements IGeneralDAO {
	private SQLiteDBCreator sqLiteDBCreator;

	private GeneralDAO() {
	}

	public GeneralDAO(Context context,ISQLiteDBInitConfig dbInitConfig) {
		this();
		this.sqLiteDBCreator = SQLiteDBCreator.getInstance(context,dbInitConfig);	
	}
	
	public void closeDB() {
		sqLiteDBCreator.close();
	}



	@Override
	public <T> T getBO(Class<T> entityClass, String id) {
		String selection = ClassAnnotationUtils
				.getPrimaryKeyColumn(entityClass) + " = ?";
		// String.valueOf turns a null id into the text "null", which is then bound as the key.
		String[] selectionArgs = { String.valueOf(id) };

		List<T> list = QueryUtil
				.find(sqLiteDBCreator, entityClass, null, selection,
						selectionArgs, null, null, null,null);

		// Returns the first row found, otherwise null.
		return ListUtils.isNotNull(list) ? list.get(0) : null;
	}

	@Override
	public <T> List<T> getBO(String sqlStr, String[] searchArray) {
		// Expects integers in columns 0 and 1. Each row becomes a map with the keys "id" and
		// "count", and the list is cast to List<T> unchecked, whatever T is.
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Cursor cursor = null;
		try {
			cursor = sqLiteDBCreator.openDataBase().rawQuery(sqlStr,
					searchArray);
			while (cursor.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("id", cursor.getInt(0));// 注意这里id是表的字段
				row.put("count", cursor.getInt(1));
				data.add(row);
			}
			cursor.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return (List<T>) data;
	}
	

	@Override
	public <T> Integer getBOCount(String sqlStr, String[] searchArray) {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = sqLiteDBCreator.openDataBase().rawQuery(sqlStr,
					searchArray);
			// Overwrites on each row, so the result is column 0 of the last row: rows 3 then 7
			// yield 7, and no rows yields 0.
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	@Override
	public <T> List<T> getBOList(Class<T> entityClass) {
		return QueryUtil.find(sqLiteDBCreator, entityClass, null, null, null,
				null, null, null,null);
	}

	@Override
	public <T> List<T> getBOList(Class<T> entityClass, String orderBy) {
		return QueryUtil.find(sqLiteDBCreator, entityClass, null, null, null,
				null, null, orderBy,null);
	}
	@Override
	public <T> List<T> getBOList(Class<T> entityClass, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy,String limit) {
		return QueryUtil.find(sqLiteDBCreator, entityClass, null, selection,
				selectionArgs, groupBy, having, orderBy,limit);
	}

	@Override
	public <T> long saveOrUpdateBO(Class<T> entityClass, T bo) {
		 
		String id = ClassAnnotationUtils.getKeyValue(entityClass, bo);
		// A null or empty key throws before the database is touched. Otherwise one read by key
		// decides the path: key "42" found leads to updateBO, not found leads to insertBO.
		if (StringUtils.isEmpty(id)) {
			throw new RuntimeException(" The primary key value can not be empty! ");
		}else{
			T tmp=	getBO(entityClass, id);
			if(tmp==null){
				return insertBO(entityClass, bo);
			}else{
				return updateBO(entityClass, bo);
			}
		}

	}

	 @Override
	public <T> long insertBO(Class<T> entityClass, T bo) {
		 String tableName = ClassAnnotationUtils.getTableName(entityClass);
		try {
			SQLiteDatabase db = sqLiteDBCreator.openDataBase();
			ContentValues cv = createContentValues(entityClass, bo);
			// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
			long rowid = db.insert(tableName, null, cv);
			return rowid;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	 @Override
	public <T> long updateBO(Class<T> entityClass, T bo) {
		 
		 try {
			SQLiteDatabase db = sqLiteDBCreator.openDataBase();
			ContentValues contentValues = createContentValues(entityClass, bo);
			String primaryKeyColumn = ClassAnnotationUtils
					.getPrimaryKeyColumn(entityClass);
			String whereClause = primaryKeyColumn + " = ?";
			// Reads the key from the mapped values, then removes it, so the update sets every
			// other column and matches rows on the key; it returns the number of rows changed.
			String whereArg = contentValues.get(primaryKeyColumn).toString();
			contentValues.remove(primaryKeyColumn);
			int row = db.update(ClassAnnotationUtils.getTableName(entityClass),
					contentValues, whereClause, new String[] { whereArg });
			return row;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public <T> void saveOrUpdateBOList(Class<T> entityClass, List<T> boList) {
		for (T bo : boList) {
			saveOrUpdateBO(entityClass, bo);
		}
	}

	@Override
	public <T> void deleteBO(Class<T> entityClass, T bo) {
		// Reads the key value from bo and deletes by that key.
		deleteBO(entityClass, ClassAnnotationUtils.getKeyValue(entityClass, bo));

	}

	@Override
	public <T> void deleteBO(Class<T> entityClass, String id) {
		// MessageFormat fills in only the table and column names; the id stays a bound ?
		// parameter.
		String sql = MessageFormat.format(
				"delete from {0} where {1} in( ? ) ",
				ClassAnnotationUtils.getTableName(entityClass),
				ClassAnnotationUtils.getPrimaryKeyColumn(entityClass));
		QueryUtil.execSql(sqLiteDBCreator, sql, new Object[] { id });
	}

	@Override
	public <T> void deleteBOList(Class<T> entityClass, List<T> boList) {
		// Builds one placeholder per element: three objects give in (?,?,?), with their keys bound
		// in the same order and the trailing comma dropped. If ListUtils.isNotNull rejects the
		// list, nothing runs.
		if (ListUtils.isNotNull(boList)) {
			StringBuffer keyVaBuffer = new StringBuffer();
			List<Object> keyValues = new ArrayList<Object>();
			// 主键值以绑定参数传入
			 for (T bo : boList) {
				 keyVaBuffer.append("?,");
				 keyValues.add(ClassAnnotationUtils.getKeyValue(entityClass, bo));
			}
			keyVaBuffer.deleteCharAt(keyVaBuffer.length() - 1);
			String sql = MessageFormat
					.format("delete from {0} where {1} in ({2})", ClassAnnotationUtils
							.getTableName(entityClass), ClassAnnotationUtils.getPrimaryKeyColumn(entityClass),
							keyVaBuffer.toString());
			QueryUtil.execSql(sqLiteDBCreator, sql, keyValues.toArray());
		}
	}
	
	@Override
	public <T> void deleteAll(Class<T> entityClass) {
		String sql = "delete from "
				+ ClassAnnotationUtils.getTableName(entityClass);
		// Removes every row of the table, with no bind arguments.
		QueryUtil.execSql(sqLiteDBCreator, sql, null);
	}

	private <T> ContentValues createContentValues(final Class<T> entityClass,
			final T bo) {
		ContentValues cvs = new ContentValues();
		// Scans only the entity's own fields and those of its direct superclass; deeper ancestors
		// are not read.
		List<Field> fieldList = ClassAnnotationUtils.joinFields(entityClass
				.getDeclaredFields(), entityClass.getSuperclass()
				.getDeclaredFields());
		for (Field field : fieldList) {
			// Skips fields without @Column, and takes the column name from the annotation rather
			// than the field name.
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				try {
					Object fieldValueObj = field.get(bo);
					// A null value is stored as an empty string rather than SQL NULL, and a
					// non-Date value as its toString text.
					String fieldValue = "";
					if (fieldValueObj != null) {
						fieldValue = fieldValueObj.toString();
					}
						// The key column is written only when the key value is non-null, non-blank
						// and not the text "null"; otherwise it is left out of the values. In both
						// branches a Date becomes epoch milliseconds.
						if (field.getName()
								.equals(ClassAnnotationUtils.getPrimaryKeyField(entityClass).getName())) {
							String fieldId = ClassAnnotationUtils.getKeyValue(
									entityClass, bo);
							if (fieldId != null && !"null".equals(fieldId)
									&& fieldId.trim().length() > 0) {
								if (fieldValueObj instanceof Date) {
									long dateTime = ((Date) fieldValueObj )
											.getTime();
									cvs.put(field
											.getAnnotation(Column.class)
											.name(), Long.valueOf(dateTime));
								} else {
									cvs.put(field.getAnnotation(Column.class)
											.name(), fieldValue);
								}
							}
						} else {
							if (fieldValueObj instanceof Date) {
								long dateTime = ((Date) fieldValueObj )
										.getTime();
								cvs.put(field
										.getAnnotation(Column.class)
										.name(), Long.valueOf(dateTime));
							} else {
								cvs.put(field.getAnnotation(Column.class)
										.name(), fieldValue);
							}
						}
				} catch (IllegalArgumentException e) {
					throw new RuntimeException(e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return cvs;
	}

}
