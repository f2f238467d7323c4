/*
 * Robolectric tests that drive the courier's record screens from a logged-in home screen and check
 * what they show against fixed seeded records. They cover the daily summary and its pay-type
 * tiles, the completed tasks of a day with their status filter and detail screens, the monthly
 * performance and rating screens, and the questionnaire. Private helpers read the screens as plain
 * text: rows turns a list's adapter items into space-joined strings, pick answers the latest date
 * picker, and tapRow finds a delivery row by order id and returns the intent it started. Expected
 * dates are all offsets from TODAY, and each test waits through idleUntil for a visible result
 * before asserting on it.
 */
package com.synerel.delivery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synerel.delivery.AppTestBase;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.getback.GetBackDetailActivity;
import com.synerel.delivery.activity.oxo.DetailPickupActivity;
import com.synerel.delivery.customer_info.report.QuestionnaireReportActivity;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.getback.GetBackTask;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The records screens against the stand-in server's seed: today the courier signed 1000000006, 1200000001 (cash
 * 45.50, rated good) and 1200000002 (weixin 88.00, rated bad), refused 1200000003, handed over the pickup
 * LJ3000006, picked up the return 1200000011 and failed 1200000012 and 1200000013; yesterday signed 1200000004
 * (一体机扫码 66.00, rated satisfied) and 1200000005 (工行MPOS 200.00) and picked up 1200000014; on the 10th of
 * last month signed 1200000007 (rated good) and refused 1200000008.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends AppTestBase {

	/**
	 * Read once when the class loads; every expected date below (yesterday, two days back, 29 days
	 * back, the 10th of last month, next month) is computed from it.
	 */
	private static final LocalDate TODAY = LocalDate.now();

	/**
	 * Logs in, taps the given home button and returns the activity of the given class that the tap
	 * started, so every screen test begins from the same home screen.
	 */
	private <T extends Activity> T fromHome(int button, Class<T> screen) {
		MyMainActivity home = loginToHome();
		home.findViewById(button).performClick();
		return next(home, screen);
	}

	/**
	 * Returns the text of a view by id as a String; the cast fails if the id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The form the month headers show, a four-digit year and two-digit month joined by a hyphen,
	 * so it can be compared with tv_month_now.
	 */
	private static String month(LocalDate d) {
		return d.format(DateTimeFormatter.ofPattern("yyyy-MM"));
	}

	/**
	 * The form each per-day row of the monthly screens starts with, so an expected row string can
	 * be built from a date.
	 */
	private static String mmdd(LocalDate d) {
		return d.format(DateTimeFormatter.ofPattern("MM-dd"));
	}

	/** Picks a date in the date picker the screen has just shown, as the courier would. */
	private static void pick(LocalDate d) {
		// Takes whatever dialog was shown last, so the caller must tap the date view just before,
		// or the cast fails.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The date picker counts months from 0 while LocalDate counts from 1, so a date in March
		// is set as month 2.
		dialog.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		// Tapping the positive button fires the screen's date listener; idling the main looper
		// then runs the work that listener posted before the caller checks the result.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows a list shows, each as the texts of the given views joined by spaces. */
	private static List<String> rows(Activity a, int... ids) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		List<String> out = new ArrayList<>();
		ListAdapter adapter = lv.getAdapter();
		// A missing adapter gives an empty list rather than an error, so callers can wait for rows
		// to appear.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Null items produce no row, so the result can be shorter than the adapter count.
			if (adapter.getItem(i) == null)
				continue;
			// Passing null as the recycled view makes the adapter build a fresh row, so no text is
			// left over from another position.
			View row = adapter.getView(i, null, lv);
			// Column texts are joined by single spaces; sumColumn later splits on spaces, so a
			// column text containing a space would shift the columns after it.
			StringJoiner j = new StringJoiner(" ");
			for (int id : ids)
				j.add(((TextView) row.findViewById(id)).getText());
			out.add(j.toString());
		}
		return out;
	}

	private static List<String> tasks(Activity a) {
		// Name and status of each completed task, such as a name followed by 已签收 for a signed
		// delivery.
		return rows(a, R.id.tv_truename, R.id.tv_status);
	}

	/** Taps the completed-task row of this order and returns the screen it asked for. */
	private static Intent tapRow(Activity a, String orderId) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// Walks the ListView's positions and matches only DeliveryTask items, so rows holding
		// other item types are passed over.
		for (int i = 0; i < lv.getCount(); i++) {
			Object item = lv.getItemAtPosition(i);
			if (item instanceof DeliveryTask && ((DeliveryTask) item).getOrder_id().equals(orderId)) {
				// The click goes through the list's item click listener with position and id both
				// i; the started intent is then read from the shadow instead of opening the next
				// screen.
				lv.performItemClick(null, i, i);
				return shadowOf(a).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + orderId);
	}

	// ---- daily summary ----

	@Test
	public void dailySummaryCountsTodayAndEachTileOpensItsPayType() {
		MyDeliveriedSumActivity sum = fromHome(R.id.btn_receive_log, MyDeliveriedSumActivity.class);
		assertEquals(TODAY.toString(), text(sum, R.id.tv_day_now));
		// 8 is the day's total: 3 signed, 1 refused, 1 handed-over pickup, 1 return picked up and
		// 2 failed returns; waiting for it means today's figures have arrived.
		idleUntil(() -> text(sum, R.id.tv_sum_value).equals("8"));
		assertEquals("3", text(sum, R.id.tv_received_sum));
		assertEquals("1", text(sum, R.id.tv_rejection_sum));
		assertEquals("1", text(sum, R.id.tv_embrace_sum));
		// 揽件失败 shows the failed pickups (2), not the handed-over ones (1)
		assertEquals("2", text(sum, R.id.tv_embrace_fail_sum));
		// cash: 1 delivery of 45.50 plus 1 pickup counted at 10
		assertTrue(text(sum, R.id.tv_sum_cash).startsWith("现金：2单 55.50元"));
		assertTrue(text(sum, R.id.tv_sum_cash).contains("派件1单 45.50元，揽件1单 10.00元"));
		// Only one order of that pay type was signed today, at 88.00, while the POS type had none,
		// so its text reads zero orders and 0.00.
		assertEquals("微信：1单 88.00元", text(sum, R.id.tv_sum_weixin));
		assertEquals("POS：0单 0.00元", text(sum, R.id.tv_sum_pos));

		// Each pair is a view id and the pay_type code its tap must pass on; the whole-day box
		// passes 0, and every tap also passes today's date.
		int[][] tiles = { { R.id.rela_sum, 0 }, { R.id.tv_sum_cash, 2 }, { R.id.tv_sum_pos, 3 }, { R.id.tv_sum_ghMPOS, 13 },
				{ R.id.tv_sum_kqMPOS, 14 }, { R.id.tv_sum_weixin, 11 }, { R.id.tv_sum_zhifubao, 12 },
				{ R.id.tv_sum_yitiji, 15 }, { R.id.tv_sum_weibao, 17 } };
		for (int[] tile : tiles) {
			sum.findViewById(tile[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass of the loop reads
			// only the start caused by its own tap.
			Intent i = shadowOf(sum).getNextStartedActivity();
			assertEquals(MyDeliveriedTaskActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(TODAY.toString(), i.getStringExtra("date"));
			assertEquals(tile[1], i.getIntExtra("pay_type", -1));
		}
		// Opening that tile for real shows the list honours the code: only the one order of that
		// pay type is listed.
		sum.findViewById(R.id.tv_sum_weixin).performClick();
		MyDeliveriedTaskActivity list = next(sum, MyDeliveriedTaskActivity.class);
		idleUntil(() -> !tasks(list).isEmpty());
		assertEquals(List.of("冯涛 已签收"), tasks(list));
	}

	@Test
	public void dailySummaryGoesByDayAndPickerWithinThirtyDaysUpToToday() {
		MyDeliveriedSumActivity sum = fromHome(R.id.btn_receive_log, MyDeliveriedSumActivity.class);
		idleUntil(() -> text(sum, R.id.tv_sum_value).equals("8"));

		// Stepping back a day changes the header at once; the figures follow, 3 for yesterday,
		// made of 2 signed deliveries and 1 picked-up return.
		sum.findViewById(R.id.tv_day_pre).performClick();
		assertEquals(TODAY.minusDays(1).toString(), text(sum, R.id.tv_day_now));
		idleUntil(() -> text(sum, R.id.tv_sum_value).equals("3"));
		assertEquals("2", text(sum, R.id.tv_received_sum));
		assertEquals("高汇MPOS：1单 200.00元", text(sum, R.id.tv_sum_ghMPOS));
		assertEquals("一体机：1单 66.00元", text(sum, R.id.tv_sum_yitiji));
		// the 一体机 tile keeps the 一体机扫码 (16) task of that day
		sum.findViewById(R.id.tv_sum_yitiji).performClick();
		MyDeliveriedTaskActivity list = next(sum, MyDeliveriedTaskActivity.class);
		idleUntil(() -> !tasks(list).isEmpty());
		assertEquals(List.of("沈飞 已签收"), tasks(list));

		// Forward twice: the first step returns to today's 8, the second would pass today, so it
		// toasts a message containing 未来 and the header stays on today.
		sum.findViewById(R.id.tv_day_next).performClick();
		idleUntil(() -> text(sum, R.id.tv_sum_value).equals("8"));
		sum.findViewById(R.id.tv_day_next).performClick();
		idleUntil(() -> toast().contains("未来"));
		assertEquals(TODAY.toString(), text(sum, R.id.tv_day_now));

		// Tapping the date header opens the picker. 29 days back is the earliest day allowed, so
		// the next step back toasts about the 30-day window and the header keeps that day.
		sum.findViewById(R.id.tv_day_now).performClick();
		pick(TODAY.minusDays(29));
		idleUntil(() -> !text(sum, R.id.tv_sum_value).equals("8"));
		sum.findViewById(R.id.tv_day_pre).performClick();
		idleUntil(() -> toast().contains("近30天"));
		assertEquals(TODAY.minusDays(29).toString(), text(sum, R.id.tv_day_now));
		// a second pick fetches its day too
		sum.findViewById(R.id.tv_day_now).performClick();
		pick(TODAY.minusDays(1));
		idleUntil(() -> text(sum, R.id.tv_sum_value).equals("3"));
		// a future pick shows today and fetches today's figures
		sum.findViewById(R.id.tv_day_now).performClick();
		pick(TODAY.plusDays(1));
		idleUntil(() -> text(sum, R.id.tv_sum_value).equals("8"));
	}

	// ---- completed tasks of a day ----

	@Test
	public void completedTasksFilterByStatusAndOpenTheDetailOfTheirOrderType() {
		MyDeliveriedSumActivity sum = fromHome(R.id.btn_receive_log, MyDeliveriedSumActivity.class);
		sum.findViewById(R.id.rela_sum).performClick();
		MyDeliveriedTaskActivity list = next(sum, MyDeliveriedTaskActivity.class);
		// All 8 of today's completed tasks, in the order the list shows them.
		idleUntil(() -> tasks(list).size() == 8);
		assertEquals(List.of("赵磊 已签收", "张记服装店 已揽件", "钱红 已签收", "冯涛 已签收", "蒋婷 已拒签", "秦岚 已揽件",
				"许诺 揽收失败", "何静 揽收失败"), tasks(list));

		// Each entry holds the menu item id, the label the status button then shows, and the
		// expected rows. The 已交件 filter keeps the handed-over pickup, whose row status reads 已揽件,
		// while the 已揽件 filter keeps the picked-up return.
		Object[][] filters = { { R.id.tv_refused, "已拒签", List.of("蒋婷 已拒签") },
				{ R.id.tv_getback_failed, "揽件失败", List.of("许诺 揽收失败", "何静 揽收失败") },
				{ R.id.tv_pickedup, "已交件", List.of("张记服装店 已揽件") },
				{ R.id.tv_received, "已签收", List.of("赵磊 已签收", "钱红 已签收", "冯涛 已签收") },
				{ R.id.tv_getback, "已揽件", List.of("秦岚 已揽件") } };
		for (Object[] f : filters) {
			list.findViewById(R.id.btn_status).performClick();
			// The status menu is a popup window, so its item is looked up in the latest popup the
			// app showed.
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById((Integer) f[0]).performClick();
			assertEquals(f[1], text(list, R.id.btn_status));
			idleUntil(() -> tasks(list).equals(f[2]));
		}
		// Choosing the all item brings back the full 8 rows before the rows are tapped.
		list.findViewById(R.id.btn_status).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_all).performClick();
		idleUntil(() -> tasks(list).size() == 8);

		// A signed delivery opens DetailToReceiveEvaluate with its DeliveryTask under key_order.
		Intent delivery = tapRow(list, "1200000001");
		assertEquals(DetailToReceiveEvaluate.class.getName(), delivery.getComponent().getClassName());
		assertEquals("1200000001", ((DeliveryTask) delivery.getSerializableExtra("key_order")).getOrder_id());
		// a delivery done today may still be edited
		assertEquals(1, ((DeliveryTask) delivery.getSerializableExtra("key_order")).getEditable());
		// A pickup row opens DetailPickupActivity; launching it with that intent checks that it
		// loads the waybill number and first goods line and keeps its action button hidden.
		Intent pickup = tapRow(list, "LJ3000006");
		assertEquals(DetailPickupActivity.class.getName(), pickup.getComponent().getClassName());
		DetailPickupActivity detail = launch(DetailPickupActivity.class, pickup);
		View page = detail.getWindow().getDecorView();
		idleUntil(() -> ((TextView) page.findViewById(R.id.d_deliveryNo)).getText().toString().equals("YT3000000006"));
		View goods = ((LinearLayout) page.findViewById(R.id.pick_detail_shoplist_linear)).getChildAt(0);
		assertEquals("围巾", ((TextView) goods.findViewById(R.id.item_oxo_goods_name)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_do).getVisibility());
		// A failed return opens GetBackDetailActivity with its GetBackTask under GET_BACK.
		Intent back = tapRow(list, "1200000012");
		assertEquals(GetBackDetailActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("1200000012", ((GetBackTask) back.getSerializableExtra("GET_BACK")).getOrder_id());
	}

	@Test
	public void completedTasksGoByDayAndTheEmptyViewRetriesTheDayShown() {
		loginToHome();
		// Launching the list directly with a date two days back and pay_type 0 gives a day with no
		// seeded tasks, so the empty view shows.
		Intent intent = new Intent(app, MyDeliveriedTaskActivity.class).putExtra("date", TODAY.minusDays(2).toString())
				.putExtra("pay_type", 0);
		MyDeliveriedTaskActivity list = launch(MyDeliveriedTaskActivity.class, intent);
		View empty = list.findViewById(R.id.tv_nodatas);
		idleUntil(() -> empty.getVisibility() == View.VISIBLE);

		// The header moves to yesterday at once; its 3 rows follow: two signed deliveries and one
		// picked-up return.
		list.findViewById(R.id.ll_next_day).performClick();
		assertEquals(TODAY.minusDays(1).toString(), text(list, R.id.tv_selected_day));
		idleUntil(() -> tasks(list).size() == 3 && list.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		assertEquals(List.of("沈飞 已签收", "韩梅 已签收", "吕平 已揽件"), tasks(list));
		// a delivery done yesterday may no longer be edited
		assertEquals(0, ((DeliveryTask) tapRow(list, "1200000004").getSerializableExtra("key_order")).getEditable());
		// Once rows are shown the empty view is hidden.
		assertEquals(View.GONE, empty.getVisibility());
		// Stepping back to the day with no tasks brings the empty view back.
		list.findViewById(R.id.ll_pre_day).performClick();
		idleUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(TODAY.minusDays(2).toString(), text(list, R.id.tv_selected_day));

		// from an earlier day, a future pick shows today and loads it
		list.findViewById(R.id.tv_selected_day).performClick();
		pick(TODAY.plusDays(1));
		idleUntil(() -> toast().contains("未来"));
		assertEquals(TODAY.toString(), text(list, R.id.tv_selected_day));
		// A future pick is replaced by today, so today's 8 tasks load and the empty view hides.
		idleUntil(() -> tasks(list).size() == 8 && empty.getVisibility() == View.GONE);
		// Stepping forward from today only toasts and keeps today.
		list.findViewById(R.id.ll_next_day).performClick();
		idleUntil(() -> toast().contains("未来"));
		assertEquals(TODAY.toString(), text(list, R.id.tv_selected_day));
		// a day that could not load is loaded again by a tap on the empty view
		network(false);
		// With the network off, stepping back to yesterday cannot load, so the empty view shows
		// although that day has tasks; once the network is on, a tap on the empty view must fetch
		// yesterday again and show its 3 tasks.
		list.findViewById(R.id.ll_pre_day).performClick();
		idleUntil(() -> empty.getVisibility() == View.VISIBLE);
		network(true);
		empty.performClick();
		idleUntil(() -> tasks(list).size() == 3 && empty.getVisibility() == View.GONE);
	}

	// ---- performance ----

	private static int sumColumn(List<String> rows, int column) {
		// Splits each row on spaces and adds up the integers of one column; a row such as "MM-dd 4
		// 3 75% 1 1" gives 4 for column 1. Columns 0 and 3 hold a date and a percentage and cannot
		// be summed this way.
		return rows.stream().mapToInt(r -> Integer.parseInt(r.split(" ")[column])).sum();
	}

	/** The month's totals add up the rows a day. */
	private static void assertTotalsOfRows(EffectManagementActivity em) {
		// Columns follow the order in days(): 1 deliveries, 2 signed, 4 good ratings, 5
		// complaints; each header total must equal its column's sum over the rows shown.
		List<String> rows = days(em);
		assertEquals(String.valueOf(sumColumn(rows, 1)), text(em, R.id.tv_delivery__total_count));
		assertEquals(String.valueOf(sumColumn(rows, 2)), text(em, R.id.tv_received_total_count));
		assertEquals(String.valueOf(sumColumn(rows, 4)), text(em, R.id.tv_good_evaluate_count));
		assertEquals(String.valueOf(sumColumn(rows, 5)), text(em, R.id.tv_complaint_count));
	}

	private static List<String> days(EffectManagementActivity em) {
		// Per-day columns in order: day, deliveries, signed, signed share, good ratings,
		// complaints.
		return rows(em, R.id.tv_time, R.id.tv_delivery_count, R.id.tv_received_count, R.id.tv_statics_val,
				R.id.tv_good_evaluate, R.id.tv_complaint);
	}

	@Test
	public void performanceShowsTheMonthShownByArrowsAndPicker() {
		EffectManagementActivity em = fromHome(R.id.btn_effect_manager, EffectManagementActivity.class);
		assertEquals(month(TODAY), text(em, R.id.tv_month_now));
		// today: 4 deliveries finished, 3 signed, one rated good, one bad
		String today = mmdd(TODAY) + " 4 3 75% 1 1";
		idleUntil(() -> days(em).contains(today));
		assertTotalsOfRows(em);

		// On the 10th of last month 2 deliveries were done and 1 signed, so 50%, with one good
		// rating and no complaint.
		LocalDate last = TODAY.minusMonths(1).withDayOfMonth(10);
		String tenth = mmdd(last) + " 2 1 50% 1 0";
		em.findViewById(R.id.ll_pre_month).performClick();
		assertEquals(month(last), text(em, R.id.tv_month_now));
		idleUntil(() -> days(em).contains(tenth));
		// After moving back a month, today's row must be gone, so the list was replaced and not
		// appended to.
		assertFalse(days(em).contains(today));
		assertTotalsOfRows(em);

		em.findViewById(R.id.ll_next_month).performClick();
		idleUntil(() -> days(em).contains(today));
		// A second step forward would pass the current month, so it toasts and the header stays.
		em.findViewById(R.id.ll_next_month).performClick();
		idleUntil(() -> toast().equals("不能查看迟于当前月的数据"));
		assertEquals(month(TODAY), text(em, R.id.tv_month_now));

		// The picker sets the month directly; a month after the current one is refused with the
		// same toast, and last month stays shown.
		em.findViewById(R.id.tv_month_now).performClick();
		pick(last);
		assertEquals(month(last), text(em, R.id.tv_month_now));
		idleUntil(() -> days(em).contains(tenth));
		em.findViewById(R.id.tv_month_now).performClick();
		pick(TODAY.plusMonths(1));
		idleUntil(() -> toast().equals("不能查看迟于当前月的数据"));
		assertEquals(month(last), text(em, R.id.tv_month_now));
	}

	// ---- evaluation score ----

	@Test
	public void evaluationScoreShowsTotalsAndTheMonthsRatings() {
		MyEvaluateScore score = fromHome(R.id.btn_my_pingfen, MyEvaluateScore.class);
		// Today's row reads 2 rated, 1 good, 1 bad; the rated total across all seeded days is 4.
		String today = mmdd(TODAY) + " 2 1 1";
		idleUntil(() -> rows(score, R.id.tv_time, R.id.tv_total, R.id.tv_good_evaluate, R.id.tv_bad_evaluate)
				.contains(today) && text(score, R.id.tv_total_statics_val).equals("4"));
		// signed and not rated: 1000000006, 1200000005; rated very satisfied: 1200000001, 1200000007
		assertEquals("2", text(score, R.id.tv_leaveto_evaluate_val));
		assertEquals("2", text(score, R.id.tv_good_statics_val));

		// Last month's 10th holds one rating, a good one; a month further back has none, so the
		// list hides and the empty view shows.
		LocalDate last = TODAY.minusMonths(1).withDayOfMonth(10);
		score.findViewById(R.id.ll_pre_month).performClick();
		assertEquals(month(last), text(score, R.id.tv_month_now));
		idleUntil(() -> rows(score, R.id.tv_time, R.id.tv_total, R.id.tv_good_evaluate, R.id.tv_bad_evaluate)
				.contains(mmdd(last) + " 1 1 0"));
		score.findViewById(R.id.ll_pre_month).performClick();
		idleUntil(() -> score.findViewById(R.id.tv_nodatas).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, score.findViewById(R.id.listview).getVisibility());

		score.findViewById(R.id.tv_month_now).performClick();
		// Picking a date in the current month brings the list back with today's row.
		pick(TODAY);
		assertEquals(month(TODAY), text(score, R.id.tv_month_now));
		idleUntil(() -> rows(score, R.id.tv_time, R.id.tv_total, R.id.tv_good_evaluate, R.id.tv_bad_evaluate)
				.contains(today) && score.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		// Stepping past the current month is refused with a toast and the header stays.
		score.findViewById(R.id.ll_next_month).performClick();
		idleUntil(() -> toast().equals("不能查看迟于当前月的数据"));
		assertEquals(month(TODAY), text(score, R.id.tv_month_now));
	}

	// ---- questionnaire ----

	/**
	 * DeliveryEvaluateResult's questionnaire button only toasts for now, so the questionnaire starts by its intent;
	 * the report screen opens by its own.
	 */
	@Test
	public void questionnaireTakesOneAnswerPerQuestionAndReportOpens() {
		loginToHome();
		// Launched with a bare intent; the screen lists two questions, each with a fixed set of
		// options.
		QuestionaireActivity q = launch(QuestionaireActivity.class, new Intent(app, QuestionaireActivity.class));
		assertEquals("调查问卷", text(q, R.id.tv_title));
		Questions questions = new Questions(q);
		assertEquals(List.of("身份", "年龄"), questions.titles);
		assertEquals(List.of("白/金领", "蓝领", "学生", "屌丝", "公务员"), questions.options.get(0));
		assertEquals(List.of("10岁", "20岁", "30岁", "40岁"), questions.options.get(1));

		// Committing before every question has an answer is refused with a toast.
		q.findViewById(R.id.btn_commit).performClick();
		idleUntil(() -> toast().equals("问卷没做完！"));
		// Choosing option 2 and then option 4 in the first group leaves only 4 checked, and the
		// backgrounds follow: the checked button uses btn_pressed, the others btn_title_normal.
		questions.groups.get(0).getChildAt(2).performClick();
		questions.groups.get(0).getChildAt(4).performClick();
		RadioButton chosen = (RadioButton) questions.groups.get(0).getChildAt(4);
		assertTrue(chosen.isChecked());
		assertEquals(R.drawable.btn_pressed, shadowOf(chosen.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_title_normal,
				shadowOf(questions.groups.get(0).getChildAt(2).getBackground()).getCreatedFromResId());
		// One answer in the second group completes the form, so the next commit succeeds.
		questions.groups.get(1).getChildAt(1).performClick();
		q.findViewById(R.id.btn_commit).performClick();
		idleUntil(() -> toast().equals("提交成功"));
		// The close button finishes the questionnaire screen.
		q.findViewById(R.id.btn_shut).performClick();
		assertTrue(q.isFinishing());

		// The report screen is launched on its own and must show its total block.
		QuestionnaireReportActivity report = launch(QuestionnaireReportActivity.class,
				new Intent(app, QuestionnaireReportActivity.class));
		assertEquals("问卷报告", text(report, R.id.tv_title));
		assertTrue(report.findViewById(R.id.total_questionnaire).isShown());
	}

	/** The questions the questionnaire shows: titles, option texts and their groups. */
	private static class Questions {
		/**
		 * All three lists are filled in the order the questions appear, so index i of each refers
		 * to the same question.
		 */
		final List<String> titles = new ArrayList<>();
		final List<List<String>> options = new ArrayList<>();
		final List<RadioGroup> groups = new ArrayList<>();

		/**
		 * Each child of ll_questions is one question view with a title TextView and a RadioGroup
		 * of options; every option is read as a TextView.
		 */
		Questions(Activity q) {
			android.view.ViewGroup all = (android.view.ViewGroup) q.findViewById(R.id.ll_questions);
			for (int i = 0; i < all.getChildCount(); i++) {
				View item = all.getChildAt(i);
				titles.add(((TextView) item.findViewById(R.id.tv_ques_title)).getText().toString());
				RadioGroup g = (RadioGroup) item.findViewById(R.id.rg_answers);
				List<String> texts = new ArrayList<>();
				for (int j = 0; j < g.getChildCount(); j++)
					texts.add(((TextView) g.getChildAt(j)).getText().toString());
				groups.add(g);
				options.add(texts);
			}
		}
	}
}
