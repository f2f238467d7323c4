package com.synerel.delivery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.synerel.delivery.AppTestBase;
import com.synerel.delivery.R;
import com.synerel.delivery.dbhelper.DBHelper;
import com.synerel.delivery.dbhelper.VipConstDBHelper;
import com.synerel.delivery.model.DeliveryTask;
import com.synerel.delivery.model.User;
import com.synerel.delivery.utils.FileUtil;
import com.synerel.delivery.utils.PreferencesUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends AppTestBase {
	/** The payments courier's order that allows every pay way (59.00 to collect). */
	private static final String ORDER = "1000000701";

	private final List<ActivityController<ScanCodeToPayActivity>> payPages = new ArrayList<>();

	/** Statics of the screens outlive a test: the QR page's intervals. */
	@Before
	@After
	public void resetStatics() {
		ReflectionHelpers.setStaticField(ScanCodeToPayActivity.class, "TIME_SPACE_TO_GET_CODE_PAY_STATUS", 10 * 1000);
		ReflectionHelpers.setStaticField(ScanCodeToPayActivity.class, "TIME_SPACE_TO_GET_QRCODE", 60 * 1000);
	}

	/** The QR pages left open stop their poll and their refresh timer, as leaving them does. */
	@After
	public void leavePayPages() {
		for (ActivityController<ScanCodeToPayActivity> c : payPages)
			c.pause();
	}

	private MyDeliveryTaskActivity list;

	/** The payments courier (logged in once, from the launcher) opens today's list from home and taps the order. */
	private ActivityController<DetailToReceiveEvaluate> detail(String orderId) {
		if (list == null) {
			LoginActivity login = launch(LoginActivity.class, null);
			((TextView) login.findViewById(R.id.tv_username)).setText("13800000007");
			((TextView) login.findViewById(R.id.tv_password)).setText("123456");
			login.findViewById(R.id.btn_login).performClick();
			idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
			MyMainActivity home = next(login, MyMainActivity.class);
			idleUntil(() -> VipConstDBHelper.queryListByTypeCode(app, "APP_MD5").size() == 1);
			home.findViewById(R.id.ll_not_delivery_count).performClick();
			list = next(home, MyDeliveryTaskActivity.class);
		}
		ListView lv = (ListView) list.findViewById(R.id.listview);
		idleUntil(() -> row(lv, orderId) >= 0);
		int row = row(lv, orderId);
		lv.performItemClick(lv.getChildAt(row), row, row);
		ActivityController<DetailToReceiveEvaluate> d = started(list, DetailToReceiveEvaluate.class);
		// the screens before the detail are behind it now
		while (shadowOf(list).getNextStartedActivityForResult() != null | shadowOf(list).getNextStartedActivity() != null)
			;
		return d;
	}

	private static int row(ListView lv, String orderId) {
		ListAdapter ad = lv.getAdapter();
		for (int i = 0; ad != null && lv.getVisibility() == View.VISIBLE && i < ad.getCount(); i++)
			if (ad.getItem(i) instanceof DeliveryTask && ((DeliveryTask) ad.getItem(i)).getOrder_id().equals(orderId))
				return i;
		return -1;
	}

	/** Starts, as Android would, the screen the given one asked for, and keeps its controller. */
	private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Taps the pay way (tv_pay_way) and picks the dialog's row of that name. */
	private static void choose(DetailToReceiveEvaluate d, String name) {
		d.findViewById(R.id.tv_pay_way).performClick();
		LinearLayout ways = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_pay);
		for (int i = 0; i < ways.getChildCount(); i++)
			if (name.equals(text(ways.getChildAt(i), R.id.tv_pay_way))) {
				ways.getChildAt(i).performClick();
				return;
			}
		fail("no pay way " + name);
	}

	/** The detail's last request for the QR page. */
	private ShadowActivity.IntentForResult asked;

	/** The QR page the detail asked for (request 123), opened. */
	private ScanCodeToPayActivity payPage(DetailToReceiveEvaluate d) {
		idleUntil(() -> shadowOf(d).peekNextStartedActivityForResult() != null);
		asked = shadowOf(d).getNextStartedActivityForResult();
		shadowOf(d).getNextStartedActivity();
		assertEquals(DetailToReceiveEvaluate.REQUEST_CODE_TO_PAY_CODE, asked.requestCode);
		ActivityController<ScanCodeToPayActivity> c = Robolectric.buildActivity(ScanCodeToPayActivity.class, asked.intent).setup();
		payPages.add(c);
		return c.get();
	}

	/** The text the QR code on the pay page holds. */
	private static String qr(Activity pay) throws Exception {
		Bitmap bm = ((BitmapDrawable) ((ImageView) pay.findViewById(R.id.iv_demoScanImg)).getDrawable()).getBitmap();
		int w = bm.getWidth(), h = bm.getHeight();
		int[] px = new int[w * h];
		bm.getPixels(px, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The message of the dialog shown last, or null. */
	private static String dialogMsg() {
		Dialog dlg = ShadowDialog.getLatestDialog();
		return dlg == null || !dlg.isShowing() || dlg.findViewById(R.id.tv_msg) == null ? null
				: ((TextView) dlg.findViewById(R.id.tv_msg)).getText().toString();
	}

	/** Idles until the screen started last is of this class. */
	private static void awaitStart(Class<? extends Activity> cls) {
		awaitStart(cls.getName());
	}

	/** Idles until the screen started last is this class (by name), or for a null name has no component (an implicit intent). */
	private static void awaitStart(String cls) {
		idleUntil(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && (cls == null ? i.getComponent() == null
					: i.getComponent() != null && cls.equals(i.getComponent().getClassName()));
		});
	}

	/**
	 * Idles a while longer: the detail's one-at-a-time requests (sync) finish their queue on the main looper only
	 * after the answer is shown, and a tap before that would be dropped, which no courier is quick enough for.
	 */
	private static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The POS app screen the detail started for a result. */
	private static ShadowActivity.IntentForResult posAsked(DetailToReceiveEvaluate d) {
		idleUntil(() -> shadowOf(d).peekNextStartedActivityForResult() != null);
		settle();
		return shadowOf(d).getNextStartedActivityForResult();
	}

	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** WeChat QR: the server's code is drawn; while unpaid the check says so; once paid the poll opens the result, which leads to the sign. */
	@Test
	public void wechatCodeIsPolledUntilPaidThenSigned() throws Exception {
		DetailToReceiveEvaluate d = detail(ORDER).get();
		choose(d, "微信扫码支付");
		ScanCodeToPayActivity pay = payPage(d);
		assertEquals("微信扫码支付", text(pay, R.id.tv_title));
		assertEquals("qr:11:" + ORDER + ":1", qr(pay));
		assertEquals("￥59.0", text(pay, R.id.tv_cost));

		pay.findViewById(R.id.btn_pay_finished).performClick();
		idleUntil(() -> "支付未完成,请稍候查询".equals(dialogMsg()));
		ShadowDialog.getLatestDialog().dismiss();
		assertFalse(pay.isFinishing());
		payPages.get(0).pause().resume(); // the courier left the page a moment; its poll goes on

		server.markPaid(ORDER);
		idleFor(10);
		awaitStart(ScanCodePayResultActivity.class);
		assertEquals(111, shadowOf(pay).getResultCode());
		assertTrue(pay.isFinishing());
		ScanCodePayResultActivity result = next(pay, ScanCodePayResultActivity.class);
		assertEquals("微信扫码支付结果", text(result, R.id.tv_title));
		assertEquals("支付成功\n订单号: " + ORDER + "\n交易金额: 59.0", text(result, R.id.tv_result));
		shadowOf(d).receiveResult(asked.intent, 111, null);
		assertEquals("已支付", text(d, R.id.tv_pay_status));

		result.findViewById(R.id.btn).performClick();
		SignToReceiveActivity sign = next(result, SignToReceiveActivity.class);
		sign.findViewById(R.id.btn_sure).performClick();
		awaitStart(ReceiveEvaluateActivity.class);
		assertEquals(9, server.task(ORDER).getIntValue("receive_status"));
		assertEquals(11, server.task(ORDER).getIntValue("pay_type"));
	}

	/** The payment page's code as read in a wait loop. */
	private static String qrNow(Activity pay) {
		try {
			return qr(pay);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String toastNow() {
		shadowOf(Looper.getMainLooper()).idle();
		return toast();
	}

	/** Alipay QR: its code comes from qr_code; the check goes to the pay host of the pay_host setting; a paid order's pay way no longer changes. */
	@Test
	public void alipayCodeIsCheckedOnThePayHost() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pay_host", server.baseUrl()).commit();
		DetailToReceiveEvaluate d = detail(ORDER).get();
		choose(d, "支付宝扫码支付");
		ScanCodeToPayActivity pay = payPage(d);
		assertEquals("qr:12:" + ORDER + ":1", qr(pay));
		server.markPaid(ORDER);
		pay.findViewById(R.id.btn_pay_finished).performClick();
		awaitStart(ScanCodePayResultActivity.class);
		assertEquals(121, shadowOf(pay).getResultCode());
		assertEquals("支付宝扫码支付结果", text(next(pay, ScanCodePayResultActivity.class), R.id.tv_title));

		shadowOf(d).receiveResult(asked.intent, 121, null);
		assertEquals("已支付", text(d, R.id.tv_pay_status));
		assertEquals("支付宝扫码支付", text(d, R.id.tv_pay_way));
		Dialog before = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_pay_way).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	/** 唯宝 QR: the page draws a new code from the server while it waits; "pay problem" is confirmed first and returns unpaid. Other channels' pages keep their code. */
	@Test
	public void weibaoCodeIsRefreshedAndAProblemIsConfirmedFirst() throws Exception {
		ReflectionHelpers.setStaticField(ScanCodeToPayActivity.class, "TIME_SPACE_TO_GET_QRCODE", 200);
		DetailToReceiveEvaluate d = detail(ORDER).get();
		choose(d, "唯宝扫码支付");
		ScanCodeToPayActivity pay = payPage(d);
		assertEquals("qr:17:" + ORDER + ":1", qr(pay));
		idleUntil(() -> qrNow(pay).startsWith("qr:17:" + ORDER + ":") && !qrNow(pay).endsWith(":1"));

		pay.findViewById(R.id.btn_pay_problem).performClick();
		assertEquals("支付遇到问题?", dialogMsg());
		assertFalse(pay.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertTrue(pay.isFinishing());
		assertEquals(130, shadowOf(pay).getResultCode());
		shadowOf(d).receiveResult(asked.intent, 130, shadowOf(pay).getResultIntent());
		assertEquals("唯宝扫码支付失败", toastNow());
		assertEquals("未支付", text(d, R.id.tv_pay_status));

		choose(d, "微信扫码支付");
		ScanCodeToPayActivity wechat = payPage(d);
		String first = qr(wechat);
		assertTrue(first, first.startsWith("qr:11:" + ORDER + ":"));
		for (int i = 0; i < 3; i++)
			settle();
		assertEquals(first, qr(wechat));
		// the WeChat page polls every 10 s, not at the 唯宝 page's 40 s
		server.markPaid(ORDER);
		idleFor(10);
		awaitStart(ScanCodePayResultActivity.class);
		assertEquals(111, shadowOf(wechat).getResultCode());
	}

	/** The dialog lists the PAY_METHOD rows the order allows, the current one marked; cash or POS only changes the label, and the sign sends it. */
	@Test
	public void payWayChangeListsTheAllowedWaysAndTheSignSendsIt() {
		DetailToReceiveEvaluate d = detail(ORDER).get();
		assertEquals("现金", text(d, R.id.tv_pay_way));
		assertEquals(List.of("现金", "POS刷卡", "微信扫码支付", "支付宝扫码支付", "工行MPOS刷卡", "快刷MPOS刷卡", "一体机刷卡", "一体机扫码", "唯宝扫码支付"), wayNames(d));
		// the ways the account has disabled are left out
		ShadowDialog.getLatestDialog().dismiss();
		User user = PreferencesUtils.getSessionUser(app);
		user.setDisable_module("ZFBSMZF,WXSMZF");
		PreferencesUtils.saveSessionUser(app, user);
		assertEquals(List.of("现金", "POS刷卡", "工行MPOS刷卡", "快刷MPOS刷卡", "一体机刷卡", "一体机扫码", "唯宝扫码支付"), wayNames(d));
		LinearLayout ways = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_pay);
		assertTrue(ways.getChildAt(0).isSelected());
		assertFalse(ways.getChildAt(1).isSelected());
		ways.getChildAt(1).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("POS刷卡", text(d, R.id.tv_pay_way));
		assertEquals(2, server.task(ORDER).getIntValue("pay_type"));

		d.findViewById(R.id.btn_receive).performClick();
		assertEquals("您当前选择的支付方式为:POS刷卡,请确认订单已支付。", dialogMsg());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		SignToReceiveActivity sign = next(d, SignToReceiveActivity.class);
		sign.findViewById(R.id.btn_sure).performClick();
		awaitStart(ReceiveEvaluateActivity.class);
		assertEquals(9, server.task(ORDER).getIntValue("receive_status"));
		assertEquals(3, server.task(ORDER).getIntValue("pay_type"));
	}

	/** The names the pay-way dialog lists, opened from the detail. */
	private static List<String> wayNames(DetailToReceiveEvaluate d) {
		d.findViewById(R.id.tv_pay_way).performClick();
		LinearLayout ways = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.ll_pay);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < ways.getChildCount(); i++)
			names.add(text(ways.getChildAt(i), R.id.tv_pay_way));
		return names;
	}

	/** The host has this app installed, signed with this certificate. */
	private void install(String pkg, String certificate) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		if (certificate != null)
			info.signatures = new Signature[] { new Signature(certificate.getBytes(StandardCharsets.UTF_8)) };
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The ICBC app's answer, the broadcast the detail listens for. */
	private void icbcAnswers(String recvData) {
		app.sendBroadcast(new Intent("cn.abel.action.broadcast").putExtra("RecvData", recvData));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The SendData of the ICBC app's screen that the detail started. */
	private String icbcAsked(DetailToReceiveEvaluate d) {
		awaitStart("com.icbc.mpos.IcbcActivity");
		Intent icbc = shadowOf(d).getNextStartedActivity();
		assertEquals("com.icbc.mpos/com.icbc.mpos.IcbcActivity", icbc.getComponent().flattenToString());
		return icbc.getStringExtra("SendData");
	}

	/** ICBC MPOS: the server's request is handed to the ICBC app; its success answer is reported, and the server's paid state leads to the sign. */
	@Test
	public void icbcMposSwipeIsReportedAndLeadsToTheSign() {
		install("com.icbc.mpos", "stand-in mpos certificate");
		DetailToReceiveEvaluate d = detail(ORDER).get();
		choose(d, "工行MPOS刷卡");
		String send = icbcAsked(d);
		Matcher m = Pattern.compile("1001\\|011(\\w+)\\|00459\\.00\\|").matcher(send);
		assertTrue(send, m.matches());
		assertEquals(7, server.task(ORDER).getIntValue("pay_status"));

		server.markPaid(ORDER); // the card payment clears at the payment service
		icbcAnswers("1001|011" + m.group(1) + "|00459.00|03900|999交易成功|0026222021234567890|012101530|0130512|037000123");
		awaitStart(SignToReceiveActivity.class);
		assertEquals(1, server.task(ORDER).getIntValue("pay_status"));
		assertEquals("已支付", text(d, R.id.tv_pay_status));
		assertEquals(View.GONE, d.findViewById(R.id.btn_pay_way_confirm).getVisibility());
		SignToReceiveActivity sign = next(d, SignToReceiveActivity.class);
		sign.findViewById(R.id.btn_sure).performClick();
		awaitStart(ReceiveEvaluateActivity.class);
		assertEquals(9, server.task(ORDER).getIntValue("receive_status"));
		assertEquals(13, server.task(ORDER).getIntValue("pay_type"));
	}

	/** Without the ICBC app of the dictionary's signature nothing is asked; a cancel is a failure, a timeout leaves the payment unconfirmed and blocks the sign. */
	@Test
	public void icbcMposNeedsItsAppAndMapsItsAnswers() {
		DetailToReceiveEvaluate d = detail(ORDER).get();
		choose(d, "工行MPOS刷卡");
		assertEquals("请确认您已经安装了正确的工行MPOS应用", toastNow());
		install("com.icbc.mpos", "some other certificate");
		choose(d, "工行MPOS刷卡");
		assertEquals("请确认您已经安装了正确的工行MPOS应用", toastNow());
		assertEquals(0, server.task(ORDER).getIntValue("pay_status"));

		install("com.icbc.mpos", "stand-in mpos certificate");
		choose(d, "工行MPOS刷卡");
		String payid = icbcAsked(d).split("\\|")[1].substring(3);
		icbcAnswers("1001|011" + payid + "|00459.00|03901|999持卡人取消");
		idleUntil(() -> server.task(ORDER).getIntValue("pay_status") == 0 && toast().startsWith("工行MPOS支付失败"));
		assertEquals("未支付", text(d, R.id.tv_pay_status));

		choose(d, "工行MPOS刷卡");
		String again = icbcAsked(d).split("\\|")[1].substring(3);
		assertNotEquals(payid, again);
		icbcAnswers("1001|011" + again + "|00459.00|03902|999交易超时");
		idleUntil(() -> toast().equals("工行MPOS支付待确认\n请选择工行MPOS支付重试"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btn_pay_way_confirm).getVisibility());
		assertEquals("未确认", text(d, R.id.tv_pay_status));
		assertEquals(7, server.task(ORDER).getIntValue("pay_status"));
		d.findViewById(R.id.btn_receive).performClick();
		assertEquals("订单未确认是否已经支付成功。请确认后再执行下一步操作", toastNow());
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	/** The quick-swipe app's callback link for the order, as that app opens it. */
	private KuaiShuaResultActivity quickSwipeCallback(String query) {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vipdelivery://www.synerel.com/kuaiqian_pay_init?" + query));
		ResolveInfo to = app.getPackageManager().resolveActivity(link, 0);
		assertEquals(KuaiShuaResultActivity.class.getName(), to.activityInfo.name);
		link.setClassName(app, to.activityInfo.name);
		return launch(KuaiShuaResultActivity.class, link);
	}

	/** Quick-swipe: the server's amount goes to the quick-swipe app; back from it and in its callback page the server's state decides; once paid the callback leads to the sign. */
	@Test
	public void quickSwipeIsConfirmedByTheServerAndLeadsToTheSign() {
		install("com.bill99.kuaishua", "quick-swipe certificate");
		ActivityController<DetailToReceiveEvaluate> ctl = detail(ORDER);
		DetailToReceiveEvaluate d = ctl.get();
		choose(d, "快刷MPOS刷卡");
		awaitStart((String) null);
		Intent swipe = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, swipe.getAction());
		assertEquals("kuaishua://www.99bill.com/pay?urlType=M004&orderId=" + ORDER + "&orderAmt=5900&brushType=4"
				+ "&callbackUri=vipdelivery%3A%2F%2Fwww.synerel.com%2Fkuaiqian_pay_init", swipe.getDataString());

		KuaiShuaResultActivity early = quickSwipeCallback("payResult=00&orderId=" + ORDER + "&payAmt=5900&txnReferenceId=KQ01&resultCode=0");
		idleUntil(() -> text(early, R.id.tv_result).equals("未支付"));
		early.findViewById(R.id.btn).performClick();
		assertTrue(early.isFinishing());
		assertNull(shadowOf(early).getNextStartedActivity());
		ctl.pause().resume();
		idleUntil(() -> toast().equals("订单未支付"));

		server.markPaid(ORDER);
		KuaiShuaResultActivity paid = quickSwipeCallback("payResult=00&orderId=" + ORDER + "&payAmt=5900&txnReferenceId=KQ02&resultCode=0");
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the server's answer is in
		assertEquals("支付成功\n订单号: " + ORDER + "\n交易金额: 59.0", text(paid, R.id.tv_result));
		paid.findViewById(R.id.btn).performClick();
		SignToReceiveActivity sign = next(paid, SignToReceiveActivity.class);
		assertEquals("孙悦", text(sign, R.id.edt_receiver));
		sign.findViewById(R.id.btn_sure).performClick();
		awaitStart(ReceiveEvaluateActivity.class);
		assertEquals(9, server.task(ORDER).getIntValue("receive_status"));
		assertEquals(14, server.task(ORDER).getIntValue("pay_type"));
	}

	/** A Landi sale's answer, as the POS app returns it. */
	private static Intent landiSale(String reference, String picture) {
		return new Intent().putExtra("traceNo", "000123").putExtra("referenceNo", reference).putExtra("amount", "000000005900")
				.putExtra("cardNo", "622202******7890").putExtra("time", "101530").putExtra("date", "0512")
				.putExtra("merchantId", "898000000000001").putExtra("terminalId", "10000001").putExtra("authorizationCode", "A12345")
				.putExtra("uri", picture);
	}

	/** The e-signature picture the Landi app leaves for the sale. */
	private static File signature(String name) throws Exception {
		File f = new File(FileUtil.getLandUrDir(), name);
		Files.write(f.toPath(), new byte[] { 1, 2, 3, 4 });
		return f;
	}

	/** The e-signature records kept for a later upload, read on a connection of the test's own (the app's threads share one). */
	private List<List<String>> keptSignatures() {
		List<List<String>> out = new ArrayList<>();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DBHelper.DATABASE_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery("select order_id,refer_no,pic_name from KQSign", null)) {
			while (c.moveToNext())
				out.add(List.of(c.getString(0), c.getString(1), c.getString(2)));
		}
		return out;
	}

	/** Landi POS (15): the sale is started with the server's amount; its answer is reported, the e-signature goes to the sign host and the sign opens. */
	@Test
	public void landiPosSaleIsReportedAndItsSignatureUploaded() throws Exception {
		ShadowBuild.setId("JDQ39E");
		install("com.landicorp.android.billpay", null);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sign_host", server.baseUrl()).commit();
		DetailToReceiveEvaluate d = detail(ORDER).get();
		choose(d, "一体机刷卡");
		ShadowActivity.IntentForResult sale = posAsked(d);
		assertEquals(DetailToReceiveEvaluate.REQUEST_CODE_KUAISHUA_LAND, sale.requestCode);
		assertEquals("com.landicorp.android.billpay/.MainActivity", sale.intent.getComponent().flattenToShortString());
		assertEquals("消费", sale.intent.getStringExtra("transName"));
		assertEquals("000000005900", sale.intent.getStringExtra("amount"));
		assertEquals(ORDER, sale.intent.getStringExtra("orderNo"));
		assertEquals(7, server.task(ORDER).getIntValue("pay_status"));

		File pic = signature("sign_" + ORDER + ".png");
		int uploads = server.uploads();
		server.markPaid(ORDER); // the card payment clears at the payment service
		shadowOf(d).receiveResult(sale.intent, Activity.RESULT_OK, landiSale("REF0001", pic.getName()));
		awaitStart(SignToReceiveActivity.class);
		assertEquals(1, server.task(ORDER).getIntValue("pay_status"));
		assertEquals("已支付", text(d, R.id.tv_pay_status));
		assertEquals("一体机刷卡", text(d, R.id.tv_pay_way));
		idleUntil(() -> server.uploads() == uploads + 1 && !pic.exists());
		idleUntil(() -> toast().equals("电子签名上传成功"));
		assertEquals(List.of(), keptSignatures());
	}

	/** Urovo POS (16): the sale intent carries the server's amount and the order; the app's RESULT is reported and the sign opens. */
	@Test
	public void urovoPosSaleIsReported() {
		ShadowBuild.setId("SQ26-1");
		install("com.urovo.WPHTl821", null);
		DetailToReceiveEvaluate d = detail(ORDER).get();
		choose(d, "一体机扫码");
		ShadowActivity.IntentForResult sale = posAsked(d);
		assertEquals(DetailToReceiveEvaluate.REQUEST_CODE_TONGLIAN_UROVO, sale.requestCode);
		assertEquals("com.urovo.posclient821.action.SALE", sale.intent.getAction());
		assertEquals(59.0f, sale.intent.getFloatExtra("AMOUNT", 0), 0);
		assertEquals(ORDER, sale.intent.getStringExtra("waybillNum"));
		assertEquals("13977770001", sale.intent.getStringExtra("mobile"));
		assertEquals("70001", sale.intent.getStringExtra("employeeNum"));
		assertEquals("A000001", sale.intent.getStringExtra("splitIdentity"));

		server.markPaid(ORDER); // the card payment clears at the payment service
		shadowOf(d).receiveResult(sale.intent, Activity.RESULT_OK, new Intent().putExtra("status", "1").putExtra("RESULT",
				"{\"traceNo\":\"000456\",\"referenceNo\":\"REF0002\",\"amount\":\"59.00\",\"date\":\"0512\",\"time\":\"101530\","
						+ "\"authorizationCode\":\"B67890\",\"merchantId\":\"898000000000002\",\"terminalId\":\"20000002\",\"cardNo\":\"622848******1234\"}"));
		awaitStart(SignToReceiveActivity.class);
		assertEquals(1, server.task(ORDER).getIntValue("pay_status"));
		assertEquals(16, server.task(ORDER).getIntValue("pay_type"));
	}

	/** A cancelled sale leaves the server waiting; the next try asks the POS app, whose "not paid" resets the order; a Urovo failure resets it too; an e-signature the sign host missed is kept and sent at the app's next start. */
	@Test
	public void posFailuresResetTheOrderAndAMissedSignatureIsSentLater() throws Exception {
		ShadowBuild.setId("JDQ39E");
		install("com.landicorp.android.billpay", null);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sign_host", "http://127.0.0.1:1").commit();
		DetailToReceiveEvaluate d = detail(ORDER).get();
		choose(d, "一体机刷卡");
		ShadowActivity.IntentForResult sale = posAsked(d);
		String shown = text(d, R.id.tv_pay_status);
		shadowOf(d).receiveResult(sale.intent, Activity.RESULT_CANCELED, null); // backed out of the POS app: no answer
		assertEquals(shown, text(d, R.id.tv_pay_status));
		assertEquals(7, server.task(ORDER).getIntValue("pay_status"));
		shadowOf(d).receiveResult(sale.intent, Activity.RESULT_CANCELED, new Intent().putExtra("reason", "持卡人取消交易"));
		assertEquals("持卡人取消交易", toastNow());
		assertEquals("未支付", text(d, R.id.tv_pay_status));
		assertEquals(7, server.task(ORDER).getIntValue("pay_status"));

		choose(d, "一体机刷卡");
		ShadowActivity.IntentForResult query = posAsked(d);
		assertEquals(DetailToReceiveEvaluate.REQUEST_CODE_KS_ISPAYED_LAND, query.requestCode);
		assertEquals("订单状态查询", query.intent.getStringExtra("transName"));
		assertEquals(ORDER, query.intent.getStringExtra("orderNo"));
		shadowOf(d).receiveResult(query.intent, Activity.RESULT_OK, new Intent().putExtra("status", "0"));
		idleUntil(() -> server.task(ORDER).getIntValue("pay_status") == 0);
		settle();

		ShadowBuild.setId("SQ26-1");
		install("com.urovo.sq26KQ", null);
		choose(d, "一体机刷卡");
		sale = posAsked(d);
		assertEquals(DetailToReceiveEvaluate.REQUEST_CODE_KUAISHUA_UROVO, sale.requestCode);
		assertEquals("com.urovo.posclient_KQ.action.SALE", sale.intent.getAction());
		assertEquals(ORDER, sale.intent.getStringExtra("ORDERNO"));
		shadowOf(d).receiveResult(sale.intent, Activity.RESULT_OK, new Intent().putExtra("status", "0").putExtra("RESULT", "余额不足"));
		assertEquals("余额不足", toastNow());
		idleUntil(() -> server.task(ORDER).getIntValue("pay_status") == 0);
		settle();

		ShadowBuild.setId("JDQ39E");
		choose(d, "一体机刷卡");
		sale = posAsked(d);
		File pic = signature("sign_" + ORDER + ".png");
		shadowOf(d).receiveResult(sale.intent, Activity.RESULT_OK, landiSale("REF0003", pic.getName()));
		idleUntil(() -> keptSignatures().equals(List.of(List.of(ORDER, "REF0003", pic.getName()))));
		assertTrue(pic.exists());

		int uploads = server.uploads();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sign_host", server.baseUrl()).commit();
		ReflectionHelpers.setField(app, "initialized", false);
		app.onCreate();
		launch(LoginActivity.class, null);
		idleUntil(() -> !pic.exists());
		assertEquals(List.of(), keptSignatures());
		assertEquals(uploads + 1, server.uploads());
	}

	/** The re-check button of an unconfirmed card payment: ICBC MPOS is queried for the pending pay id; quick-swipe asks the server until it says paid. */
	@Test
	public void recheckAsksTheCardAppOrTheServer() {
		install("com.icbc.mpos", "stand-in mpos certificate");
		DetailToReceiveEvaluate mpos = detail("1000000702").get();
		assertEquals(View.VISIBLE, mpos.findViewById(R.id.btn_pay_way_confirm).getVisibility());
		assertEquals("未确认", text(mpos, R.id.tv_pay_status));
		mpos.findViewById(R.id.btn_refuse).performClick();
		assertEquals("订单未确认是否已经支付成功。请确认后再执行下一步操作", toastNow());
		mpos.findViewById(R.id.btn_pay_way_confirm).performClick();
		String query = icbcAsked(mpos);
		assertTrue(query, query.matches("1015\\|011MP\\d+\\|"));
		server.markPaid("1000000702");
		icbcAnswers(query + "03900|999交易成功");
		awaitStart(SignToReceiveActivity.class);
		assertEquals(1, server.task("1000000702").getIntValue("pay_status"));
		assertEquals(View.GONE, mpos.findViewById(R.id.btn_pay_way_confirm).getVisibility());
		mpos.finish();

		DetailToReceiveEvaluate swipe = detail("1000000703").get();
		swipe.findViewById(R.id.btn_pay_way_confirm).performClick();
		idleUntil(() -> toast().equals("订单支付状态确认中"));
		assertEquals(View.VISIBLE, swipe.findViewById(R.id.btn_pay_way_confirm).getVisibility());
		server.markPaid("1000000703");
		swipe.findViewById(R.id.btn_pay_way_confirm).performClick();
		idleUntil(() -> text(swipe, R.id.tv_pay_status).equals("已支付"));
		assertEquals(View.GONE, swipe.findViewById(R.id.btn_pay_way_confirm).getVisibility());
		assertEquals("快刷", text(swipe, R.id.tv_pay_way));
	}

	/** The re-check button of an unconfirmed POS sale asks the POS app for it: a sale found is reported and paid, none found resets the order. */
	@Test
	public void recheckAsksThePosApp() {
		ShadowBuild.setId("JDQ39E");
		install("com.landicorp.android.billpay", null);
		DetailToReceiveEvaluate landi = detail("1000000704").get();
		landi.findViewById(R.id.btn_pay_way_confirm).performClick();
		ShadowActivity.IntentForResult query = posAsked(landi);
		assertEquals(DetailToReceiveEvaluate.REQUEST_CODE_KS_ISPAYED_LAND, query.requestCode);
		assertEquals("1000000704", query.intent.getStringExtra("orderNo"));
		server.markPaid("1000000704");
		shadowOf(landi).receiveResult(query.intent, Activity.RESULT_OK, landiSale("REF0004", null).putExtra("status", "1"));
		awaitStart(SignToReceiveActivity.class);
		assertEquals(1, server.task("1000000704").getIntValue("pay_status"));
		landi.finish();

		ShadowBuild.setId("SQ26-1");
		install("com.urovo.WPHTl821", null);
		DetailToReceiveEvaluate urovo = detail("1000000705").get();
		urovo.findViewById(R.id.btn_pay_way_confirm).performClick();
		query = posAsked(urovo);
		assertEquals(DetailToReceiveEvaluate.REQUEST_CODE_TL_ISPAYED_UROVO, query.requestCode);
		assertEquals("com.urovo.posclient821.action.QueryOrder", query.intent.getAction());
		assertEquals("1000000705", query.intent.getStringExtra("ORDERNO"));
		shadowOf(urovo).receiveResult(query.intent, Activity.RESULT_OK, new Intent().putExtra("status", "0").putExtra("RESULT", "无此订单"));
		idleUntil(() -> urovo.findViewById(R.id.btn_pay_way_confirm).getVisibility() == View.GONE);
		assertEquals(0, server.task("1000000705").getIntValue("pay_status"));
		assertEquals("未支付", text(urovo, R.id.tv_pay_status));
	}
}
