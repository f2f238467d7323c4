package com.dorrelia.newcache;

/**
 * Cache manager interface
 *
 *
 */
public interface ICacheManager {

    /**
     * set cache pool size
     *
     * @param size in Bytes
     */
    void setPoolSize(int size);

    /**
     * set cache directory path.
     * default will set under app's cache
     *
     * @param dir dir path , use app path as defalt dir
     */
    void setDiskDir(String dir);

    /**
     * Start cache monitor
     */
    void runMonitor();

    /**
     * stop cache monitor
     */
    void stopMonitor();

    /**
     * remove expired cache entries and disk files
     */
    void clear();

    /**
     * getDiskDir
     * @return
     */
    String getDiskDir();
}
