// Stand-in for the Landi POS SDK: a DeviceService.login failure.
package com.landicorp.android.eptapi.exception;

public class ServiceOccupiedException extends Exception {
}
