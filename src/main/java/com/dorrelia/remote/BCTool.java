/*
 * Wraps an object behind a dynamic proxy whose calls run inside an AsyncTask, with the outcome
 * handed to a caller-supplied Handler. doInBackground invokes the target on a worker thread and
 * builds a map with "resultValue" and "requestStatusCode". onPostExecute then runs on the main
 * thread, logs whether the call succeeded and passes the map to sendMsg. handlerOf looks for the
 * reply Handler in the second-to-last argument and tolerates short or missing argument lists, in
 * which case the call runs but only its result is logged. invocationExceptionDispose maps a
 * failure's cause to a ClientExceptionCodeConst code, session expiry included. invoke reads the
 * one shared target field, so newProxyInstance must come first.
 */
package com.dorrelia.remote;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dorrelia.core.BaseApplication;
import com.dorrelia.exception.ClientExceptionCodeConst;
import com.dorrelia.exception.ClientConnectException;
import com.dorrelia.exception.ClientNetWorkException;
import com.dorrelia.exception.ClientTimeoutException;
import com.dorrelia.exception.ContentValidateFailException;
import com.dorrelia.exception.ServerException;
import com.dorrelia.exception.SessionOutException;
import com.dorrelia.util.NetToolUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;

/**
 * 功能描述：正在使用业务代理对象
 */
public class BCTool implements InvocationHandler
{
    private static final String TAG = "BCTool";
    
    // 被代理的目标对象
    private Object target;
    
    /**
     * 是否支持使用缓存
     */
    private boolean isNeedCache = false;
    
    /**
     * 构造方法~默认不支持缓存的代理对象
     */
    public BCTool()
    {
    }
    
    /**
     * 构造方法
     * 
     * @param isNeedCache
     *            是否支持缓存机制！
     */
    public BCTool(boolean isNeedCache)
    {
        // When true, calls still run while NetToolUtil reports no network, leaving the target to
        // answer on its own.
        this.isNeedCache = isNeedCache;
    }
    
    /**
     * 功能描述：将proxy和动态代理类绑定
     * 
     * @param target
     *            真实对象
     * @return 代理的真实对象
     */
    public Object newProxyInstance(Object target)
    {
        // A second binding replaces the target for every proxy built by this handler. Only
        // interfaces declared directly on the target's class are proxied, since getInterfaces
        // excludes those of superclasses.
        this.target = target;
        // 第一个参数表示动态代理类的ClassLoader，第二个参数代表代理类实现的接口
        Object proxyInstance = Proxy.newProxyInstance(target.getClass()
                .getClassLoader(), target.getClass().getInterfaces(), this);
        return proxyInstance;
    }
    
    /**
     * 动态代理类的handler,proxyInstance代表proxy类的实例; method调用该proxy成员方法；args调用该method方法时传递的参数.
     * 倒数第二个参数为Handler，最后一个参数为消息what；目标方法在后台执行，结果通过Handler返回，本方法始终返回null。
     * 
     * @param proxy
     *            被代理的目标对象的代理对象
     * @param method
     *            被调用的目标对象的方法
     * @param args
     *            被调用的方法的输入参数值集合
     */
    public Object invoke(Object proxy, final Method method, final Object[] args)
    {
        // Used only for logging; Class.toString prefixes the kind, so a method on an interface
        // gives something like "interface pkg.Api.load".
        final String name = method.getDeclaringClass().toString() + "."
                + method.getName();
        // Checked on the calling thread before any work is scheduled.
        boolean netIsAvaliable = NetToolUtil.checkNet(BaseApplication.getApplication());
        final Handler callHandler = handlerOf(args);
        // With no network and caching off, the target is never invoked and only the branch below
        // runs.
        if (netIsAvaliable || isNeedCache)
        {
            // AsyncTask requires execute() on the main thread. onPostExecute runs
            // there, and doInBackground runs on a worker thread.
            new AsyncTask<String, Integer, Map<String, Object>>()
            {
                
                @Override
                protected Map<String, Object> doInBackground(String... params)
                {
                    // A fresh map per call, so concurrent calls never share results.
                    Map<String, Object> result = new HashMap<String, Object>();
                    try
                    {
                        // The target receives the original argument array, Handler and what value
                        // included.
                        Object obj = method.invoke(target, args);
                        result.put("resultValue", obj);
                        result.put("requestStatusCode", ClientExceptionCodeConst.REQUEST_NORMAL);
                    }
                    catch (IllegalArgumentException e)
                    {
                        Log.i(TAG, params + "参数非法！");
                        e.printStackTrace();
                        // For these two reflection failures the status falls back to
                        // REQUEST_EXCEPTION unless their cause is one of the recognised types.
                        invocationExceptionDispose(result, e);
                    }
                    catch (IllegalAccessException e)
                    {
                        Log.i(TAG, params + "访问权限异常！");
                        e.printStackTrace();
                        invocationExceptionDispose(result, e);
                    }
                    catch (InvocationTargetException e)
                    {
                        Log.i(TAG, params + "内部异常！");
                        e.getTargetException().printStackTrace();
                        // Its cause is the exception the target threw, which
                        // invocationExceptionDispose maps to a specific status.
                        invocationExceptionDispose(result, e);
                    }
                    // On failure the map holds only "requestStatusCode"; "resultValue" is absent,
                    // not null-valued.
                    return result;
                }
                
                @Override
                protected void onPostExecute(Map<String, Object> result)
                {
                    super.onPostExecute(result);
                    if (callHandler != null)
                    {
                        // Every path that reaches here has set "requestStatusCode", either to
                        // REQUEST_NORMAL or through invocationExceptionDispose, so the lookup
                        // finds a value.
                        if ((int)result.get("requestStatusCode") == ClientExceptionCodeConst.REQUEST_NORMAL)
                        {
                            Log.i(TAG, name + " 完成！");
                        }
                        else
                        {
                            Log.i(TAG, name + " 未完成！");
                        }
                        // This runs on the main thread; the Handler then delivers on its own
                        // Looper.
                        sendMsg(args, callHandler, result);
                    }
                    else
                    {
                        // String.valueOf turns a missing or null result into the text "null".
                        String resultStr = String.valueOf(result.get("resultValue"));
                        Log.i(TAG, name + " handler为空！结果为 " + resultStr);
                    }
                }
            }.execute(name);
        }
        else
        {
            Log.i(TAG, name + " 未执行，没有网络！");
            // Without a handler the caller gets no signal that the call was skipped.
            if (callHandler != null)
            {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("resultValue", null);
                result.put("requestStatusCode", ClientExceptionCodeConst.REQUEST_NOT_NET_WORK_EXCEPTION);
                sendMsg(args, callHandler, result);
            }
        }
        // Because null comes back for every call, proxied methods must return void or a reference
        // type; a primitive return type would make the proxy throw NullPointerException at the
        // call site.
        return null;
    }
    
    private Handler handlerOf(Object[] args)
    {
        // Examples: a method with no parameters gives null args, and one with a single parameter
        // has no second-to-last slot; both return null. So does a null in that slot, since
        // instanceof is false for null.
        if (args != null && args.length > 1
                && args[args.length - 2] instanceof Handler)
        {
            return (Handler)args[args.length - 2];
        }
        return null;
    }
    
    private void sendMsg(Object[] args, Handler mHandler,
            Map<String, Object> result)
    {
        // obtainMessage(what, obj) fills msg.what and msg.obj in one step; the last argument must
        // be an Integer for the cast to succeed.
        mHandler.sendMessage(mHandler.obtainMessage((int)args[args.length - 1],
                result));
    }
    
    /**
     * 调用异常判断，
     * 
     * @param result
     *            结果集
     * @param e
     *            异常信息
     */
    private void invocationExceptionDispose(Map<String, Object> result,
            Exception e)
    {
        // Example: a target that throws SessionOutException arrives wrapped in
        // InvocationTargetException, getCause unwraps it and the status becomes
        // REQUEST_SESSION_OUT_EXCEPTION. Only the direct cause is tested, so a deeper nesting ends
        // in REQUEST_EXCEPTION.
        Throwable ex = e.getCause();
        if (ex instanceof ClientTimeoutException)
        {
            result.put("requestStatusCode", ClientExceptionCodeConst.REQUEST_TIME_OUT_EXCEPTION);
        }
        else if (ex instanceof ClientConnectException)
        {
            result.put("requestStatusCode", ClientExceptionCodeConst.REQUEST_CONNECT_EXCEPTION);
        }
        else if (ex instanceof ServerException)
        {
            result.put("requestStatusCode", ClientExceptionCodeConst.REQUEST_SERVER_INTERNAL_EXCEPTION);
        }
        else if (ex instanceof ParseException)
        {
            result.put("requestStatusCode", ClientExceptionCodeConst.REQUEST_DATA_PARSE_EXCEPTION);
        }
        else if (ex instanceof ClientNetWorkException)
        {
            result.put("requestStatusCode", ClientExceptionCodeConst.REQUEST_NOT_NET_WORK_EXCEPTION);
        }
        else if (ex instanceof ContentValidateFailException)
        {
            result.put("requestStatusCode", ClientExceptionCodeConst.CONTENT_VALIDATE_FAIL_EXCEPTION);
        }
        else if (ex instanceof SessionOutException)
        {
            result.put("requestStatusCode", ClientExceptionCodeConst.REQUEST_SESSION_OUT_EXCEPTION);
        }
        else
        {
            result.put("requestStatusCode", ClientExceptionCodeConst.REQUEST_EXCEPTION);
        }
    }
}
