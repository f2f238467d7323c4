// Stand-in for the ThinkAndroid library: the kinds of network TANetChangeObserver.onConnect reports.
package com.ta.util.netstate;

public class TANetWorkUtil {

	public enum netType {
		wifi, CMNET, CMWAP, noneNet
	}
}
