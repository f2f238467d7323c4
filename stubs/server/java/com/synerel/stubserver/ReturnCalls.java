package com.synerel.stubserver;

/** Stand-in for the app's backend: the calls of the VIP return pickup screens, answered from the server's state. */
class ReturnCalls {
	ReturnCalls(StubServer s) {
	}
}
