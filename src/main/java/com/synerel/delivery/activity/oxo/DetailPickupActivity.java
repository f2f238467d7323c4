/*
 * Shows the details of one pickup order. onCreate fills the header fields from an ExpressDelivery
 * passed as the intent extra "ed", if there is one. It then sends an order-detail request keyed by
 * the pickup serial; the request is built in onConnection and its response is handled in
 * onProcessData. If no order came in the intent, the response supplies it. The goods list is added
 * as rows below the header and attached to the order. The confirm button opens ConfirmActivity
 * with the order. When the status is 1, the PrintManager singleton is set up in onCreate, used by
 * the print button and stopped in onDestroy.
 */
package com.synerel.delivery.activity.oxo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ta.annotation.TAInjectView;
import com.synerel.delivery.R;
import com.synerel.delivery.activity.base.BaseActivity;
import com.synerel.delivery.manager.AppManager;
import com.synerel.delivery.printer.PrintManager;
import com.synerel.delivery.utils.DialogUtils;
import com.synerel.delivery.utils.HttpUtil;
import com.synerel.delivery.utils.JsonUtils;
import com.synerel.delivery.utils.StringHelper;
import com.synerel.delivery.utils.U;
import com.synerel.delivery.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 明细页
 * 
 */
public class DetailPickupActivity extends BaseActivity {

	/**
	 * Each annotated field is filled with the view that has the given id in the layout set in
	 * onCreate.
	 */
	@TAInjectView(id = R.id.d_deliveryNo)
	private TextView d_deliveryNo;
	@TAInjectView(id = R.id.d_goods_Count)
	private TextView d_goods_Count;
	@TAInjectView(id = R.id.d_sender_name)
	private TextView d_sender_name;
	@TAInjectView(id = R.id.d_sender_mobile)
	private TextView d_sender_mobile;
	@TAInjectView(id = R.id.d_sender_addr)
	private TextView d_sender_addr;
	@TAInjectView(id = R.id.d_good_receiver)
	private TextView d_good_receiver;
	@TAInjectView(id = R.id.d_good_receiver_mobile)
	private TextView d_good_receiver_mobile;
	@TAInjectView(id = R.id.d_good_receiver_addr)
	private TextView d_good_receiver_addr;
	@TAInjectView(id = R.id.d_good_money)
	private TextView d_good_money;
	@TAInjectView(id = R.id.d_good_receive_money)
	private TextView d_good_receive_money;
	@TAInjectView(id = R.id.d_good_pickuptip)
	private TextView d_good_pickuptip;
	@TAInjectView(id = R.id.d_good_oderno)
	private TextView d_good_oderno;

	@TAInjectView(id = R.id.btn_do)
	private Button btn_do;
	/**
	 * The print button is bound to the view with id btn_shut.
	 */
	@TAInjectView(id = R.id.btn_shut)
	private Button btn_print;
	@TAInjectView(id = R.id.tv_nodata)
	private TextView tv_nodata;

	@TAInjectView(id = R.id.pick_detail_shoplist_linear)
	private LinearLayout pick_detail_shoplist_linear;

	@TAInjectView(id = R.id.ll_pickup_operation)
	private LinearLayout ll_pickup_operation;

	/**
	 * Null when the screen was opened with only a pickup serial; it is then parsed from the
	 * response in onProcessData.
	 */
	private ExpressDelivery ed;
	private String pickupsn;
	private LayoutInflater li;

	private String mPrintStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_d2d_pick_detail);
		ed = (ExpressDelivery) getIntent().getSerializableExtra("ed");
		pickupsn = getIntent().getStringExtra("pickupsn");
		// initViews must run after ed is read, because it picks the button texts and visibility
		// from ed.status.
		initViews();
		initData();
		// The progress indicator stays up until onProcessData dismisses it.
		showProgress(this);
		async(0);
		// 待交件
		if (ed != null && ed.status == 1) {
			// Same condition as in onDestroy, so the printer is stopped only for orders where it
			// was set up here.
			initPrint();
		}
	}

	private void initData() {
		if (ed != null) {
			// Amounts always show two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
			DecimalFormat df = new DecimalFormat("0.00");
			d_deliveryNo.setText(ed.transportNo);
			// wait_picks is a string, so "3" shows as "（共3件）".
			d_goods_Count.setText("（共" + ed.wait_picks + "件）");
			d_sender_name.setText(ed.senderName);
			d_sender_mobile.setText(ed.senderMobilePhone);
			d_sender_addr.setText(ed.senderAddress);
			d_good_oderno.setText(ed.tradeId);
			d_good_money.setText("￥" + df.format(ed.goodsMoney));
			d_good_receive_money.setText("￥" + df.format(ed.money));
			d_good_receiver.setText(ed.receiverName);
			d_good_receiver_mobile.setText(ed.receiverMobilePhone);
			d_good_receiver_addr.setText(ed.receiverAddress);
			d_good_pickuptip.setText(ed.pickupTips == null ? "" : ed.pickupTips);
		}

	}

	private void initViews() {
		setTitle(this, "揽收详情");
		showBackBtn(this);

		li = LayoutInflater.from(this);

		d_sender_mobile.setAutoLinkMask(15);// Linkify.ALL
		// 0:待接件，1：待交件
		if (ed != null) {
			// A status other than 0 or 1 leaves both buttons as the layout defines them.
			if (ed.status == 0) {
				btn_do.setText("确认揽收");
				btn_print.setVisibility(View.GONE);
			} else if (ed.status == 1) {
				btn_do.setText("确认交件");
				btn_print.setVisibility(View.VISIBLE);
				btn_print.setText("打印");
			}
		} else {
			// These stay hidden even after the response fills ed, because onProcessData calls only
			// initData.
			btn_do.setVisibility(View.GONE);
			btn_print.setVisibility(View.GONE);
		}
		btn_do.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(DetailPickupActivity.this,
						ConfirmActivity.class);
				i.putExtra("ed", ed);
				startActivity(i);
			}
		});
		btn_print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPrint();
			}
		});
	}

	@Override
	public Object onConnection(int action, Object... params) throws Exception {

		List<String> reqParams = new ArrayList<String>();
		// The serial from the intent is used only when no order object was passed; it is appended
		// unencoded.
		if (ed == null) {
			reqParams.add("pickupSn=" + pickupsn);
		} else {
			reqParams.add("pickupSn=" + ed.pickupSn);
		}
		// 请求
		return new HttpUtil().doJavaGetWithNoParam(mContext, reqParams,
				"/lanjian/orderDetail");
	}

	@Override
	public void onProcessData(int action, Object data, Object... params) {
		super.onProcessData(action, data, params);
		dismissProgress();
		String oxoListJson = data.toString();
		if (validateResponse(mContext, oxoListJson)) {
			try {
				String success = JsonUtils.getSuccessJson(oxoListJson);
				// Only the exact value "SUCCESS" counts; anything else shows the no-data view and
				// a toast.
				if (success.equals("SUCCESS")) {
					// An order passed in the intent is kept as is; the one in the response is used
					// only to fill a missing order.
					if (ed == null) {
						String oDataKey = JsonUtils.getOrderJson(oxoListJson);
						ed = (ExpressDelivery) JsonUtils.parseJson2Obj(
								oDataKey, ExpressDelivery.class);
						initData();
					}
					String dataValue = JsonUtils.getGoodsJson(oxoListJson);
					if (!JsonUtils.isDataJsonNull(dataValue)) {
						List<Goods> gList = JsonUtils.getGoodsList(dataValue);
						// An empty list returns early, so the no-data view stays hidden and
						// ed.goods is not set.
						if (gList == null || gList.size() <= 0)
							return;
						for (Goods g : gList) {

							// Each goods item becomes one inflated row followed by a one-pixel
							// divider as wide as the screen.
							View gItem = li.inflate(R.layout.item_oxo_goods,
									null);
							AQuery aq = new AQuery(gItem);
							final ImageView gIv = (ImageView) gItem
									.findViewById(R.id.item_oxo_goods_pic);
							TextView gTvCount = (TextView) gItem
									.findViewById(R.id.item_oxo_goods_count);
							TextView gTvName = (TextView) gItem
									.findViewById(R.id.item_oxo_goods_name);
							TextView gTvSize = (TextView) gItem
									.findViewById(R.id.item_oxo_goods_size);
							TextView gTvWords = (TextView) gItem
									.findViewById(R.id.item_oxo_goods_forewords);
							// Captured as final so the click listener can open the enlarged image;
							// with no picture, a click does nothing.
							final String photo = g.goodsPic;
							if (!StringHelper.isEmpty(photo)) {
								U.catchPhoto(aq, gIv, mContext, photo,
										R.drawable.icon_noimg,
										R.anim.imageview_alpha);
							}
							gIv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!StringHelper.isEmpty(photo)) {
										DialogUtils.getImageDialog(mContext,
												photo).show();
									}
								}
							});
							// A quantity of 2 shows as "x2".
							gTvCount.setText(String.format("x%d",
									g.goodsQuantities));
							gTvName.setText(g.goodsName);
							gTvSize.setText(g.goodsSize);
							gTvWords.setText(g.goodsForeWord);
							pick_detail_shoplist_linear.addView(gItem);

							// 添加分割线
							View v = new View(this);
							v.setLayoutParams(new ViewGroup.LayoutParams(Utils
									.getScreenWidth(this), 1));
							// 设置颜色
							v.setBackgroundColor(getResources().getColor(
									R.color.line));
							pick_detail_shoplist_linear.addView(v);

						}
						// Attaching the list means the order later given to ConfirmActivity and to
						// getPrintContent carries its goods.
						ed.goods = gList;

					} else {
						tv_nodata.setVisibility(View.VISIBLE);
					}
				} else {
					tv_nodata.setVisibility(View.VISIBLE);
					showToast(mContext, "没有获取到数据");
				}
			} catch (Exception e) {
				// Any parse or view error is reported like an unsuccessful response.
				tv_nodata.setVisibility(View.VISIBLE);
				showToast(mContext, "没有获取到数据");
				e.printStackTrace();
			}
		}

	}

	// 初始化打印工具
	private void initPrint() {
		PrintManager.getInstance().init(this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded to the print manager only; super is not called.
		PrintManager.getInstance().onActivityResult(requestCode, resultCode,
				data);
	}

	// 打印
	private void startPrint() {
		// The text to print is built from the current order, so it includes goods only after the
		// response has set them.
		String printContent = PrintManager.getInstance().getPrintContent(ed);
		PrintManager.getInstance().startPrint(printContent);
	}

	@Override
	protected void onDestroy() {
		if (ed != null && ed.status == 1) {
			PrintManager.getInstance().stopPrint();
		}
		super.onDestroy();
	}
}
