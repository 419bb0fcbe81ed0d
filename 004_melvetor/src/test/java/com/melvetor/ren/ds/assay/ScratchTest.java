package com.melvetor.ren.ds.assay;

import com.melvetor.ren.common.value.config.IDConfigInfo;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.server.ServerContext;

import org.junit.Test;

public class ScratchTest {
	@Test
	public void scratch() throws Exception {
		try (ServerContext server = new ServerContext("ren_h20_", new String[0])) {
			server.execute("insert into id_configuration (enable_srf_analysis) values (false);"
					+ "insert into commonkb.organism (id, mnemo, name) values (100, 'eco', 'E. coli'), (101, 'kpn', 'K. pneumoniae'), (102, 'eco/kpn', 'E. coli/K. pneumoniae');"
					+ "insert into commonkb.organism_slashline values (102, 100), (102, 101);"
					+ "insert into id_configuration_slashline_resolution_map select id, 102, 100 from id_configuration;"
					+ "insert into idkb.ren_id_carddef (id, card_code, card_name, card_type) values (5, '211', 'GN', 'ID')");
			IDConfigInfo info = ((com.melvetor.ren.ds.config.IDConfigDS) server.context.getBean("idConfigDS")).getIDConfigData();
			System.out.println("SCRATCH " + info.getSlashlineOrgList().length + " " + info.getSlashlineOrgList()[0].getSlashOrgCode()
				+ " " + info.getSlashlineOrgList()[0].getResolvedOrganism().getOrgCode() + " " + info.getSlashlineOrgList()[0].getOrganismList().length);
		}
	}
}
