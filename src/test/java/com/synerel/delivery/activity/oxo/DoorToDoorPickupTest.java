package com.synerel.delivery.activity.oxo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gprinter.aidl.GpService;
import com.landicorp.android.eptapi.device.InnerScanner;
import com.synerel.delivery.AppTestBase;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.MyDeliveriedTaskActivity;
import com.synerel.delivery.activity.MyMainActivity;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.printer.BluetoothDeviceList;
import com.synerel.delivery.printer.ConnectTypeFactory;
import com.synerel.delivery.printer.DeviceFactory;
import com.synerel.delivery.printer.PrintManager;
import com.synerel.delivery.utils.PreferencesUtils;
import com.synerel.delivery.view.ClearEditText;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DoorToDoorPickupTest extends AppTestBase {
	private GpService.Printer printer;

	/** A fresh printer service; the print classes keep their device, connection and manager for the process. */
	@Before
	public void freshPrinter() {
		printer = new GpService.Printer();
		GpService.Stub.service = printer;
		ReflectionHelpers.setStaticField(PrintManager.class, "instance", null);
		DeviceFactory.clearData();
		ConnectTypeFactory.cleanData();
	}

	// ---- helpers ----

	/** Idles until the screen's list shows an answer again: its list (a new one) or its no-data text. */
	private static void loaded(Activity a, Object before) {
		ListView lv = a.findViewById(R.id.listview);
		View none = a.findViewById(R.id.tv_nodatas);
		idleUntil(() -> lv.getAdapter() != before || none.getVisibility() == View.VISIBLE);
	}

	/** Runs what reloads the screen's list and waits for the answer. */
	private static void reload(Activity a, Runnable start) {
		Object before = ((ListView) a.findViewById(R.id.listview)).getAdapter();
		a.findViewById(R.id.tv_nodatas).setVisibility(View.GONE);
		start.run();
		loaded(a, before);
	}

	/** The items the screen's list shows, in order (after XListView's header row). */
	private static List<Object> rows(Activity a) {
		ListView lv = a.findViewById(R.id.listview);
		List<Object> out = new ArrayList<>();
		if (lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null)
			for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++)
				out.add(lv.getItemAtPosition(i));
		return out;
	}

	/** The row view of item i, as the list binds it. */
	private static View row(Activity a, int i) {
		ListView lv = a.findViewById(R.id.listview);
		int position = i + lv.getHeaderViewsCount();
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void clickRow(Activity a, int i) {
		ListView lv = a.findViewById(R.id.listview);
		int position = i + lv.getHeaderViewsCount();
		lv.performItemClick(row(a, i), position, lv.getAdapter().getItemId(position));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<String> senders(Activity d2d) {
		List<String> out = new ArrayList<>();
		for (Object o : rows(d2d))
			out.add(((Pickup) o).sender_name);
		return out;
	}

	private static List<String> waybills(Activity a) {
		List<String> out = new ArrayList<>();
		for (Object o : rows(a))
			out.add(((ExpressDelivery) o).transportNo);
		return out;
	}

	/** Starts (as Android would) the screen that from asked for, keeping its controller to take it back and forth. */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Logs in and opens the pickup list from home, on its first tab (today's pickups). */
	private ActivityController<D2DPickupActivity> openPickups() {
		MyMainActivity home = loginToHome();
		home.findViewById(R.id.btn_d2d_pickup).performClick();
		ActivityController<D2DPickupActivity> d2d = open(home, D2DPickupActivity.class);
		loaded(d2d.get(), null);
		return d2d;
	}

	/** The pickup list's shop row of this sender opened, its orders loaded. */
	private ActivityController<ShopPickupActivity> openShop(D2DPickupActivity d2d, String sender) {
		clickRow(d2d, senders(d2d).indexOf(sender));
		ActivityController<ShopPickupActivity> shop = open(d2d, ShopPickupActivity.class);
		loaded(shop.get(), null);
		return shop;
	}

	/** The order as the server keeps it, read through the server's own orderDetail call with the app's session. */
	private JSONObject order(String pickupSn) throws Exception {
		try (InputStream in = new URL(server.baseUrl() + "/express/app/lanjian/orderDetail?PHPSESSID="
				+ PreferencesUtils.getSession(app) + "&pickupSn=" + pickupSn).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data")
					.getJSONObject("order");
		}
	}

	/** A Bluetooth host that is on, paired with one printer, the app allowed to use it. */
	private BluetoothDevice pairedPrinter() {
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(bt).setEnabled(true);
		BluetoothDevice device = bt.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("GP-58");
		shadowOf(bt).setBondedDevices(Set.of(device));
		return device;
	}

	/** The slips the printer has printed, as text. */
	private List<String> printed() {
		List<String> out = new ArrayList<>();
		for (String b64 : printer.sent)
			out.add(new String(Base64.decode(b64, Base64.DEFAULT), Charset.forName("GB18030")));
		return out;
	}

	private static Dialog shownDialog() {
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The title button opens the scan screen; answers it with this code as the scan screen does. */
	private static void scan(Activity a, String code) {
		a.findViewById(R.id.btn_shut).performClick();
		IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(3, scan.requestCode);
		shadowOf(a).getNextStartedActivity();
		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("orderId", code));
	}

	/** The order a scan opened on the confirm screen, or the message of the dialog it showed instead. */
	private static String scanned(Activity a, String code) {
		scan(a, code);
		Intent confirm = shadowOf(a).getNextStartedActivity();
		if (confirm != null) {
			assertEquals(ConfirmActivity.class.getName(), confirm.getComponent().getClassName());
			return ((ExpressDelivery) confirm.getSerializableExtra("ed")).pickupSn;
		}
		Dialog d = shownDialog();
		d.dismiss();
		return text(d.getWindow().getDecorView(), R.id.tv_title) + ":" + text(d.getWindow().getDecorView(), R.id.tv_msg);
	}

	/** The detail of the picked-up order waiting on the pickup list's second tab, its goods loaded. */
	private ActivityController<DetailPickupActivity> openPickedUpDetail() {
		D2DPickupActivity d2d = openPickups().get();
		reload(d2d, () -> d2d.findViewById(R.id.rb_pickedup).performClick());
		clickRow(d2d, 0);
		ActivityController<DetailPickupActivity> detail = open(d2d, DetailPickupActivity.class);
		LinearLayout goods = detail.get().findViewById(R.id.pick_detail_shoplist_linear);
		idleUntil(() -> goods.getChildCount() > 0);
		return detail;
	}

	/** The Back key pressed and let go on the screen. */
	private static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The Landi terminal's focus key arms its scanner; the scanned code opens its order. */
	private static String landiScanned(Activity a, String code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FOCUS));
		InnerScanner.simulateScan(code);
		idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return ((ExpressDelivery) shadowOf(a).getNextStartedActivity().getSerializableExtra("ed")).pickupSn;
	}

	// ---- jobs ----

	/** Home opens the pickup list on today's shops; the other tabs load their own lists; the letter bar jumps; a shop row opens its pickups. */
	@Test
	public void pickupListLoadsEachTabAndOpensAShop() {
		D2DPickupActivity d2d = openPickups().get();
		assertEquals(List.of("爱丽丝饰品", "张记服装店"), senders(d2d));
		View first = row(d2d, 0);
		assertEquals("A", text(first, R.id.tv_letter_category));
		assertEquals("寄件人:爱丽丝饰品", text(first, R.id.item_pick_tv_sender));
		assertEquals("待揽收:1", text(first, R.id.item_pick_tv_unpickcount));
		assertEquals("Z", text(row(d2d, 1), R.id.tv_letter_category));
		assertEquals(View.GONE, d2d.findViewById(R.id.btn_shut).getVisibility());

		// the letter bar: touching Z shows the letter and selects the first Z shop
		View bar = d2d.findViewById(R.id.listview_letter);
		float y = bar.getHeight() * 26.5f / 27;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("Z", ((TextView) d2d.findViewById(R.id.tv_letter)).getText().toString());
		assertEquals(2, ((ListView) d2d.findViewById(R.id.listview)).getSelectedItemPosition());

		reload(d2d, () -> d2d.findViewById(R.id.rb_other).performClick());
		assertEquals(List.of("北方数码"), senders(d2d));
		reload(d2d, () -> d2d.findViewById(R.id.rb_pickedup).performClick());
		assertEquals(List.of("YT3000000005"), waybills(d2d));
		assertEquals("配送提示：请于当日交至东区站点", text(row(d2d, 0), R.id.item_picked_tv_deliverytip));
		assertEquals(View.VISIBLE, d2d.findViewById(R.id.btn_shut).getVisibility());

		reload(d2d, () -> d2d.findViewById(R.id.rb_today).performClick());
		clickRow(d2d, 1);
		Intent shop = shadowOf(d2d).getNextStartedActivity();
		assertEquals(ShopPickupActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("张记服装店", shop.getStringExtra("title"));
		assertEquals("LJ3000001,LJ3000002", shop.getStringExtra("pids"));
	}

	/** On the picked-up tab a scanned waybill or box number finds its order for hand-over; the part before a comma is a waybill; unknown codes are named. */
	@Test
	public void scannedCodeOnPickedUpTabOpensItsHandOver() {
		D2DPickupActivity d2d = openPickups().get();
		reload(d2d, () -> d2d.findViewById(R.id.rb_pickedup).performClick());
		assertEquals("LJ3000005", scanned(d2d, "YT3000000005"));
		assertEquals("LJ3000005", scanned(d2d, "P3000005"));
		assertEquals("LJ3000005", scanned(d2d, "YT3000000005,P3000005"));
		assertEquals("交件提示:P3000001包裹号不存在", scanned(d2d, "P3000001"));
		assertEquals("交件提示:YT3000000001运单号不存在", scanned(d2d, "YT3000000001,X"));
	}

	/** A shop's open orders load from its pickup list row; search narrows them; a scan or a row opens the order; Back leaves both lists. */
	@Test
	public void shopPickupsSearchScanAndOpenAnOrder() {
		D2DPickupActivity d2d = openPickups().get();
		ShopPickupActivity shop = openShop(d2d, "张记服装店").get();
		assertEquals("张记服装店", ((TextView) shop.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(List.of("YT3000000001", "YT3000000002"), waybills(shop));
		View first = row(shop, 0);
		assertEquals("订单号：T3000001", text(first, R.id.item_pick_tv_tradeId));
		assertEquals("订单应收金额：￥12.5", text(first, R.id.item_pick_tv_money));

		ClearEditText search = shop.findViewById(R.id.edt_search);
		search.setText("T3000002");
		assertEquals(List.of("YT3000000002"), waybills(shop));
		search.setText("nothing");
		assertEquals(View.VISIBLE, shop.findViewById(R.id.tv_nodatas).getVisibility());
		search.setText("");
		assertEquals(2, waybills(shop).size());

		assertEquals("LJ3000002", scanned(shop, "P3000002"));
		assertEquals("揽件提示:YT3000000005运单号不存在", scanned(shop, "YT3000000005"));

		clickRow(shop, 0);
		Intent detail = shadowOf(shop).getNextStartedActivity();
		assertEquals(DetailPickupActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("LJ3000001", ((ExpressDelivery) detail.getSerializableExtra("ed")).pickupSn);

		pressBack(shop);
		assertTrue(shop.isFinishing());
		pressBack(d2d);
		assertTrue(d2d.isFinishing());
	}

	/** The detail shows the order and its goods and leads to the pickup; opened by pickup number (from the done-tasks list) it only shows. */
	@Test
	public void pickupDetailShowsGoodsAndIsViewOnlyByNumber() {
		D2DPickupActivity d2d = openPickups().get();
		ShopPickupActivity shop = openShop(d2d, "张记服装店").get();
		clickRow(shop, 0);
		DetailPickupActivity detail = open(shop, DetailPickupActivity.class).get();
		LinearLayout goods = detail.findViewById(R.id.pick_detail_shoplist_linear);
		idleUntil(() -> goods.getChildCount() > 0);
		assertEquals(4, goods.getChildCount()); // two goods, each followed by a divider
		assertEquals("纯棉衬衫", text(goods.getChildAt(0), R.id.item_oxo_goods_name));
		assertEquals("x2", text(goods.getChildAt(0), R.id.item_oxo_goods_count));
		assertEquals("（共3件）", text(detail.getWindow().getDecorView(), R.id.d_goods_Count));
		assertEquals("￥259.00", text(detail.getWindow().getDecorView(), R.id.d_good_money));
		assertEquals("确认揽收", ((TextView) detail.findViewById(R.id.btn_do)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.btn_shut).getVisibility());
		detail.findViewById(R.id.btn_do).performClick();
		Intent confirm = shadowOf(detail).getNextStartedActivity();
		ExpressDelivery ed = (ExpressDelivery) confirm.getSerializableExtra("ed");
		assertEquals("LJ3000001", ed.pickupSn);
		assertEquals(2, ed.goods.size());

		// as the done-tasks list opens a handed-over pickup: by its number only
		DetailPickupActivity done = Robolectric.buildActivity(DetailPickupActivity.class,
				new Intent(app, DetailPickupActivity.class).putExtra("pickupsn", "LJ3000006")).setup().get();
		View page = done.getWindow().getDecorView();
		idleUntil(() -> text(page, R.id.d_deliveryNo).equals("YT3000000006"));
		assertEquals("张记服装店", text(page, R.id.d_sender_name));
		assertEquals(2, ((LinearLayout) done.findViewById(R.id.pick_detail_shoplist_linear)).getChildCount());
		assertEquals(View.GONE, done.findViewById(R.id.btn_do).getVisibility());
		assertEquals(View.GONE, done.findViewById(R.id.btn_shut).getVisibility());
	}

	/**
	 * Confirming a pickup sends the saved location, prints the slip on the printer chosen among the paired ones and
	 * closes; the shop's list and the pickup list reload without the order, which waits on the picked-up tab.
	 */
	@Test
	public void confirmPickupPrintsTheSlipAndTheOrderLeavesTheOpenTab() throws Exception {
		pairedPrinter();
		ActivityController<D2DPickupActivity> d2dc = openPickups();
		D2DPickupActivity d2d = d2dc.get();
		ActivityController<ShopPickupActivity> shopc = openShop(d2d, "爱丽丝饰品");
		ShopPickupActivity shop = shopc.get();
		d2dc.pause().stop();
		row(shop, 0).findViewById(R.id.item_pick_btn).performClick();
		ConfirmActivity confirm = open(shop, ConfirmActivity.class).get();
		shopc.pause().stop();
		assertEquals("确认揽收", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("YT3000000003", confirm.cl_expressNo.getValue());
		assertEquals("3", confirm.cl_pacCounts.getValue());
		assertEquals("已揽单数: 2", confirm.confirm_tv_picknum.getText().toString());
		assertEquals("已交件数: 1", confirm.confirm_tv_pickednum.getText().toString());

		confirm.confirm_btn_ok.performClick();
		Dialog chooser = shownDialog();
		assertEquals("打印", confirm.confirm_btn_ok.getText().toString());
		JSONObject picked = order("LJ3000003");
		assertEquals(1, picked.getIntValue("status"));
		assertEquals("116.404", picked.getString("pickup_longitude"));
		assertEquals("39.915", picked.getString("pickup_latitude"));
		assertEquals("1", picked.getString("pickup_precise"));

		ListView paired = chooser.findViewById(R.id.lvPairedDevices);
		assertEquals("GP-58\n00:11:22:33:44:55", paired.getItemAtPosition(0));
		paired.performItemClick(null, 0, 0);
		idleUntil(() -> confirm.isFinishing());
		assertFalse(chooser.isShowing());
		assertEquals(1, printed().size());
		String slip = printed().get(0);
		assertTrue(slip, slip.contains("运单号：YT3000000003\n"));
		assertTrue(slip, slip.contains("银耳钉 x3\n"));
		assertTrue(slip, slip.contains("配送提示：请于当日交至东区站点\n"));

		shopc.restart().resume();
		idleUntil(() -> shop.findViewById(R.id.tv_nodatas).getVisibility() == View.VISIBLE);
		d2dc.restart().resume();
		idleUntil(() -> senders(d2d).equals(List.of("张记服装店")));
		reload(d2d, () -> d2d.findViewById(R.id.rb_pickedup).performClick());
		assertEquals(List.of("YT3000000003", "YT3000000005"), waybills(d2d));
	}

	/**
	 * Handing a picked-up order over at the site says so with its tips, sends the pickup list a refresh and it leaves the
	 * tab; handing it over again is refused and closes.
	 */
	@Test
	public void handOverLeavesThePickedUpTab() {
		ActivityController<D2DPickupActivity> d2dc = openPickups();
		D2DPickupActivity d2d = d2dc.get();
		reload(d2d, () -> d2d.findViewById(R.id.rb_pickedup).performClick());
		row(d2d, 0).findViewById(R.id.item_picked_btn).performClick();
		IntentForResult forResult = shadowOf(d2d).getNextStartedActivityForResult();
		ActivityController<ConfirmActivity> confirmc = Robolectric.buildActivity(ConfirmActivity.class, forResult.intent).setup();
		ConfirmActivity confirm = confirmc.get();
		d2dc.pause().stop();
		assertEquals("确认交件", confirm.confirm_btn_ok.getText().toString());
		confirm.confirm_btn_ok.performClick();
		Dialog done = shownDialog();
		assertEquals("交件成功", text(done.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("请于当日交至东区站点", text(done.getWindow().getDecorView(), R.id.tv_msg));
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		assertEquals("refresh", shadowOf(confirm).getResultIntent().getStringExtra("action"));
		done.findViewById(R.id.btn_sure).performClick();
		assertTrue(confirm.isFinishing());
		ConfirmActivity again = Robolectric.buildActivity(ConfirmActivity.class, forResult.intent).setup().get();
		again.confirm_btn_ok.performClick();
		idleUntil(() -> toast().equals("请勿重复交件"));
		assertTrue(again.isFinishing());

		d2dc.restart().resume();
		idleUntil(() -> d2d.findViewById(R.id.tv_nodatas).getVisibility() == View.VISIBLE);
		assertEquals(List.of(), waybills(d2d));

		// the handed-over order is among today's completed tasks
		MyDeliveriedTaskActivity records = Robolectric.buildActivity(MyDeliveriedTaskActivity.class, new Intent(app,
				MyDeliveriedTaskActivity.class).putExtra("date", LocalDate.now().toString()).putExtra("pay_type", 0)).setup().get();
		ListView lv = records.findViewById(R.id.listview);
		idleUntil(() -> {
			for (int i = 0; i < lv.getCount(); i++)
				if (lv.getItemAtPosition(i) instanceof DeliveryTask
						&& ((DeliveryTask) lv.getItemAtPosition(i)).getOrder_id().equals("LJ3000005"))
					return true;
			return false;
		});
	}

	/**
	 * Printing a picked-up order's slip from its detail: with Bluetooth off it asks to switch it on, then for the
	 * printer among the paired ones, and prints; a second print goes straight to the connected printer.
	 */
	@Test
	public void printFromDetailAsksForBluetoothThenAPrinter() {
		BluetoothDevice gp = pairedPrinter();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		ActivityController<DetailPickupActivity> detailc = openPickedUpDetail();
		DetailPickupActivity detail = detailc.get();
		Button print = detail.findViewById(R.id.btn_shut);
		assertEquals("打印", print.getText().toString());
		assertEquals("确认交件", ((TextView) detail.findViewById(R.id.btn_do)).getText().toString());

		print.performClick();
		IntentForResult enable = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(detail).receiveResult(enable.intent, Activity.RESULT_OK, null);
		ListView paired = shownDialog().findViewById(R.id.lvPairedDevices);
		paired.performItemClick(null, 0, 0);
		idleUntil(() -> printer.sent.size() == 1);
		String slip = printed().get(0);
		assertTrue(slip, slip.contains("运单号：YT3000000005\n") && slip.contains("手链 x2\n"));

		print.performClick();
		assertEquals(2, printer.sent.size());
		assertEquals(printer.sent.get(0), printer.sent.get(1));
		detailc.pause().stop().destroy();
		assertEquals(gp.getAddress(), app.getSharedPreferences("connection_type_preference", 0).getString("key_bluetooth_address", ""));
	}

	/** A printer chosen before is connected without asking; one that is out of reach prints nothing and is reported on the second try. */
	@Test
	public void savedPrinterConnectsAndOneOutOfReachIsReported() {
		BluetoothDevice gp = pairedPrinter();
		app.getSharedPreferences("connection_type_preference", 0).edit().putString("key_bluetooth_address", gp.getAddress()).commit();
		printer.on = false;
		DetailPickupActivity detail = openPickedUpDetail().get();
		Button print = detail.findViewById(R.id.btn_shut);
		print.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		print.performClick();
		idleUntil(() -> "连接打印机失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(), printer.sent);
		assertFalse(ShadowDialog.getLatestDialog() instanceof BluetoothDeviceList);

		printer.on = true;
		print.performClick();
		idleUntil(() -> printer.sent.size() == 1);
	}

	/** In PHP mode the pickup calls go to the host of the api_host setting (default: the host written into the code), here this machine. */
	@Test
	public void phpModeSendsPickupCallsToTheApiHostSetting() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("base_host_type", "php_release")
				.putString("api_host", server.baseUrl()).commit();
		D2DPickupActivity d2d = openPickups().get();
		assertEquals(List.of("爱丽丝饰品", "张记服装店"), senders(d2d));
	}

	/** On a Landi terminal the focus key scans on the pickup list's picked-up tab and on a shop's list, which can be left. */
	@Test
	public void landiScannerFindsOrdersOnBothLists() {
		ReflectionHelpers.setStaticField(Build.class, "ID", "JDQ39E");
		ActivityController<D2DPickupActivity> d2dc = openPickups();
		D2DPickupActivity d2d = d2dc.get();
		reload(d2d, () -> d2d.findViewById(R.id.rb_pickedup).performClick());
		assertEquals("LJ3000005", landiScanned(d2d, "P3000005"));
		reload(d2d, () -> d2d.findViewById(R.id.rb_today).performClick());
		ActivityController<ShopPickupActivity> shopc = openShop(d2d, "张记服装店");
		d2dc.pause().stop();
		assertEquals("LJ3000002", landiScanned(shopc.get(), "YT3000000002"));
		shopc.pause().stop().destroy();
		d2dc.restart().resume();
	}
}
