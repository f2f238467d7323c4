/*
 * Defines the app's SQLite schema, creating eight tables on first install and rebuilding all of
 * them on any version increase. The name and version are also published through the static
 * dbParams, which DeliveryTaskDBHelper uses to open its connections, so both sides work against
 * the same file and version.
 */
package com.synerel.delivery.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ta.util.db.TADBHelper;
import com.ta.util.db.TASQLiteDatabase;

public class DBHelper extends TADBHelper {

	public static final String DATABASE_NAME = "vipdelivery.db";
	/**
	 * Although declared above DATABASE_VERSION, this reads 5, because a static final int set from
	 * a literal is a compile-time constant and is inlined rather than read during class
	 * initialisation.
	 */
	public static TASQLiteDatabase.TADBParams dbParams = new TASQLiteDatabase.TADBParams(DATABASE_NAME, DBHelper.DATABASE_VERSION);
	/**
	 * Raising this number makes onUpgrade drop and recreate every table, discarding all stored
	 * rows.
	 */
	public static final int DATABASE_VERSION = 5;

	private final Context mContext;

	public static final String ORDERS = "vip_orders";
	public static final String ORDERS_RETURN = "vip_return_orders";
	public static final String ORDERS_RECEIVE = "vip_receive_orders";

	/**
	 * 数据库构造函数
	 * 
	 * @param context
	 */
	public DBHelper(Context context) {
		// Uses the fixed database name and version with the default cursor factory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;

	}

	/**
	 * Opens a database with any name or version while keeping this schema's create and upgrade
	 * callbacks.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.mContext = context;
	}

	//初次安装的时候需要运行此处的创建表格函数
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses IF NOT EXISTS, so running onCreate against a database that already
		// has some of these tables only adds the missing ones; onUpgrade calls it again after its
		// drops.
		String sql = "CREATE TABLE IF NOT EXISTS binding_order_tbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "order_num TEXT NOT NULL UNIQUE, " + "evaluated INTEGER);";
		db.execSQL(sql);

		sql = "CREATE TABLE IF NOT EXISTS evaluated_order_tbl (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "order_num TEXT NOT NULL UNIQUE, " + "result INTEGER);";
		db.execSQL(sql);

		// order_id is NOT NULL UNIQUE here, so a second insert with the same order id is rejected
		// by SQLite.
		sql = "CREATE TABLE IF NOT EXISTS DeliveryTask (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				
				+ "order_id TEXT NOT NULL UNIQUE, "  //订单号，唯一性,通过其进行更新操作
				+ "delivery_name TEXT, "  //物流商名字
				+ "delivery_mobile TEXT, "//物流商电话号码
				+ "address TEXT, "//送货地址
				+ "pay_type INTEGER, "//付款方式，在线支付或货到付款
				+ "pay_status INTEGER, "//是否已经付款
				+ "date_time TEXT, "
				+ "oper_time TEXT, "//操作时间描述
				+ "appointment_date TEXT, "//指定日期
				+ "appointment_mark TEXT, "//指定描述
				+ "cash_receivables NUMBER, "//现金应收，单位 分
				+ "receive_status INTEGER, "//是否签收
				+ "is_appointed INTEGER DEFAULT 0, "//是否有预约
				+ "editable INTEGER , "//可编辑部
				
				+ "shortid INTEGER  DEFAULT 0, "// 排序用id
				+ "receiver TEXT, "// 自己的真实姓名
				+ "refuser TEXT, "//拒绝收货用户
				+ "reason TEXT, "//拒绝原因
				+ "isoffline INTEGER  DEFAULT 0, "//是否支持短信
				+ "order_type INTEGER  DEFAULT 0, "//订单类型,是否为返货
				+ "notice_flag INTEGER  DEFAULT 0, "//是否通知

				//是否评价
				+ "evaluate_status INTEGER "
				+ ");";
		db.execSQL(sql);

		// The separate id column holds a value distinct from the autoincrement _id key.
		sql = "CREATE TABLE IF NOT EXISTS VipConst (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id INTEGER, "
				+ "mtype_code TEXT, "
				+ "stype_name TEXT, "
				+ "stype_value TEXT, "
				+ "stype_sort INTEGER, "
				+ "addtime INTEGER, "
				+ "last_updatetime TEXT, " + "is_deleted INTEGER " + ");";
		db.execSQL(sql);
		
		// Unlike the other tables, this one names its autoincrement key id rather than _id.
		sql = "CREATE TABLE IF NOT EXISTS KQSign (id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "order_id TEXT, "
				+ "refer_no TEXT, "
				+ "pic_name TEXT, "
				+ "status INTEGER); ";
		db.execSQL(sql);

		// ===================================
		// ===========新的实体类代码==========
		// ===================================

		sql = "CREATE TABLE IF NOT EXISTS "
				+ ORDERS
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+

				"orderType text,"
				+ "order_id text,"
				+ "delivery_name text,"
				+ "delivery_mobile text,"
				+ "address text,"
				+ "pay_type integer,"
				+ "pay_status integer,"
				+ "pay_pos_status integer,"
				+ "date_time text,"
				+ "oper_time text,"
				+ "appointment_date text,"
				+ "appointment_mark text,"
				+ "cash_receivables text,"
				+ "receive_status integer,"
				+ "evaluate_status integer,"
				+ "select_pay_type text,"
				+

				"is_appointed integer,"
				+ "editable integer,"
				+ "shortid integer," + "receiver text,refuser text,"
				+ "reason text,"
				+ "isoffline integer,order_type integer,notice_flag integer,notice_title text,notice_msg text,"
				+ "cut_off_time text,did text,delivery_code text,letter text"
				+ ")";

		// In this table order_id has no UNIQUE or NOT NULL constraint and cash_receivables is
		// text, so the schema alone does not keep order ids distinct.
		db.execSQL(sql);

		// Same columns as ORDERS plus a trailing memo column, so code shared by the two order
		// tables cannot rely on memo existing in ORDERS.
		sql = "CREATE TABLE IF NOT EXISTS "
				+ ORDERS_RETURN
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+

				"orderType text,"
				+ "order_id text,"
				+ "delivery_name text,"
				+ "delivery_mobile text,"
				+ "address text,"
				+ "pay_type integer,"
				+ "pay_status integer,"
				+ "pay_pos_status integer,"
				+ "date_time text,"
				+ "oper_time text,"
				+ "appointment_date text,"
				+ "appointment_mark text,"
				+ "cash_receivables text,"
				+ "receive_status integer,"
				+ "evaluate_status integer,"
				+ "select_pay_type text,"
				+

				"is_appointed integer,"
				+ "editable integer,"
				+ "shortid integer," + "receiver text,refuser text,"
				+ "reason text,"
				+ "isoffline integer,order_type integer,notice_flag integer,notice_title text,notice_msg text,"
				+ "cut_off_time text,did text,delivery_code text,letter text,memo text"
				+ ")";
		db.execSQL(sql);

		// The receive table uses a separate camel-case layout with no order_id column; money and
		// goodsMoney are floats and the addtime, operTime and cutOfftime timestamps are integers.
		sql = "CREATE TABLE IF NOT EXISTS "
				+ ORDERS_RECEIVE
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id integer,"+"senderZipCode text,"+"senderAddress text,"+"carriersName text,"+"tradeId text,"
                +"isTms integer,"+"transportNo text,"+"boundDid integer,"+"tmsId text,"+"senderStreet text,"
                + "carriersPointCode text,"+"receiverStreet text,"+"receiverAddress text,"+"pickupSn text,"
                + "lastUpdatetime text,"+"senderCountry text,"+"senderTelephone text,"+"addtime integer,"
                + "receiverCountry text,"+"carriersPointName text,"+"carriersCode text,"+"money float,"
                + "receiverName text,"+"sid integer,"+"status text,"+"senderProvince text,"+"senderMobilePhone text,"
                + "receiverWarehouse text,"+"receiverProvince text,"+"actionType text,"+"isDeleted integer,"
                +"goodsMoney float,"+"cid integer,"+"receiverCity text,"+"senderName text,"
                +"payStatus integer,"+"senderCity text,"+"carrierPointCode text,"
                + "receiverTelephone text,"+"receiverMobilePhone text,"+"receiverZipCode text,"+"parentTradeSn text,"
                + "wait_picks text,"+"pickupTips text,"+"operTime integer,"+"saleType text,"
                +"tmsOrderStatus text,"+"warehouse text,"+"cutOfftime integer,"+"sameCarriers integer,"
                +"transferQty integer,"+"tmsMsg text,"+"siteName text" +
                ")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a version increase triggers the rebuild; an equal version leaves the tables
		// untouched.
		if (oldVersion < newVersion) {
			// 删除所有旧表后重建
			db.execSQL("DROP TABLE IF EXISTS binding_order_tbl;");
			db.execSQL("DROP TABLE IF EXISTS evaluated_order_tbl;");
			db.execSQL("DROP TABLE IF EXISTS DeliveryTask;");
			db.execSQL("DROP TABLE IF EXISTS VipConst;");
			db.execSQL("DROP TABLE IF EXISTS KQSign;");
			db.execSQL("DROP TABLE IF EXISTS " + ORDERS + ";");
			db.execSQL("DROP TABLE IF EXISTS " + ORDERS_RETURN + ";");
			db.execSQL("DROP TABLE IF EXISTS " + ORDERS_RECEIVE + ";");
			onCreate(db);
			// The tables are recreated first, then the new version is recorded.
			db.setVersion(newVersion);
		}
	}

}
