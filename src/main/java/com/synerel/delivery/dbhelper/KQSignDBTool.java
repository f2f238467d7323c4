/*
 * Keeps rows of order id, reference number and picture name in the KQSign table behind one shared
 * instance. Each call opens a database from the helper, runs one statement and closes it, so no
 * connection stays open between calls. insert always writes status 0; getKQSigns reads the three
 * text columns back; delete removes rows by picture name.
 */
package com.synerel.delivery.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class KQSignDBTool {
    
    KQSignHelper kqSignHelper;
    /**
     * Created lazily by instance(), so the Context of the first call is the one the helper keeps.
     */
    private static KQSignDBTool dbTool;
    
    private KQSignDBTool(Context conetxt){
        kqSignHelper = new KQSignHelper(conetxt);
    }
    
    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static KQSignDBTool instance(Context context){
        if(dbTool ==null){
            dbTool = new KQSignDBTool(context);
        }
        return dbTool;
    }
    
    public void insert(KQSign kqSign){
        SQLiteDatabase db = kqSignHelper.getWritableDatabase();
        // status is fixed at 0 on every insert and is not read back by getKQSigns.
        String sql = "insert into KQSign(order_id,refer_no,pic_name,status) values(?,?,?,0) ";
        Object[] keyArgs = new Object[]{kqSign.oid,kqSign.rid,kqSign.pic_name};
        db.execSQL(sql, keyArgs);
        db.close();

    }
    
    public List<KQSign> getKQSigns(){
        List<KQSign> result = new ArrayList<KQSign>();
        SQLiteDatabase db = kqSignHelper.getReadableDatabase();
        String sql = "select order_id,refer_no,pic_name from KQSign";
        Cursor c = db.rawQuery(sql, null);
        // An empty table gives an empty list, never null.
        while(c.moveToNext()){
            KQSign kqSign = new KQSign();
            kqSign.oid = c.getString(0);
            kqSign.rid = c.getString(1);
            kqSign.pic_name = c.getString(2);
            result.add(kqSign);
        }
        c.close();
        db.close();
        return result;
    }

    public void delete(String picname){
        SQLiteDatabase db = kqSignHelper.getWritableDatabase();
        // Every row with this picture name is removed; no match removes nothing and raises no
        // error.
        String sql = "delete from KQSign where pic_name = ?";
        Object[] keyArgs = new Object[]{picname};
        db.execSQL(sql, keyArgs);
        db.close();
    }
    
    public static class KQSign{
        public String oid;
        public String rid;
        public String pic_name;
    }

}
