package com.synerel.delivery.model.table;

import android.net.Uri;
import android.provider.BaseColumns;

public class OrderEvaluatedTable implements  BaseColumns{

    public static final String AUTHORITY = "com.synerel.delivery.evaluated";
    public static final String TABLE_NAME = "evaluated_order_tbl";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + TABLE_NAME);
    public static final String ORDER_NUM = "order_num";
    public static final String RESULT="result";

    /**
     * Evaluates to "order_num DESC".
     */
    public static final String DEFAULT_SORT_ORDER = ORDER_NUM + " DESC";


}
