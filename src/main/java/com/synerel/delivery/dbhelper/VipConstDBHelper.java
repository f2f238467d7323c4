/*
 * Manages VipConst dictionary entries through TASQLiteDatabase opened with DBHelper.dbParams. Each
 * static method opens its own writable connection with an empty upgrade listener, runs one insert,
 * delete or query, then closes it, so no connection is shared between calls. Name lookups return
 * the stype_name of the first matching row, or an empty string when none match or the query
 * throws; list queries return null when the query throws. The list insert clears the whole table
 * first, then adds entries one by one through the single insert.
 */
package com.synerel.delivery.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ta.util.db.TASQLiteDatabase;
import com.ta.util.db.TASQLiteDatabase.TADBUpdateListener;
import com.synerel.delivery.model.VipConst;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.VLog;

import java.util.List;

/**
 * 公用字典信息操作
 *
 */
public class VipConstDBHelper {
	
	@SuppressWarnings("unused")
	private Context mContext;
	
	public VipConstDBHelper(Context context){
		mContext = context;
	}
	
	/**
	 * 新增一条字典信息
	 */
	public static void insert(Context context, VipConst vc){
		// Passes true so the connection is closed after the insert.
		insert(context, vc, true);
	}

	/**
	 * 新增一条字典信息
	 */
	public static void insert(Context context, VipConst vc, boolean ifClose){
		// A null entry opens nothing and writes nothing.
		if(vc!=null){
			TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
			// The empty listener means no upgrade steps run from this helper.
			sd.openWritable(new TADBUpdateListener() {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			});
			sd.insert(vc);
			// With ifClose false the connection is left open after the insert.
			if(ifClose){
				sd.close();
			}
		}
	}
	
	
	/**
	 * 清空字典表后批量新增
	 */
	public void insert(Context context, List<VipConst> vcs){
		// A null or empty list leaves the existing dictionary untouched.
		if(vcs!=null&&vcs.size()>0){
			TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
			sd.openWritable(new TADBUpdateListener() {
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			});
			// A null condition deletes every VipConst row.
			boolean ok = sd.delete(VipConst.class, null);
			// If clearing fails, nothing new is written and the old entries remain.
			if(!ok){
				VLog.e("VipDelivery", "VipConstDBHelper.insert() delete fail, SMS");
				sd.close();
				return;
			}
			// Closed before the loop because each single insert opens and closes its own
			// connection.
			sd.close();
			
			// Entries are inserted in list order on separate connections, so a failure partway
			// keeps the entries already written.
			for(int i=0;i<vcs.size();i++){
				insert(context, vcs.get(i));
			}
		}
	}

	/**
	 * 查询全部字典信息
	 * @param context
	 */
	public static List<VipConst> queryList(Context context) {
		TASQLiteDatabase sd = new TASQLiteDatabase(context,
				DBHelper.dbParams);
		sd.openWritable(new TADBUpdateListener() {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
			}
		});
		List<VipConst> list = null;
		try {
			// Distinct query with no condition, so every row is returned.
			list = sd.query(VipConst.class, true, null, null,
					null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sd.close();
		}
		return list;
	}
	
	/**
	 * 查询支付名称sytpe_name by stype_value
	 * @param context
	 * @param stype_value
	 */
	public static String queryPayWayName(Context context, String stype_value) {
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TADBUpdateListener() {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		// Returned unchanged when nothing matches or the query throws.
		String name = "";
		try {
			// Quotes in stype_value are doubled, e.g. a'b becomes a''b, and only PAY_METHOD rows
			// are searched.
			List<VipConst> list = sd.query(VipConst.class, true, "stype_value='"+escapeSql(stype_value)+"' and mtype_code='PAY_METHOD' " , null, null, null, null);
			if(list!=null && list.size()>0){
				// When several rows match, only the first row's name is used.
				name = list.get(0).getStype_name();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sd.close();
		}
		return name;
	}
		
	/**
	 * 查询stype_name by where
	 * @param context
	 * @param where
	 */
	public static String queryByWhere(Context context, String where) {
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TADBUpdateListener() {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		String name = "";
		try {
			// where is used verbatim as the SQL condition, so it must be a complete, properly
			// quoted condition.
			List<VipConst> list = sd.query(VipConst.class, true, where , null, null, null, null);
			if(list!=null && list.size()>0){
				name = list.get(0).getStype_name();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sd.close();
		}
		return name;
	}
	
	
	/**
	 * 根据mtype_code查询，按stype_sort升序
	 * @param mtype_code
	 */
	public static List<VipConst> queryListByTypeCode(Context context,String mtype_code) {
		TASQLiteDatabase sd = new TASQLiteDatabase(context,
				DBHelper.dbParams);
		sd.openWritable(new TADBUpdateListener() {
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				
			}
		});
		List<VipConst> list = null;
		try {	
			// Rows come back sorted by stype_sort, lowest first.
			list = sd.query(VipConst.class, true, "mtype_code='"+escapeSql(mtype_code)+"'", null, null, "stype_sort ASC", null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sd.close();
		}
		sd.close();
		return list;
	}	
	
	
	/**
	 * 查询代收货款支付方式
	 */
	public static List<VipConst> queryPayWapList(Context context) {
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TADBUpdateListener() {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		List<VipConst> list = null;
		try {
			// PAY_METHOD rows whose stype_value is not '1', sorted by stype_sort.
			list = sd.query(VipConst.class, true, "mtype_code='PAY_METHOD' and stype_value!='1'", null, null, "stype_sort ASC", null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sd.close();
		}
		return list;
	}
	
	/**
	 * 查询代收货款支付方式by where
	 */
	public static List<VipConst> queryPayWapListByWhare(Context context, String where) {
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TADBUpdateListener() {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		List<VipConst> list = null;
		// With where given, e.g. "'2','3'", the condition becomes stype_value in ('2','3'); the
		// caller must quote the values. An empty where returns all PAY_METHOD rows.
		String mWhere = "mtype_code='PAY_METHOD'";
		if(!StringHelper.isEmpty(where)){
			mWhere += " and stype_value in (" + where + ")";
		}
		try {
			list = sd.query(VipConst.class, true, mWhere, null, null, "stype_sort ASC", null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sd.close();
		}
		return list;
	}
	
	/**
	 * 删除一条数据
	 */
	public static void delete(Context context, VipConst vc){
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TADBUpdateListener() {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		sd.delete(vc);
		sd.close();
	}
	
	/**
	 * 查询sytpe_name
	 * @param context
	 * @param stype_code
	 * @param stype_value
	 */
	public static String queryTypeName(Context context, String stype_code, String stype_value) {
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TADBUpdateListener() {
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		String name = "";
		try {
			// The stype_code argument is compared with the mtype_code column; both values are
			// escaped first.
			List<VipConst> list = sd.query(VipConst.class, true, "stype_value='"+escapeSql(stype_value)+"' and mtype_code='"+escapeSql(stype_code)+"' " , null, null, null, null);
			if(list!=null && list.size()>0){
				name = list.get(0).getStype_name();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sd.close();
		}
		return name;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// A null value stays null, and concatenation then writes the text null inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}

}
