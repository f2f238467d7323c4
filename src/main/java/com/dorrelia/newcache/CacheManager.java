/*
 * Tracks the directory that holds serialized cache files and a size limit in bytes. runMonitor
 * measures the directory once on a new thread; if it is over the limit, clear removes stale cache
 * rows through Cache and stale files on disk. clearAll removes every row and file.
 */
package com.dorrelia.newcache;

import com.dorrelia.core.BaseApplication;
import com.dorrelia.util.DateUtil;

import java.io.File;
import java.util.Date;

/**
 * Cache manager implementation
 * 
 *
 */
public class CacheManager implements ICacheManager {

	/**
	 * 100 * 1024 * 1024 = 104,857,600 bytes.
	 */
	private long poolSize = 100 * 1024 * 1024;// 100M

	private String cacheDir;

	public CacheManager() {
		cacheDir = Utils.getCacheDir(BaseApplication.getApplication());
	}

	@Override
	public void setPoolSize(int size) {
		poolSize = size;
	}

	@Override
	public void setDiskDir(String dir) {
		// A null dir is ignored; a path starting with "/" is used as is, and any other path is
		// resolved by Utils.getCacheDir against the application.
		if (dir != null) {
			if (dir.startsWith("/")) {
				this.cacheDir = dir;
			} else {
				this.cacheDir = Utils.getCacheDir(BaseApplication.getApplication(), dir);
			}
		}
	}

	@Override
	public void runMonitor() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long size = getDirSize(new File(cacheDir));
				if (size > poolSize) {
					clear();
				}
			}
		}).start();
	}

	@Override
	public void stopMonitor() {

	}

	@Override
	public void clear() {
		((Cache) CacheFactory.getCache()).clearData(false);
		removeFiles(new File(cacheDir), false);
	}

	public void clearAll() {
		((Cache) CacheFactory.getCache()).clearData(true);
		removeFiles(new File(cacheDir), true);
	}

	@Override
	public String getDiskDir() {
		return cacheDir;
	}

	public static void removeFiles(File dir, boolean isAll) {
		// When isAll is false, only files last modified before this cutoff are deleted;
		// subdirectories are walked but are never deleted themselves.
		long expTime = DateUtil.addDate(new Date(), -30).getTime();
		if (dir.isFile()) {
			if (isAll) {
				dir.delete();
			} else if (dir.lastModified() < expTime) {
				dir.delete();
			}
		} else {
			File[] subFiles = dir.listFiles();
			if (subFiles != null) {
				for (File file : subFiles) {
					if (file.isFile()) {
						if (isAll) {
							file.delete();
						} else if (file.lastModified() < expTime) {
							file.delete();
						}
					} else {
						removeFiles(file, isAll);
					}
				}
			}
		}
	}

	public static long getDirSize(File dir) {
		long size;
		if (dir.isFile()) {
			size = dir.length();
		} else {
			long sizes = 0;
			File[] subFiles = dir.listFiles();
			// A missing or unreadable directory gives null here and counts as size 0.
			if (subFiles == null) {
				size = 0;
			} else {
				for (File file : subFiles) {
					if (file.isFile()) {
						sizes += file.length();
					} else {
						sizes += getDirSize(file);
					}
				}
				size = sizes;
			}
		}

		return size;
	}

}
