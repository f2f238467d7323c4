/*
 * Reads and writes order number and evaluated value pairs in binding_order_tbl. The constructor
 * opens a writable database and keeps it, with its helper, in fields shared by every method;
 * open() recreates whichever is null and close() releases and nulls both. The list readers, insert
 * and update end with close(), so the next call reopens through open() or the null checks in the
 * query methods. insert skips order numbers already present, and update falls back to insert when
 * the order number is missing.
 */
package com.synerel.delivery.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.synerel.delivery.model.OrderBinding;
import com.synerel.delivery.utils.VLog;

import java.util.ArrayList;
import java.util.List;

// 快件绑定操作数据库工具类
public class OrderBindingDBHelper {

    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private Context mContext;
    /**
     * Column order shared by queries and ContentValues: index 0 is the order number, index 1 the
     * evaluated int.
     */
    private String[] selections = { "order_num", "evaluated" };

    public OrderBindingDBHelper(Context context) {
        mContext = context;
        dbHelper = new DBHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * The returned cursor and the database stay open; a direct caller must close the cursor.
     */
    public Cursor getAll() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(mContext);
        }
        if (db == null) {
            db = dbHelper.getWritableDatabase();
        }
        Cursor cursor = db.query("binding_order_tbl", selections, null, null, null, null, null);
        return cursor;
    }

    public List<OrderBinding> getAllBindingOrder(){
        List<OrderBinding> orders = new ArrayList<OrderBinding>();
        Cursor c = getAll();
        // No rows gives an empty list rather than null.
        if ((c != null) && (c.getCount() > 0)) {
            if (c.moveToFirst()) {
                for (int i = 0; i < c.getCount(); i++) {
                    // Rows are read by position, so each row is added once, in cursor order.
                    c.moveToPosition(i);
                    OrderBinding order = new OrderBinding();
                    String order_num = c.getString(c.getColumnIndex(selections[0]));
                    order.setOrder_num(order_num);
                    int evaluated = c.getInt(c.getColumnIndex(selections[1]));
                    order.setEvaluated(evaluated);
                    orders.add(order);
                }
            }
        }
        if (c != null) {
            c.close();
        }
        // Releases the shared connection; the next call reopens it through the null checks.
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
        // The int becomes a string selection argument, e.g. 1 is passed as "1".
        Cursor cursor = db.query("binding_order_tbl", selections, "evaluated=?",
                new String[] { evaluate + "" }, null, null, null);
        return cursor;
    }

    public List<OrderBinding> findOrderByEvaluate(int evaluate){
        List<OrderBinding> orders = new ArrayList<OrderBinding>();
        Cursor c = findByEvaluate(evaluate);
        if ((c != null) && (c.getCount() > 0)) {
            if (c.moveToFirst()) {
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    OrderBinding order = new OrderBinding();
                    String order_num = c.getString(c.getColumnIndex(selections[0]));
                    order.setOrder_num(order_num);
                    int evaluated = c.getInt(c.getColumnIndex(selections[1]));
                    order.setEvaluated(evaluated);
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

    public boolean isExist(OrderBinding order) {
        return isExist(order.getOrder_num());
    }

    public boolean isExist(String order_num) {
        // Reopens in case an earlier close() nulled the fields; the connection is left open for
        // insert or update to close.
        open();
        Cursor cursor = db.query("binding_order_tbl", selections, "order_num=?", new String[] { order_num },
                null, null, null);
        int count = cursor.getCount();
        cursor.close();
        // True when at least one row has this order number.
        if (count > 0) {
            return true;
        } else
            return false;
    }

    /**
     * 新增绑定訂單
     * @param order 訂單實體
     * @return 若插入成功 则返回记录id,若失败则返回-1
     */
    public long insert(OrderBinding order) {
        // Stays -1 when the order already exists, so a duplicate looks like a failed insert to the
        // caller.
        long insert = -1;
        if (!isExist(order)) {
            ContentValues cv = new ContentValues();
            cv.put(selections[0], order.getOrder_num());
            cv.put(selections[1], order.getEvaluated());
            // No-op when isExist has just opened the database.
            open();
            insert = db.insert("binding_order_tbl", null, cv);
            close();
            VLog.i("OrderBindingDBHelper", "" + insert);
        }
        return insert;
    }

    /**
     * 更新绑定单的评价结果
     * @param order 待更新的订单实体
     * @return 若更新成功 则返回更新的记录条目数,若失败则返回-1
     */
    public int update(OrderBinding order) {
        int update = -1;
        if (isExist(order)) {
            ContentValues cv = new ContentValues();
            cv.put(selections[0], order.getOrder_num());
            cv.put(selections[1], order.getEvaluated());
            open();
            // Rewrites every row with this order number and returns how many changed.
            update = db.update("binding_order_tbl", cv, "order_num=?", new String[] { order.getOrder_num() });
            close();
        } else {
            // The new row id, or -1, is cast from long to int, so here the result is a row id, not
            // an update count.
            update = (int) insert(order);
        }
        return update;
    }

    /**
     * Synchronized so two threads do not both create a helper; repeat calls reuse the open
     * database.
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
     * Any exception from closing is printed and swallowed, so callers never see it.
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
