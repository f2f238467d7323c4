/*
 * Keeps the Bluetooth printer address in shared preferences and drives the steps needed to obtain
 * it. startConfigured either asks the system to turn Bluetooth on or shows a device list dialog,
 * and saveConfigureData then stores the address carried back in an Intent. isConfigured is true
 * only when an address is stored, an adapter exists and Bluetooth is enabled. mAddress is static,
 * so all instances share the last address loaded or saved, and each new instance reloads it from
 * preferences.
 */
package com.synerel.delivery.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.synerel.delivery.utils.StringHelper;

public class Bluetooth extends ConnectionType {
    /**
     * These request codes go to startActivityForResult and to the device list dialog, so the two
     * outcomes can be told apart.
     */
    public static final int REQUEST_ENABLE_BT = 0x300001;
    public static final int REQUEST_BLUETOOTH_CONNECTION = 0x300002;
    private static final String KEY_BLUETOOTH_ADDRES = "key_bluetooth_address";

    private BluetoothAdapter bluetoothAdapter;
    private static String mAddress;

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    protected Bluetooth(Context context) {
        super(context);
        mAddress = mPreferences.getString(KEY_BLUETOOTH_ADDRES, null);
        if (bluetoothAdapter == null) {
            // getDefaultAdapter returns null on a device without Bluetooth; both isConfigured and
            // startConfigured test for that case.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    protected boolean isConfigured() {
        return !StringHelper.isEmpty(mAddress) && bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    protected boolean startConfigured() {
        boolean isNeedConfiguration = true;
        if (bluetoothAdapter == null) {
            messageBox("Bluetooth is not supported by the device");
            return false;
        }

        if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity) mContext).startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            BluetoothDeviceList dialog = new BluetoothDeviceList(mContext, REQUEST_BLUETOOTH_CONNECTION);
            dialog.show();
        }
        // Returns true from both branches; only a missing adapter yields false.
        return isNeedConfiguration;
    }

    private void messageBox(String err) {
        Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void saveConfigureData(Intent data) {
        // data must carry extras that include EXTRA_DEVICE_ADDRESS. Intent.getExtras returns null
        // when there are none, which would throw here.
        mAddress = data.getExtras().getString(Bluetooth.EXTRA_DEVICE_ADDRESS);
        mPreferences.edit().putString(KEY_BLUETOOTH_ADDRES, mAddress).commit();
    }

    @Override
    public void cleanConfigureData() {
        // Writes "" instead of removing the key, so a later constructor loads "" rather than null.
        mPreferences.edit().putString(KEY_BLUETOOTH_ADDRES, "").commit();
        mAddress = null;
    }

    @Override
    public int getPortType() {
        return 4;
    }

    @Override
    public String getDeviceName() {
        // For Bluetooth, the device name reported is the stored address, which is null until one
        // is loaded or saved.
        return mAddress;
    }

    @Override
    public int getPortNumber() {
        return 0;
    }
}
