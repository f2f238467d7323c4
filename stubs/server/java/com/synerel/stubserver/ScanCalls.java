package com.synerel.stubserver;

/** Stand-in for the app's backend: the calls of the scanning, order binding and evaluate-by-scan screens, answered from the server's state. */
class ScanCalls {
	ScanCalls(StubServer s) {
	}
}
