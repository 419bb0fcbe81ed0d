package com.melvetor.ren.bs.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.hls.HlsConfigDS;
import com.melvetor.ren.ds.hls.HlsUploadMessageManagerDS;
import com.melvetor.ren.server.ServerContext;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * J23 HL7 through the server context: encoding tables imported and exported as CSV, results and
 * queries sent to the host's port, host codes resolved, requests of the host consumed.
 */
public class HostLinkHl7Test {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 60000)
	public void importsAndExportsAnEncodingTableAsCsv() throws Exception {
		try (ServerContext server = context()) {
			HlsConfigDS hlsConfigDS = (HlsConfigDS) server.context.getBean("hlsConfigDS");
			HlsConfigBSHelper helper = (HlsConfigBSHelper) server.context.getBean("hlsConfigBSHelper");
			String version = new TransactionTemplate(server.context.getBean(PlatformTransactionManager.class)).execute(status -> {
				try {
					return helper.getHlsVersionInfo();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			File csv = write("TEST_REQUEST", "LABTESTS", version, "EXTERNAL_NAME,EXTERNAL_CODE,ID_AST,DEFAULT",
					"Urine culture,UC,ID,true", "Blood culture,BC,AST,false");

			hlsConfigDS.importAllEncoding(csv.getPath(), HLSConfigTypeClassifierEnum.TEST_REQUEST);
			assertEquals("UC Urine culture ID|BC Blood culture AST|", server.rows("select e.scheme_code || ' ' || e.scheme_name || ' ' || e.test_type_classification from hls_test_request_type_encoding e"
							+ " join hls_encoding_type t on t.id = e.encoding_type_id where t.type = 'LABTESTS' order by e.id"));

			File file = new File(folder.getRoot(), "LABTESTS.csv");
			String id = server.rows("select id from hls_encoding_type where type = 'LABTESTS'");
			hlsConfigDS.exportEncoding(file, Long.valueOf(id.substring(0, id.length() - 1)));
			List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
			assertEquals("\"TEST_REQUEST\"", lines.get(0));
			assertEquals("\"LABTESTS\"", lines.get(1));
			assertTrue(lines.toString(), lines.get(5).startsWith("\"Urine culture\",\"UC\",\"ID\""));

			// a file of another classification, or a duplicate host code, is refused and nothing is stored
			File antibiotics = write("ANTIBIOTIC", "DRUGS", version, "BMX_DRUG_NAME,EXTERNAL_DRUG_NAME,BMX_DRUG_CODE,EXTERNAL_DRUG_CODE");
			File duplicate = write("TEST_REQUEST", "TWICE", version, "EXTERNAL_NAME,EXTERNAL_CODE,ID_AST,DEFAULT",
					"Urine culture,UC,ID,true", "Urine again,uc,ID,false");
			for (File refused : new File[] { antibiotics, duplicate }) {
				try {
					hlsConfigDS.importAllEncoding(refused.getPath(), HLSConfigTypeClassifierEnum.TEST_REQUEST);
					fail(refused.getName());
				} catch (UpdateDSException expected) {
					// refused
				}
			}
			assertEquals("LABTESTS|", server.rows("select type from hls_encoding_type where classification = 'TEST_REQUEST' and type <> 'DEFAULT' order by id"));
		}
	}

	@Test(timeout = 60000)
	public void sendsAQueryToTheHostPortAndRaisesAnAlarmWhenNoneListens() throws Exception {
		try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
				ServerContext server = context("REN.hls.to.lis.message.port=" + host.getLocalPort())) {
			server.execute("update general_configuration set ext_communication_option = 'OPTION_HL7', hls_messaging_version = 'V4'");
			HlsUploadMessageManagerDS upload = DSLookupUtil.getHlsUploadMessageManagerDS();
			upload.queryBySpecimenId("00017");
			String message;
			try (Socket peer = host.accept(); InputStream in = peer.getInputStream()) {
				message = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			assertTrue(message, message.contains("00017") && message.contains("WOS"));
			assertEquals("", server.rows("select id from alarm"));

			host.close();
			upload.queryBySpecimenId("00018");
			assertEquals(1, server.rows("select id from alarm").split("\\|").length);
		}
	}

	/** The server context, with the version file and product version the CSV headers carry. */
	private ServerContext context(String... settings) throws Exception {
		File versions = folder.newFile("versions.txt");
		Files.write(versions.toPath(), "Core;9.03.4;2024-05-01;core.jar;00\n".getBytes(StandardCharsets.UTF_8));
		String[] all = new String[settings.length + 1];
		all[0] = "REN.VersionVerification.versionFile=" + versions;
		System.arraycopy(settings, 0, all, 1, settings.length);
		ServerContext server = new ServerContext("ren_hosts_", all);
		server.execute("insert into version_product_component (name, component_version) values ('VITEK 2 Systems', '9.03.5')");
		return server;
	}

	private File write(String classification, String type, String version, String header, String... values) throws Exception {
		StringBuilder text = new StringBuilder(classification + "\n" + type + "\nR" + version + "\nroot:XY\n" + header + "\n");
		for (String value : values) {
			text.append(value).append('\n');
		}
		File file = folder.newFile();
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
