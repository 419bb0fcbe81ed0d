/*
 * Maps card sizes to their barcode characters and derives a card size from a well map length or a
 * count of reading values. Every size lookup walks values() in declaration order, which runs from
 * the smallest card to the largest. A new constant must therefore be placed by its size.
 */
package com.melvetor.ren.common;

/**
 * Physical sizes of a card: the number of wells of its well map. The physical code is the
 * character that the AST card barcode carries for it.
 */
public enum WellMapSizeEnum {

	CARD_64("0", 64),
	CARD_104("1", 104);

	/** Number of wells of the card. */
	public final int mapSize;

	private final String physicalCode;

	private WellMapSizeEnum(String physicalCode, int mapSize) {
		this.physicalCode = physicalCode;
		this.mapSize = mapSize;
	}

	/**
	 * @return the barcode character of this card physical
	 */
	public String getPhysicalCode() {
		return physicalCode;
	}

	/** The physical character of a barcode that names no physical (the default 64-well card). */
	private static final String NO_PHYSICAL_CODE = "-";

	/**
	 * @param physical the card physical character of a barcode ("-", which the barcode builder
	 *            writes by default, is the 64-well card)
	 * @return the card physical, or null when the character names none
	 */
	public static WellMapSizeEnum getCardByPhysical(String physical) {
		// Checked first, because "-" is the code of no constant and would otherwise give null.
		if (NO_PHYSICAL_CODE.equals(physical)) {
			return CARD_64;
		}
		for (WellMapSizeEnum value : values()) {
			if (value.physicalCode.equals(physical)) {
				return value;
			}
		}
		return null;
	}

	/**
	 * The number of wells of the card that a well map (one character a well) describes: the
	 * smallest card that holds all its characters, the largest card for a longer map.
	 * 
	 * @param wellMap the well map
	 * @return the number of wells
	 */
	public static int getWellMapSize(String wellMap) {
		// A null map counts as length 0 and gives 64. A length of 80 skips 64 and gives 104, and a
		// length of 200 fits no card and gets the largest, 104.
		int length = wellMap == null ? 0 : wellMap.length();
		for (WellMapSizeEnum value : values()) {
			if (length <= value.mapSize) {
				return value.mapSize;
			}
		}
		return getMaxWellMapSize();
	}

	/**
	 * @return the number of wells of the largest card
	 */
	public static int getMaxWellMapSize() {
		int max = 0;
		for (WellMapSizeEnum value : values()) {
			max = Math.max(max, value.mapSize);
		}
		return max;
	}

	/**
	 * The card size that a count of reading values fits: the largest card size that divides it
	 * (the values are one a well and a reading position).
	 * 
	 * @param readingCount the number of reading values
	 * @return the number of wells, or 0 when no card size divides the count
	 */
	public static int estimateCardSize(int readingCount) {
		WellMapSizeEnum[] values = values();
		// Walks from the largest size down, so a count both sizes divide picks the larger. 416
		// gives 104, 192 gives 64 (192 % 104 = 88, 192 = 3 × 64), and 100 gives 0.
		for (int i = values.length - 1; i >= 0; i--) {
			// The positive check keeps 0 from fitting every size, since 0 % n is 0.
			if (readingCount > 0 && readingCount % values[i].mapSize == 0) {
				return values[i].mapSize;
			}
		}
		return 0;
	}

	/**
	 * @param readingCount the number of reading values
	 * @return the number of values a well, or 0 when no card size divides the count
	 */
	public static int getReadingsPerWell(int readingCount) {
		int cardSize = estimateCardSize(readingCount);
		// For 416 readings the card has 104 wells, which gives 4 values a well; an unmatched count
		// gives 0 instead of dividing by zero.
		return cardSize == 0 ? 0 : readingCount / cardSize;
	}

	/**
	 * @return the card sizes, for messages (e.g. "64 or 104")
	 */
	public static String getCardSizeOptions() {
		StringBuilder options = new StringBuilder();
		WellMapSizeEnum[] values = values();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				// The last separator is " or " and any earlier ones are ", ", so three sizes would
				// read "a, b or c".
				options.append(i == values.length - 1 ? " or " : ", ");
			}
			options.append(values[i].mapSize);
		}
		return options.toString();
	}
}
