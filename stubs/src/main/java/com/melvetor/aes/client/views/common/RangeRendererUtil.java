// Stand-in for the AES client's range renderer (another product): writes a breakpoint range, given
// as indexes into a drug's dilution scale, as plain text ("<=", ">=" and "-" instead of symbols).
package com.melvetor.aes.client.views.common;

import java.math.BigDecimal;

public final class RangeRendererUtil {

	private RangeRendererUtil() {
	}

	/**
	 * A range covers the scale values after index low up to index high, i.e. (scale[low], scale[high]].
	 * Index 0 is the bottom of the scale and the last index its top, so on the scale (0.25, 0.5, 1, 2, 4, 8):
	 * (0,2) gives "<=1", (2,3) gives "2", (4,5) gives ">=8" and (1,4) gives "1-4".
	 *
	 * @param low index of the value below the range
	 * @param high index of the highest value in the range
	 * @param scale the drug's dilution scale, ascending
	 * @param flag accepted for the AES client's callers; the only caller here passes false and the
	 *            text is the same either way in this stand-in
	 * @return the range as text
	 */
	public static String renderRangeWithoutSpecialChars(int low, int high, float[] scale, boolean flag) {
		if (low == 0) {
			return "<=" + render(scale[high]);
		}
		if (high == scale.length - 1) {
			return ">=" + render(scale[low + 1]);
		}
		if (high == low + 1) {
			return render(scale[high]);
		}
		return render(scale[low + 1]) + "-" + render(scale[high]);
	}

	/** 1.0 gives "1", 0.125 gives "0.125". */
	private static String render(float value) {
		return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
	}
}
