/*
 * Lists Bluetooth devices in two lists: bonded ones, filled once in the constructor, and unbonded
 * ones, which a broadcast receiver adds while discovery runs. The scan button clears the second
 * list and restarts discovery, while onStart registers the receiver and onStop unregisters it and
 * cancels discovery. A tapped row's text after its last newline is checked as an address before
 * anything is handed on.
 */
package com.synerel.delivery.printer;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.synerel.delivery.R;

/**
 * Printer chooser: paired devices at once, others after a search. The chosen address goes to
 * PrintManager as the RESULT_OK of requestCode with Bluetooth.EXTRA_DEVICE_ADDRESS, as an activity
 * result would.
 */
public class BluetoothDeviceList extends Dialog {
    private final int requestCode;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final ArrayAdapter<String> newDevices;

    /**
     * Registered for just two actions in onStart, so anything but ACTION_FOUND is taken to mean
     * discovery finished.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped because the paired list already shows them.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    newDevices.add(describe(device));
                }
            } else {
                // Puts back the title that the scan button switched to the scanning text.
                setTitle(R.string.select_bluetooth_device);
                if (newDevices.isEmpty()) {
                    newDevices.add(getContext().getString(R.string.none_bluetooth_device_found));
                }
            }
        }
    };

    public BluetoothDeviceList(Context context, int requestCode) {
        super(context);
        this.requestCode = requestCode;
        setContentView(R.layout.dialog_bluetooth_list);
        setTitle(R.string.select_bluetooth_device);
        // Local because only this constructor fills it, while newDevices is a field that the
        // receiver and scan button change later.
        ArrayAdapter<String> paired = new ArrayAdapter<String>(context, R.layout.bluetooth_device_name_item);
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            paired.add(describe(device));
        }
        if (paired.isEmpty()) {
            paired.add(context.getString(R.string.none_paired));
        }
        newDevices = new ArrayAdapter<String>(context, R.layout.bluetooth_device_name_item);
        bind(R.id.lvPairedDevices, paired);
        bind(R.id.lvNewDevices, newDevices);
        findViewById(R.id.btBluetoothScan).setOnClickListener(v -> {
            setTitle(R.string.scaning);
            newDevices.clear();
            // Cancelling first makes a second tap restart discovery rather than leave the running
            // one going.
            adapter.cancelDiscovery();
            adapter.startDiscovery();
        });
    }

    private void bind(int listId, final ArrayAdapter<String> items) {
        ListView list = findViewById(listId);
        list.setAdapter(items);
        list.setOnItemClickListener((parent, view, position, id) -> choose(items.getItem(position)));
    }

    /** Rows read "name\naddress"; the "none found" rows carry no address and are ignored. */
    private void choose(String row) {
        // Without a newline, lastIndexOf gives -1, so the whole row is taken and then fails the
        // address check.
        String address = row.substring(row.lastIndexOf('\n') + 1);
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            // Dismissing runs onStop, which stops discovery and unregisters the receiver before
            // the result is delivered.
            dismiss();
            PrintManager.getInstance().onActivityResult(requestCode, Activity.RESULT_OK,
                    new Intent().putExtra(Bluetooth.EXTRA_DEVICE_ADDRESS, address));
        }
    }

    private static String describe(BluetoothDevice device) {
        // A null name becomes empty, so the row still holds a newline before the address.
        return (device.getName() == null ? "" : device.getName()) + "\n" + device.getAddress();
    }

    @Override
    protected void onStart() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getContext().registerReceiver(receiver, filter);
    }

    @Override
    protected void onStop() {
        adapter.cancelDiscovery();
        getContext().unregisterReceiver(receiver);
    }
}
