// Stand-in for the gprinter SDK: result codes of the print service.
package com.gprinter.command;

public class GpCom {

	public enum ERROR_CODE {
		SUCCESS, FAILED, DEVICE_ALREADY_OPEN
	}

	public static String getErrorText(ERROR_CODE code) {
		switch (code) {
		case SUCCESS:
			return "成功";
		case DEVICE_ALREADY_OPEN:
			return "打印机端口已打开";
		default:
			return "打印失败";
		}
	}
}
