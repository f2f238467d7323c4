/*
 * Robolectric tests that log in, open the courier community from home, and walk its screens: the
 * activity list, the manual, the courier and station rank lists, and the feedback form and
 * history. Each check compares screen text with data served by the test server. Helpers such as
 * ranks and row turn views into plain strings so assertions compare text. Because answers arrive
 * asynchronously, loaded, toastOf and idleUntil wait before anything is read. Month tests work out
 * their expected months from YearMonth.now and LocalDate.now at run time, so they hold in any
 * month.
 */
package com.synerel.delivery.activity.bbs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synerel.delivery.AppTestBase;
import com.synerel.delivery.R;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.activity.LoginActivity;
import com.synerel.delivery.activity.MyMainActivity;
import com.synerel.delivery.activity.WebViewActivity;
import com.synerel.delivery.utils.RequestUtil;
import com.synerel.delivery.view.ToastManager;
import com.synerel.delivery.view.XListView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The class only extends AppTestBase and statically imports JUnit and Robolectric, so app, server,
 * launch, next, idleUntil, toast and loginToHome come from that base class.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends AppTestBase {

	/** Home's btn_deliver_help after logging in as this courier (the seed courier if null). */
	private CourierBBSActivity openCommunity(String mobile) {
		// A mobile number logs in through the login form with password 111111; null falls back to
		// loginToHome.
		MyMainActivity home;
		if (mobile == null) {
			home = loginToHome();
		} else {
			PreferencesUtils.clearSessionUser(app); // no auto-login with the courier saved before
			LoginActivity login = launch(LoginActivity.class, null);
			((TextView) login.findViewById(R.id.tv_username)).setText(mobile);
			((TextView) login.findViewById(R.id.tv_password)).setText("111111");
			login.findViewById(R.id.btn_login).performClick();
			// Login answers asynchronously, so this waits for the next activity to start; only
			// then can next take home from it.
			idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
			home = next(login, MyMainActivity.class);
		}
		home.findViewById(R.id.btn_deliver_help).performClick();
		return next(home, CourierBBSActivity.class);
	}

	/**
	 * Always opens the community as the seed courier, since it passes null.
	 */
	private <T extends Activity> T openEntry(int entry, Class<T> cls) {
		CourierBBSActivity bbs = openCommunity(null);
		bbs.findViewById(entry).performClick();
		return next(bbs, cls);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rank rows shown as "pos name count-text val", the own row starred. */
	private static String ranks(Activity a) {
		XListView lv = a.findViewById(R.id.listview);
		// A hidden list, as in a month with no data, reads as the empty string, which the month
		// tests compare against.
		if (lv.getVisibility() != View.VISIBLE)
			return "";
		StringBuilder b = new StringBuilder();
		// Header and footer views are skipped, so only data rows are read.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			// Each row is rebuilt through the adapter, so it reads what the adapter renders
			// whether or not the row is on screen.
			View row = lv.getAdapter().getView(i, null, lv);
			// The own row is found only by its background colour matching bg_color_ranklist_mine;
			// it gets a leading star.
			boolean mine = row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground())
					.getColor() == a.getResources().getColor(R.color.bg_color_ranklist_mine);
			b.append(mine ? "*" : "").append(((TextView) row.findViewById(R.id.tv_serial_num)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.tv_name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.tv_rate_detail)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.tv_rate)).getText()).append('\n');
		}
		// For example "#1 张华 10好评数/10总数 100.0%\n", one line per row.
		return b.toString();
	}

	/** Waits until the rank screen has shown the month's two answers (rows, or the no-data view). */
	private static void loaded(Activity a, String month) {
		// A match needs both the month label and a closed latest dialog; the label alone can
		// change before the rows arrive.
		idleUntil(() -> text(a, R.id.tv_selected_day).equals(month) && ShadowDialog.getLatestDialog() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The toast the action shows (the shared toast view is hidden first, it may hold an earlier text). */
	private static String toastOf(Runnable action) {
		try {
			// toast_view is a private static field of ToastManager, so it can only be reached by
			// reflection.
			Field f = ToastManager.class.getDeclaredField("toast_view");
			f.setAccessible(true);
			if (f.get(null) != null)
				((View) f.get(null)).setVisibility(View.GONE);
		} catch (ReflectiveOperationException e) {
			// The checked reflection failure is rethrown unchecked, so the helper can stay a plain
			// Runnable wrapper.
			throw new RuntimeException(e);
		}
		action.run();
		// The shared view was hidden above, so this wait cannot be ended by text left over from an
		// earlier toast.
		idleUntil(() -> !toast().isEmpty());
		return toast();
	}

	private static void pickMonth(Activity a, YearMonth m) {
		a.findViewById(R.id.tv_selected_day).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months start at 0, so March is passed as 2; the day is always 1 because
		// only the month matters.
		d.updateDate(m.getYear(), m.getMonthValue() - 1, 1);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the screen's handling of the picked month before the caller reads the label or
		// toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pickFromTitlePopup(Activity a, String name) {
		a.findViewById(R.id.tv_title).performClick();
		// The popup is the latest one the app opened after the title tap.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView lv = popup.getContentView().findViewById(R.id.listview);
		// Items are compared to the name with equals, so the adapter must hold the names
		// themselves.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (name.equals(lv.getAdapter().getItem(i))) {
				// The row's position doubles as its id.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				// Choosing an entry must close the popup.
				assertFalse(popup.isShowing());
				return;
			}
		// Reached only when no entry equals the name.
		fail(name + " not in the popup");
	}

	@Test
	public void communityListsActivitiesAndARowOpensItsPage() {
		CourierBBSActivity bbs = openCommunity(null);
		ListView lv = bbs.findViewById(R.id.listview);
		// The adapter is set only once the list's answer is in.
		idleUntil(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("安全配送月", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// The served dates are relative to today, so the expected time is computed here too.
		assertEquals(LocalDate.now().minusDays(15).toString(), ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		lv.performItemClick(row, 0, 0);
		WebViewActivity page = next(bbs, WebViewActivity.class);
		// The page URL carries the activity's id, here 2 for the first row.
		assertEquals(server.baseUrl() + "/express/app/forum/activity?id=2",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void entriesOpenManualRanksAndFeedback() {
		CourierBBSActivity bbs = openCommunity(null);
		// The seed courier has no rank entry disabled, so all three views show.
		for (int id : new int[] { R.id.ll_rankist_courier, R.id.line_ranklist, R.id.ll_ranklist_station })
			assertEquals(View.VISIBLE, bbs.findViewById(id).getVisibility());
		bbs.findViewById(R.id.ll_courier_help).performClick();
		WebViewActivity manual = next(bbs, WebViewActivity.class);
		assertEquals("快递员手册", text(manual, R.id.tv_title));
		// The manual URL is built on the test server's base URL.
		assertEquals(server.baseUrl() + "/express/app/index/api", RequestUtil.getURL_SHOU_CHE());
		assertEquals(RequestUtil.getURL_SHOU_CHE(), manual.getIntent().getStringExtra("webview_url"));
		bbs.findViewById(R.id.ll_rankist_courier).performClick();
		next(bbs, CourierRankListActivity.class);
		bbs.findViewById(R.id.ll_ranklist_station).performClick();
		next(bbs, StationRankListActivity.class);
		bbs.findViewById(R.id.ll_feedback).performClick();
		next(bbs, FeedbackActivity.class);
	}

	/** Couriers of this area: 13800001101 has KDYPHB, 13800001102 has ZDPHB among other codes. */
	@Test
	public void rankEntriesHideAsTheUsersDisableModuleSays() {
		CourierBBSActivity bbs = openCommunity("13800001101");
		assertEquals(View.GONE, bbs.findViewById(R.id.ll_rankist_courier).getVisibility());
		assertEquals(View.GONE, bbs.findViewById(R.id.line_ranklist).getVisibility());
		assertEquals(View.VISIBLE, bbs.findViewById(R.id.ll_ranklist_station).getVisibility());
		bbs = openCommunity("13800001102");
		assertEquals(View.VISIBLE, bbs.findViewById(R.id.ll_rankist_courier).getVisibility());
		assertEquals(View.GONE, bbs.findViewById(R.id.line_ranklist).getVisibility());
		assertEquals(View.GONE, bbs.findViewById(R.id.ll_ranklist_station).getVisibility());
	}

	/** The one marked row of the list. */
	private static String marked(Activity a) {
		// Exactly one star gives two parts; otherwise the assertion fails and prints the full
		// list.
		String[] parts = ranks(a).split("\\*");
		assertEquals(ranks(a), 2, parts.length);
		// Returns the marked row without its star, up to the line end.
		return parts[1].substring(0, parts[1].indexOf('\n'));
	}

	@Test
	public void courierRanksShowBothTabsWithTheOwnRowMarked() {
		CourierRankListActivity a = openEntry(R.id.ll_rankist_courier, CourierRankListActivity.class);
		loaded(a, YearMonth.now().toString());
		String good = ranks(a);
		assertTrue(good, good.startsWith("#1 张华 10好评数/10总数 100.0%\n"));
		assertTrue(good, good.contains(" 陈晨 6好评数/12总数 50.0%\n"));
		// A courier with no evaluations is absent from the good tab but appears in the delivery
		// tab below.
		assertFalse("who has no evaluation is left out", good.contains("周杰"));
		assertTrue(marked(a), marked(a).contains(" 王明 "));
		a.findViewById(R.id.rbtn_delivery_rate).performClick();
		String delivered = ranks(a);
		assertTrue(delivered, delivered.contains(" 张华 19妥投数/20总数 95.0%\n"));
		assertTrue(delivered, delivered.contains(" 周杰 6妥投数/10总数 60.0%\n"));
		assertTrue(marked(a), marked(a).contains(" 王明 "));
	}

	@Test
	public void courierMonthsStepBackAndForthWithinTheLastYearOnly() {
		CourierRankListActivity a = openEntry(R.id.ll_rankist_courier, CourierRankListActivity.class);
		YearMonth now = YearMonth.now();
		loaded(a, now.toString());
		// The current month is the latest allowed, so stepping forward only toasts and the label
		// stays.
		assertTrue(toastOf(() -> a.findViewById(R.id.ll_next_month).performClick()).startsWith("亲,您穿越了么?"));
		assertEquals(now.toString(), text(a, R.id.tv_selected_day));

		a.findViewById(R.id.ll_pre_month).performClick();
		loaded(a, now.minusMonths(1).toString());
		assertTrue(ranks(a), ranks(a).contains(" 张华 8好评数/16总数 50.0%\n"));
		assertFalse(ranks(a).contains("陈晨"));
		assertTrue(marked(a).contains(" 王明 "));
		a.findViewById(R.id.ll_pre_month).performClick();
		loaded(a, now.minusMonths(2).toString());
		// Two months back the server has nothing, so the no-data view shows and ranks reads as
		// empty.
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_nodatas).getVisibility());
		assertEquals("", ranks(a));
		a.findViewById(R.id.ll_next_month).performClick();
		loaded(a, now.minusMonths(1).toString());
		assertTrue(ranks(a).contains(" 张华 8好评数/16总数 50.0%\n"));

		// back to the oldest month whose first day is within 365 days, then refused
		YearMonth m = now.minusMonths(1);
		// The loop steps back while the previous month's first day is under 365 days ago. If today
		// is the 15th, the month 11 back starts about 349 days ago and the one 12 back about 380,
		// so m stops 11 months back and the next press is refused.
		while (LocalDate.now().toEpochDay() - m.minusMonths(1).atDay(1).toEpochDay() < 365) {
			m = m.minusMonths(1);
			a.findViewById(R.id.ll_pre_month).performClick();
			loaded(a, m.toString());
		}
		assertEquals("亲,只能查看近365天的记录哦", toastOf(() -> a.findViewById(R.id.ll_pre_month).performClick()));
		assertEquals(m.toString(), text(a, R.id.tv_selected_day));
	}

	/** The picker writes the month it was given; a refused one goes back to the month listed. */
	@Test
	public void courierMonthPickerRefusesFutureAndOldMonths() {
		CourierRankListActivity a = openEntry(R.id.ll_rankist_courier, CourierRankListActivity.class);
		YearMonth now = YearMonth.now();
		loaded(a, now.toString());
		a.findViewById(R.id.ll_pre_month).performClick();
		loaded(a, now.minusMonths(1).toString());
		// Saved so the refused picks below can be shown to leave the rows as they were.
		String lastMonth = ranks(a);

		assertEquals("亲,您穿越了么?怎么可以查看未来的排行榜呢?", toastOf(() -> pickMonth(a, now.plusMonths(1))));
		assertEquals(now.minusMonths(1).toString(), text(a, R.id.tv_selected_day));
		assertEquals(lastMonth, ranks(a));
		// The first day of the month 13 back is always more than 365 days ago, so this pick is
		// refused.
		assertEquals("亲,只能查看近365天的记录哦", toastOf(() -> pickMonth(a, now.minusMonths(13))));
		assertEquals(now.minusMonths(1).toString(), text(a, R.id.tv_selected_day));

		// Picking the current month is accepted and loads it.
		pickMonth(a, now);
		loaded(a, now.toString());
		assertTrue(ranks(a).startsWith("#1 张华 10好评数/10总数"));
	}

	@Test
	public void courierPopupPicksAnotherCourierWhoseRowIsMarked() {
		CourierRankListActivity a = openEntry(R.id.ll_rankist_courier, CourierRankListActivity.class);
		loaded(a, YearMonth.now().toString());
		pickFromTitlePopup(a, "陈晨");
		loaded(a, YearMonth.now().toString());
		assertEquals("陈晨", text(a, R.id.tv_title));
		// The star check comes first so marked, which asserts, is only called once a marked row
		// exists; the marking can update after loaded returns.
		idleUntil(() -> ranks(a).contains("*#") && marked(a).contains(" 陈晨 6好评数/12总数 50.0%"));
		a.findViewById(R.id.rbtn_delivery_rate).performClick();
		idleUntil(() -> ranks(a).contains("*#") && marked(a).contains(" 陈晨 20妥投数/25总数 80.0%"));
		a.findViewById(R.id.ll_pre_month).performClick();
		loaded(a, YearMonth.now().minusMonths(1).toString());
		pickFromTitlePopup(a, "张华");
		idleUntil(() -> text(a, R.id.tv_title).equals("张华") && ranks(a).contains("*#") && marked(a).contains(" 张华 20妥投数/28总数 71.4%"));
	}

	@Test
	public void stationRanksMarkOwnStationPickAnotherAndStepMonths() {
		StationRankListActivity a = openEntry(R.id.ll_ranklist_station, StationRankListActivity.class);
		YearMonth now = YearMonth.now();
		loaded(a, now.toString());
		assertEquals("站点排行榜", text(a, R.id.tv_title));
		// Three lines means three stations.
		assertEquals(3, ranks(a).split("\n").length);
		assertTrue(ranks(a), ranks(a).endsWith("#3 北区站点 6好评数/12总数 50.0%\n"));
		assertTrue(marked(a), marked(a).contains(" 东区站点 "));
		a.findViewById(R.id.rbtn_delivery_rate).performClick();
		assertTrue(ranks(a), ranks(a).contains(" 北区站点 20妥投数/25总数 80.0%\n"));
		assertTrue(marked(a), marked(a).contains(" 东区站点 "));

		pickFromTitlePopup(a, "北区站点");
		loaded(a, now.toString());
		assertEquals("北区站点", text(a, R.id.tv_title));
		idleUntil(() -> ranks(a).contains("*#") && marked(a).contains(" 北区站点 20妥投数/25总数 80.0%"));

		assertTrue(toastOf(() -> a.findViewById(R.id.ll_next_month).performClick()).startsWith("亲,您穿越了么?"));
		a.findViewById(R.id.ll_pre_month).performClick();
		loaded(a, now.minusMonths(1).toString());
		// Checks last month's rows after stepping back.
		assertFalse("no station had a delivery there last month", ranks(a).contains("北区站点"));
		assertEquals("亲,您穿越了么?怎么可以查看未来的排行榜呢?", toastOf(() -> pickMonth(a, now.plusMonths(1))));
		assertEquals(now.minusMonths(1).toString(), text(a, R.id.tv_selected_day));
	}

	/** History row i as shown: "type|time|question|reply" (reply "" when its block is hidden). */
	private static String row(FeedbackActivity a, int i) {
		XListView lv = a.findViewById(R.id.listview);
		// Positions are offset by the header count, so i counts data rows only.
		View v = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
		return ((TextView) v.findViewById(R.id.tv_type)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_time)).getText()
				+ "|" + ((TextView) v.findViewById(R.id.tv_content)).getText() + "|"
				+ (v.findViewById(R.id.ll_reply).getVisibility() == View.VISIBLE ? ((TextView) v.findViewById(R.id.tv_reply)).getText() : "");
	}

	private static int rows(FeedbackActivity a) {
		XListView lv = a.findViewById(R.id.listview);
		// Header and footer are subtracted, so this counts data rows only.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void feedbackIsSavedAndListedFirstInTheHistory() {
		FeedbackActivity a = openEntry(R.id.ll_feedback, FeedbackActivity.class);
		a.findViewById(R.id.rbtn_bug_feedback).performClick();
		((TextView) a.findViewById(R.id.edt_content)).setText(" 扫描后\n列表没刷新 ");
		// The counter counts raw characters, spaces and newline included, as the 11 shows.
		assertEquals("11/100", text(a, R.id.tv_text_count));
		a.findViewById(R.id.btn_evaluate).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
		assertEquals("提交成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
		assertEquals("", text(a, R.id.edt_content));

		a.findViewById(R.id.rbtn_history).performClick();
		// Waits for a full first page of 10 headed by the new entry, since the history loads
		// asynchronously.
		idleUntil(() -> a.findViewById(R.id.listview).isShown() && rows(a) == 10 && row(a, 0).contains("扫描后"));
		// The history shows the text trimmed, the newline turned into 。 and two full-width spaces
		// in front; the time is matched by pattern because its seconds are not known.
		assertTrue(row(a, 0), row(a, 0).matches("bug反馈\\|" + LocalDate.now() + " [\\d:]{8}\\|　　扫描后。列表没刷新\\|"));
		assertTrue(row(a, 1), row(a, 1).endsWith("|　　第12条意见|"));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		FeedbackActivity a = openEntry(R.id.ll_feedback, FeedbackActivity.class);
		((TextView) a.findViewById(R.id.edt_content)).setText(" \n ");
		assertEquals("请先输入内容", toastOf(() -> a.findViewById(R.id.btn_evaluate).performClick()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" \n ", text(a, R.id.edt_content));
		// The latest dialog has no tv_msg view, so no message dialog opened.
		assertNull("no alarm", ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg));
		a.findViewById(R.id.rbtn_history).performClick();
		idleUntil(() -> a.findViewById(R.id.listview).isShown());
		// The first history row is still the seeded one, so nothing was saved.
		assertTrue(row(a, 0), row(a, 0).endsWith("|　　第12条意见|"));
	}

	private static void pullDown(XListView lv) {
		// All events share one timestamp; only their y values describe the drag.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Twelve moves in 50-pixel steps take the finger from y 10 to 610, a 600-pixel pull.
		for (int y = 60; y <= 610; y += 50)
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 610, 0));
	}

	@Test
	public void feedbackHistoryLoadsMorePagesAndRefreshesToTheFirst() {
		FeedbackActivity a = openEntry(R.id.ll_feedback, FeedbackActivity.class);
		a.findViewById(R.id.rbtn_history).performClick();
		XListView lv = a.findViewById(R.id.listview);
		idleUntil(() -> lv.isShown());
		assertEquals(10, rows(a));
		// The footer tap loads the next page: 10 rows become 14.
		lv.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> rows(a) == 14);
		assertEquals("功能建议|" + LocalDate.now().minusDays(40) + " 09:00:00|　　希望增加夜间模式|已在排期中,感谢建议", row(a, 13));
		// With no page left, another tap only toasts and the count stays at 14.
		assertEquals("没有更多数据了", toastOf(() -> lv.findViewById(R.id.xlistview_footer_content).performClick()));
		assertEquals(14, rows(a));

		pullDown(lv);
		// Pulling down refreshes back to the first page of 10.
		idleUntil(() -> rows(a) == 10 && lv.isShown());
		assertTrue(row(a, 0), row(a, 0).endsWith("|　　第12条意见|"));
	}

	@Test
	public void emptyHistoryShowsNoDataAndItsTapRetries() {
		// This courier has no feedback history, so the no-data view shows.
		CourierBBSActivity bbs = openCommunity("13800001103");
		bbs.findViewById(R.id.ll_feedback).performClick();
		FeedbackActivity a = next(bbs, FeedbackActivity.class);
		a.findViewById(R.id.rbtn_history).performClick();
		View none = a.findViewById(R.id.tv_nodatas);
		idleUntil(() -> none.isShown());
		none.performClick();
		// Tapping the no-data view retries: the loading view shows, then no-data comes back.
		assertTrue(a.findViewById(R.id.tv_loading).isShown());
		idleUntil(() -> none.isShown());
	}
}
