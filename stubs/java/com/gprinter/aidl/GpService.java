// Stand-in for the gprinter print service (AIDL interface). A bind hands the app Stub.service unless
// the binder is itself a GpService; the default service is Printer, which records what it is sent.
package com.gprinter.aidl;

import android.app.ActivityThread;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.gprinter.command.GpCom;

import java.util.ArrayList;
import java.util.List;

public interface GpService {

	/** Returns a GpCom.ERROR_CODE ordinal; the connection itself is reported by broadcast. */
	int openPort(int printerId, int portType, String deviceName, int portNumber) throws RemoteException;

	void closePort(int printerId) throws RemoteException;

	/** Sends Base64-encoded ESC/POS bytes; returns a GpCom.ERROR_CODE ordinal. */
	int sendEscCommand(int printerId, String b64) throws RemoteException;

	abstract class Stub extends Binder implements GpService {
		/** The service a bind reaches; a run may put its own here. */
		public static GpService service = new Printer();

		public static GpService asInterface(IBinder binder) {
			return binder instanceof GpService ? (GpService) binder : service;
		}
	}

	/**
	 * A printer that connects at once when it is on: openPort broadcasts "action.connect.status" with
	 * connect.status 5 (connected), or 0 (no connection) while it is off, to the app; every ESC command
	 * sent is kept in {@link #sent}.
	 */
	class Printer extends Stub {
		public final List<String> sent = new ArrayList<String>();
		/** A run switches the printer off to play one out of reach. */
		public boolean on = true;

		@Override
		public int openPort(int printerId, int portType, String deviceName, int portNumber) {
			ActivityThread.currentApplication().sendBroadcast(new Intent("action.connect.status")
					.putExtra("connect.status", on ? 5 : 0).putExtra("printer.id", printerId));
			return GpCom.ERROR_CODE.SUCCESS.ordinal();
		}

		@Override
		public void closePort(int printerId) {
		}

		@Override
		public int sendEscCommand(int printerId, String b64) {
			sent.add(b64);
			return GpCom.ERROR_CODE.SUCCESS.ordinal();
		}
	}
}
