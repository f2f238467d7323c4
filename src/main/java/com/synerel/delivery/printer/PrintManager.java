package com.synerel.delivery.printer;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.gprinter.command.EscCommand;
import com.synerel.delivery.activity.oxo.ExpressDelivery;
import com.synerel.delivery.activity.oxo.Goods;
import com.synerel.delivery.utils.StringHelper;

import java.text.DecimalFormat;

/**
 * Prints pickup slips for the oxo screens: init binds the printer for one activity, getPrintContent
 * builds the slip, startPrint sends it (connecting or asking for a printer first when needed), and
 * the activity forwards its results here so a print waiting for Bluetooth or a chosen printer goes on.
 */
public class PrintManager {
    private static PrintManager instance;
    private PrintDevice device;
    private String lastContent;

    public static PrintManager getInstance() {
        if (instance == null) {
            instance = new PrintManager();
        }
        return instance;
    }

    /**
     * @param listener told when a slip has been sent; may be null
     */
    public void init(final Activity activity, final OnPrintListener listener) {
        device = DeviceFactory.getDevice(activity);
        device.setPrintListener(new PrintDevice.PrintListener() {
            @Override
            public void onPrint(StepCode msg, Object obj) {
                if (msg == StepCode.CONNECT_FAIL) {
                    Toast.makeText(activity, "连接打印机失败", Toast.LENGTH_SHORT).show();
                } else if (msg == StepCode.FINISH_PRINT && listener != null) {
                    listener.onPrintFinish();
                }
            }
        });
    }

    /**
     * The slip: title, waybill and order numbers, recipient, goods lines, amount and the pickup tip,
     * as Base64 ESC/POS text. Empty fields are left out.
     */
    public String getPrintContent(ExpressDelivery ed) {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        line(esc, "", "揽件单");
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        line(esc, "运单号：", ed.transportNo);
        line(esc, "订单号：", ed.tradeId);
        line(esc, "父订单号：", ed.parentTradeSn);
        line(esc, "销售类型：", ed.saleType);
        line(esc, "仓库：", ed.warehouse);
        line(esc, "收件人：", ed.receiverName);
        line(esc, "电话：", ed.receiverMobilePhone);
        line(esc, "地址：", ed.receiverAddress);
        if (ed.goods != null) {
            for (Goods g : ed.goods) {
                line(esc, "", g.goodsName + " x" + g.goodsQuantities);
            }
        }
        line(esc, "金额：￥", new DecimalFormat("0.00").format(ed.money));
        line(esc, "配送提示：", ed.pickupTips);
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        esc.addPrintAndLineFeed();
        return JiaBoDevice.getContent(esc);
    }

    private static void line(EscCommand esc, String label, String value) {
        if (!StringHelper.isEmpty(value)) {
            esc.addText(label + value);
            esc.addPrintAndLineFeed();
        }
    }

    /** Prints content; it is kept so a print held up by Bluetooth setup can run once that is done. */
    public void startPrint(String content) {
        lastContent = content;
        device.startPrint(content);
    }

    /**
     * Picks up the printer setup results: Bluetooth switched on, or a printer chosen (its address in
     * Bluetooth.EXTRA_DEVICE_ADDRESS); either one reprints the held slip. Other results are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (device == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == Bluetooth.REQUEST_BLUETOOTH_CONNECTION) {
            device.saveConfigureData(data);
        } else if (requestCode != Bluetooth.REQUEST_ENABLE_BT) {
            return;
        }
        startPrint(lastContent);
    }

    /** Ends printing for the current activity; the next init builds a fresh device. */
    public void stopPrint() {
        if (device != null) {
            device.stopPrint();
            device = null;
        }
        DeviceFactory.clearData();
    }

    public interface OnPrintListener {
        void onPrintFinish();
    }
}
