/*
 * Stores values by key in the OMC_CACHE table through a lazily created CacheDAO, and picks the
 * stored form from the value's type. Strings are stored as they are, byte arrays as Base64 text,
 * and other Serializable objects as a file under the CacheManager disk directory, with the file's
 * path stored in the row. Reads reverse the same type code, and get(String) also drops entries
 * whose expiration time has passed. For session scope, scopedKey prefixes the key with the current
 * user id, so set, get and remove must be called with the same scope.
 */
package com.dorrelia.newcache;

import android.util.Base64;

import com.dorrelia.remote.DefaultNetConfig;
import com.dorrelia.util.RandomUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Date;

/**
 * Stored value types: 0 = String, 1 = path of a serialized object file,
 * 2 = Base64 encoded byte[]
 */
public class Cache implements ICache {

	private ICacheDAO cacheDAO;

	private static final long ONE_THOUSAND = 1000;

	public ICacheDAO getCacheDAO() {
		if (cacheDAO == null) {
			cacheDAO = new CacheDAO();
		}
		return cacheDAO;
	}

	@Override
	public Object get(String key) {
		Object value = null;
		CacheModel cm = getCacheDAO().getCache(key);
		if (cm != null) {
			Date expDate = cm.getExpirationDateTime();
			// A null expiration, or one at or after now, counts as live; an expired row stays in
			// the table and null is returned.
			if (expDate == null || !expDate.before(new Date())) {
				if (cm.getType() == 0) {
					value = cm.getValue();
				} else if (cm.getType() == 1) {
					value = deserializeObj(cm.getValue());
				} else {
					value = String2bytes(cm.getValue());
				}

			}
		}
		return value;
	}

	/**
	 * Decodes the same way as get(String) but skips the expiration check, so expired rows are
	 * still returned.
	 */
	public Object getAny(String key) {
		CacheModel cm = getCacheDAO().getCache(key);
		if (cm != null) {
			if (cm.getType() == 0) {
				return cm.getValue();
			} else if (cm.getType() == 1) {
				return deserializeObj(cm.getValue());
			} else {
				return String2bytes(cm.getValue());
			}
		}
		return null;
	}

	public CacheModel getCacheModel(String key) {
		return getCacheDAO().getCache(key);
	}

	/**
	 * get(String) for the key as set(String, Object, int, int) stores it under this scope.
	 */
	@Override
	public Object get(String key, int scope) {
		return get(scopedKey(key, scope));
	}

	@Override
	public void set(String key, Object value, int scope, int timeout) {
		Date expiration = new Date();
		key = scopedKey(key, scope);

		if (timeout >= 0) {
			// Converts seconds to milliseconds; the long constant makes the product a long, so
			// timeout 60 adds 60000 ms without int overflow. A negative timeout leaves the
			// expiration at the current instant.
			expiration.setTime(expiration.getTime() + timeout * ONE_THOUSAND);
		} else {
			expiration.setTime(expiration.getTime());
		}

		if (value instanceof String) {
			getCacheDAO().saveCache(key, (String) value, 0, scope, expiration, null,
					new Date());
		} else {
			if (value instanceof byte[]) {// byte[]
				getCacheDAO().saveCache(key, bytes2String((byte[]) value), 2, scope,
						expiration, null, new Date());
			} else {
				// Values that are neither String nor byte[] must be Serializable, or this cast
				// throws ClassCastException.
				Serializable sm = (Serializable) value;
				String path = serializeObj(sm);
				getCacheDAO()
						.saveCache(key, path, 1, scope, expiration, null, new Date());
			}

		}
	}

	/**
	 * Unlike the four-argument set, this stores the key as given, without scopedKey, and passes
	 * both date arguments through to the DAO.
	 */
	public void set(String key, Object value, int scope, int timeout, Date lastmodifiedDate, Date lastvisitedDate) {
		Date expiration = new Date();

		if (timeout >= 0) {
			expiration.setTime(expiration.getTime() + timeout * ONE_THOUSAND);
		} else {
			expiration.setTime(expiration.getTime());
		}

		if (value instanceof String) {
			getCacheDAO().saveCache(key, (String) value, 0, scope, expiration,
					lastmodifiedDate, lastvisitedDate);
		} else {

			if (value instanceof byte[]) {// byte[]
				getCacheDAO().saveCache(key, bytes2String((byte[]) value), 2, scope,
						expiration, lastmodifiedDate, lastvisitedDate);
			} else {
				Serializable sm = (Serializable) value;
				String path = serializeObj(sm);
				getCacheDAO().saveCache(key, path, 1, scope, expiration, lastmodifiedDate,
						lastvisitedDate);
			}

		}
	}

	public String serializeObj(Serializable sm) {
		OutputStream file = null;
		ObjectOutput output = null;
		// The disk directory, the current millisecond time and five random characters are joined
		// with no separator, so the directory string must end with one for the file to land inside
		// it.
		String path = CacheFactory.getCacheManager().getDiskDir() + new Date().getTime()
				+ RandomUtil.getCharNumberLength(5);
		try {
			file = new FileOutputStream(path);
			OutputStream buffer = new BufferedOutputStream(file);
			output = new ObjectOutputStream(buffer);

			output.writeObject(sm);
			return path;
		} catch (Exception e) {
			// Any failure, including an unwritable path, surfaces as an unchecked exception, and
			// set then saves no row.
			throw new RuntimeException("Cache serialize Object:"
					+ ((e != null) ? e.getMessage() : "exception is null"));
		} finally {
			// close the object stream first so buffered data reaches the file
			if (output != null) {
				try {
					output.close();
				} catch (IOException ex) {
				}
			}
			if (file != null) {
				try {
					file.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	public static Serializable deserializeObj(String path) {
		InputStream file = null;
		ObjectInput input = null;
		Serializable sm = null;
		try {
			file = new FileInputStream(path);
			InputStream buffer = new BufferedInputStream(file);
			input = new ObjectInputStream(buffer);
			return (Serializable) input.readObject();
		} catch (Exception e) {

		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException ex) {
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (Exception ex) {
				}
			}
		}
		// Reached only when opening or reading failed, so callers get null instead of an
		// exception.
		return sm;
	}

	public static String bytes2String(byte[] input) {
		return Base64.encodeToString(input, Base64.DEFAULT);
	}

	public static byte[] String2bytes(String input) {
		return Base64.decode(input, Base64.DEFAULT);
	}

	@Override
	public boolean remove(String key, int scope) {
		// The DAO matches both the scoped key and the scope column, so a row saved under a
		// different scope is not removed.
		return getCacheDAO().removeCache(scopedKey(key, scope), scope);
	}

	/**
	 * With SCOPE_SESSION and a non-null user id, user "u42" and key "profile" give "u42profile";
	 * other scopes, or a null user id, keep the key unchanged.
	 */
	private String scopedKey(String key, int scope) {
		if (scope == SCOPE_SESSION) {
			String userid = DefaultNetConfig.getInstance().getUserId();
			if (userid != null) {
				return userid + key;
			}
		}
		return key;
	}

	/**
	 * true deletes every row; false deletes only rows last visited before the DAO's cutoff.
	 */
	public void clearData(boolean isAll) {
		getCacheDAO().clearCache(isAll);
	}
}
