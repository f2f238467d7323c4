package com.dorrelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorrelia.core.BaseApplication;
import com.dorrelia.newcache.CacheDAO;
import com.dorrelia.newcache.CacheFactory;
import com.dorrelia.newcache.ICache;
import com.dorrelia.remote.BCTool;
import com.dorrelia.remote.DefaultNetConfig;
import com.dorrelia.remote.WebServiceClient;
import com.synerel.delivery.task.bc.IDeliveryTaskList;
import com.synerel.stubserver.StubServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FrameworkTest {

	/** The BC proxy runs the call on a worker and hands {resultValue, requestStatusCode} to the Handler. */
	@Test
	public void requestPathPostsToTheServerAndHandsTheBodyToTheHandler() throws Exception {
		StubServer server = StubServer.start(0);
		try {
			final String base = server.baseUrl();
			Map<String, Object> login = new HashMap<String, Object>();
			login.put("username", "13800000001");
			login.put("password", "123456");
			String session = JSON.parseObject(WebServiceClient.invokeService(base + "/express/app/user/login", login, String.class,
					DefaultNetConfig.getInstance(), 0, false, 1)).getJSONObject("data").getString("PHPSESSID");

			// the same call DeliveryTaskListBC makes
			IDeliveryTaskList target = new IDeliveryTaskList() {
				public String getDeliverTastList(int pageIndex, int type, String s, Handler h, int mode) {
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("type", type);
					param.put("PHPSESSID", s);
					return WebServiceClient.invokeService(base + "/express/app/received/noSendList", param, String.class,
							DefaultNetConfig.getInstance(), 0, false, 1);
				}
				public String getUpTaskList(int pageIndex, int type, String s, Handler h, int mode) {
					return null;
				}
			};
			final Message[] got = new Message[1];
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					got[0] = Message.obtain(msg);
				}
			};
			IDeliveryTaskList bc = (IDeliveryTaskList) new BCTool().newProxyInstance(target);
			bc.getDeliverTastList(1, 1, session, handler, 42);
			for (int i = 0; i < 500 && got[0] == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertNotNull(got[0]);
			assertEquals(42, got[0].what);
			Map<?, ?> result = (Map<?, ?>) got[0].obj;
			assertEquals(0, result.get("requestStatusCode"));
			JSONObject body = JSON.parseObject((String) result.get("resultValue"));
			assertEquals("SUCCESS", body.getString("code"));
			assertEquals(5, body.getJSONArray("data").size());
			assertNotNull(body.getJSONArray("data").getJSONObject(0).getString("order_id"));
		} finally {
			server.stop();
		}
	}

	/** The cache keeps entries in SQLite through GeneralDAO and drops them once expired. */
	@Test
	public void cacheStoresExpiresAndRemovesEntries() throws Exception {
		ICache cache = CacheFactory.getCache();
		cache.set("kept", "value", ICache.SCOPE_APP, 60);
		cache.set("gone", "value", ICache.SCOPE_APP, 0);
		Thread.sleep(5);
		assertEquals("value", cache.get("kept"));
		assertNull(cache.get("gone"));

		List<?> rows = new CacheDAO().getBOList();
		assertEquals(2, rows.size());

		assertTrue(cache.remove("kept", ICache.SCOPE_APP));
		assertNull(cache.get("kept"));
	}
}
