/*
 * Checks the type checksum digit in barcode #1 against a value computed from the characters of
 * every later barcode. Each character is converted with Base37Util.base10 and multiplied by its
 * 1-based position across the joined barcodes. The products are summed and the total is taken
 * modulo 36. The stored digit is read as a base-36 digit. Lists with fewer than two barcodes fail,
 * and a first barcode that does not support the checksum always passes.
 */
package com.melvetor.ren.bs.astmaintenance;

import com.melvetor.ren.common.util.Base37Util;
import com.melvetor.ren.common.value.astmaintenance.ASTBarcode;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class ASTCardTypeChecksumValidator implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private static final int TYPE_CHECKSUM_RADIX = 36;

	public boolean isValid(List<? extends ASTBarcode> barcodes) {
		if (barcodes.size() < 2) {
			return false;
		}
		// The first element must be an Entry1Barcode, or the cast throws ClassCastException.
		Entry1Barcode code1 = (Entry1Barcode) barcodes.get(0);
		if (code1.isSupportsTypeChecksum()) {
			int typeChecksumValueInBarcode = this.getTypeChecksumValFromBarcode(code1);
			int typeChecksumValueCalculated = this.calculateTypeChecksum(barcodes);
			return typeChecksumValueCalculated == typeChecksumValueInBarcode;
		} else {
			return true;
		}
	}

	private int getTypeChecksumValFromBarcode(Entry1Barcode code1) {
		char typeChecksum = code1.getTypeChecksum();
		// Reads the single character as a base-36 digit, for example '7' as 7 and 'A' as 10.
		int typeChecksumValueInBarcode = Integer.parseInt(String.valueOf(typeChecksum), TYPE_CHECKSUM_RADIX);
		return typeChecksumValueInBarcode;
	}

	private int calculateTypeChecksum(List<? extends ASTBarcode> barcodes) {
		int typeChecksumValueCalculated;
		// Skips barcode #1, so its own checksum character is not part of the sum.
		BarcodeCharIterator it = new BarcodeCharIterator(barcodes.subList(1, barcodes.size()));
		int sum = 0;
		int positionWeight = 1;
		for(char c : it) {
			int charVal = Base37Util.base10(c);
			sum += positionWeight * charVal;
			// Positions keep counting across barcode boundaries. They do not restart at 1 for each
			// barcode.
			positionWeight++;
		}
		// For example, characters worth 3 and 5 give 1*3 + 2*5 = 13, and 13 % 36 = 13.
		typeChecksumValueCalculated = sum % TYPE_CHECKSUM_RADIX;
		return typeChecksumValueCalculated;
	}
	
	/**
	 * Walks the characters of the given barcodes in list order as one stream. iterator() returns
	 * the same object, so it can be iterated only once.
	 */
	private static class BarcodeCharIterator implements Iterator<Character>, Iterable<Character> {

		private List<? extends ASTBarcode> barcodeList;
		private int barcodeListIndex = 0;
		private ASTBarcode currentBarcode;
		private int barcodeCharIndex;
		
		public BarcodeCharIterator(List<? extends ASTBarcode> barcodeList) {
			this.barcodeList = barcodeList;
			setBarcodeAtIndex(barcodeListIndex);
		}
		
		@Override
		public Iterator<Character> iterator() {
			return this;
		}

		@Override
		public boolean hasNext() {
			return currentBarcode != null;
		}

		@Override
		public Character next() {
			if (hasNext()) {
				char c = currentBarcode.getBarcode().charAt(barcodeCharIndex);
				nextCharacter();
				return c;
			} else {
				throw new NoSuchElementException();
			}
		}

		private void nextCharacter() {
			barcodeCharIndex++;
			// Past the last character of a barcode, it moves to the start of the next barcode in
			// the list.
			if (barcodeCharIndex >= currentBarcode.getBarcode().length()) {
				barcodeListIndex++;
				setBarcodeAtIndex(barcodeListIndex);
			}
		}

		private void setBarcodeAtIndex(int index) {
			if (index < barcodeList.size()) {
				this.currentBarcode = barcodeList.get(index);
				this.barcodeCharIndex = 0;
			} else {
				// A null current barcode is what makes hasNext() report the end.
				this.currentBarcode = null;
				this.barcodeCharIndex = -1;
			}
		
		}

		// Removal is not supported; does nothing
		@Override
		public void remove() {
		}
		
	}
}
