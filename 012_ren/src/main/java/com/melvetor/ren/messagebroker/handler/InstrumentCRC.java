package com.melvetor.ren.messagebroker.handler;

/**
 * Use to compute the Cyclic Redundancy Check for communication with the instrument
 */
public class InstrumentCRC {

	/** Holds the current crc */
	private short currentCRC;

	/**
	 * Computes the next CRC in the sequence.
	 * 
	 * @param nextChar
	 *            the character to compute on
	 */

	public void computeCRC(int nextChar) {
		// State starts at zero and carries across calls, so characters must be fed in order. Both
		// bytes are read before the shifts overwrite currentCRC.
		short alCRC = 0, alCarry = 0, alTemp = 0;
		alCRC = lowByte(currentCRC);
		alCarry = hiByte(currentCRC);
		currentCRC <<= 3;
		alTemp = lowByte(currentCRC);
		currentCRC <<= 1;
		alTemp ^= hiByte(currentCRC);
		alTemp ^= alCarry;
		alTemp = (short) (alTemp ^ nextChar);
		alCarry = alTemp;
		// Each of these three steps shifts left by one and adds 1 unless the low 15 bits are zero.
		alTemp = (short) ((alTemp & 0x7fff) == 0 ? alTemp << 1
				: (alTemp << 1) + 1);
		alTemp = (short) ((alTemp & 0x7fff) == 0 ? alTemp << 1
				: (alTemp << 1) + 1);
		alTemp = (short) ((alTemp & 0x7fff) == 0 ? alTemp << 1
				: (alTemp << 1) + 1);
		alTemp = (short) ((alTemp & 0x07) ^ alCarry);

		// The old low byte becomes the high byte and alTemp forms the low part.
		currentCRC = (short) ((alCRC << 8) + alTemp);
	}

	/**
	 * Returns the current Cyclic Redundency Code
	 * 
	 * @return the Cyclic Redundency Check
	 */

	public short getCurrentCRC() {
		return currentCRC;
	}

	private short lowByte(short val) {
		return (short) (val & 0xFF);
	}

	private short hiByte(short val) {
		return (short) ((val >> 8) & 0xFF);
	}
}
