/*
 * Names the KQSign table and its columns; it declares its own "id" column in addition to the _ID
 * name inherited from BaseColumns.
 */
package com.synerel.delivery.model.table;

import android.provider.BaseColumns;

public class KQSignTable implements BaseColumns{
    public static final String TABLE_NAME="KQSign";
    public static final String ID="id";
    public static final String ORDER_ID="order_id";
    public static final String STATUS="status";
    public static final String PIC_NAME="pic_name";
    public static final String REFER_NO="refer_no";
}
