/*
 * Stores DeliveryTask entities through TASQLiteDatabase, matching them by order id. Each method
 * opens its own writable connection with DBHelper.dbParams, runs one library insert, update, query
 * or delete, and closes it, so no connection is held between calls. insert acts as an upsert: it
 * looks for a row with the same order id and updates it, keeping that row's shortid, and otherwise
 * inserts a new row.
 */
package com.synerel.delivery.dbhelper;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ta.util.db.TASQLiteDatabase;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.utils.VLog;

import java.util.List;

public class DeliveryTaskDBHelper {
	
	private Context mContext;
	public DeliveryTaskDBHelper(Context context){
		mContext = context;
	}
	
	private static String orderIdWhere(DeliveryTask dt){
		// sqlEscapeString wraps the id in single quotes and doubles any embedded quote, so ab'c
		// becomes order_id='ab''c'; a null id becomes the text 'null'.
		return "order_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(dt.getOrder_id()));
	}
	
	public static void insert(Context context, DeliveryTask dt){
		insert(context, dt, true);
	}
	
	public static void insert(Context context, DeliveryTask dt, boolean ifClose){
		if(dt != null){
			TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
			// The upgrade listener is empty, so this helper makes no schema changes of its own.
			sd.openWritable(new TASQLiteDatabase.TADBUpdateListener() {
				
				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			});
			// The lookup opens and closes a separate connection before this one writes.
			List<DeliveryTask> list = queryListByWhere(context, orderIdWhere(dt));
			VLog.e(DeliveryTaskDBHelper.class, "----------------list: " + list.toString());
			if(list != null && list.size() >= 1){
				// An existing row keeps its stored shortid, overriding what the caller set, so
				// re-saving an order does not move it in shortid order.
				dt.setShortid(list.get(0).getShortid());
				sd.update(dt, orderIdWhere(dt));
			}else{
				sd.insert(dt);
			}
			// With ifClose false, the connection is left open after the write.
			if(ifClose){
				sd.close();
			}
		}
	}
	
	public static void insert(Context context, List<DeliveryTask> dts){
		if(dts != null &&  dts.size() > 0){
			// Sorted by shortid descending, so element 0 holds the largest stored shortid.
			List<DeliveryTask> list = queryList(context, "shortid DESC");
			for(int i = 0; i < dts.size(); i ++){
				DeliveryTask dt = dts.get(i);
				if(list != null && list.size() > 0){
					// Example: if the largest stored shortid is 10, three incoming tasks get 10,
					// 11 and 12; with an empty table they get 0, 1 and 2. Tasks whose order id is
					// already stored then take their old shortid inside insert.
					dt.setShortid(list.get(0).getShortid() + i);
				}else{
					dt.setShortid(i);
				}
				insert(context, dt);
			}
		}
	}
	
	public static boolean update(Context context, DeliveryTask dt){
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TASQLiteDatabase.TADBUpdateListener() {
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		// Matches by order id only and returns the library's update result.
		boolean flag = sd.update(dt, orderIdWhere(dt));
		sd.close();
		return flag;
	}
	
	public static void updateList(Context context, List<DeliveryTask> dts){
		if(dts != null){
			// Each update opens and closes its own connection, so the list is written row by row
			// rather than in one transaction.
			for(DeliveryTask dt : dts)
				update(context, dt);
		}
	}
	
	public static List<DeliveryTask> queryList(Context context){
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TASQLiteDatabase.TADBUpdateListener() {
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		// Unfiltered and unsorted; the sixth argument takes the sort order, as the orderBy
		// overloads show.
		List<DeliveryTask> list = sd.query(DeliveryTask.class, true, null, null, null, null, null);
		sd.close();
		VLog.e(DeliveryTaskDBHelper.class, "---------queryList: " + list.toString());
		return list;
	}
	
	public static List<DeliveryTask> queryListByWhere(Context context, String where){
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TASQLiteDatabase.TADBUpdateListener() {
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		// where is passed straight into the query, so callers must escape any values they build
		// into it, as orderIdWhere does.
		List<DeliveryTask> list = sd.query(DeliveryTask.class, true, where, null, null, null, null);
		sd.close();
		return list;
	}
	
	public static List<DeliveryTask> queryListByWhere(Context context, String where, String orderBy){
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TASQLiteDatabase.TADBUpdateListener() {
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		List<DeliveryTask> list = sd.query(DeliveryTask.class, true, where, null, null, orderBy, null);
		sd.close();
		return list;
	}
	
	public static List<DeliveryTask> queryList(Context context, String orderBy){
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TASQLiteDatabase.TADBUpdateListener() {
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		List<DeliveryTask> list = sd.query(DeliveryTask.class, true, null, null, null, orderBy, null);
		sd.close();
		return list;
	}
	
	public static void delete(Context context, DeliveryTask dt){
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TASQLiteDatabase.TADBUpdateListener() {
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		// The library removes the row matching the entity itself rather than using an order-id
		// clause.
		sd.delete(dt);
		sd.close();
	}
	
	public static void delete(Context context, DeliveryTask dt, String where){
		TASQLiteDatabase sd = new TASQLiteDatabase(context, DBHelper.dbParams);
		sd.openWritable(new TASQLiteDatabase.TADBUpdateListener() {
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		});
		// Removes every row whose order_id equals dt's order id.
		sd.delete(DeliveryTask.class, orderIdWhere(dt));
		sd.close();
	}

}
