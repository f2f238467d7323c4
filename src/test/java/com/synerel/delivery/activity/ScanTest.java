package com.synerel.delivery.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.device.ScanManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.InnerScanner;
import com.synerel.delivery.AppTestBase;
import com.synerel.delivery.MyApplication;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.oxo.D2DPickupActivity;
import com.synerel.delivery.activity.oxo.ScanActivity;
import com.synerel.delivery.camara.CameraManager;
import com.synerel.delivery.model.DeliveryTask;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTestBase {
	private final String buildId = Build.ID;

	/**
	 * The phone is on silent, so the scan screens load no beep: the host cannot load a raw resource into
	 * its media player without java.io opened to it (surefire's argLine).
	 */
	@Before
	public void phoneOnSilent() {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	@After
	public void putDeviceBack() {
		ReflectionHelpers.setStaticField(Build.class, "ID", buildId);
		MyApplication.mScanManager = null;
	}

	/** Opens the camera as the surface would, and holds a parcel label with this number in front of it. */
	private static void scan(CaptureActivity screen, String number) {
		screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.preview_view)).getHolder());
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		// The 320x240 NV21 preview of the default portrait screen: upright pixel (x, y) is frame[y + (239 - x) * 320].
		BitMatrix label = new Code128Writer().encode(number, BarcodeFormat.CODE_128, 160, 60);
		byte[] frame = new byte[320 * 240 * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		for (int x = 0; x < label.getWidth(); x++)
			for (int y = 0; y < label.getHeight(); y++)
				if (label.get(x, y))
					frame[50 + y + (239 - 40 - x) * 320] = 0;
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** Waits for the app's message dialog (DialogUtils) and checks its text. */
	private static Dialog dialogSaying(String text) {
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(text, ((TextView) d.findViewById(R.id.tv_msg)).getText().toString());
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, String number) {
		((TextView) a.findViewById(R.id.tv_order_num)).setText(number);
		a.findViewById(R.id.btn_fix_to).performClick();
	}

	/** Waits until the screen has asked for the task's sign screen, and checks the task it hands over. */
	private void opensDetailOf(Activity from, String orderId) {
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(DetailToReceiveEvaluate.class.getName(), i.getComponent().getClassName());
		assertEquals(orderId, ((DeliveryTask) i.getSerializableExtra("key_order")).getOrder_id());
	}

	private MyMainActivity homeOn(String buildId) {
		ReflectionHelpers.setStaticField(Build.class, "ID", buildId);
		MyMainActivity home = loginToHome();
		home.findViewById(R.id.btn_scan).performClick();
		return home;
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Camera capture on a phone: home's scan button opens the camera; a parcel in the preview is decoded and its task opens to sign. */
	@Test
	public void cameraScanOpensTheTaskToSign() {
		SignToReceiveByScanActivity screen = next(homeOn(buildId), SignToReceiveByScanActivity.class);
		scan(screen, "1000000001");
		opensDetailOf(screen, "1000000001");
		assertEquals(200, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(screen.isFinishing());
	}

	/** An order the server doesn't know answers with its message; confirming it scans again, and the next parcel opens. */
	@Test
	public void unknownScannedOrderShowsItsMessageAndScanningGoesOn() {
		SignToReceiveByScanActivity screen = next(homeOn(buildId), SignToReceiveByScanActivity.class);
		scan(screen, "1000000999");
		dialogSaying(app.getString(R.string.ORDER_NOT_BOUND)).findViewById(R.id.btn_sure).performClick();
		assertNull(shadowOf(app).peekNextStartedActivity());
		scan(screen, "1000000002");
		opensDetailOf(screen, "1000000002");
	}

	/** Typing instead (input_type 1): an empty number is refused, another courier's order is not his, his own opens. */
	@Test
	public void typedNumberOpensTheTaskToSign() {
		SignToReceiveByScanActivity camera = next(homeOn(buildId), SignToReceiveByScanActivity.class);
		camera.findViewById(R.id.btn_byfigure).performClick();
		SignToReceiveByInputNumManualActivity screen = next(camera, SignToReceiveByInputNumManualActivity.class);
		type(screen, " ");
		idleUntil(() -> toast().equals("请先输入订单号"));
		type(screen, "1000000802");
		dialogSaying("此订单并非您的配送任务，如果需要更改配送人，请扫描包裹上的条码。").findViewById(R.id.btn_sure).performClick();
		assertEquals(1002, server.task("1000000802").getIntValue("user_id"));
		type(screen, "1000000003");
		opensDetailOf(screen, "1000000003");
		assertFalse(screen.isFinishing());
	}

	/** Landi terminal: the scanner starts by itself, times out back to "start", starts on the button, and a scan opens the task. */
	@Test
	public void landiScannerScanOpensTheTask() {
		SignToReceiveByLandiScanActivity screen = next(homeOn("JDQ39E"), SignToReceiveByLandiScanActivity.class);
		assertTrue(DeviceService.loggedIn);
		idleFor(1500);
		assertEquals(app.getString(R.string.stop_scan), text(screen, R.id.button_scan));
		idleFor(20000);
		assertEquals("SCAN ERR - 超时错误", toast());
		assertEquals(app.getString(R.string.start_scan), text(screen, R.id.button_scan));
		screen.findViewById(R.id.button_scan).performClick();
		InnerScanner.simulateScan("1000000004");
		opensDetailOf(screen, "1000000004");
		assertTrue(screen.isFinishing());
	}

	/** Landi terminal, typed: another courier's order is bound to this courier, said so, and the screen closes; typed again it opens. */
	@Test
	public void landiTypedOrderOfAnotherCourierIsRebound() {
		MyMainActivity home = homeOn("JDQ39E");
		SignToReceiveByLandiScanActivity screen = next(home, SignToReceiveByLandiScanActivity.class);
		type(screen, "1000000802");
		dialogSaying("1000000802" + app.getString(R.string.CHANGE_BOUND_SUCCESS)).findViewById(R.id.btn_sure).performClick();
		assertEquals(1001, server.task("1000000802").getIntValue("user_id"));
		assertTrue(screen.isFinishing());
		home.findViewById(R.id.btn_scan).performClick();
		screen = next(home, SignToReceiveByLandiScanActivity.class);
		type(screen, "1000000802");
		opensDetailOf(screen, "1000000802");
	}

	/** Urovo terminal: the scanner's broadcast fills the number, stops decoding and opens the task. */
	@Test
	public void urovoScanBroadcastOpensTheTask() {
		MyApplication.mScanManager = new ScanManager(); // as the app's start on this terminal makes it
		SignToReceiveByUrovoScanActivity screen = next(homeOn("SQ26.1"), SignToReceiveByUrovoScanActivity.class);
		idleFor(1500);
		assertTrue(ScanManager.decoding);
		byte[] code = "1000000005".getBytes();
		app.sendBroadcast(new Intent("urovo.rcv.message").putExtra("barocode", code).putExtra("length", code.length));
		opensDetailOf(screen, "1000000005");
		assertEquals("1000000005", text(screen, R.id.tv_order_num));
		assertFalse(ScanManager.decoding);
		assertTrue(screen.isFinishing());
	}

	/** Binding by camera: a new parcel is bound to the courier and counted; confirming scans again, and the same parcel is already bound. */
	@Test
	public void scannedParcelIsBoundAndCounted() {
		loginToHome();
		OrderAutoBindingActivity screen = launch(OrderAutoBindingActivity.class, null);
		scan(screen, "1000000801");
		Dialog d = dialogSaying(app.getString(R.string.new_bound_success));
		assertEquals(1001, server.task("1000000801").getIntValue("user_id"));
		assertEquals("1", text(screen, R.id.tv_result_num));
		d.findViewById(R.id.btn_sure).performClick();
		scan(screen, "1000000801");
		dialogSaying("1000000801" + app.getString(R.string.orderid_exists));
		assertEquals("1", text(screen, R.id.tv_result_num));
	}

	/**
	 * Binding by typing: empty is refused, another courier's parcel changes to this courier and is counted, an unknown
	 * number is newly bound and confirming it closes the screen; typed again on a new one, it is already bound.
	 */
	@Test
	public void typedParcelIsBound() {
		loginToHome();
		OrderAutoBindingActivity camera = launch(OrderAutoBindingActivity.class, null);
		camera.findViewById(R.id.btn_byfigure).performClick();
		OrderManualBindingActivity screen = next(camera, OrderManualBindingActivity.class);
		type(screen, "");
		idleUntil(() -> toast().equals("请先输入订单号"));
		type(screen, "1000000802");
		dialogSaying("1000000802" + app.getString(R.string.CHANGE_BOUND_SUCCESS)).findViewById(R.id.btn_sure).performClick();
		assertEquals(1001, server.task("1000000802").getIntValue("user_id"));
		assertEquals("1", text(screen, R.id.tv_result_num));
		type(screen, "2000000001");
		dialogSaying("2000000001" + app.getString(R.string.new_bound_success)).findViewById(R.id.btn_sure).performClick();
		assertTrue(screen.isFinishing());
		camera.findViewById(R.id.btn_byfigure).performClick();
		screen = next(camera, OrderManualBindingActivity.class);
		type(screen, "2000000001");
		dialogSaying("2000000001" + app.getString(R.string.orderid_exists));
	}

	/** Evaluate by scan: the order opens for evaluation and is rated; typed again, it opens as already evaluated. */
	@Test
	public void scannedOrderIsEvaluatedOnce() {
		loginToHome();
		EvaluateByScanNumActivity screen = launch(EvaluateByScanNumActivity.class, null);
		scan(screen, "1000000006");
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		DeliveryDetailToEvaluate detail = next(screen, DeliveryDetailToEvaluate.class);
		assertTrue(screen.isFinishing());
		assertEquals("1000000006", text(detail, R.id.tv_order_num));
		assertEquals("赵磊", text(detail, R.id.tv_recipient));
		detail.findViewById(R.id.btn_evaluate).performClick();
		DeliveryEvaluate evaluate = next(detail, DeliveryEvaluate.class);
		evaluate.findViewById(R.id.rb_good_eval).performClick();
		evaluate.findViewById(R.id.btn_evaluate).performClick();
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(DeliveryEvaluateResult.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, server.task("1000000006").getIntValue("evaluate_status"));

		EvaluateByInputNumManualActivity typed = launch(EvaluateByInputNumManualActivity.class, null);
		type(typed, "1000000006");
		idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		DeliveryDetailToEvaluate again = next(typed, DeliveryDetailToEvaluate.class);
		assertFalse(again.findViewById(R.id.btn_evaluate).isEnabled());
		assertEquals("此订单已评价", text(again, R.id.btn_evaluate));
	}

	/** Evaluate by typing, refused orders: unbound and another courier's each say why, and confirming keeps the screen. */
	@Test
	public void typedOrderThatIsNotHisIsNotEvaluated() {
		loginToHome();
		EvaluateByInputNumManualActivity screen = launch(EvaluateByInputNumManualActivity.class, null);
		type(screen, "1000000801");
		dialogSaying(app.getString(R.string.ORDER_NOT_BOUND)).findViewById(R.id.btn_sure).performClick();
		type(screen, "1000000802");
		Dialog d = dialogSaying(app.getString(R.string.BOUND_USER_NOT_PRE));
		d.findViewById(R.id.btn_sure).performClick();
		assertFalse(d.isShowing());
		assertFalse(screen.isFinishing());
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	/** Scan for a caller: the pickup screen's scan button opens the camera, which hands the scanned number back. */
	@Test
	public void scanReturnsTheNumberToTheCaller() {
		MyMainActivity home = loginToHome();
		home.findViewById(R.id.btn_d2d_pickup).performClick();
		D2DPickupActivity pickup = next(home, D2DPickupActivity.class);
		pickup.findViewById(R.id.btn_shut).performClick();
		ScanActivity screen = next(pickup, ScanActivity.class);
		scan(screen, "YT8800001");
		idleUntil(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("YT8800001", shadowOf(screen).getResultIntent().getStringExtra("orderId"));
	}
}
