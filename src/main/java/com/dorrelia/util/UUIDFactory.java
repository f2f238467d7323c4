/*
 * Hands out ids made of one random UUID string plus a counter from 1 to 999. The synchronized
 * method guards the shared static base and counter.
 */
package com.dorrelia.util;

import java.util.UUID;

/**
 * uuid 产生器
 * 
 * 
 */
public final class UUIDFactory
{

    /**最大时间**/
    private static final int MAXTIME = 999;
    private static int i = 0;
    private static String uuid = null;

    private UUIDFactory()
    {
        //工厂类,不能实例化
    }

    /**产生uuid
     * 
     */
    public static synchronized String createUUID()
    {
        if (null == uuid)
        {
            getNewUUID();
        }

        // Once the id ending in 999 has been returned, the next call draws a new base and resets
        // the counter, so it returns that base followed by 1.
        if (i >= MAXTIME)
        {
            getNewUUID();
            i = 0;
        }

        i++;

        return uuid + i;
    }

    private static void getNewUUID()
    {
        uuid = UUID.randomUUID().toString();
    }
}
