package com.synerel.delivery.dbhelper;

import android.content.Context;

/**
 * Opens the app database, whose schema (DBHelper.onCreate) holds the KQSign table.
 */
public class KQSignHelper extends DBHelper {

	public KQSignHelper(Context context) {
		super(context);
	}
}
