package com.synerel.delivery.activity.getback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synerel.delivery.AppTestBase;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.BaiduMapActivity;
import com.synerel.delivery.activity.DetailToReceiveEvaluate;
import com.synerel.delivery.activity.MyMainActivity;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.getback.GetBackTask;
import com.synerel.delivery.task.TaskListDialog;
import com.synerel.delivery.utils.FileUtil;
import com.synerel.delivery.view.XListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class ReturnPickupsTest extends AppTestBase {

	// ---- helpers ----

	private GetBackListActivity openList() {
		MyMainActivity home = loginToHome();
		home.findViewById(R.id.btn_get_back).performClick();
		return next(home, GetBackListActivity.class);
	}

	/** The order ids the list shows, in its order. */
	private static List<String> rows(Activity screen) {
		ListView lv = screen.findViewById(R.id.listview);
		List<String> ids = new ArrayList<>();
		if (lv.isShown() && lv.getAdapter() != null)
			for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++)
				ids.add(((GetBackTask) lv.getAdapter().getItem(i)).getOrder_id());
		return ids;
	}

	/** Waits until the list shows these orders, in this order (none: the no-data text shows). */
	private static void shows(Activity screen, String... ids) {
		idleUntil(() -> rows(screen).equals(List.of(ids))
				&& (ids.length > 0 || screen.findViewById(R.id.tv_nodatas).isShown()));
	}

	/** The view of the list's row i (after the pull header). */
	private static View row(Activity screen, int i) {
		ListView lv = screen.findViewById(R.id.listview);
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static void clickRow(ListView lv, int position) {
		ListAdapter a = lv.getAdapter();
		lv.performItemClick(a.getView(position, null, lv), position, a.getItemId(position));
	}

	private GetBackDetailActivity openDetail(GetBackListActivity list, String orderId) {
		idleUntil(() -> rows(list).contains(orderId));
		ListView lv = list.findViewById(R.id.listview);
		clickRow(lv, rows(list).indexOf(orderId) + lv.getHeaderViewsCount());
		return loaded(next(list, GetBackDetailActivity.class));
	}

	/** Waits for the detail's vipreturn/orderDetail answer (its goods list). */
	private static GetBackDetailActivity loaded(GetBackDetailActivity detail) {
		idleUntil(() -> ((ListView) detail.findViewById(R.id.listview_goods)).getAdapter() != null);
		return detail;
	}

	/** The goods row view of the detail (the adapter keeps one view per row, the one the screen reads). */
	private static View goods(GetBackDetailActivity detail, int i) {
		ListView lv = detail.findViewById(R.id.listview_goods);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A finger pulls the list down past its header and lets go. */
	private static void pull(XListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 900, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	private static Dialog latestDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		return d;
	}

	/** The "温馨提示"/"提示" dialog shown after a successful call: OK goes on as the screen says. */
	private static void confirmAlarm(String msg) {
		idleUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.tv_msg) != null && msg.equals(text(d.getWindow().getDecorView(), R.id.tv_msg));
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
	}

	/** Hands the detail's result back to the list, as Android does when the detail closes. */
	private static void comeBack(GetBackListActivity list, Activity detail) {
		assertTrue(detail.isFinishing());
		Intent started = new Intent(list, GetBackDetailActivity.class);
		shadowOf(list).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	// ---- the list ----

	/** Home's button and counter tile open the list; its tabs load types 2, 4 and 3; the map gets the list; a row opens the detail. */
	@Test
	public void listOpensFromHomeWithTodayAppointedAndOtherTabs() {
		MyMainActivity home = loginToHome();
		home.findViewById(R.id.ll_not_getback).performClick();
		assertEquals(GetBackListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.btn_get_back).performClick();
		GetBackListActivity list = next(home, GetBackListActivity.class);
		shows(list, "2000000001");
		assertEquals("孙丽", text(row(list, 0), R.id.tv_truename));

		list.findViewById(R.id.rb_book).performClick();
		shows(list, "2000000003");
		list.findViewById(R.id.rb_other).performClick();
		shows(list, "2000000002");

		list.findViewById(R.id.btn_short).performClick();
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("东区新华路20号", ((List<DeliveryTask>) map.getSerializableExtra("dtlist")).get(0).getAddress());

		GetBackDetailActivity detail = openDetail(list, "2000000002");
		assertEquals("2000000002", ((GetBackTask) detail.getIntent().getSerializableExtra("GET_BACK")).getOrder_id());
	}

	/** A tab tapped while another tab's load is in flight is loaded once that load answers. */
	@Test
	public void listLoadsATabTappedWhileALoadIsInFlight() {
		GetBackListActivity list = openList();
		shows(list, "2000000001");
		list.findViewById(R.id.rb_other).performClick(); // no cache yet: a server load, not answered until idled
		list.findViewById(R.id.rb_book).performClick();
		shows(list, "2000000003");
	}

	/** A tab shows its cache file first, sorted by the pinyin of the name under letter headers; the letter bar and the search work on it; a pull reloads from the server. */
	@Test
	public void listShowsTheTabCacheGroupedByLetterAndPullReloadsIt() {
		String[] names = { "周一", "Amy", "王二", "安然", "Anna0", "Anna1", "Anna2", "Anna3", "Anna4", "Anna5", "Anna6", "Anna7" };
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < names.length; i++)
			rows.add(cached(String.valueOf(2900000001L + i), names[i]));
		String cache = FileUtil.getGetBackPath(app, 2);
		FileUtil.save2Local("{\"code\":\"SUCCESS\",\"data\":" + rows + "}", cache, false);
		GetBackListActivity list = openList();
		String[] sorted = { "2900000002", "2900000005", "2900000006", "2900000007", "2900000008", "2900000009",
				"2900000010", "2900000011", "2900000012", "2900000004", "2900000003", "2900000001" };
		shows(list, sorted);
		List<String> headers = new ArrayList<>();
		for (int i = 0; i < sorted.length; i++)
			headers.add(row(list, i).findViewById(R.id.tv_letter_category).getVisibility() == View.VISIBLE
					? text(row(list, i), R.id.tv_letter_category) : "");
		assertEquals(List.of("A", "", "", "", "", "", "", "", "", "", "W", "Z"), headers);

		XListView lv = list.findViewById(R.id.listview);
		View bar = list.findViewById(R.id.listview_letter);
		assertEquals(0, lv.getFirstVisiblePosition());
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 26.5f / 27, 0));
		assertEquals("Z", ((TextView) list.findViewById(R.id.tv_letter)).getText().toString());
		idleUntil(() -> lv.getFirstVisiblePosition() > 0 && lv.getLastVisiblePosition() == sorted.length);

		EditText search = list.findViewById(R.id.edt_search);
		search.setText("0003");
		shows(list, "2900000003");
		search.setText("");
		shows(list, sorted);

		pull(lv);
		shows(list, "2000000001");
		assertTrue(FileUtil.getFromLocal(cache).contains("2000000001"));
	}

	private static String cached(String orderId, String name) {
		JSONObject t = new JSONObject();
		t.put("order_id", orderId);
		t.put("delivery_name", name);
		t.put("address", "东区" + name + "家");
		t.put("date_time", LocalDate.now() + " 10:00");
		return t.toJSONString();
	}

	// ---- the detail ----

	/** orderDetail fills the detail; each goods row counts fetched and special items between 0 and its number. */
	@Test
	public void detailShowsTheServersTaskAndCountsWithinEachRow() {
		GetBackDetailActivity detail = openDetail(openList(), "2000000001");
		assertEquals("揽件数量(3)", text(detail.getWindow().getDecorView(), R.id.tv_getback_count));
		assertEquals("应收运费￥10.0", text(detail.getWindow().getDecorView(), R.id.tv_delivery_cost));
		assertEquals("孙丽", text(detail.getWindow().getDecorView(), R.id.tv_member));
		assertEquals("1392****001", text(detail.getWindow().getDecorView(), R.id.tv_mobile));
		assertTrue(detail.findViewById(R.id.ll_getback_operation).isShown());
		View shirt = goods(detail, 0);
		assertEquals("纯棉T恤", text(shirt, R.id.tv_goods_name));
		assertEquals("尺码不合适", text(shirt, R.id.tv_getback_reason));
		for (int i = 0; i < 3; i++)
			shirt.findViewById(R.id.tv_count_add).performClick();
		assertEquals("2", text(shirt, R.id.edt_count));
		shirt.findViewById(R.id.tv_spec_count_add).performClick();
		for (int i = 0; i < 2; i++)
			shirt.findViewById(R.id.tv_spec_count_del).performClick();
		assertEquals("0", text(shirt, R.id.edt_spec_count));
		((EditText) shirt.findViewById(R.id.edt_count)).setText(""); // the courier clears the field
		shirt.findViewById(R.id.tv_count_add).performClick();
		assertEquals("1", text(shirt, R.id.edt_count));
	}

	/** Call (confirm, then dial the full number), the notice SMS with a DELIVERY_SMS template, and the address to the map. */
	@Test
	public void detailCallsSendsTheNoticeSmsAndShowsTheMap() {
		GetBackDetailActivity detail = openDetail(openList(), "2000000001");
		detail.findViewById(R.id.btn_call).performClick();
		latestDialog().findViewById(R.id.btn_sure).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13922220001", call.getDataString());

		detail.findViewById(R.id.btn_msm).performClick();
		ListView templates = latestDialog().findViewById(R.id.listview);
		assertEquals(2, templates.getAdapter().getCount());
		templates.performItemClick(templates.getAdapter().getView(1, null, templates), 1, 1);
		idleUntil(() -> toast().equals("信息发送成功"));

		detail.findViewById(R.id.tv_address).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("东区花园路3号", ((List<DeliveryTask>) map.getSerializableExtra("dtlist")).get(0).getAddress());
	}

	// ---- pickup done / failed ----

	/** The counts of each row and the remark go to vipreturn/success; the task is picked up, leaves the list and shows as picked up. */
	@Test
	public void pickupDoneSendsTheCountsAndLeavesTheList() {
		GetBackListActivity list = openList();
		GetBackDetailActivity detail = openDetail(list, "2000000001");
		View shirt = goods(detail, 0), shoes = goods(detail, 1);
		shirt.findViewById(R.id.tv_count_add).performClick();
		shirt.findViewById(R.id.tv_count_add).performClick();
		shirt.findViewById(R.id.tv_spec_count_add).performClick();
		shoes.findViewById(R.id.tv_count_add).performClick();
		detail.findViewById(R.id.btn_getback).performClick();
		Dialog confirm = latestDialog();
		assertEquals("本次揽收商品共3件", text(confirm.getWindow().getDecorView(), R.id.tv_goods_count_prompt));
		((EditText) confirm.findViewById(R.id.edt_ps)).setText("T恤有污渍");
		confirm.findViewById(R.id.btn_sure).performClick();
		confirmAlarm("揽退提交成功");
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		JSONObject t = server.task("2000000001");
		assertEquals(9, t.getIntValue("receive_status"));
		assertEquals("T恤有污渍", t.getString("memo"));
		assertEquals(2, t.getJSONArray("goods").getJSONObject(0).getIntValue("fetch_goods_num"));
		assertEquals(1, t.getJSONArray("goods").getJSONObject(0).getIntValue("special_goods_num"));
		assertEquals(1, t.getJSONArray("goods").getJSONObject(1).getIntValue("fetch_goods_num"));
		assertEquals(0, t.getJSONArray("goods").getJSONObject(1).getIntValue("special_goods_num"));

		comeBack(list, detail);
		shows(list);
		GetBackDetailActivity done = reopen("2000000001");
		assertEquals("已揽件", text(done.getWindow().getDecorView(), R.id.tv_getback_status));
		assertEquals("T恤有污渍", text(done.getWindow().getDecorView(), R.id.tv_ps));
		assertFalse(done.findViewById(R.id.ll_getback_operation).isShown());
		assertEquals(View.GONE, goods(done, 0).findViewById(R.id.tv_count_add).getVisibility());
	}

	/** The detail as another screen opens it: a task with only its order id (MyDeliveriedTaskActivity). */
	private GetBackDetailActivity reopen(String orderId) {
		GetBackTask only = new GetBackTask();
		only.setOrder_id(orderId);
		return loaded(launch(GetBackDetailActivity.class, new Intent(app, GetBackDetailActivity.class).putExtra("GET_BACK", only)));
	}

	/** Nothing counted is refused before any call; a count beyond the row's number is refused by the server; the task stays open. */
	@Test
	public void pickupWithNoCountOrTooManyIsRefused() {
		GetBackDetailActivity detail = openDetail(openList(), "2000000001");
		detail.findViewById(R.id.btn_getback).performClick();
		assertEquals("本次揽收商品共0件", text(latestDialog().getWindow().getDecorView(), R.id.tv_goods_count_prompt));
		latestDialog().findViewById(R.id.btn_sure).performClick();
		idleUntil(() -> toast().equals("揽收数量为0,请修改揽收数量"));

		((EditText) goods(detail, 0).findViewById(R.id.edt_count)).setText("5");
		detail.findViewById(R.id.btn_getback).performClick();
		latestDialog().findViewById(R.id.btn_sure).performClick();
		idleUntil(() -> toast().equals("揽收商品信息错误"));
		assertFalse(detail.isFinishing());
		assertEquals(0, server.task("2000000001").getIntValue("receive_status"));
	}

	/** The failure reasons are the dictionary's GETBACK_FAIL_TYPE rows; no reason chosen is refused; the chosen one and the remark go to vipreturn/failure. */
	@Test
	public void pickupFailedSendsTheChosenReasonAndLeavesTheList() {
		GetBackListActivity list = openList();
		GetBackDetailActivity detail = openDetail(list, "2000000001");
		detail.findViewById(R.id.btn_failed).performClick();
		Dialog failed = latestDialog();
		Spinner reasons = failed.findViewById(R.id.spn);
		assertEquals(4, reasons.getAdapter().getCount());
		assertEquals("联系不上会员", reasons.getAdapter().getItem(1));
		failed.findViewById(R.id.btn_sure).performClick();
		idleUntil(() -> toast().equals("请选择失败原因"));
		assertTrue(failed.isShowing());

		reasons.setSelection(2);
		((EditText) failed.findViewById(R.id.edt_ps)).setText("会员说已自行寄回");
		failed.findViewById(R.id.btn_sure).performClick();
		confirmAlarm("揽退失败提交成功");
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		JSONObject t = server.task("2000000001");
		assertEquals(2, t.getIntValue("receive_status"));
		assertEquals("商品与申请不符", t.getString("reason"));
		assertEquals("会员说已自行寄回", t.getString("memo"));

		comeBack(list, detail);
		shows(list);
		GetBackDetailActivity done = reopen("2000000001");
		assertEquals("揽件失败", text(done.getWindow().getDecorView(), R.id.tv_getback_status));
		assertEquals("商品与申请不符", text(done.getWindow().getDecorView(), R.id.tv_failed_reason));
	}

	// ---- appointment ----

	/** A time (and a remark) picked on the appointment screen go to vipreturn/appointment; both screens close and the task moves to the appointed tab. */
	@Test
	public void appointmentMovesTheTaskToTheAppointedTab() {
		GetBackListActivity list = openList();
		shows(list, "2000000001");
		list.findViewById(R.id.rb_other).performClick();
		GetBackDetailActivity detail = openDetail(list, "2000000002");
		detail.findViewById(R.id.btn_time_appointment).performClick();
		MakeGetbackAppointmentActivity appoint = next(detail, MakeGetbackAppointmentActivity.class);
		appoint.findViewById(R.id.btn_sure).performClick();
		idleUntil(() -> toast().equals("请先选择预约时间 "));

		LocalDate day = LocalDate.now().plusDays(1);
		appoint.findViewById(R.id.tv_time).performClick();
		DatePickerDialog date = (DatePickerDialog) latestDialog();
		date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog time = (TimePickerDialog) latestDialog();
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> !time.isShowing());
		assertEquals(day.getYear() + "-" + String.format("%02d", day.getMonthValue()) + "-" + day.getDayOfMonth() + " 9:05",
				text(appoint.getWindow().getDecorView(), R.id.tv_time));
		((EditText) appoint.findViewById(R.id.edt_ps)).setText("会员明天上午在家");
		appoint.findViewById(R.id.btn_sure).performClick();
		confirmAlarm("预约揽退登记成功");
		assertTrue(appoint.isFinishing());

		JSONObject t = server.task("2000000002");
		assertEquals(day + " 09:05", t.getString("appointment_date"));
		assertEquals("会员明天上午在家", t.getString("appointment_mark"));
		comeBack(list, detail);
		shows(list);
		list.findViewById(R.id.rb_book).performClick();
		shows(list, "2000000003", "2000000002");
		assertEquals(day.toString().substring(5), text(row(list, 1), R.id.tv_alram_date));
	}

	/** A task already appointed offers its time again; sending it unchanged is refused. */
	@Test
	public void reappointmentRefusesTheUnchangedTime() {
		GetBackListActivity list = openList();
		shows(list, "2000000001");
		list.findViewById(R.id.rb_book).performClick();
		GetBackDetailActivity detail = openDetail(list, "2000000003");
		detail.findViewById(R.id.btn_time_appointment).performClick();
		MakeGetbackAppointmentActivity appoint = next(detail, MakeGetbackAppointmentActivity.class);
		String before = server.task("2000000003").getString("appointment_date");
		assertEquals(before, text(appoint.getWindow().getDecorView(), R.id.tv_time));
		appoint.findViewById(R.id.btn_sure).performClick();
		idleUntil(() -> toast().equals("请先选择预约时间 "));
		assertFalse(appoint.isFinishing());
	}

	// ---- the task-list dialog ----

	/** The order ids the dialog shows, in its order, once it shows n of them. */
	private static List<String> dialogRows(TaskListDialog dialog, int n) {
		XListView lv = dialog.findViewById(R.id.xlistview);
		idleUntil(() -> lv.isShown() && lv.getAdapter().getCount() - lv.getHeaderViewsCount() == n);
		List<String> ids = new ArrayList<>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++)
			ids.add(((JSONObject) lv.getAdapter().getItem(i)).getString("order_id"));
		return ids;
	}

	/** A caller's screen opens the dialog on return tasks (module 2): appointed and today tabs, the map, and a row that opens the return detail. */
	@Test
	public void taskListDialogShowsReturnTasksAndOpensTheirDetail() {
		MyMainActivity home = loginToHome();
		TaskListDialog dialog = new TaskListDialog(home, TaskListDialog.BACK_TASK, 4);
		dialog.show();
		assertEquals("上门揽退任务", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("预约揽件", ((TextView) dialog.findViewById(R.id.radio2)).getText().toString());
		assertEquals(List.of("2000000003"), dialogRows(dialog, 1));
		dialog.findViewById(R.id.radio1).performClick();
		assertEquals(List.of("2000000002"), dialogRows(dialog, 1));
		dialog.findViewById(R.id.radio0).performClick();
		assertEquals(List.of("2000000001"), dialogRows(dialog, 1));

		dialog.findViewById(R.id.btn_short).performClick();
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("东区花园路3号", ((List<DeliveryTask>) map.getSerializableExtra("dtlist")).get(0).getAddress());

		clickRow(dialog.findViewById(R.id.xlistview), 1);
		GetBackDetailActivity detail = loaded(next(home, GetBackDetailActivity.class));
		assertEquals("孙丽", text(detail.getWindow().getDecorView(), R.id.tv_member));
	}

	/** On delivery tasks (module 1) the rows group by the name's letter; the side bar jumps, the search filters, a pull reloads, a row opens the delivery detail. */
	@Test
	public void taskListDialogGroupsDeliveryTasksByLetter() {
		MyMainActivity home = loginToHome();
		TaskListDialog dialog = new TaskListDialog(home, TaskListDialog.DELIVERY_TASK, 2);
		dialog.show();
		assertEquals("配送任务", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		XListView lv = dialog.findViewById(R.id.xlistview);
		assertEquals(List.of("1000000002", "1000000003", "1000000001"), dialogRows(dialog, 3)); // 李娜, 王芳, 张伟
		List<String> headers = new ArrayList<>();
		for (int i = 1; i <= 3; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			headers.add(row.findViewById(R.id.catalog).getVisibility() == View.VISIBLE ? text(row, R.id.catalog) : "");
		}
		assertEquals(List.of("L", "W", "Z"), headers);
		assertEquals("李娜(1000000002)", text(lv.getAdapter().getView(1, null, lv), R.id.tv_name));

		View bar = dialog.findViewById(R.id.sidrbar);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 26.5f / 27, 0));
		assertEquals("Z", ((TextView) dialog.findViewById(R.id.dialog)).getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1000000001", ((JSONObject) lv.getItemAtPosition(lv.getSelectedItemPosition())).getString("order_id"));

		EditText search = dialog.findViewById(R.id.searchEdit);
		search.setText("0003");
		assertEquals(List.of("1000000003"), dialogRows(dialog, 1));
		search.setText("");
		assertEquals(3, dialogRows(dialog, 3).size());

		dialog.findViewById(R.id.radio2).performClick();
		assertEquals(List.of("1000000005"), dialogRows(dialog, 1));
		TextView hint = lv.findViewById(R.id.xlistview_header_hint_textview);
		pull(lv);
		assertEquals(app.getString(R.string.xlistview_header_hint_loading), hint.getText().toString());
		idleUntil(() -> hint.getText().toString().equals(app.getString(R.string.xlistview_header_hint_normal)));
		assertEquals(List.of("1000000005"), dialogRows(dialog, 1));

		clickRow(lv, 1);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(DetailToReceiveEvaluate.class.getName(), open.getComponent().getClassName());
		assertEquals("1000000005", ((DeliveryTask) open.getSerializableExtra("key_order")).getOrder_id());

		pull(lv); // a late reply for this tab arrives after the courier went back to the loaded today tab
		dialog.findViewById(R.id.radio0).performClick();
		idleUntil(() -> hint.getText().toString().equals(app.getString(R.string.xlistview_header_hint_normal)));
		assertEquals(List.of("1000000002", "1000000003", "1000000001"), dialogRows(dialog, 3));
	}
}
