/*
 * Writes each message to Android's Log under the tag given at construction, then passes it to
 * writeMessageToFile, which appends it to a log file on external storage only while writeFileLog
 * is true. The file path is built by getLogPath from the external storage root,
 * FrameConfig.logPath and a fixed file name.
 */
package com.dorrelia.logging;

import android.os.Environment;
import android.util.Log;

import com.dorrelia.core.FrameConfig;
import com.dorrelia.core.file.FileUtil;

/**
 * Default implementation of interface ILogger
 * <p>
 * Use android Log to log
 * 
 * 
 */
public final class Logger implements ILogger {

	String className;

	/**
	 * Gates file output; while it is false, the level methods write only to Android's Log.
	 */
	boolean writeFileLog = false;
	public static final boolean WRITE_LOG = true;

	public Logger(String cName) {
		className = cName;
	}

	public String getLogPath() {
		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + FrameConfig.logPath;
		if (rootPath != null && rootPath.length() > 0 && rootPath.lastIndexOf("/") != rootPath.length()) {
			rootPath += "/";
		}
		rootPath += "yglog.log";
		return rootPath;
	}

	@Override
	public void warn(String msg) {
		Log.w(className, msg);
		writeMessageToFile("warn:" + className, msg);
	}

	@Override
	public void debug(String msg) {
		Log.d(className, msg);
		writeMessageToFile("debug:" + className, msg);
	}

	@Override
	public void error(String msg) {
		Log.e(className, msg);
		writeMessageToFile("error:" + className, msg);
	}

	@Override
	public void info(String msg) {
		Log.i(className, msg);
		writeMessageToFile("info:" + className, msg);
	}

	@Override
	public void verbose(String msg) {
		Log.v(className, msg);
		writeMessageToFile("verbose:" + className, msg);
	}

	public void writeMessageToFile(String tag, String context) {
		if (writeFileLog) {
			// For tag "warn:Foo" and message "hi", the appended text is "\r\nwarn:Foo<hi>\r\n".
			tag += "<" + context + ">";
			context = "\r\n" + tag + "\r\n";
			FileUtil.writeLogFileToSD(getLogPath(), context);
		}

	}

}
