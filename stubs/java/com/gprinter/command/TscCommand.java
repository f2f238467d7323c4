// Stand-in for the gprinter SDK: a TSC label-printer command (the app builds none, so it stays empty).
package com.gprinter.command;

import java.util.Vector;

public class TscCommand {
	private final Vector<Byte> command = new Vector<Byte>();

	public Vector<Byte> getCommand() {
		return command;
	}
}
