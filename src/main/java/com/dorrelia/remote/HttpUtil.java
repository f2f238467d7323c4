/*
 * Sends HTTP GET or POST requests through a new DefaultHttpClient on each call and returns the
 * body as a String or byte array, optionally backed by a local cache. The public getString and
 * getBytes go through dealCache, which builds a key with convertCacheKey, reads the cache or
 * checks connectivity, and then calls requestData. requestData passes the cached last-modified
 * time to getEntity, which calls getResponse and turns the status and the scope, timeout and
 * Last-Modified headers into a map that updateLocalCache stores. SESSION is static state shared by
 * every call: set-cookie values from 200 answers are recorded per host and sent back as the Cookie
 * header on later requests that carry a config.
 */
package com.dorrelia.remote;

import android.text.TextUtils;

import com.dorrelia.core.BaseApplication;
import com.dorrelia.exception.ClientConnectException;
import com.dorrelia.exception.ClientNetWorkException;
import com.dorrelia.exception.ClientRequestException;
import com.dorrelia.exception.ClientTimeoutException;
import com.dorrelia.exception.ContentValidateFailException;
import com.dorrelia.exception.NetIOConstant;
import com.dorrelia.exception.NetIOExcepion;
import com.dorrelia.exception.ServerException;
import com.dorrelia.exception.SessionOutException;
import com.dorrelia.logging.ILogger;
import com.dorrelia.logging.LoggerFactory;
import com.dorrelia.newcache.Cache;
import com.dorrelia.newcache.CacheFactory;
import com.dorrelia.newcache.CacheModel;
import com.dorrelia.util.NetToolUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 
 * http way to get json or other contents.
 */
public final class HttpUtil {
	
	static final String TAG = "HttpUtil";
	static final ILogger LOGGER = LoggerFactory.getLog(TAG);
	/**
	 * Maps a host name to the raw value of the first set-cookie header received from it.
	 * getResponse sends that value as the Cookie header, and clearSession removes it.
	 */
	public static HashMap<String, String> SESSION = new HashMap<String, String>();

    private HttpUtil() { }
    /**
     * Request types for getResponse: POST sends the pairs as a form body, POST1OBJ sends only the
     * first pair's value as a raw string body, and GET appends the pairs to the URL.
     */
    public static final int POST = 1;
    public static final int GET = 2;
    public static final int POST1OBJ = 3;
    
    /**
     *清除与某一服务的SESSION值
     * @param serverUrl 服务的url，可以为某一服务中的某一操作的url
     */
    public static void clearSession(String serverUrl) {
    	URI u;
    	try {
			// Only the host part of the URL is the key, so clearing with one operation URL clears
			// the session for every path on that host; a URL that cannot be parsed is only
			// printed.
			u = new URI(serverUrl);
	        if(SESSION.containsKey(u.getHost())) {
	        	SESSION.remove(u.getHost());
	        }
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
    }

    @Deprecated
    private static String getString(final String path,
            final List<BasicNameValuePair> pairs, int requestType
            , INetConfig netConfig) throws NetIOExcepion, ServerException {
        // A 204 answer leaves the entity null, so this returns null.
        return switchEntityToString(getEntity(path, pairs, requestType,
                netConfig));

    }
    
    /**
     * 
     * @param entity
     * @return
     * @throws ServerException
     */
    private static String switchEntityToString(final HttpEntity entity) throws ServerException {
    	// The charset declared in the entity's content type decodes the bytes, with UTF-8 used
    	// when none is declared.
    	if (entity == null) return null;
    	String oString = null;
    	try {
    		byte[] b = EntityUtils.toByteArray(entity);
    		String ec = EntityUtils.getContentCharSet(entity);
    		if(TextUtils.isEmpty(ec)) {
    			//if charset is not exsit default set utf8
    			oString = new String(b, "utf-8");
    		} else {
    			oString = new String(b, ec);
    		}
    		return oString;
		} catch (ParseException e) {
			// Both parse and read failures surface as ServerException with code "2001".
			throw new ServerException("2001");
		} catch (IOException e) {
			throw new ServerException("2001");
		}
		
    }
    
    @Deprecated
    private static byte[] getBytes(final String path,
            final List<BasicNameValuePair> pairs, int requestType
            , INetConfig netConfig) throws NetIOExcepion, ServerException {
    	HttpEntity entity = getEntity(path, pairs, requestType,
                netConfig);
    	// A 204 answer gives a null entity and so a null result.
    	if (entity == null) return null;
    	try {
			return  EntityUtils.toByteArray(entity);
		} catch (IOException e) {
			throw new ServerException("2001");
		}
    }
    
    @Deprecated
    private static byte[] getBytes(final String path) throws NetIOExcepion, ServerException {
       	// Passing no config means getResponse adds no charset, Content-Type, Cookie or custom
       	// headers, only Accept-Language.
       	HttpEntity entity = getEntity(path, null, GET
                , null);
       	if (entity == null) return null;
       	try {
			return  EntityUtils.toByteArray(entity);
		} catch (IOException e) {
			throw new ServerException("2001");
		}
    }

    @Deprecated
    private static HttpEntity getEntity(final String path,
    		final List<BasicNameValuePair> pairs, int requestType
            , INetConfig netConfig)
            throws NetIOExcepion, ServerException {
    	LOGGER.warn("request url is---" + path);
        final HttpResponse response = getResponse(path, pairs, requestType, netConfig, null);
        HttpEntity entity = null;
        // This variant keeps the first set-cookie value only when the host has no session yet and
        // never replaces it. Any status other than 200 or 204 throws NetIOExcepion carrying the
        // body text, and a 204 returns null.
        if (response.getStatusLine().getStatusCode() == 200) {
        	Header[] head = response.getHeaders("set-cookie");
        	if(head != null && head.length > 0) {
        		URI u = null;
    			try {
    				u = new URI(path);
    			} catch (URISyntaxException e) {
    				e.printStackTrace();
    			}
    			if(u != null && !TextUtils.isEmpty(head[0].getValue())
    					&& !SESSION.containsKey(u.getHost())) {
    				SESSION.put(u.getHost(), head[0].getValue());
    			}
        	}
            entity = response.getEntity();
         } else if (response.getStatusLine().getStatusCode() != 204) {
            final HttpEntity en = response.getEntity();
            String exception =switchEntityToString(en);
            throw new NetIOExcepion(exception);
        }
        return entity;
        
    }

    public static String getResponseFile(String serviceCode, List<FileParam> list, INetConfig netConfig) {
    	return null;
    }

    /**
     * Uses addHeader rather than setHeader, so these entries are added next to headers set earlier
     * such as Cookie or Content-Type; a null or empty map adds nothing.
     */
    private static void addHeads(HttpUriRequest req, HashMap<String, String> map) {
    	if(map != null && map.size() > 0) {
    		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
    		while(iter.hasNext()) {
    			Map.Entry<String, String> entry = iter.next();
    			req.addHeader(entry.getKey().toString(), entry.getValue().toString());
    		}
    	}
    	
    }

    /**
     * 根据api接口获取服务器返回数据，key is json
     * 
     * @param serviceCode
     *            servicecode
     * @param list
     *            list of <key, params>
     * @param netConfig
     *            network configure
     * @return data String
     * @throws NetIOExcepion
     * @throws ServerException
     */
    public static String getString(String serviceCode,
            List<BasicNameValuePair> list, int requestType, INetConfig netConfig,
            int timeoutLevel, boolean forceRefresh)
            throws NetIOExcepion, ServerException {
    	// The cast holds for data fetched here because isByte is false, so requestData decodes the
    	// body with EntityUtils.toString.
    	return (String)dealCache(serviceCode, list, requestType, netConfig,
            timeoutLevel, forceRefresh, false);
        
    }

    /**
     * get data by url
     * 
     * @param serviceCode
     *            servicecode
     * @param list
     *            params
     * @param netConfig
     *            network configure
     * @param timeoutLevel 缓存持续时间
     * @param forceRefresh 是否强制刷新数据
     * @return data byte[]
     * @throws NetIOExcepion
     * @throws ServerException
     */
    public static byte[] getBytes(String serviceCode,
    		List<BasicNameValuePair> list, int requestType, INetConfig netConfig,
            int timeoutLevel, boolean forceRefresh)
            throws NetIOExcepion, ServerException {
    	// isByte is true, so requestData reads the body with EntityUtils.toByteArray.
    	return (byte[])dealCache(serviceCode, list, requestType, netConfig,
              timeoutLevel, forceRefresh, true);
    }
    
    
    
    /**
     * @param serviceCode
     * @param list
     * @param requestType
     * @param netConfig
     * @param timeoutLevel
     * @param forceRefresh
     * @param isByte
     * @return
     * @throws NetIOExcepion
     * @throws ServerException
     */
    public static Object dealCache(String serviceCode,
            List<BasicNameValuePair> list, int requestType, INetConfig netConfig,
            int timeoutLevel, boolean forceRefresh, boolean isByte)
            throws NetIOExcepion, ServerException {
    	String key = convertCacheKey(serviceCode, list, requestType);
    	Object result;//请求的数据将会放在这里
    	// With timeoutLevel above zero the cache is read first; otherwise every call goes to the
    	// network, although requestData still sends any cached last-modified time and falls back
    	// to cached data on a 304.
    	if(timeoutLevel > 0) {
        	/**
        	 * 先判断是强制更新数据
        	 */
        	if(forceRefresh) {
        		// A forced refresh skips the cache read but still sends the cached last-modified
        		// time, so a 304 answer returns the cached data.
        		result = requestData(serviceCode, list, requestType, netConfig,
                        timeoutLevel, isByte, key);
        	} else {
        		//获取数据
        		result = CacheFactory.getCache().get(key);
                // When get yields nothing and the device is offline, getAny is tried for the same
                // key, and only if that is also null does the call fail with
                // ClientNetWorkException.
                if (result == null) {
                	//如果没有缓存的数据，就直接请求
                	if(!NetToolUtil.checkNet(BaseApplication.getApplication())) {
            			Object obj=((Cache)CacheFactory.getCache()).getAny(key);
            			if(obj==null){
            				throw new ClientNetWorkException("网络异常");
            			}
            			result = obj;
            		} else {
            			result = requestData(serviceCode, list, requestType, netConfig,
                                timeoutLevel, isByte, key);
            		}
                }
        	}
        	
        } else {
        	// requestData stores data only for a positive timeoutLevel, so results fetched on this
        	// path are never written to the cache.
        	result = requestData(serviceCode, list, requestType, netConfig,
                    timeoutLevel, isByte, key);
        }

        return result;
    }
    
    /**
     * 请求新数据
     * @param serviceCode
     * @param list
     * @param requestType
     * @param netConfig
     * @param timeoutLevel
     * @param isByte
     * @param key
     * @return
     * @throws NetIOExcepion
     * @throws ServerException
     */
    @SuppressWarnings("unchecked")
	private static Object requestData(String serviceCode, List<BasicNameValuePair> list, int requestType,
    		INetConfig netConfig, int timeoutLevel, boolean isByte, String key) {
    	// The cached entry's last-modified time is sent with the request. A 304 answer leaves the
    	// entity null, so this returns the cached data and leaves the cache untouched.
    	CacheModel cm = ((Cache)CacheFactory.getCache()).getCacheModel(key);
    	java.util.Date lastModifiedDate = null;
        if(cm!=null)lastModifiedDate = cm.getLastmodifiedDateTime();
        // getEntity's NetIOExcepion and ServerException pass through unchanged; this compiles
        // without a throws clause only because both are unchecked exceptions.
        Map<String, Object> rtn = getEntity(serviceCode, list, requestType,
                netConfig, lastModifiedDate);
        Object data = null;
        // The entity is null for both 304 and 204 answers, but only the 304 map carries a scope
        // key, so a 304 returns the cached entry from getAny while a 204 returns null.
        Object oentity = rtn.get("entity");
        try {
            if (oentity != null) {
            	if(isByte) {
            		// Reading consumes the entity stream, so it is read once and the same data
            		// object is both cached and returned.
            		data = EntityUtils.toByteArray((HttpEntity) rtn.get("entity"));
            	} else {
            		data = EntityUtils.toString((HttpEntity) rtn.get("entity"));
            	}
               
                if (timeoutLevel > 0) {
                	updateLocalCache(timeoutLevel, key, rtn, data);
                } 
            } else if (rtn.containsKey("scope")) {
            	data = ((Cache)CacheFactory.getCache()).getAny(key);
            }
        } catch (ParseException e) {
            throw e;
        } catch (IOException e) {
            // Read failures are rethrown as a plain RuntimeException, not as NetIOExcepion or
            // ServerException.
            throw new RuntimeException(e);
        }
        return data;
    }

    /**
     * @param timeoutLevel
     * @param key
     * @param rtn
     * @param data
     */
    @SuppressWarnings("unchecked")
    private static void updateLocalCache(int timeoutLevel, String key,
            Map<String, Object> rtn, Object data) {
        // Server headers win. When both scope and timeout from the response are positive, they are
        // stored as given; otherwise scope 2 is used with timeoutLevel as the duration. Example:
        // headers scope 1 and timeout 600 store (1, 600), while with no headers and timeoutLevel
        // 300 the entry is stored as (2, 300).
        java.util.Date lastModifiedDate = (java.util.Date)rtn.get("lastModifiedDate");
        int serverScope = ((Integer)rtn.get("scope")).intValue();
        int serverTimeout = ((Integer)rtn.get("timeout")).intValue();
        if(serverScope>0&&serverTimeout>0){
        	((Cache)CacheFactory.getCache()).set(key, data, serverScope,serverTimeout,lastModifiedDate,new Date());
        }
        else if (timeoutLevel > 0) {
            ((Cache)CacheFactory.getCache()).set(key, data, 2, timeoutLevel,lastModifiedDate,new Date());
        } else if (lastModifiedDate != null) {
            ((Cache)CacheFactory.getCache()).set(key, data, 2, -1,lastModifiedDate,new Date());
        }
    }
    
    /**
     * get byte data
     * @param serviceCode
     * @param timeoutLevel
     * @param forceRefresh
     * @return
     * @throws NetIOExcepion
     * @throws ServerException
     */
    public static byte[] getBytes(String serviceCode,  int timeoutLevel,
            boolean forceRefresh) throws NetIOExcepion, ServerException {
    	// Uses POST with no pairs and no config, so any text after '?' in serviceCode becomes the
    	// POST body and no session Cookie is sent.
    	return getBytes(serviceCode, null, POST, null, timeoutLevel, forceRefresh);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> getEntity(final String path,
            final List<BasicNameValuePair> pairs, int requestType,
            INetConfig netConfig, java.util.Date lastModifiedTime)
            throws NetIOExcepion, ServerException {
    	// The formatter is used only for the start and end timestamps in the log.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"
                , Locale.CHINESE);
    		LOGGER.warn("request url is---" + path + "  请求开始" + sdf.format(new Date()));

        Map<String, Object> rtn = new HashMap<String, Object>();
        final HttpResponse response = getResponse(path, pairs, requestType, netConfig, lastModifiedTime);

        LOGGER.warn("request url is---" + path + "  请求结束" + sdf.format(new Date()));
        if (response.getStatusLine().getStatusCode() == 200) {
        	Header[] head = response.getHeaders("set-cookie");
        	if(head != null && head.length > 0) {
        		URI u = null;
    			try {
    				u = new URI(path);
    			} catch (URISyntaxException e) {
    				e.printStackTrace();
    			}
    			if(u != null && !TextUtils.isEmpty(head[0].getValue())) {
    				LOGGER.debug("session url is " + path);
    				LOGGER.debug("session set now");
    				// Unlike the older getEntity, a new set-cookie value replaces the one stored
    				// for the host, so later requests send the latest value.
    				if(!SESSION.containsKey(u.getHost())) {
    					SESSION.put(u.getHost(), head[0].getValue());
    				} else {
    					LOGGER.debug("session set now, replacing old session");
    					SESSION.remove(u.getHost());
    					SESSION.put(u.getHost(), head[0].getValue());
    				}
    				
    			}
        	}
        	Header seesionHeader=response.getFirstHeader("sessionout");
        	// A 200 answer with the header sessionout equal to "out" throws SessionOutException
        	// after the cookie is recorded and before the body is read.
        	if(seesionHeader!=null&&seesionHeader.getValue()!=null&&seesionHeader.getValue().equals("out")){
        		throw new SessionOutException();
        	}
        	long lastModifiedDate=-1;//最后一次API改变的时间
        	Header mheader=response.getFirstHeader("Last-Modified");
        	// Last-Modified is parsed as epoch milliseconds, the same form getResponse sends, not
        	// as an HTTP date string; a non-numeric value makes Long.valueOf throw
        	// NumberFormatException.
        	if(mheader!=null)lastModifiedDate=Long.valueOf(mheader.getValue());
        	int scope=-1;//缓存的范围，分为：全局和本地
        	Header sheader=response.getFirstHeader("scope");
        	// A missing scope or timeout header leaves -1, which updateLocalCache treats as
        	// absent, falling back to scope 2 with timeoutLevel.
        	if(sheader!=null)scope=Integer.valueOf(sheader.getValue());
        	int timeout=-1;//缓存的持续时间
        	Header theader=response.getFirstHeader("timeout");
        	if(theader!=null)timeout=Integer.valueOf(theader.getValue());
        	rtn.put("entity", response.getEntity());
        	// Zero or less becomes null. Example: header value 1500 gives new Date(1500), and an
        	// absent header (-1) stores null.
        	rtn.put("lastModifiedDate", lastModifiedDate>0?new java.util.Date(lastModifiedDate):null);
        	rtn.put("scope", scope);
        	rtn.put("timeout", timeout);
         } else if (response.getStatusLine().getStatusCode() == 304) {
        	 long lastModifiedDate=-1;//最后一次API改变的时间
         	Header mheader=response.getFirstHeader("Last-Modified");
         	if(mheader!=null)lastModifiedDate=Long.valueOf(mheader.getValue());
         	int scope=-1;//缓存的范围，分为：全局和本地
         	Header sheader=response.getFirstHeader("scope");
         	if(sheader!=null)scope=Integer.valueOf(sheader.getValue());
         	int timeout=-1;//缓存的持续时间
         	Header theader=response.getFirstHeader("timeout");
         	if(theader!=null)timeout=Integer.valueOf(theader.getValue());
         	// A null entity together with the scope key tells requestData to return cached data.
         	// The headers parsed above are put in the map, but requestData does not read them on
         	// this path.
         	rtn.put("entity", null);
         	rtn.put("lastModifiedDate", lastModifiedDate>0?new java.util.Date(lastModifiedDate):null);
         	rtn.put("scope", scope);
         	rtn.put("timeout", timeout);
         	
         }
         else if (response.getStatusLine().getStatusCode() != 204) {
            final HttpEntity en = response.getEntity();
            // The error body is taken as a code: the text "600" throws
            // ContentValidateFailException, and any other text becomes the message of a
            // ServerException.
            String exception =switchEntityToString(en);
            if(exception.equals("600")){
            	throw new ContentValidateFailException();
            }
            throw new ServerException(exception);
         } else {
        	 // A 204 answer puts only a null entity and no scope key, so requestData returns null
        	 // without touching the cache.
        	 rtn.put("entity", null);
         }

        return rtn;
    }

    /**
     * get response
     * 
     * @param path
     *            address or servicecode
     * @param pairs
     *            params
     * @param requestType
     *           如果请求的是RESTful服务，只能传GET或POST1OBJ，
     *           如果是往某个url发请求
     *           --1、如果请求的地址不带参数，请求参数设置在入参中
     *           2、如果请求的地址带参数，那么requestType随便指定
     * @param netConfig
     *            netconfig
     * @return HttpResponse
     */
    public static HttpResponse getResponse(final String path,
            final List<BasicNameValuePair> pairs, int requestType,
            INetConfig netConfig, java.util.Date lastModifiedDate) throws NetIOExcepion {
        // Each call builds its own client, so that client's connections and cookie store are not
        // shared between calls; session continuity comes only from the SESSION map.
        final HttpClient client = new DefaultHttpClient();
        HttpUriRequest request = null;
        switch(requestType) {
            case POST:
            case POST1OBJ:
                request = new HttpPost(path);
                // Sends the cached time as epoch milliseconds in a Last-Modified request header;
                // getEntity handles a 304 answer to it.
                if(lastModifiedDate!=null)request.setHeader("Last-Modified"
    				, String.valueOf(lastModifiedDate.getTime()));
                if (pairs != null && !pairs.isEmpty()) {
                    try {
                    	String enc = "UTF-8";
                    	// The body is encoded with the config's encoding, or UTF-8 without a
                    	// config.
                    	if(netConfig != null) {
                    		enc = netConfig.getHttpEncoded();
                    	}
                        if(requestType == POST) {
                        	/**
                        	 * 如果以key,value值向服务器请求数据
                        	 */
                        	final UrlEncodedFormEntity p = new UrlEncodedFormEntity(
                        			pairs, enc);
                            
                            ((HttpPost)request).setEntity(p);
                        } else if(requestType == POST1OBJ) {
                        	/**
                             * 如果以json等键值对形式向服务器请求数据
                             */
                        	final StringEntity p = new StringEntity(pairs.get(0).getValue(), 
                        			enc);
                        	((HttpPost)request).setEntity(p);
                        }
                    } catch (UnsupportedEncodingException e) {
                        throw new NetIOExcepion(NetIOConstant.NETERROR, e);
                    }
                } else {
                	// With no pairs, the text after the first '?' becomes a UTF-8 body while the
                	// full URL, query included, stays the request target. Example: path "svc?a=1"
                	// posts body "a=1"; a '?' at index 0 is ignored.
                	int index = path.indexOf("?");
                	if(index > 0) {
                		String body = path.substring(index + 1);
                		try {
                			final StringEntity p = new StringEntity(body, 
                        			"UTF-8");
                			((HttpPost)request).setEntity(p);
						} catch (java.nio.charset.UnsupportedCharsetException e) {
							throw new NetIOExcepion(NetIOConstant.NETERROR, e);
						}
                	}
                }
                break;
            case GET:
                final StringBuilder s = new StringBuilder(path);
                // Names and values are URL-encoded with the config encoding, or UTF-8 without a
                // config. Pairs (a,1),(b,2) give "path?a=1&b=2" once the trailing ampersand is dropped.
                if (pairs != null && !pairs.isEmpty()) {
                    s.append('?');
                    String enc = netConfig != null ? netConfig.getHttpEncoded() : "UTF-8";
                    try {
                        for (final BasicNameValuePair param : pairs) {
                            s.append(URLEncoder.encode(param.getName(), enc)).append('=').append(
                                    URLEncoder.encode(param.getValue(), enc)).append('&');
                        }
                    } catch (UnsupportedEncodingException e) {
                        throw new NetIOExcepion(NetIOConstant.NETERROR, e);
                    }
                    s.deleteCharAt(s.length() - 1);
                }
                request = new HttpGet(s.toString());
                if(lastModifiedDate!=null)request.setHeader("Last-Modified"
        				, String.valueOf(lastModifiedDate.getTime()));
                break;
            default: 
        }
        if(netConfig != null) {
        	request.setHeader("charset", netConfig.getHttpEncoded());
        	// POST gets a form Content-Type; every other type, GET included, is labelled JSON.
        	if(requestType == POST) {
        		request.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + netConfig.getHttpEncoded());
        	} else {
        		request.setHeader("Content-Type", "application/json; charset=" + netConfig.getHttpEncoded());
        	}
            boolean isAddHead = false;
            
            // The stored SESSION value for the request host is used when it is non-empty;
            // otherwise the Cookie is built as JSESSIONID followed by the config's session id.
            if(SESSION.containsKey(request.getURI().getHost()) 
            		&& !TextUtils.isEmpty(SESSION.get(request.getURI().getHost()))) {
            	request.setHeader("Cookie", SESSION.get(request.getURI().getHost()));
            	isAddHead = true;
            } 
            if(!isAddHead) {
            	request.setHeader("Cookie", "JSESSIONID=" + netConfig.getSessionId());
            }
            if (netConfig.useGZIP()) { 
                request.setHeader("Accept-Encoding", "gzip, deflate");
            }
            // Custom headers are added last, next to the headers set above rather than replacing
            // them.
            addHeads(request, netConfig.getHttpHeader());
        }
        // Added to every request that reaches this point, with or without a config.
        request.addHeader("Accept-Language", "zh-cn");
        try {
            return client.execute(request);
        } catch (ConnectTimeoutException e) {
            throw new ClientTimeoutException(e);
        } catch (HttpHostConnectException e) {
            throw new ClientConnectException(e);
        } catch (ClientProtocolException e) {
            throw new ClientRequestException(e);
        } catch (IOException e) {
            throw new ClientRequestException(e);
        }
    }
    
    /**
     * 根据地址，参数，方式转换为缓存的key
     * @param path
     * @param pairs
     * @param requestType
     * @return
     */
    public static String convertCacheKey(final String path,
    		final List<BasicNameValuePair> pairs, int requestType) {
    	// Example: path "svc", type 2 and pairs (a,1),(b,2) give "[svc][2][a][1][b][2]". Pair
    	// order is part of the key, so the same parameters in another order miss the cache, and
    	// netConfig is not part of it.
    	String res = "[" + path + "][" + requestType + "]";
    	if(pairs != null) {
    		for (final BasicNameValuePair bnvp : pairs) {
				res += "[" + bnvp.getName() + "][" + bnvp.getValue() + "]";
			}
    	}
    	return res;
    }

	public static String getCacheKey(String servicePath,
			Map<String, Object> params, int requestType) {
		INetConfig netConfig = DefaultNetConfig.getInstance();
		// Builds the same bracket format as convertCacheKey, but starts from the URL that
		// CommonNetConfigInfo.getUrl returns for the default config.
		String requestUrl = CommonNetConfigInfo.getUrl(netConfig, servicePath);
		
		String cacheKey = "["+requestUrl+"]["+requestType+"]";
		if(params != null) {
    		Set<Map.Entry<String, Object>> set = params.entrySet();
    		Iterator<Map.Entry<String, Object>> it = set.iterator();
    		while(it.hasNext()) {
    			Map.Entry<String, Object> entry = it.next();
    			// Field order follows the map's iteration order and each value's toString, so the
    			// key matches a convertCacheKey key only when the request used that URL and pairs
    			// in the same order.
    			cacheKey += "[" + (String)entry.getKey() + "][" + entry.getValue().toString() + "]";
    		}
    	}
		return cacheKey;
	}
}
