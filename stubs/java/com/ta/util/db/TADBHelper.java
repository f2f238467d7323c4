// Stand-in for the ThinkAndroid library: base class of the app's SQLiteOpenHelper.
package com.ta.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class TADBHelper extends SQLiteOpenHelper {

	public TADBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
}
