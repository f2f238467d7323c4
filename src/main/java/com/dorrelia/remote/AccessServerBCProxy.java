/*
 * Wraps an object behind a java.lang.reflect dynamic proxy so that each interface call runs off
 * the caller's thread, with its outcome delivered later as an Android Message. getProxyInstance
 * stores the target and builds the proxy. Every proxied call then lands in invoke, which checks
 * connectivity, runs the real method and packs its return value and a ClientExceptionCodeConst
 * status into a map under "resultValue" and "requestStatusCode". invocationExceptionDispose turns
 * a failure into that status, and sendMsg posts the map to the caller's Handler. All calls share
 * one target field, so getProxyInstance must run before any proxied call.
 */
package com.dorrelia.remote;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorrelia.core.BaseApplication;
import com.dorrelia.exception.ClientExceptionCodeConst;
import com.dorrelia.exception.ClientConnectException;
import com.dorrelia.exception.ClientNetWorkException;
import com.dorrelia.exception.ClientTimeoutException;
import com.dorrelia.exception.ContentValidateFailException;
import com.dorrelia.exception.ServerException;
import com.dorrelia.util.NetToolUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;

/**
 * 功能描述：业务代理对象
 */
public class AccessServerBCProxy implements InvocationHandler
{
    private static final String TAG = "AccessServerBCProxy";
    
    // 被代理的目标类对象
    private Object target;
    
    /**
     * 是否支持使用缓存
     */
    private boolean isNeedCache;
    
    public AccessServerBCProxy(boolean isNeedCache)
    {
        this.isNeedCache = isNeedCache;
    }
    
    /**
     * 功能描述：将proxy和动态代理类绑定
     */
    public Object getProxyInstance(Object target)
    {
        // Binding a new target replaces it for every proxy already built by this handler, since
        // they all read this one field. Only interfaces declared directly on the target's class
        // are proxied, because getInterfaces leaves out those of superclasses, so the proxy can be
        // cast only to those.
        this.target = target;
        
        // 第一个参数表示动态代理类的ClassLoader，第二个参数代表代理类实现的接口
        Object proxyInstance = Proxy.newProxyInstance(target.getClass()
                .getClassLoader(), target.getClass().getInterfaces(), this);
        return proxyInstance;
    }
    
    /**
     * 动态代理类的handler,proxyInstance代表proxy类的实例; method调用该proxy成员方法；args调用该method方法时传递的参数.
     * 倒数第二个参数为Handler，最后一个参数为消息what；目标方法在子线程中执行，结果通过Handler返回，本方法始终返回null。
     */
    public Object invoke(Object proxy, final Method method, final Object[] args)
            throws Throwable
    {
        // Precondition: every proxied method takes at least two parameters, or this index fails
        // before anything runs. A non-Handler value in that slot leaves callHandler null, so the
        // target still runs but nobody is told the result.
        Handler callHandler = null;
        // 获得当前的handler对象
        if (args[args.length - 2] != null)
        {
            Object obj = args[args.length - 2];
            if (obj instanceof Handler)
            {
                callHandler = (Handler)args[args.length - 2];
            }
        }
        // Copied into a final local so the anonymous Thread below can capture it.
        final Handler handler = callHandler;
        boolean netIsAvaliable = NetToolUtil.checkNet(BaseApplication.getApplication());
        // The network check runs on the calling thread. isNeedCache lets the target run with no
        // network; with neither, the target is never invoked.
        if (netIsAvaliable || isNeedCache)
        {
            // Each call gets its own unpooled thread, so replies can arrive in any order and the
            // receiver must tell them apart by msg.what.
            new Thread()
            {
                public void run()
                {
                    Map<String, Object> result = new HashMap<String, Object>();
                    try
                    {
                        // 执行目标方法(即真实对象obj的方法)
                        Object obj = method.invoke(target, args);
                        // A void target method stores null here.
                        result.put("resultValue", obj);
                        result.put("requestStatusCode", ClientExceptionCodeConst.REQUEST_NORMAL);
                    }
                    catch (InvocationTargetException e)
                    {
                        e.getTargetException().printStackTrace();
                        Log.i(TAG, method.getName() + "内部异常！");
                        // For InvocationTargetException, getCause returns the exception the target
                        // itself threw, so the status reflects the real failure.
                        invocationExceptionDispose(result, e);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Log.i(TAG, method.getName() + " 发生其它异常，比如参数传递错误之类异常！");
                        // Reflection failures such as a wrong argument type land here; unless
                        // their cause is one of the recognised types, the status falls back to
                        // REQUEST_EXCEPTION.
                        invocationExceptionDispose(result, e);
                    }
                    finally
                    {
                        // Being in finally, the reply goes out on both success and failure;
                        // Handler.sendMessage queues it, so the receiver runs on the Handler's own
                        // Looper thread, not this worker.
                        if (handler != null)
                        {
                            Log.i(TAG, method.getName() + " 完成！");
                            sendMsg(args, handler, result);
                        }
                        else
                        {
                            Log.i(TAG, method.getName() + " handler 为空 ， 请初始化！");
                        }
                    }
                }
            }.start();
            
        }
        else
        {
            // With no handler nothing is reported and the target is skipped silently.
            if (handler != null)
            {
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("resultValue", null);
                result.put("requestStatusCode", ClientExceptionCodeConst.REQUEST_NOT_NET_WORK_EXCEPTION);
                sendMsg(args, handler, result);
            }
        }
        // Because null comes back for every call, proxied methods must return void or a reference
        // type; a primitive return type would make the proxy throw NullPointerException at the
        // call site.
        return null;
    }

    private void sendMsg(Object[] args, Handler mHandler, Map<String, Object> result)
    {
        Message msg = mHandler.obtainMessage();
        // The last argument must be an Integer; the cast unboxes it into msg.what, so the receiver
        // can match replies to calls.
        msg.what = (int)args[args.length - 1];
        msg.obj = result;
        mHandler.sendMessage(msg);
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
        // Example: a target that throws ClientTimeoutException arrives wrapped, getCause unwraps
        // it and the map gets REQUEST_TIME_OUT_EXCEPTION. Only the direct cause is checked, so
        // anything nested deeper maps to REQUEST_EXCEPTION. On failure the map has no
        // "resultValue" key at all.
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
        else
        {
            result.put("requestStatusCode", ClientExceptionCodeConst.REQUEST_EXCEPTION);
        }
    }
    
    /**
     * 功能描述：切换是否支持缓存模式
     */
    public void changeProxyCacheMode(boolean isNeedCache)
    {
        // Takes effect on the next invoke, which reads the flag when deciding whether to run
        // without network.
        this.isNeedCache = isNeedCache;
    }
}
