/*
 * Fetches VIP constants from the server in the background. When the reply reports SUCCESS and
 * parses into a non-empty list, it inserts them into the local database on the UI thread.
 */
package com.synerel.delivery.task;

import android.content.Context;

import com.synerel.delivery.dbhelper.VipConstDBHelper;
import com.synerel.delivery.model.VipConst;
import com.synerel.delivery.utils.JsonUtils;

import java.util.List;

public class GetVipConstTask extends MyBaseTask {

    private Context mContext;
    /**
     * Keeps the first task created; later instances do not replace it.
     */
    static GetVipConstTask instance;
    public GetVipConstTask(Context context){
        mContext = context;
        if(instance == null){
            instance = this;
        }


    }

    @Override
    protected Object doInBackground(Object... params) {
        String result = doConnection(mContext, "ac=received_getConst");
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        String jsonData = result.toString();
        List<VipConst> list = null;
        // Request failures arrive as the text REQUEST_ERROR; any exception while checking or
        // parsing the reply is logged and leaves the database unchanged.
        try {
            if (JsonUtils.getSuccessJson(jsonData).equals("SUCCESS")) {
                list = JsonUtils.parseJson2List(jsonData, VipConst.class);

                if (list != null && list.size() > 0) {
                    VipConstDBHelper vipConstDBHelper = new VipConstDBHelper(mContext);
                    vipConstDBHelper.insert(mContext, list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
