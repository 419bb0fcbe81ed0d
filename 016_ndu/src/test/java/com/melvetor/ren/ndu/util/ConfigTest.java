/*
 * Builds a Config, has it list the source TBOs, then checks one known pair both ways: the TBO a
 * transfer object comes from, and the transfer object made from that TBO.
 */
package com.melvetor.ren.ndu.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Config reads the export mapper XML and the mappings files it lists, and from them knows which
 * business object (TBO) each transfer object of the export comes from.
 */
public class ConfigTest {

	@Test
	public void listsTheSourceTboOfEachTransferObject() {
		Config config = new Config();
		config.listSourceTbos();

		assertEquals("com.melvetor.ren.bo.config.GeneralConfigTBO",
				config.getTboForTo("com.melvetor.ren.ndu.to.config.ConfigGeneralTo"));
		assertEquals("com.melvetor.ren.ndu.to.config.ConfigGeneralTo",
				config.getToForTbo("com.melvetor.ren.bo.config.GeneralConfigTBO"));
	}
}
