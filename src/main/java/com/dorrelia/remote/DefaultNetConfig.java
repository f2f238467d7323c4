/*
 * Holds network settings and the logged-in user's data in mutable fields exposed through
 * INetConfig. getInstance lazily creates one shared instance, though the public constructor also
 * allows separate ones. Several answers are fixed: a MOBILE=android header, UTF-8 encoding, no
 * GZIP and restful true. getServerUrl falls back to FrameConfig.server whenever no non-empty URL
 * is set, and clearData resets the user fields but keeps the session id and URL.
 */
package com.dorrelia.remote;

import android.text.TextUtils;

import com.dorrelia.core.FrameConfig;

import java.util.HashMap;

/**
 * 功能描述：最新的网络配置信息
 */
public class DefaultNetConfig implements INetConfig
{
    private String mSessionId;
    
    private String mUrl;
    
    // 当前用户id
    private String userId;
    // 当前用户名称
    private String userName;
    // 当前用户对象
    Object userObject;
    
    /**
     * 默认构造器
     */
    public DefaultNetConfig()
    {
    
    }
    
    // 单例实例
    static DefaultNetConfig mDefaultNetConfig;
    
    /**
     * The first call creates the instance; later calls return that same object until
     * mDefaultNetConfig is reassigned.
     */
    public final static DefaultNetConfig getInstance()
    {
        if (mDefaultNetConfig == null)
        {
            mDefaultNetConfig = new DefaultNetConfig();
        }
        return mDefaultNetConfig;
    }
    
    /**
     * 获取sessionId
     */
    @Override
    public String getSessionId()
    {
        return mSessionId;
    }
    
    /**
     * 功能描述：设置sessionId
     */
    @Override
    public void setSessionId(String id)
    {
        mSessionId = id;
    }
    
    /**
     * 获取HTTP头部信息
     */
    @Override
    public HashMap<String, String> getHttpHeader()
    {
        // A new map is built on each call, so a caller adding headers to it does not change what
        // later calls get.
        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("MOBILE", "android");
        return hs;
    }
    
    /**
     * 获取服务Url
     */
    @Override
    public String getServerUrl()
    {
        // TextUtils.isEmpty is true for null and "", so after setServerUrl(null) or
        // setServerUrl("") the next call stores FrameConfig.server in mUrl and returns it.
        if (TextUtils.isEmpty(mUrl))
        {
            mUrl = FrameConfig.server;
        }
        return mUrl;
    }
    
    /**
     * 设置URL服务
     */
    @Override
    public void setServerUrl(String url)
    {
        mUrl = url;
    }
    
    /**
     * 获取默认编码格式
     */
    @Override
    public String getHttpEncoded()
    {
        return "UTF-8";
    }
    
    /**
     * 是否使用GZIP压缩
     */
    @Override
    public boolean useGZIP()
    {
        return false;
    }
    
    /**
     * 设置当前用户Id
     */
    @Override
    public void setUserId(String userId)
    {
        this.userId = userId;
    }
    
    /**
     * 获得当前的用户Id
     */
    @Override
    public String getUserId()
    {
        return userId;
    }
    
    /**
     * 设置当前的用户姓名
     */
    @Override
    public void setUserName(String userName)
    {
        this.userName = userName;
    }
    
    /**
     * 获取当前的用户姓名
     */
    @Override
    public String getUserName()
    {
        return userName;
    }
    
    /**
     * 设置当前的用户对象
     */
    @Override
    public void setUserObject(Object obj)
    {
        userObject = obj;
    }
    
    /**
     * 功能描述：获取当前用户对象
     */
    @Override
    public Object getUserObject()
    {
        return userObject;
    }

    @Override
    public boolean isRestful()
    {
        return true;
    }
    
    /**
     * 功能描述：清除用户数据
     */
    public void clearData()
    {
        // mSessionId and mUrl are left as they are, so the session id and server URL survive this
        // reset.
        userObject = null;
        userId = null;
        userName = null;
    }
}
