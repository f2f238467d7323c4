/*
 * Sets out a cache keyed by destination URL, request parameters and network config, with CacheInfo
 * describing an entry's content type, timestamps, timeout and validity. getCacheInfo and get
 * return null, and set and remove return false, without reading their arguments, so every lookup
 * misses and nothing is stored.
 */
package com.dorrelia.remote;

import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 功能描述：缓存HTTP内容
 * 
 */
public class HttpContentCache
{

    /**
     * 功能描述：获取缓存数据
     * 
     * @param destinationUrl
     *            目标服务地址
     * @param parameters
     *            参数
     * @param netConfig
     *            网络配置对象
     * @return 缓存内容信息对象
     */
    public CacheInfo getCacheInfo(String destinationUrl, List<BasicNameValuePair> parameters, INetConfig netConfig)
    {
        return null;
    }

    public Object get(String destinationUrl, List<BasicNameValuePair> parameters, INetConfig netConfig)
    {
        return null;
    }

    public boolean set(String destinationUrl, List<BasicNameValuePair> parameters, INetConfig netConfig,
            String contentType, Object cacheData, Date lastModifiedTime, int timeout, int scope)
    {
        return false;

    }

    public boolean remove(String destinationUrl, List<BasicNameValuePair> parameters, INetConfig netConfig)
    {
        return false;
    }

    /**
     * Its fields are package-private and it has no constructor besides the default, so only code
     * in this package can fill in an entry.
     */
    public static class CacheInfo
    {
        String contentType;
        Date createTime;
        Date lastModifiedTime;
        Date lastReadTime;
        int timeout;
        boolean isValid;
    }
}
