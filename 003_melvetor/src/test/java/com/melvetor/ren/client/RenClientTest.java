/*
 * End-to-end test of the client against a running server. It starts the core server context with
 * HTTP remoting on a free port and seeds one isolate with one AST assay. It then starts the client
 * and checks it from the outside: its window, reading a knowledge-base update package through a
 * remote service, a refused configuration read, the expert-system beans, and the RMITestCS facade
 * writing a comment back to the database. The test is skipped without a display, and it disposes
 * the window before closing the server context.
 */
package com.melvetor.ren.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.aes.bs.transfer.in.userinteraction.AesImportUserInteractionPanelBuilderBS;
import com.melvetor.aes.client.common.bs.AesModelManagerBS;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.util.context.AtbgApplicationContext;
import com.melvetor.common.util.entrypoint.AesTemporaryStaticEntryPointHolder;
import com.melvetor.project.aesconfigcore.http.AesHttpServer;
import com.melvetor.ren.client.views.dataonlyupdate.view.VerificationDialogPanel;
import com.melvetor.ren.client.views.dataonlyupdate.wz.DataOnlyUpdateWKZoneModel;
import com.melvetor.ren.cs.ClientServiceLocator;
import com.melvetor.ren.cs.test.RMITestCS;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.dataonlyupdate.DataOnlyUpdateDS;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.server.ServerContext;

import fr.melvetor.guitar.application.Application;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.aop.support.AopUtils;

/**
 * The client started as its users start it, against the core server's HTTP remoting: its window with
 * the two working zones, its services answered by the server, the expert-system beans its update
 * command looks up, the RMITestCS facade.
 */
public class RenClientTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 180000)
	public void opensTheWorkingZonesAndReachesTheServer() throws Exception {
		Assume.assumeFalse("the client needs a display", GraphicsEnvironment.isHeadless());
		int httpPort;
		// Binding port 0 lets the system choose a free port. The socket is closed again so that
		// the server can bind that same port.
		try (ServerSocket socket = new ServerSocket(0)) {
			httpPort = socket.getLocalPort();
		}
		// The property array sets the HTTP port and sends logs to the temporary folder, which the
		// rule deletes after the test.
		try (ServerContext server = new ServerContext("ren_client_", new String[] { "REN.http.port=" + httpPort,
				"log.dir=" + folder.getRoot() })) {
			// The HTTP server bean is started explicitly, before the client needs it.
			server.context.getBean("aesHttpServer", AesHttpServer.class).start();
			// Rows linked by id: isolate 1, card definition 2, result 3, and assay 4 pointing at
			// all three, whose comment is read back later.
			server.execute("insert into isolate (id, labid, active, bci_id, state) values (1, 'LAB-1', true, 1, 'PRELIMINARY')");
			server.execute("insert into carddef (id, cardname) values (2, 'AST-TEST')");
			server.execute("insert into assay_ast_result (id, call_time, elapsed_time) values (3, 0, 36000)");
			server.execute("insert into assay (id, discriminator, bar_code, comment, ast_assay_isolate_id, isolate_id,"
					+ " ast_assay_result_id, ast_card_definition_id) values (4, 'ast', '101', 'read on arrival', 1, 1, 3, 2)");

			Application application = RenClient.start();
			JFrame window = (JFrame) application.getUserInterface();
			try {
				JTabbedPane zones = (JTabbedPane) window.getContentPane().getComponent(0);
				assertEquals(2, zones.getTabCount());
				// the general configuration was read (and refused): its fields hold no text of their own
				for (JTextField field : textFields(zones.getComponentAt(1))) {
					assertEquals("", field.getText());
				}

				DataOnlyUpdateDS update = ClientServiceLocator.getDataOnlyUpdateCS().getDataOnlyUpdateDS();
				assertTrue(AopUtils.isAopProxy(update));
				DataOnlyUpdateWKZoneModel zoneModel = new DataOnlyUpdateWKZoneModel();
				// pack writes a zip with one entry, and getRelease returns that entry's Release
				// property.
				zoneModel.setDataOnlyUpdateModel(update.getKnowledgeBaseUpdateModel(
						pack("update.kbu", "KnowledgeBaseUpdate.properties", "Release=9.10\nHL7Changes=true\n")));
				assertEquals("9.10", zoneModel.getRelease());
				// The verification dialog must be laid out with content, more than 100 pixels
				// tall.
				assertTrue(new VerificationDialogPanel().createDialogPanel(zoneModel).getPreferredSize().height > 100);
				try {
					update.getKnowledgeBaseUpdateModel(pack("notes.kbu", "notes.txt", "no update"));
					fail("a package without update properties was read");
				} catch (IOException refused) {
					// The refusal names the properties entry that was expected.
					assertTrue(refused.getMessage().contains("KnowledgeBaseUpdate.properties"));
				}
				try {
					ClientServiceLocator.getGeneralConfigCS().getGeneralConfigDS().getGeneralConfigData();
					fail("the licence check let the general configuration be read");
				} catch (ReadDSException refused) {
					// the licence check stays in force
				}

				AtbgApplicationContext aes = AesTemporaryStaticEntryPointHolder.getInstance().getEntryPoint()
						.getAtbgApplicationContext();
				// Both business services must be registered under their class names in the
				// expert-system context.
				assertNotNull(aes.getBS(AesModelManagerBS.class.getName()));
				assertNotNull(aes.getBS(AesImportUserInteractionPanelBuilderBS.class.getName()));

				RMITestCS tests = DSLookupUtil.getContext().getBean("rmiTestCS", RMITestCS.class);
				// The handle addresses assay 4 of isolate 1 inserted above, as the comment read
				// through it shows.
				IsolateChildIDHandle test = new IsolateChildIDHandle(4, 1, 0);
				assertEquals("read on arrival", tests.getASTTestInfo(test).getComment());
				tests.setComment(test, "checked by the client");
				// The database now holds the new comment; the expected text is the single row
				// followed by '|'.
				assertEquals("checked by the client|", server.rows("select comment from assay"));
			} finally {
				// invokeAndWait disposes the window on the Swing event thread and waits, so the
				// window is gone before the server context closes.
				SwingUtilities.invokeAndWait(window::dispose);
			}
		}
	}

	/**
	 * Writes a zip file into the temporary folder with one entry holding the text as ISO-8859-1
	 * bytes. The stream is closed before returning, so the archive is complete when it is read.
	 */
	private File pack(String name, String entry, String content) throws IOException {
		File file = new File(folder.getRoot(), name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return file;
	}

	/**
	 * Collects every text field under a component, depth first; a JTextField is taken as it is,
	 * without searching its children.
	 */
	private static List<JTextField> textFields(Component component) {
		List<JTextField> fields = new ArrayList<JTextField>();
		if (component instanceof JTextField) {
			fields.add((JTextField) component);
		} else if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				fields.addAll(textFields(child));
			}
		}
		return fields;
	}
}
