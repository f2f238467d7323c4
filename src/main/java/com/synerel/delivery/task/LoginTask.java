/*
 * Requests version information from the server in the background. It hands the result string, or
 * REQUEST_ERROR on any exception, to an optional listener on the UI thread.
 */
package com.synerel.delivery.task;

import android.content.Context;

import com.synerel.delivery.utils.VersionUpdateUtil;

public class LoginTask extends MyBaseTask {

    private OnTaskFinishListener mOnTaskFinishListener;

    public LoginTask(Context context) {
        mContext = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        String result = null;
        try {
            result = VersionUpdateUtil.getVersionFromServer(mContext);
        } catch (Exception e) {
            result = "REQUEST_ERROR";
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Set the listener before execute; without one the result is dropped.
        if(mOnTaskFinishListener != null) mOnTaskFinishListener.onTaskFinished(result);
    }

    public void setOnTaskFinishListener(OnTaskFinishListener onTaskFinishListener) {
        mOnTaskFinishListener = onTaskFinishListener;
    }

}
