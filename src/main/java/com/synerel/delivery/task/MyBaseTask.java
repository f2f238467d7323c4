/*
 * Base AsyncTask for server requests. Subclasses call doConnection from doInBackground, which
 * issues a GET through HttpUtil and turns any exception into the string REQUEST_ERROR, so callers
 * test the returned text rather than catch errors.
 */
package com.synerel.delivery.task;

import android.content.Context;
import android.os.AsyncTask;

import com.synerel.delivery.utils.HttpUtil;

import java.util.List;

public class MyBaseTask extends AsyncTask<Object, Object, Object> {

    protected Context mContext;
    public MyBaseTask(){

    }

    public MyBaseTask(Context context){
        mContext = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return null;
    }

    protected String doConnection(Context context, String method){
        return doConnection(context, null, method);
    }

    protected String doConnection(Context context, List<String> reqParams, String method) {

        String result = null;

        // A null parameter list selects the no-parameter request; an empty list still goes through
        // doGetWithParams.
        if(reqParams == null){
            try {
                result = (new HttpUtil()).doGetWithNoParam(context, method);
            } catch (Exception e) {
                result = "REQUEST_ERROR";
                e.printStackTrace();
            }
        } else {
            try {
                result = (new HttpUtil()).doGetWithParams(context, reqParams, method);
            } catch (Exception e) {
                result = "REQUEST_ERROR";
                e.printStackTrace();
            }
        }

        return result;
    }

    public interface OnTaskFinishListener{
        /**
         * Varargs let tasks pass back any number of results; LoginTask passes one.
         */
        void onTaskFinished(Object... results);
    }

}
