// Stand-in for the Urovo POS barcode scanner API: keeps the scanner's state (one scanner per device,
// so the state is shared by all instances). It sends nothing: a run plays a scan by sending the
// broadcast "urovo.rcv.message" with extras "barocode" (byte[]) and "length" (int).
package android.device;

public class ScanManager {
	public static boolean power;
	public static boolean triggerLock;
	public static int outputMode;
	public static boolean decoding;

	public void openScanner() {
		power = true;
	}

	public void closeScanner() {
		power = false;
		decoding = false;
	}

	public boolean getScannerState() {
		return power;
	}

	public boolean getTriggerLockState() {
		return triggerLock;
	}

	public void lockTriggler() {
		triggerLock = true;
	}

	public void unlockTriggler() {
		triggerLock = false;
	}

	public void switchOutputMode(int mode) {
		outputMode = mode;
	}

	public void startDecode() {
		decoding = power;
	}

	public void stopDecode() {
		decoding = false;
	}
}
