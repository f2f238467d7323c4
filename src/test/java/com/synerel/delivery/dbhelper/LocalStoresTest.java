/*
 * Robolectric tests that check the app's local stores against the running application context: the
 * server dictionary table, the delivery task table, sign-in picture rows, file-saved task lists
 * and the session user in shared preferences. Each test writes through a helper and then reads
 * back through the same helper, so a passing test shows the write and read paths agree.
 */
package com.synerel.delivery.dbhelper;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.synerel.delivery.AppTestBase;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.DeliveryTaskList;
import com.synerel.delivery.model.OfflineReceiveTask;
import com.synerel.delivery.model.OfflineReceiveTaskList;
import com.synerel.delivery.model.User;
import com.synerel.delivery.model.VipConst;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest extends AppTestBase {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Wraps the given rows in a success envelope; with no rows the data array is empty, which the
	 * last step of the dictionary test uses.
	 */
	private static String constJson(String... rows) {
		return "{\"code\":\"SUCCESS\",\"msg\":\"\",\"data\":[" + String.join(",", rows) + "]}";
	}

	/**
	 * Builds one dictionary row; only id, type, name, value and sort vary, and the other fields
	 * are fixed.
	 */
	private static String row(int id, String type, String name, String value, int sort) {
		return "{\"id\":" + id + ",\"mtype_code\":\"" + type + "\",\"stype_name\":\"" + name + "\",\"stype_value\":\"" + value
				+ "\",\"stype_sort\":" + sort + ",\"addtime\":1700000000,\"last_updatetime\":\"\",\"is_deleted\":0}";
	}

	private static List<String> names(List<VipConst> list) {
		List<String> out = new ArrayList<String>();
		for (VipConst v : list) out.add(v.getStype_name());
		return out;
	}

	/** The dictionary download replaces every row; queries by type come back in stype_sort order. */
	@Test
	public void dictionaryIsReplacedAndReadByTypeInOrder() throws Exception {
		// The SIGN_TYPE rows are listed with sort 3 before sort 1, so the later expected order
		// shows reads sort by stype_sort, not by insertion.
		String first = constJson(row(1, "SIGN_TYPE", "门卫代收", "3", 3), row(2, "SIGN_TYPE", "本人签收", "1", 1),
				row(3, "PAY_METHOD", "现金", "2", 1));
		assertEquals("SUCCESS", JsonUtils.getSuccessJson(first));
		new VipConstDBHelper(ctx).insert(ctx, JsonUtils.parseJson2List(first, VipConst.class));
		assertEquals(Arrays.asList("本人签收", "门卫代收"), names(VipConstDBHelper.queryListByTypeCode(ctx, "SIGN_TYPE")));

		// This download has no PAY_METHOD row, so the empty PAY_METHOD query below shows the whole
		// table is replaced, not only the downloaded types.
		new VipConstDBHelper(ctx).insert(ctx, JsonUtils.parseJson2List(constJson(row(9, "SIGN_TYPE", "他人代收", "2", 2)), VipConst.class));
		assertEquals(Arrays.asList("他人代收"), names(VipConstDBHelper.queryListByTypeCode(ctx, "SIGN_TYPE")));
		assertTrue(VipConstDBHelper.queryListByTypeCode(ctx, "PAY_METHOD").isEmpty());

		// an empty download leaves the table as it was
		new VipConstDBHelper(ctx).insert(ctx, JsonUtils.parseJson2List(constJson(), VipConst.class));
		// The one row left is 他人代收 from the second download.
		assertEquals(1, VipConstDBHelper.queryList(ctx).size());
	}

	private static DeliveryTask task(String orderId, String name) {
		DeliveryTask dt = new DeliveryTask();
		dt.setOrder_id(orderId);
		dt.setDelivery_name(name);
		return dt;
	}

	/** Tasks are upserted by order_id, keep their short number, and are deleted by order. */
	@Test
	public void deliveryTasksAreUpsertedAndDeletedByOrder() {
		DeliveryTaskDBHelper.insert(ctx, Arrays.asList(task("A1", "张三"), task("A2", "李四")));
		// The second insert reuses order A1 with a new name, so the row is updated in place and no
		// third row appears.
		DeliveryTaskDBHelper.insert(ctx, Arrays.asList(task("A1", "张三丰")));
		List<DeliveryTask> all = DeliveryTaskDBHelper.queryList(ctx, "order_id ASC");
		assertEquals(2, all.size());
		assertEquals("张三丰", all.get(0).getDelivery_name());
		// A1 was inserted first, so it holds short number 0 and A2 holds 1; the update keeps A1 at
		// 0.
		assertEquals(0, all.get(0).getShortid());
		assertEquals(1, all.get(1).getShortid());

		// Only the order id is set on this task, so the row is matched by order_id.
		DeliveryTaskDBHelper.delete(ctx, task("A1", null), "");
		all = DeliveryTaskDBHelper.queryList(ctx);
		assertEquals(1, all.size());
		assertEquals("A2", all.get(0).getOrder_id());
	}

	@Test
	public void kqSignRowsAreListedAndDeletedByPicture() {
		KQSignDBTool tool = KQSignDBTool.instance(ctx);
		KQSignDBTool.KQSign sign = new KQSignDBTool.KQSign();
		sign.oid = "A1";
		sign.rid = "R1";
		sign.pic_name = "p1.png";
		// The same object is inserted twice with only pic_name changed, giving two rows.
		tool.insert(sign);
		sign.pic_name = "p2.png";
		tool.insert(sign);
		tool.delete("p1.png");
		List<KQSignDBTool.KQSign> left = tool.getKQSigns();
		assertEquals(1, left.size());
		assertEquals("p2.png", left.get(0).pic_name);
		assertEquals("R1", left.get(0).rid);
	}

	/** Offline signs and the per-type task lists survive a restart through their files. */
	@Test
	public void listsAreSavedToAndRestoredFromFile() throws Exception {
		// No file has been written yet, so restoring gives null.
		assertNull(OfflineReceiveTaskList.restoreFromFile(ctx));
		OfflineReceiveTaskList offline = new OfflineReceiveTaskList();
		offline.addOfflineReceiveTask(new ArrayList<String>(Arrays.asList("order_num=A1", "reason=1")), task("A1", "张三"));
		assertTrue(offline.saveToFile(ctx));
		OfflineReceiveTask back = OfflineReceiveTaskList.restoreFromFile(ctx).getTask(0);
		assertEquals("A1", back.getDeliveryTask().getOrder_id());
		assertEquals(Arrays.asList("order_num=A1", "reason=1"), back.getReqParams());

		// The list is saved for type 2, and restoring type 3 below gives null, so each type has
		// its own file.
		new DeliveryTaskList(new ArrayList<DeliveryTask>(Arrays.asList(task("B1", "王五"))), 2).saveToFile(ctx);
		DeliveryTaskList cached = DeliveryTaskList.restoreFromFile(ctx, 2);
		assertEquals("B1", cached.getDtList().get(0).getOrder_id());
		// A list read back right after saving is not marked for update.
		assertFalse(cached.isNeedUpdate());
		assertNull(DeliveryTaskList.restoreFromFile(ctx, 3));
	}

	/** The session user is kept with its password encrypted, and read back equal; clearing forgets it. */
	@Test
	public void sessionUserIsSavedWithAnEncryptedPassword() {
		User user = new User();
		user.setMobile("13800000001");
		user.setPassword("secret-1");
		PreferencesUtils.saveSessionUser(ctx, user);
		// None of the stored preference values equals the plain password.
		assertFalse(ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getAll().containsValue("secret-1"));
		assertEquals("secret-1", PreferencesUtils.getSessionUser(ctx).getPassword());
		assertEquals("13800000001", PreferencesUtils.getSessionUser(ctx).getMobile());
		PreferencesUtils.clearSessionUser(ctx);
		// After clearing, a user is still returned, with an empty password.
		assertEquals("", PreferencesUtils.getSessionUser(ctx).getPassword());
	}
}
