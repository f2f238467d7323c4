/*
 * Drives a device ScanManager so that a screen reads one barcode at a time. initScan powers the
 * scanner and unlocks its trigger, and startScan begins decoding. mScanReceiver turns each decode
 * broadcast into a UTF-8 string for the registered ScannerListener. The isScan flag is shared
 * between these steps: the receiver acts only while it is set and clears it through stopScan after
 * each result, so another startScan is needed for the next code. initScan must run before
 * startScan or stopScan, since both use mScanManager without a null check.
 */
package com.synerel.delivery.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.device.ScanManager;

public class Scanner {

    private static Scanner mScanner;
    private static final String KEY_CODE_LENGTH = "length";
    private static final String KEY_BARO_CODE = "barocode";

    private boolean scanPowerState;
    private boolean lockTrigglerState;
    private ScanManager mScanManager;
    private static final String SCAN_ACTION = "urovo.rcv.message";
    private boolean isScan = true;
    private ScannerListener mScannerListener;

    public void initScan() {
        mScanManager = new ScanManager();
        scanPowerState = mScanManager.getScannerState();
        if (!scanPowerState) {
            mScanManager.openScanner();
        }
        lockTrigglerState = mScanManager.getTriggerLockState();
        if (lockTrigglerState) {
            mScanManager.unlockTriggler();
        }
        mScanManager.switchOutputMode(0);
        isScan = true;
    }

    /**
     * start scan
     */
    protected void startScan() {
        // Stops any running decode and waits 100 ms before starting again; the wait blocks the
        // calling thread.
        mScanManager.stopDecode();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mScanManager.startDecode();
        isScan = true;
    }

    /**
     * stop scan
     */
    protected void stopScan() {
        mScanManager.stopDecode();
        isScan = false;
    }

    /**
     * Broadcast receiver to handle the scanner's decode result
     */
    public BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (isScan) {
                try {
                    if (mScannerListener != null) {
                        byte[] barocode = intent.getByteArrayExtra(KEY_BARO_CODE);
                        int barocodelen = intent.getIntExtra(KEY_CODE_LENGTH, 0);
                        // Only the first length bytes are decoded, so a missing length extra,
                        // which defaults to 0, yields an empty string.
                        String barcodeStr = new String(barocode, 0, barocodelen, "utf-8");
                        mScannerListener.onScaned(barcodeStr);
                    }
                    // Runs even when no listener is set, so a decode that arrives then is dropped
                    // and scanning stops.
                    stopScan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    public void setScannerListener(ScannerListener scannerListener) {
        this.mScannerListener = scannerListener;
    }

    public interface ScannerListener {
        public void onScaned(String codeStr);
    }
}
