package com.synerel.delivery.model.table;

import android.net.Uri;
import android.provider.BaseColumns;

public class OrderBindingTable  implements  BaseColumns {
    public static final String AUTHORITY = "com.synerel.delivery.binding";
    public static final String TABLE_NAME = "binding_order_tbl";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_NAME);
    public static final String ORDER_NUM = "order_num";
    public static final String EVALUATED="evaluated";
    /**
     * Evaluates to "order_num DESC".
     */
    public static final String DEFAULT_SORT_ORDER = ORDER_NUM + " DESC";
}
