/*
 * Checks the biochemical detail table lens built from an Isolate element's IdWellResultInfo
 * entries and a translation context.
 */
package com.melvetor.ren.reporting.renderer.labreport;

import static org.junit.Assert.assertEquals;

import com.melvetor.ren.reporting.renderer.ReportTranslationContextIF;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

/**
 * The biochemical detail table of the lab report: three cells per well (number, code, reaction),
 * the reaction in the words of the report language; an unknown reaction shows nothing.
 */
public class BiochemDetailTableLensTest {

	@Test
	public void wellsShowLocalizedReactions() {
		Element isolate = DocumentHelper.createElement("Isolate");
		Element idResult = isolate.addElement("IdTestInfo").addElement("IdResult");
		idResult.addElement("IdWellResultInfo").addAttribute("wellNumber", "02").addAttribute("biochemCode", "APPA")
				.addAttribute("wellReaction", "positive");
		idResult.addElement("IdWellResultInfo").addAttribute("wellNumber", "3").addAttribute("biochemCode", "ADO")
				.addAttribute("wellReaction", "weakNegative");
		idResult.addElement("IdWellResultInfo").addAttribute("wellNumber", "4").addAttribute("biochemCode", "PyrA")
				.addAttribute("wellReaction", "unknown");

		BiochemDetailTableLens lens = new BiochemDetailTableLens(isolate, new Texts());

		// All three wells sit in row 1: the first takes columns 0 to 2, the second 3 to 5, the
		// third 6 to 8. The well number 02 shows as 2, and the unknown reaction gives an empty
		// cell.
		assertEquals(2, lens.getRowCount());
		assertEquals("2", lens.getObject(1, 0));
		assertEquals("APPA", lens.getObject(1, 1));
		assertEquals("+", lens.getObject(1, 2));
		assertEquals("(-)", lens.getObject(1, 5));
		assertEquals("", lens.getObject(1, 8));
	}

	/** The report texts: the reaction symbols of an English report. */
	private static class Texts implements ReportTranslationContextIF {
		/**
		 * Keys are the reaction names with a leading dot, plus the table title.
		 */
		private final Map<String, String> texts = new HashMap<String, String>();

		Texts() {
			texts.put(".positive", "+");
			texts.put(".negative", "-");
			texts.put(".weakPositive", "(+)");
			texts.put(".weakNegative", "(-)");
			texts.put(".biochemicalDetail", "Biochemical Details");
		}

		@Override
		public void addArguments(String key, Object[] args) {
		}

		@Override
		public String getLocalizedStaticString(String key) {
			// A key missing from the map comes back unchanged.
			return texts.containsKey(key) ? texts.get(key) : key;
		}

		@Override
		public String[] getLocalizedString(String key) {
			return new String[] { getLocalizedStaticString(key) };
		}
	}
}
