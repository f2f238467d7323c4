// Stand-in for the gprinter SDK: builds an ESC/POS receipt-printer command.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {

	public enum JUSTIFICATION {
		LEFT, CENTER, RIGHT
	}

	private final Vector<Byte> command = new Vector<Byte>();

	/** ESC @: reset the printer. */
	public void addInitializePrinter() {
		add(0x1b, 0x40);
	}

	/** ESC a n: align the following lines. */
	public void addSelectJustification(JUSTIFICATION j) {
		add(0x1b, 0x61, j.ordinal());
	}

	/** Text in the printer's Chinese code page (GB18030). */
	public void addText(String text) {
		for (byte b : text.getBytes(Charset.forName("GB18030")))
			command.add(b);
	}

	/** LF: print the buffer and feed one line. */
	public void addPrintAndLineFeed() {
		add(0x0a);
	}

	public Vector<Byte> getCommand() {
		return command;
	}

	private void add(int... bytes) {
		for (int b : bytes)
			command.add((byte) b);
	}
}
