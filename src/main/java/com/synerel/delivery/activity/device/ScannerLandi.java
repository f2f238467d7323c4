/*
 * Wraps the device's InnerScanner singleton for subclasses. The constructor registers one
 * listener, and that listener passes scan results, failures and service crashes to the abstract
 * hooks. A failure first goes to onScanFail and is then shown through displayDeviceInfo as a "SCAN
 * ERR - " message.
 */
package com.synerel.delivery.activity.device;

import android.content.Context;

import com.landicorp.android.eptapi.device.InnerScanner;

public abstract class ScannerLandi extends AbstractLandi 
{
	private InnerScanner scanner;
	private InnerScanner.OnScanListener listener = new InnerScanner.OnScanListener() {
		
		@Override
		public void onScanSuccess(String barcode)
		{
			ScannerLandi.this.onScanSuccess(barcode);
		}
		
		@Override
		public void onScanFail(int reason)
		{
			ScannerLandi.this.onScanFail(reason);
			
			String desc = null;
			// Only codes 3 and 143 get fixed text. Any other code is shown with its number, so
			// reason 7 gives the unknown-error text ending in "[7]".
			switch (reason)
			{
				case 3:
				{
					desc = "超时错误";
					break;
				}
				
				case 143:
				{
					desc = "其他错误(OS error,etc)";
					break;
				}
				
				default:
				{
					desc = "未知错误 [" + reason + "]";
					break;
				}
			}
			
			displayDeviceInfo("SCAN ERR - " + desc);
		}
		
		@Override
		public void onCrash()
		{
			ScannerLandi.this.onDeviceServiceCrash();
		}
	};
	
	public ScannerLandi(Context ctx)
	{
		super(ctx);
		
		scanner = InnerScanner.getInstance();
		scanner.setOnScanListener(listener);
	}
	
	public void start()
	{
		scanner.start(20);
	}
	
	public void stop()
	{
		scanner.stop();
	}
	
	public void stopListen()
	{
		scanner.stopListen();
	}
	
	protected abstract void onScanSuccess(String barcode);
	
	protected abstract void onScanFail(int reason);
	
	protected abstract void displayDeviceInfo(String msg);
}
