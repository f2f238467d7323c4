package com.synerel.stubserver;

/** Stand-in for the app's backend: the calls of the home screen, menu and account screens, answered from the server's state. */
class HomeCalls {
	HomeCalls(StubServer s) {
	}
}
