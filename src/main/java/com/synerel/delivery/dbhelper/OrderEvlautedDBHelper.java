/*
 * Reads and writes order number and result pairs in evaluated_order_tbl. The constructor opens a
 * writable database and stores it and its helper in fields every method shares; open() rebuilds
 * whichever is null, and close() releases and nulls both. The list readers, insert and update
 * finish with close(), so the next call reopens through open() or the null checks in getAll and
 * findByEvaluate. insert refuses an order number that is already stored, and update inserts when
 * the order number is absent.
 */
package com.synerel.delivery.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synerel.delivery.model.OrderEvaluate;
import com.synerel.delivery.utils.VLog;

import java.util.ArrayList;
import java.util.List;

// 订单评价结果操作数据库工具类
public class OrderEvlautedDBHelper {

    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private Context mContext;
    /**
     * Index 0 is the order number column, index 1 the int result column, used in both queries and
     * ContentValues.
     */
    private String[] selections = { "order_num", "result" };

    public OrderEvlautedDBHelper(Context context) {
        mContext = context;
        dbHelper = new DBHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Leaves the cursor and database open; a caller using this directly must close the cursor.
     */
    public Cursor getAll() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(mContext);
        }
        if (db == null) {
            db = dbHelper.getWritableDatabase();
        }
        Cursor cursor = db.query("evaluated_order_tbl", selections, null, null, null, null, null);
        return cursor;
    }

    /**
     * Despite its name, this reads evaluated_order_tbl into OrderEvaluate objects.
     */
    public List<OrderEvaluate> getAllBindingOrder(){
        List<OrderEvaluate> orders = new ArrayList<OrderEvaluate>();
        Cursor c = getAll();
        // An empty table yields an empty list, not null.
        if ((c != null) && (c.getCount() > 0)) {
            if (c.moveToFirst()) {
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    OrderEvaluate order = new OrderEvaluate();
                    String order_num = c.getString(c.getColumnIndex(selections[0]));
                    order.setOrder_num(order_num);
                    int evaluated = c.getInt(c.getColumnIndex(selections[1]));
                    order.setResult(evaluated);
                    orders.add(order);
                }
            }
        }
        if (c != null) {
            c.close();
        }
        // Closes the shared connection so it is not held between calls.
        close();
        return orders;
    }

    public Cursor findByEvaluate(int evaluate) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(mContext);
        }
        if (db == null) {
            db = dbHelper.getWritableDatabase();
        }
        // Matches rows whose result equals evaluate, e.g. 2 is sent as the string "2".
        Cursor cursor = db.query("evaluated_order_tbl", selections, "result=?",
                new String[] { evaluate + "" }, null, null, null);
        return cursor;
    }

    public List<OrderEvaluate> findOrderByEvaluate(int evaluate){
        List<OrderEvaluate> orders = new ArrayList<OrderEvaluate>();
        Cursor c = findByEvaluate(evaluate);
        if ((c != null) && (c.getCount() > 0)) {
            if (c.moveToFirst()) {
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    OrderEvaluate order = new OrderEvaluate();
                    String order_num = c.getString(c.getColumnIndex(selections[0]));
                    order.setOrder_num(order_num);
                    int evaluated = c.getInt(c.getColumnIndex(selections[1]));
                    order.setResult(evaluated);
                    orders.add(order);
                }
            }
        }
        if (c != null) {
            c.close();
        }
        close();
        return orders;
    }

    public boolean isExist(OrderEvaluate order) {
        return isExist(order.getOrder_num());
    }

    public boolean isExist(String order_num) {
        // Needed because a previous close() may have nulled db; the connection stays open
        // afterwards.
        open();
        Cursor cursor = db.query("evaluated_order_tbl", selections, "order_num=?", new String[] { order_num },
                null, null, null);
        int count = cursor.getCount();
        cursor.close();
        // Any number of matching rows above zero counts as existing.
        if (count > 0) {
            return true;
        } else
            return false;
    }

    /**
     * 新增評價訂單
     * @param order 訂單實體
     * @return 若插入成功 则返回记录id,若失败则返回-1
     */
    public long insert(OrderEvaluate order) {
        // Left at -1 when the order is already stored, the same value a failed insert returns.
        long insert = -1;
        if (!isExist(order)) {
            ContentValues cv = new ContentValues();
            cv.put(selections[0], order.getOrder_num());
            cv.put(selections[1], order.getResult());
            // Does nothing if isExist already opened the database.
            open();
            insert = db.insert("evaluated_order_tbl", null, cv);
            close();
            VLog.i("OrderBindingDBHelper", "" + insert);
        }
        return insert;
    }

    /**
     * 更新评价结果
     * @param order 待更新的订单实体
     * @return 若更新成功 则返回更新的记录条目数,若失败则返回-1
     */
    public int update(OrderEvaluate order) {
        int update = -1;
        if (isExist(order)) {
            ContentValues cv = new ContentValues();
            cv.put(selections[0], order.getOrder_num());
            cv.put(selections[1], order.getResult());
            open();
            // Updates all rows with this order number; the return value is the changed row count.
            update = db.update("evaluated_order_tbl", cv, "order_num=?", new String[] { order.getOrder_num() });
            close();
        } else {
            // Falls back to insert, casting its long row id or -1 to int, so the result is not a
            // row count here.
            update = (int) insert(order);
        }
        return update;
    }

    /**
     * Synchronized so concurrent callers share one helper; an open database is reused.
     */
    public synchronized void open() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(mContext);
        }
        if (db == null){
        	db=dbHelper.getWritableDatabase();
        }

    }

    /**
     * Exceptions while closing are printed and not rethrown.
     */
    public synchronized void close() {
        try {
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
            if (db != null) {
                db.close();
                db = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
