/*
 * Exercises the network and cache layers beneath the screens against the test server. A login
 * through WebServiceClient yields a session id that the proxied delivery-list calls then use.
 * Their results reach a main-looper Handler, and the test idles until a message lands. The second
 * test stores two cache entries, one with no lifetime, then checks get, the stored rows and
 * remove.
 */
package com.dorrelia;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrelia.newcache.CacheDAO;
import com.dorrelia.newcache.CacheFactory;
import com.dorrelia.newcache.ICache;
import com.dorrelia.remote.BCTool;
import com.dorrelia.remote.DefaultNetConfig;
import com.dorrelia.remote.WebServiceClient;
import com.synerel.delivery.task.bc.IDeliveryTaskList;
import com.synerel.delivery.AppTestBase;
import com.synerel.delivery.task.bc.DeliveryTaskListBC;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest extends AppTestBase {

	/** The BC proxy runs the call on a worker and hands {resultValue, requestStatusCode} to the Handler. */
	@Test
	public void requestPathPostsToTheServerAndHandsTheBodyToTheHandler() throws Exception {
		Map<String, Object> login = new HashMap<String, Object>();
		login.put("username", "13800000001");
		login.put("password", "123456");
		// The session id sits in the login response's data object and is passed to every later
		// call.
		String session = JSON.parseObject(WebServiceClient.invokeService(server.baseUrl() + "/express/app/user/login", login,
				String.class, DefaultNetConfig.getInstance(), 0, false, 1)).getJSONObject("data").getString("PHPSESSID");

		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied with obtain because the looper recycles the delivered message once
				// handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		};
		IDeliveryTaskList bc = (IDeliveryTaskList) new BCTool().newProxyInstance(new DeliveryTaskListBC());
		// The last argument comes back as msg.what, 42 here and 7 in the second call.
		bc.getDeliverTastList(1, 4, session, handler, 42);
		idleUntil(() -> got[0] != null);
		assertEquals(42, got[0].what);
		Map<?, ?> result = (Map<?, ?>) got[0].obj;
		assertEquals(0, result.get("requestStatusCode"));
		JSONObject body = JSON.parseObject((String) result.get("resultValue"));
		assertEquals("SUCCESS", body.getString("code"));
		assertEquals(1, body.getJSONArray("data").size());
		assertEquals("1000000005", body.getJSONArray("data").getJSONObject(0).getString("order_id"));

		// a dead session is answered, and handed on the same way
		got[0] = null;
		bc.getUpTaskList(1, 2, "nobody", handler, 7);
		idleUntil(() -> got[0] != null);
		assertEquals("USER_NOT_LOGIN", JSON.parseObject((String) ((Map<?, ?>) got[0].obj).get("resultValue")).getString("code"));
	}

	/** The cache keeps entries in SQLite through GeneralDAO and drops them once expired. */
	@Test
	public void cacheStoresExpiresAndRemovesEntries() throws Exception {
		ICache cache = CacheFactory.getCache();
		cache.set("kept", "value", ICache.SCOPE_APP, 60);
		// A lifetime of 0 expires at once; the short sleep makes sure the clock has moved past it
		// before the reads.
		cache.set("gone", "value", ICache.SCOPE_APP, 0);
		Thread.sleep(5);
		assertEquals("value", cache.get("kept"));
		assertEquals("value", cache.get("kept", ICache.SCOPE_APP));
		assertNull(cache.get("gone"));

		List<?> rows = new CacheDAO().getBOList();
		// Both rows are still stored: the expired entry reads as null but stays in the table until
		// removed.
		assertEquals(2, rows.size());

		assertTrue(cache.remove("kept", ICache.SCOPE_APP));
		assertNull(cache.get("kept"));
	}
}
