package com.dorrelia.remote;

/**
 * 功能描述：公共网络配置信息，
 */
public final class CommonNetConfigInfo
{
    /**
     * 服务基础路径
     */
    private static String serviceBasePath = "";
    
    /**
     * 默认构造器
     */
    private CommonNetConfigInfo()
    {

    }
    
    /**
     * @return 返回 serviceBasePath
     */
    public static String getServiceBasePath()
    {
        // Static and process-wide; the empty string until set.
        return serviceBasePath;
    }
    
    /**
     * 设置 serviceBasePath设置serviceBasePath  。
     */
    public static void setServiceBasePath(String serviceBasePath)
    {
        CommonNetConfigInfo.serviceBasePath = serviceBasePath;
    }
    
    /**
     * 功能描述：获取URL
     * 
     * @param netConfig
     *            网络配置信息
     * @param serverPath
     *            请求路径
     * @return 原样返回的请求路径
     */
    public static String getUrl(INetConfig netConfig, String serverPath)
    {
        // netConfig and serviceBasePath are ignored. serverPath comes back unchanged, and null
        // stays null.
        return serverPath;
    }
}
