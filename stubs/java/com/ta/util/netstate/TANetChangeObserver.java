// Stand-in for the ThinkAndroid library: told by TANetworkStateReceiver when the network comes or goes.
package com.ta.util.netstate;

public class TANetChangeObserver {

	public void onConnect(TANetWorkUtil.netType type) {
	}

	public void onDisConnect() {
	}
}
