/*
 * Drives the delivery screens end to end under Robolectric. Each test logs in, opens the task list
 * from a home tile and walks through detail, sign, refuse, delay, appointment, evaluation, map or
 * the offline queue. It checks both what the screens show and the task state the test server
 * records. The helpers do Android's part: started and next build the activity an intent asks for,
 * idleUntil drains the main looper while requests run on workers, and call changes server state
 * behind the app as another device would. home and listCtl keep the same home and list across the
 * steps of one test.
 */
package com.synerel.delivery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.synerel.delivery.AppTestBase;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.activity.location.MyLocation;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.OfflineReceiveTaskList;
import com.synerel.delivery.utils.PreferencesUtils;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTasksTest extends AppTestBase {

	/** The order ids the list shows now, in their order. */
	private static List<String> rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		List<String> ids = new ArrayList<String>();
		ListAdapter ad = list.getAdapter();
		// A hidden list or a missing adapter counts as no rows, which is how the empty state is
		// told apart from a loaded list.
		if (list.getVisibility() != View.VISIBLE || ad == null)
			return ids;
		// Only DeliveryTask items are collected, so header and footer rows, whose items are not
		// tasks, are skipped.
		for (int i = 0; i < ad.getCount(); i++)
			if (ad.getItem(i) instanceof DeliveryTask)
				ids.add(((DeliveryTask) ad.getItem(i)).getOrder_id());
		return ids;
	}

	/**
	 * Logged-in home screen, set on first use so one test logs in only once.
	 */
	private MyMainActivity home;
	/**
	 * Controller of the last opened list, kept so a test can pause and resume that same list to
	 * make it load again.
	 */
	private ActivityController<MyDeliveryTaskActivity> listCtl;

	private MyDeliveryTaskActivity openList(int tile) {
		if (home == null)
			home = loginToHome();
		home.findViewById(tile).performClick();
		listCtl = started(home, MyDeliveryTaskActivity.class);
		MyDeliveryTaskActivity list = listCtl.get();
		// The load runs on a worker, so this waits for either rows or the no-data view.
		idleUntil(() -> !rows(list).isEmpty() || list.findViewById(R.id.tv_nodatas).isShown());
		return list;
	}

	/** Starts, as Android would, the screen the given one asked for, and keeps its controller. */
	private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start, resume and visible, so its views exist
		// and take clicks.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Taps the row of the order in the list. */
	private static void tapRow(MyDeliveryTaskActivity list, String orderId) {
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// Data indices are shifted by the header views; with one header, data index 2 is list
		// position 3.
		int row = rows(list).indexOf(orderId) + lv.getHeaderViewsCount();
		// getChildAt counts from the first visible row, so it matches the position only while the
		// list is scrolled to the top.
		lv.performItemClick(lv.getChildAt(row), row, row);
	}

	/** The detail of an order, opened from the list (its "all" tab for one not due today). */
	private DetailToReceiveEvaluate detail(String orderId) {
		MyDeliveryTaskActivity list = openList(R.id.ll_not_delivery_count);
		if (!rows(list).contains(orderId)) {
			list.findViewById(R.id.rb_all).performClick();
			// Switching tab loads again from the server, so the row is waited for before the tap.
			idleUntil(() -> rows(list).contains(orderId));
		}
		tapRow(list, orderId);
		return next(list, DetailToReceiveEvaluate.class);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the given one asked for last, taken off the queue. */
	private static Class<?> opened(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity takes the intent off the queue, so a second call sees the screen
		// started after it.
		return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A call to the server as another device of the same courier would make it. */
	private void call(String route, String... params) throws Exception {
		// Reuses the app's stored session, so the server treats the call as coming from this
		// courier.
		StringBuilder q = new StringBuilder("PHPSESSID=" + PreferencesUtils.getSession(app));
		for (String kv : params) {
			int eq = kv.indexOf('=');
			// The key and its '=' are copied as they are and the value URL-encoded with '+' turned
			// into %20; for example "reason=a b" appends "&reason=a%20b".
			q.append('&').append(kv, 0, eq + 1).append(URLEncoder.encode(kv.substring(eq + 1), "UTF-8").replace("+", "%20"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/express/app/" + route + "?" + q).openConnection();
		// The test fails unless the response body contains SUCCESS.
		assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("SUCCESS"));
	}

	/** Drags the list down past its refresh header and lets go. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 10, moves in 50 px steps up to 960, then lifts at 1000.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 60; y <= 1000; y += 50)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 1000, 0));
	}

	private static void tab(MyDeliveryTaskActivity list, int id, String... ids) {
		list.findViewById(id).performClick();
		// Waits for these exact ids in this order, so the right rows in a different order still do
		// not pass.
		idleUntil(() -> rows(list).equals(List.of(ids)));
	}

	/** The home tiles open the list on today or on the delayed tab; the tabs load today / other / all / delayed. */
	@Test
	public void listTabsShowTheirTypes() {
		MyDeliveryTaskActivity list = openList(R.id.ll_not_delivery_count);
		// The expected order is the one the list shows, not the order of the ids.
		assertEquals(List.of("1000000002", "1000000003", "1000000001"), rows(list));
		tab(list, R.id.rb_other, "1000000004");
		tab(list, R.id.rb_all, "1000000005", "1000000002", "1000000004", "1000000003", "1000000001");
		tab(list, R.id.rb_delaied, "1000000005");
		// The delayed tile opens the list already on its delayed content, reusing the logged-in
		// home.
		assertEquals(List.of("1000000005"), rows(openList(R.id.ll_stay_over)));
	}

	/** Within 30 minutes the list comes from its cache file; pulling the list down fetches it anew. */
	@Test
	public void cacheServesTheListUntilPulledDown() throws Exception {
		MyDeliveryTaskActivity list = openList(R.id.ll_not_delivery_count);
		// The server now has 1000000002 delayed, but the reopened list still shows three rows from
		// its cache; only the pull drops it.
		call("received/delay", "order_num=1000000002", "reason=天气原因");
		list.finish();
		MyDeliveryTaskActivity again = openList(R.id.ll_not_delivery_count);
		assertEquals(3, rows(again).size());
		pull((ListView) again.findViewById(R.id.listview));
		idleUntil(() -> rows(again).equals(List.of("1000000003", "1000000001")));
	}

	/** The search box keeps the rows whose order number holds the typed text; the letter bar jumps to the first name under a letter. */
	@Test
	public void searchFiltersAndLetterBarJumps() {
		MyDeliveryTaskActivity list = openList(R.id.ll_not_delivery_count);
		((EditText) list.findViewById(R.id.edt_search)).setText("0003");
		// Filtering is on the order number, so "0003" keeps one of the three rows.
		assertEquals(List.of("1000000003"), rows(list));
		((EditText) list.findViewById(R.id.edt_search)).setText("");
		assertEquals(3, rows(list).size());

		View bar = list.findViewById(R.id.listview_letter);
		long t = SystemClock.uptimeMillis();
		// y at 26.5/27 of the bar's height falls in the last of 27 equal slots, which the bar
		// shows as the final letter.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 26.5f / 27, 0));
		TextView letter = (TextView) list.findViewById(R.id.tv_letter);
		assertEquals("Z", letter.getText().toString());
		assertTrue(letter.isShown());
		ListView lv = (ListView) list.findViewById(R.id.listview);
		idle();
		// The selection has moved to the first task filed under that letter.
		assertEquals("1000000001", ((DeliveryTask) lv.getItemAtPosition(lv.getSelectedItemPosition())).getOrder_id());
	}

	/** On a tab whose tasks are all gone, typing in the search box and clearing it keep the empty state. */
	@Test
	public void searchOnAnEmptyTabKeepsTheEmptyState() throws Exception {
		// Logged in first so that call has a session to send.
		home = loginToHome();
		// Refusing the only delayed order on the server empties the delayed tab before the list
		// opens.
		call("received/refuse", "order_num=1000000005", "reason=其他", "refuser=李娜", "is_open=2");
		MyDeliveryTaskActivity list = openList(R.id.ll_stay_over);
		assertTrue(list.findViewById(R.id.tv_nodatas).isShown());
		EditText search = (EditText) list.findViewById(R.id.edt_search);
		search.setText("0005");
		// Filtering an empty tab must neither show the list view nor hide the no-data text, and
		// clearing the box must not either.
		assertTrue(list.findViewById(R.id.tv_nodatas).isShown());
		assertEquals(List.of(), rows(list));
		search.setText("");
		assertTrue(list.findViewById(R.id.tv_nodatas).isShown());
		assertEquals(List.of(), rows(list));
	}

	/** A row opens its detail; the map button opens the map with the tasks listed. */
	@Test
	public void rowOpensDetailAndMapButtonTheMap() {
		MyDeliveryTaskActivity list = openList(R.id.ll_not_delivery_count);
		tapRow(list, "1000000003");
		DetailToReceiveEvaluate detail = next(list, DetailToReceiveEvaluate.class);
		// The tapped row opened the detail of that same order.
		assertEquals("1000000003", text(detail, R.id.tv_order_num));

		list.findViewById(R.id.btn_short).performClick();
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		// The map intent carries the tasks in the order the list shows them.
		List<String> ids = new ArrayList<String>();
		for (Object o : (List<?>) map.getSerializableExtra("dtlist"))
			ids.add(((DeliveryTask) o).getOrder_id());
		assertEquals(rows(list), ids);
	}

	/** The detail shows the order and its notice, which closes; the title button reloads the order from the server. */
	@Test
	public void detailShowsTheOrderAndRefreshes() throws Exception {
		DetailToReceiveEvaluate d = detail("1000000002");
		assertEquals("李娜", text(d, R.id.tv_recipient));
		assertEquals("1391****002", text(d, R.id.tv_mobile));
		assertEquals("东区和平街8号", text(d, R.id.tv_address));
		assertEquals("59.9", text(d, R.id.tv_cash_receivables));
		assertEquals("现金", text(d, R.id.tv_pay_way));
		assertEquals("未签收", text(d, R.id.tv_receive_status));
		View notice = d.findViewById(R.id.ll_msg_float);
		assertTrue(notice.isShown());
		assertEquals("客户要求中午前送达", ((TextView) notice.findViewById(R.id.tv_content)).getText().toString());
		d.findViewById(R.id.iv_shut).performClick();
		assertFalse(notice.isShown());

		// The appointment field is empty until one is set on the server.
		assertEquals("", text(d, R.id.tv_appointment_time));
		call("received/appointment", "order_num=1000000002", "time=2030-05-03 09:05", "remark=天气原因");
		// The title button reloads the order, after which the appointment shows and its button
		// switches to the lookup label.
		d.findViewById(R.id.btn_byfigure).performClick();
		idleUntil(() -> text(d, R.id.tv_appointment_time).equals("2030-05-03 09:05"));
		assertEquals(d.getString(R.string.lookup), text(d, R.id.btn_time_appointment));
	}

	/** A landline number, too short to hide its middle digits, shows as it is. */
	@Test
	public void detailShowsAShortNumberAsItIs() {
		loginToHome();
		// A copy of the server's record with only the mobile changed is handed straight to the
		// detail, bypassing the list.
		DeliveryTask task = JSON.parseObject(server.task("1000000001").toJSONString(), DeliveryTask.class);
		task.setDelivery_mobile("5551234");
		DetailToReceiveEvaluate d = launch(DetailToReceiveEvaluate.class, new Intent(app, DetailToReceiveEvaluate.class).putExtra("key_order", task));
		assertEquals("5551234", text(d, R.id.tv_mobile));
	}

	/** Calling the recipient asks first, then dials. */
	@Test
	public void callAsksThenDials() {
		DetailToReceiveEvaluate d = detail("1000000002");
		d.findViewById(R.id.btn_call).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.tv_msg)).getText().toString().contains("13911110002"));
		// Nothing is dialled before the dialog is confirmed.
		assertNull(shadowOf(d).peekNextStartedActivity());
		ask.findViewById(R.id.btn_sure).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13911110002", call.getDataString());
	}

	/** The notice SMS goes out through the server with the template chosen; a finished order is refused. */
	@Test
	public void noticeSmsGoesThroughTheServer() throws Exception {
		DetailToReceiveEvaluate d = detail("1000000002");
		// Picks the second of the two templates; the toast confirms the server accepted the
		// notice.
		sendNotice(d, 1);
		idleUntil(() -> toast().equals("信息发送成功"));

		// Once the order is refused on the server, the next notice is rejected and the server's
		// reason appears in the toast.
		call("received/refuse", "order_num=1000000002", "reason=其他", "refuser=李娜", "is_open=2");
		sendNotice(d, 0);
		idleUntil(() -> toast().equals("信息发送失败:订单状态错误"));
	}

	private static void sendNotice(DetailToReceiveEvaluate d, int row) {
		d.findViewById(R.id.btn_msm).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// The template dialog offers exactly two entries.
		assertEquals(2, types.getAdapter().getCount());
		types.performItemClick(null, row, row);
	}

	/** The address opens the map with this order alone. */
	@Test
	public void addressOpensTheMap() {
		DetailToReceiveEvaluate d = detail("1000000004");
		d.findViewById(R.id.tv_address).performClick();
		Intent map = shadowOf(d).getNextStartedActivity();
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		List<?> tasks = (List<?>) map.getSerializableExtra("dtlist");
		// The map opens with a one-element list holding just this order.
		assertEquals(1, tasks.size());
		assertEquals("东区建设路12号", ((DeliveryTask) tasks.get(0)).getAddress());
	}

	/** A signed order invites its evaluation; signed today, the refreshed detail offers edit, which signs it again. */
	@Test
	public void signedOrderInvitesEvaluationAndEdits() {
		loginToHome();
		DeliveryTask signed = JSON.parseObject(server.task("1000000006").toJSONString(), DeliveryTask.class);
		Intent open = new Intent(app, DetailToReceiveEvaluate.class).putExtra("key_order", signed);
		// The detail is launched from the server's record of the order, without the list.
		DetailToReceiveEvaluate d = launch(DetailToReceiveEvaluate.class, open);
		assertEquals("已签收", text(d, R.id.tv_receive_status));
		// A signed order shows no receive operations.
		assertFalse(d.findViewById(R.id.ll_receive_operation).isShown());
		d.findViewById(R.id.btn_invite_2_evaluate).performClick();
		Intent eval = shadowOf(d).getNextStartedActivity();
		assertEquals(DeliveryEvaluate.class.getName(), eval.getComponent().getClassName());
		assertEquals("1000000006", ((DeliveryTask) eval.getSerializableExtra("key_order")).getOrder_id());
		// Inviting the evaluation also closes the detail.
		assertTrue(d.isFinishing());

		DetailToReceiveEvaluate again = launch(DetailToReceiveEvaluate.class, open);
		// Edit is absent when the detail opens from the intent's copy and appears only once the
		// order is reloaded from the server.
		assertFalse(again.findViewById(R.id.btn_edit_info).isShown());
		again.findViewById(R.id.btn_byfigure).performClick();
		idleUntil(() -> again.findViewById(R.id.btn_edit_info).isShown());
		again.findViewById(R.id.btn_edit_info).performClick();
		// Edit brings the receive button back and hides the evaluation invite.
		assertTrue(again.findViewById(R.id.btn_receive).isShown());
		assertFalse(again.findViewById(R.id.btn_invite_2_evaluate).isShown());
		again.findViewById(R.id.btn_receive).performClick();
		SignToReceiveActivity sign = next(again, SignToReceiveActivity.class);
		((EditText) sign.findViewById(R.id.edt_receiver)).setText("物业");
		sign.findViewById(R.id.btn_sure).performClick();
		idleUntil(() -> shadowOf(sign).peekNextStartedActivity() != null);
		// Signing again overwrites the receiver stored on the server.
		assertEquals("物业", server.task("1000000006").getString("receiver"));
	}

	/** Signing sends the sign type, receiver and remark; the receive evaluation opens and the task leaves the list. */
	@Test
	public void signSendsAndTheTaskLeavesTheList() {
		MyDeliveryTaskActivity list = openList(R.id.ll_not_delivery_count);
		tapRow(list, "1000000001");
		DetailToReceiveEvaluate d = next(list, DetailToReceiveEvaluate.class);
		d.findViewById(R.id.btn_receive).performClick();
		SignToReceiveActivity sign = next(d, SignToReceiveActivity.class);
		// The sign type defaults to the entry at position 1 and the receiver to the recipient's
		// name.
		assertEquals("本人签收", ((Spinner) sign.findViewById(R.id.spn)).getSelectedItem());
		assertEquals("张伟", text(sign, R.id.edt_receiver));
		((EditText) sign.findViewById(R.id.edt_ps)).setText("放在门卫室");
		sign.findViewById(R.id.btn_sure).performClick();
		idleUntil(() -> shadowOf(sign).peekNextStartedActivity() != null);
		JSONObject t = server.task("1000000001");
		assertEquals(9, t.getIntValue("receive_status"));
		assertEquals("张伟", t.getString("receiver"));
		// reason holds the sign type's spinner position as text: the default at position 1 gives
		// "1", while position 2 in signRules gives "2".
		assertEquals("1", t.getString("reason"));
		assertEquals("放在门卫室", t.getString("remark"));
		assertTrue(sign.isFinishing());
		// Both the sign screen and the detail it came from close.
		assertTrue(d.isFinishing());

		ReceiveEvaluateActivity done = next(sign, ReceiveEvaluateActivity.class);
		assertEquals("包裹签收评价", text(done, R.id.tv_title));
		assertEquals(done.getString(R.string.receive_success), text(done, R.id.tv_result_msg));
		done.findViewById(R.id.btn_shut).performClick();
		// Pausing and resuming the kept list makes it load again, now without the signed order.
		listCtl.pause().resume();
		idleUntil(() -> rows(list).equals(List.of("1000000002", "1000000003")));
	}

	/** An unpaid online order is not signed until paid; an unchosen sign type is refused; cash asks to confirm the payment. */
	@Test
	public void signRules() throws Exception {
		DetailToReceiveEvaluate d = detail("1000000003");
		d.findViewById(R.id.btn_receive).performClick();
		SignToReceiveActivity sign = next(d, SignToReceiveActivity.class);
		((Spinner) sign.findViewById(R.id.spn)).setSelection(0);
		// Position 0 is the unchosen entry, refused on the screen before any request goes out.
		sign.findViewById(R.id.btn_sure).performClick();
		assertEquals("请先选择签收类型", toastNow());
		((Spinner) sign.findViewById(R.id.spn)).setSelection(2);
		sign.findViewById(R.id.btn_sure).performClick();
		// Order 1000000003 is an unpaid online order, so the server refuses the sign and its
		// status stays at its seed value.
		idleUntil(() -> toast().equals("订单未支付，请支付后再签收"));
		assertEquals(0, server.task("1000000003").getIntValue("receive_status"));
		// Once the server has it paid, the same press goes through.
		server.markPaid("1000000003");
		sign.findViewById(R.id.btn_sure).performClick();
		idleUntil(() -> shadowOf(sign).peekNextStartedActivity() != null);
		assertEquals("2", server.task("1000000003").getString("reason"));
		assertEquals(ReceiveEvaluateActivity.class, opened(sign));

		// Closing this detail returns to the kept list, from which the cash order is opened.
		d.finish();
		tapRow(listCtl.get(), "1000000002");
		DetailToReceiveEvaluate cash = next(listCtl.get(), DetailToReceiveEvaluate.class);
		cash.findViewById(R.id.btn_receive).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString().contains("现金,请确认订单已支付"));
		// The cash order asks to confirm payment before any sign screen starts.
		assertNull(shadowOf(cash).peekNextStartedActivity());
		confirm.findViewById(R.id.btn_sure).performClick();
		assertEquals(SignToReceiveActivity.class, opened(cash));
	}

	private static String toastNow() {
		idle();
		return toast();
	}

	/** Refusing sends the reason, whether the box was opened and the refuser; the refuse evaluation opens and the task leaves the list. */
	@Test
	public void refuseSendsAndTheTaskLeavesTheList() {
		DetailToReceiveEvaluate d = detail("1000000004");
		d.findViewById(R.id.btn_refuse).performClick();
		RefuseToReceiveActivity refuse = next(d, RefuseToReceiveActivity.class);
		Spinner reasons = (Spinner) refuse.findViewById(R.id.spn);
		assertEquals(6, reasons.getCount());
		reasons.setSelection(3);
		idle();
		// The chosen reason's text fills the reason field, and the server gets that text rather
		// than an index.
		assertEquals("商品破损", text(refuse, R.id.tv_reason));
		refuse.findViewById(R.id.btn_sure).performClick();
		// The open-box choice is still unset, so the refusal is stopped on the screen.
		assertEquals("请选择是否开箱验货", toastNow());
		((Spinner) refuse.findViewById(R.id.spn_package)).setSelection(2);
		idle();
		// With open-box position 2 chosen, the server records is_open as 2.
		refuse.findViewById(R.id.btn_sure).performClick();
		idleUntil(() -> shadowOf(refuse).peekNextStartedActivity() != null);
		JSONObject t = server.task("1000000004");
		assertEquals(7, t.getIntValue("receive_status"));
		assertEquals("商品破损", t.getString("reason"));
		assertEquals("刘洋", t.getString("refuser"));
		assertEquals(2, t.getIntValue("is_open"));

		ReceiveEvaluateActivity done = next(refuse, ReceiveEvaluateActivity.class);
		assertEquals("包裹拒签评价", text(done, R.id.tv_title));
		done.findViewById(R.id.btn_shut).performClick();
		// Closing the evaluation screen leaves the detail finishing.
		assertTrue(d.isFinishing());
		listCtl.pause().resume();
		// detail left the list on its all tab with five rows; minus the refused order that makes
		// four.
		idleUntil(() -> rows(listCtl.get()).size() == 4);
		assertFalse(rows(listCtl.get()).contains("1000000004"));
	}

	/** The phone's SMS service, which SmsManager asks for the SIM to send with (ShadowSmsManager takes the text itself). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void smsService() throws Exception {
		Class isms = Class.forName("com.android.internal.telephony.ISms");
		// Each ISms method answers 1 for int, false for boolean, a new Binder for IBinder and null
		// otherwise.
		Object service = Proxy.newProxyInstance(isms.getClassLoader(), new Class[] { isms },
				(proxy, m, args) -> m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false
						: m.getReturnType() == IBinder.class ? new Binder() : null);
		// Registered under "isms", the name the service lookup uses.
		ShadowServiceManager.addBinderService("isms", isms, (IInterface) service);
	}

	/** Delaying with 联系不上收件人 offers the SMS to the recipient; back in the list the task is under delayed. */
	@Test
	public void delayOffersTheSmsAndMovesTheTaskToDelayed() throws Exception {
		DetailToReceiveEvaluate d = detail("1000000001");
		d.findViewById(R.id.btn_set_delay).performClick();
		SetDelayActivity delay = next(d, SetDelayActivity.class);
		((Spinner) delay.findViewById(R.id.spn)).setSelection(1);
		idle();
		// Choosing spinner position 1 opens a dialog with two choices; the first is clicked.
		LinearLayout reasons = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_pay);
		assertEquals(2, reasons.getChildCount());
		reasons.getChildAt(0).performClick();
		delay.findViewById(R.id.btn_sure).performClick();
		// Waits until the latest dialog is the SMS question, which appears only after the server
		// has taken the delay.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null
				&& "是否发送短信通知用户？".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString()));
		assertEquals(4, server.task("1000000001").getIntValue("receive_status"));
		assertEquals("联系不上收件人", server.task("1000000001").getString("reason"));
		// Registered before confirming, since sending asks this service for the SIM.
		smsService();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13911110001", sms.getDestinationAddress());
		assertTrue(sms.getText().contains("1000000001"));
		// Answering the SMS question also closes the detail.
		assertTrue(d.isFinishing());

		SetDelayResultActivity result = next(delay, SetDelayResultActivity.class);
		result.findViewById(R.id.btn_backto_list).performClick();
		MyDeliveryTaskActivity back = next(result, MyDeliveryTaskActivity.class);
		idleUntil(() -> !rows(back).isEmpty());
		// Today's tab no longer has 1000000001; the delayed tab now lists it after 1000000005.
		assertEquals(List.of("1000000002", "1000000003"), rows(back));
		tab(back, R.id.rb_delaied, "1000000005", "1000000001");
	}

	/** The appointment takes its time from the pickers and its reason from the dialog; the detail shows it. */
	@Test
	public void appointmentIsStoredAndShown() {
		DetailToReceiveEvaluate d = detail("1000000002");
		d.findViewById(R.id.btn_time_appointment).performClick();
		// The detail starts the appointment screen for a result; the request is kept to hand the
		// result back later.
		ShadowActivity.IntentForResult asked = shadowOf(d).getNextStartedActivityForResult();
		MakeAppointmentActivity appoint = launch(MakeAppointmentActivity.class, asked.intent);
		appoint.findViewById(R.id.btn_sure).performClick();
		// The expected text ends with a space and is matched exactly.
		assertEquals("请先选择预约时间 ", toastNow());

		appoint.findViewById(R.id.tv_time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Picker months count from 0, so month 4 is shown as 05.
		date.updateDate(2030, 4, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the date opens the time picker next.
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Shown as year-month-day hour:minute, zero padded.
		assertEquals("2030-05-03 09:05", text(appoint, R.id.tv_time));
		appoint.findViewById(R.id.btn_sure).performClick();
		assertEquals("请先选择备注", toastNow());

		((Spinner) appoint.findViewById(R.id.spn_ps)).setSelection(2);
		// Remark position 2 opens a choice dialog whose first entry is picked.
		idle();
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_pay)).getChildAt(0).performClick();
		appoint.findViewById(R.id.btn_sure).performClick();
		// The screen finishes once the server accepts the appointment.
		idleUntil(appoint::isFinishing);
		JSONObject t = server.task("1000000002");
		assertEquals("2030-05-03 09:05", t.getString("appointment_date"));
		assertEquals("天气原因", t.getString("appointment_mark"));
		assertEquals(1, t.getIntValue("is_appointed"));

		// The appointment screen was launched on its own, so its result is passed to the detail by
		// hand.
		shadowOf(d).receiveResult(asked.intent, shadowOf(appoint).getResultCode(), shadowOf(appoint).getResultIntent());
		assertEquals("2030-05-03 09:05", text(d, R.id.tv_appointment_time));
		assertEquals(d.getString(R.string.lookup), text(d, R.id.btn_time_appointment));
	}

	/** Signs the order of the detail screen and returns the receive evaluation screen that follows. */
	private ReceiveEvaluateActivity signed(DetailToReceiveEvaluate d) {
		// Accepts every default on the sign screen.
		d.findViewById(R.id.btn_receive).performClick();
		SignToReceiveActivity sign = next(d, SignToReceiveActivity.class);
		sign.findViewById(R.id.btn_sure).performClick();
		idleUntil(() -> shadowOf(sign).peekNextStartedActivity() != null);
		return next(sign, ReceiveEvaluateActivity.class);
	}

	/** After signing: evaluate (very satisfied) through the server, the result screen, home; the questionnaire buttons open it; a second rating is refused. */
	@Test
	public void evaluationAfterSigning() throws Exception {
		ReceiveEvaluateActivity done = signed(detail("1000000001"));
		done.findViewById(R.id.btn_fill_questionaire).performClick();
		QuestionaireActivity questions = next(done, QuestionaireActivity.class);
		assertEquals("调查问卷", text(questions, R.id.tv_title));
		// The questionnaire opens from the receive evaluation screen, and its back button returns
		// there.
		questions.findViewById(R.id.iv_back).performClick();
		done.findViewById(R.id.btn_evaluate).performClick();
		// Choosing to evaluate closes the receive evaluation screen.
		assertTrue(done.isFinishing());
		DeliveryEvaluate eval = next(done, DeliveryEvaluate.class);
		assertEquals("王明", text(eval, R.id.tv_deliverier));
		eval.findViewById(R.id.btn_evaluate).performClick();
		// No rating chosen yet, so it is refused on the screen.
		assertEquals("请先选择评分等级", toastNow());
		eval.findViewById(R.id.rb_good_eval).performClick();
		eval.findViewById(R.id.btn_evaluate).performClick();
		idleUntil(() -> shadowOf(eval).peekNextStartedActivity() != null);
		assertEquals(1, server.task("1000000001").getIntValue("evaluate_status"));
		// The good rating is stored as mark 1.
		assertEquals(1, server.task("1000000001").getIntValue("mark"));
		assertTrue(eval.isFinishing());

		DeliveryEvaluateResult result = next(eval, DeliveryEvaluateResult.class);
		result.findViewById(R.id.btn_fill_questionaire).performClick();
		assertEquals("调查问卷", text(next(result, QuestionaireActivity.class), R.id.tv_title));
		result.findViewById(R.id.btn_back2home).performClick();
		assertEquals(MyMainActivity.class, opened(result));
		// Going home sets the shared refresh flag, and the list opened next no longer holds the
		// signed order.
		assertTrue(BaseActivity.ifRefresh);
		// the task list opened from home no longer shows the signed order
		MyDeliveryTaskActivity list = openList(R.id.ll_not_delivery_count);
		assertEquals(List.of("1000000002", "1000000003"), rows(list));

		// A second rating from the same intent is refused by the server; mark stays 1 and no
		// result screen opens.
		DeliveryEvaluate again = launch(DeliveryEvaluate.class, eval.getIntent());
		again.findViewById(R.id.rb_bad_eval).performClick();
		again.findViewById(R.id.btn_evaluate).performClick();
		idleUntil(() -> toast().equals(again.getString(R.string.HAVE_EVALUATE)));
		assertEquals(1, server.task("1000000001").getIntValue("mark"));
		assertNull(shadowOf(again).peekNextStartedActivity());
	}

	/** The map puts a marker on each listed task's address, shows a tapped marker's address, and re-centres on the saved location. */
	@Test
	public void mapMarksTheTasks() {
		MyDeliveryTaskActivity list = openList(R.id.ll_not_delivery_count);
		list.findViewById(R.id.btn_short).performClick();
		BaiduMapActivity map = next(list, BaiduMapActivity.class);
		BaiduMap bm = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// Waits for one marker per listed task.
		idleUntil(() -> bm.markers().size() == 3);
		List<String> addrs = new ArrayList<String>();
		for (Marker m : bm.markers()) {
			addrs.add(m.getExtraInfo().getString("addr"));
			// Each marker also carries its own latitude in its extra info.
			assertEquals(m.getPosition().latitude, m.getExtraInfo().getDouble("latitude"), 0);
		}
		assertEquals(List.of("东区和平街8号", "东区长安路66号", "东区幸福路1号3栋201"), addrs);
		// The map centres on the first marker, on that same position object.
		assertSame(bm.markers().get(0).getPosition(), bm.getMapStatus().target);

		// Index 1 is the second listed address.
		bm.performMarkerClick(1);
		assertEquals("东区长安路66号", ((TextView) bm.shownInfoWindow().getView()).getText().toString());

		map.findViewById(R.id.map_mode_loc_btn).performClick();
		MyLocation saved = PreferencesUtils.getLocation(app);
		// The location button saves the location client's current position and centres the map on
		// it.
		assertEquals(LocationClient.current.getLatitude(), saved.getLatitude(), 0);
		assertEquals(saved.getLatitude(), bm.getMapStatus().target.latitude, 0);
		assertEquals(saved.getLongitude(), bm.getMapStatus().target.longitude, 0);
	}

	/** An address the map cannot find is left out; the addresses after it are still marked. */
	@Test
	@SuppressWarnings("unchecked")
	public void mapMarksTheAddressesAfterOneNotFound() {
		MyDeliveryTaskActivity list = openList(R.id.ll_not_delivery_count);
		list.findViewById(R.id.btn_short).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		ArrayList<DeliveryTask> tasks = new ArrayList<DeliveryTask>((List<DeliveryTask>) open.getSerializableExtra("dtlist"));
		// The second task's address is blanked; the first and third are still marked, in order.
		tasks.get(1).setAddress("");
		BaiduMapActivity map = launch(BaiduMapActivity.class, open.putExtra("dtlist", tasks));
		BaiduMap bm = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		idle();
		List<String> addrs = new ArrayList<String>();
		for (Marker m : bm.markers())
			addrs.add(m.getExtraInfo().getString("addr"));
		assertEquals(List.of("东区和平街8号", "东区幸福路1号3栋201"), addrs);
	}

	/** Without network: confirms the offline sign and queues it. */
	private void signOffline(MyDeliveryTaskActivity list, String orderId) {
		tapRow(list, orderId);
		DetailToReceiveEvaluate d = next(list, DetailToReceiveEvaluate.class);
		d.findViewById(R.id.btn_receive).performClick();
		SignToReceiveActivity sign = next(d, SignToReceiveActivity.class);
		// Without network the sign screen asks before saving the sign on the phone.
		sign.findViewById(R.id.btn_sure).performClick();
		Dialog offline = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) offline.findViewById(R.id.tv_msg)).getText().toString().startsWith("当前无网络连接,是否离线签收"));
		offline.findViewById(R.id.btn_sure).performClick();
		assertEquals("成功保存签收信息到手机", toastNow());
		// Saving offline closes the sign screen.
		assertTrue(sign.isFinishing());
	}

	/** The offline queue as the home menu's offline screen lists it. */
	private List<String> offlineRows() {
		home.findViewById(R.id.btn_more).performClick();
		// The offline screen is reached through the home popup menu.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_offlineReceive).performClick();
		OfflineReceiveTaskActivity queue = next(home, OfflineReceiveTaskActivity.class);
		List<String> out = new ArrayList<String>();
		ListView lv = (ListView) queue.findViewById(R.id.listview);
		// A hidden list means an empty queue; rows after the header views are built anew and their
		// address text read, which for a refused entry also holds the server's message.
		if (lv.isShown())
			for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++)
				out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_address)).getText().toString());
		return out;
	}

	/** Signed without network, kept across a restart (the app's start again) and listed; back online the queue goes to the server, a refused one stays with its message. */
	@Test
	public void offlineSignsAreQueuedAndSentWhenOnline() throws Exception {
		MyDeliveryTaskActivity list = openList(R.id.ll_not_delivery_count);
		// Switches the connectivity shadow off and broadcasts it, so signing offers the offline
		// save.
		network(false);
		signOffline(list, "1000000001");
		signOffline(list, "1000000003");
		// Nothing has reached the server yet.
		assertEquals(0, server.task("1000000001").getIntValue("receive_status"));

		// Running the application's onCreate again reloads the queue from its file, as a restart
		// would.
		app.onCreate();
		assertEquals(2, app.getOfflineReceiveTaskList().size());
		// Listed in signing order: 1000000001's address, then 1000000003's.
		assertEquals(List.of("东区幸福路1号3栋201", "东区长安路66号"), offlineRows());

		network(true);
		// Back online the queue is sent: 1000000001 is accepted and leaves it, while the unpaid
		// 1000000003 is refused and stays.
		idleUntil(() -> server.task("1000000001").getIntValue("receive_status") == 9 && app.getOfflineReceiveTaskList().size() == 1);
		assertEquals("张伟", server.task("1000000001").getString("receiver"));
		assertEquals(0, server.task("1000000003").getIntValue("receive_status"));
		// The refused entry stays, its address joined to the server's message by a dash.
		assertEquals(List.of("东区长安路66号-订单未支付，请支付后再签收"), offlineRows());
		// The file copy also holds just that one entry.
		assertEquals(1, OfflineReceiveTaskList.restoreFromFile(app).size());
	}
}
