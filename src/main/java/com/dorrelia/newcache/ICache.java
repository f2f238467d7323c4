package com.dorrelia.newcache;

/**
 * Cache interface
 *
 *
 */
public interface ICache {
    /**
     * timeout
     */
    public static final int TIMEOUT_NONE = -1;

    /**
     * Share only by this App
     */
    public static final int SCOPE_APP = 1;
    /**
     * Share only by same session
     */
    public static final int SCOPE_SESSION = 2;

    /**
     * Retrieve object from cache
     *
     * @param key
     * @param scope
     * @return
     */
    public Object get(String key, int scope);

    /**
     * Set object to cache
     *
     * @param key
     * @param value
     * @param scope
     * @param timeout in seconds
     */
    public void set(String key, Object value, int scope, int timeout);

    /**
     * get obj from cache
     *
     * @param key
     * @return
     */
    public Object get(String key);

    /**
     * Remove object from cache
     *
     * @param key
     * @param scope
     * @return
     */
    public boolean remove(String key, int scope);
}
