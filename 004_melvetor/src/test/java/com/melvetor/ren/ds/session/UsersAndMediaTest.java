/*
 * Checks sign-on, the electronic signature of a review, supervisor-only configuration changes, the
 * AST configuration listing, the remote file system and report export, all on one server context
 * started once for the class. start() writes a users properties file into the class-level
 * temporary folder and passes its path as REN.skeeper.properties, so sign-on checks the
 * technologist and supervisor defined there. The request username held by RequestSourceIdentifier
 * is shared state: each test sets it before the calls whose authority depends on it. field() reads
 * private fields of results that have no getters.
 */
package com.melvetor.ren.ds.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.exceptions.SecurityDSException;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.config.CardConfigInfo;
import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.common.value.isolate.BatchErrorSummary;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.config.ASTConfigDS;
import com.melvetor.ren.ds.config.IDConfigDS;
import com.melvetor.ren.ds.externalization.RemoteFileSystemDS;
import com.melvetor.ren.ds.isolate.IsolateDS;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.server.ServerContext;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Users of the sign-in service's settings file sign on, sign an isolate review and change the SRF
 * switch and the AST eject time; the file chooser's remote file system and the audit report export work on folders of this
 * machine. Through the services of the server context, on a throwaway database.
 */
public class UsersAndMediaTest {

	@ClassRule
	public static final TemporaryFolder FOLDER = new TemporaryFolder();

	private static ServerContext server;

	@BeforeClass
	public static void start() throws Exception {
		// The "key=value" argument hands the context the path of the users file written just
		// before.
		server = new ServerContext("ren_users_", new String[] { "REN.skeeper.properties=" + usersFile(FOLDER) });
	}

	/** The sign-in service's settings file of technologist tlee (Tina Lee) and supervisor smoreau (Sam Moreau). */
	public static File usersFile(TemporaryFolder folder) throws Exception {
		// Each user has a password, first name, last name and role. One is LAB_TECH and the other
		// SUPERVISOR, and the tests below rely on that split.
		File users = folder.newFile("skeeper.properties");
		Files.write(users.toPath(), Arrays.asList("skeeper.user.tlee.password=Tech-2024", "skeeper.user.tlee.firstName=Tina",
				"skeeper.user.tlee.lastName=Lee", "skeeper.user.tlee.roles=REN:LAB_TECH", "skeeper.user.smoreau.password=Super-2024",
				"skeeper.user.smoreau.firstName=Sam", "skeeper.user.smoreau.lastName=Moreau", "skeeper.user.smoreau.roles=REN:SUPERVISOR"));
		return users;
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	@Test(timeout = 60000)
	public void usersSignOnSignAReviewAndTheSupervisorAloneChangesTheSRFSwitch() throws Exception {
		SessionDS sessionDS = DSLookupUtil.getSessionDS();
		// The full name returned joins the file's first and last names.
		assertEquals("Tina Lee", sessionDS.logon("tlee", "Tech-2024").getFullName());
		assertEquals("Sam Moreau", sessionDS.logon("smoreau", "Super-2024").getFullName());
		try {
			// The technologist's name with the supervisor's password must throw
			// SecurityDSException wrapping InvalidUserBSException.
			sessionDS.logon("tlee", "Super-2024");
			fail("signed on with another user's password");
		} catch (SecurityDSException refused) {
			assertTrue(refused.getCause() instanceof InvalidUserBSException);
		}
		ViolationBS violationBS = BSLookupUtil.getViolationBS();
		assertFalse(violationBS.isSupervisor("tlee"));
		assertTrue(violationBS.isSupervisor("smoreau"));
		StringBuilder technologists = new StringBuilder();
		for (UserInfo user : DSLookupUtil.getSettingsDS().getTechnologists()) {
			technologists.append(user.getUserName()).append('|');
		}
		// The supervisor appears in the technologist list too, sorted by user name.
		assertEquals("smoreau|tlee|", technologists.toString());

		// the request layer names the signed-on user of each call
		RequestSourceIdentifier.instance().setUsername("tlee");
		// Electronic signatures are turned on and every isolate needs review, and isolate 7 is
		// added in NEEDS_REVIEW.
		server.execute("update general_configuration set electronic_signature_enabled = true,"
				+ " review_isolate_mode = 'REVIEW_AND_APPROVE_ALL_ISOLATES';"
				+ "insert into isolate (id, bci_id, labid, isolate_number, active, committed, state) values (7, 7, 'L-7', '1', true, true, 'NEEDS_REVIEW')");
		IsolateDS isolateDS = DSLookupUtil.getIsolateDS();
		// A wrong password comes back as a summary whose private message carries
		// REVIEW_APPROVE_INVALID_USER_OR_PASSWORD, not as an exception.
		BatchErrorSummary refused = isolateDS.setReviewed(new IsolateChildIDHandle(7, 7, 0), "tlee", "wrong");
		assertEquals(RenSystemMessageCode.REVIEW_APPROVE_INVALID_USER_OR_PASSWORD, ((SystemMessage) field(refused, "message")).getMessageCode());
		// The row's current version is read so that the second attempt's handle carries it.
		int version = Integer.parseInt(server.rows("select version from isolate where id = 7").replace("|", ""));
		// A null message means the signature was accepted. The signature row, the REVIEWED state
		// and the reviewer follow from it.
		assertEquals(null, field(isolateDS.setReviewed(new IsolateChildIDHandle(7, 7, version), "tlee", "Tech-2024"), "message"));
		assertEquals("tlee Tina Lee REVIEW|", server.rows("select user_name || ' ' || user_full_name || ' ' || type from isolate_electronic_signature"));
		assertEquals("REVIEWED tlee|", server.rows("select state || ' ' || last_reviewer from isolate where id = 7"));
		// The audit holds the failed attempt before the successful one, in id order.
		assertEquals("ISOLATE_ELECTRONIC_SIGNATURE_FAILURE|REVIEWED_WITH_ELECTRONIC_SIGNATURE|",
				server.rows("select isolate_event_type from audit_session_entry where entry_type = 'isolate' order by id"));

		IDConfigDS idConfigDS = (IDConfigDS) server.context.getBean("idConfigDS");
		try {
			// With the technologist as request user, the change must throw UpdateDSException whose
			// cause carries CONFIG_USER_NOT_AUTHORIZED_ERROR.
			idConfigDS.updateSRFEnabled(true);
			fail("a technologist changed the configuration");
		} catch (UpdateDSException notSupervisor) {
			assertEquals(RenSystemMessageCode.CONFIG_USER_NOT_AUTHORIZED_ERROR,
					((SystemException) notSupervisor.getCause()).getSystemMessage().getMessageCode());
		}
		RequestSourceIdentifier.instance().setUsername("smoreau");
		idConfigDS.updateSRFEnabled(true);
		assertTrue(idConfigDS.isSRFEnabled());
		// The audit entry records the supervisor with old value false and new value true.
		assertEquals("smoreau false true|", server.rows("select username || ' ' || old_value || ' ' || new_value from audit_session_entry"
				+ " where application_event_type = 'ID_SRF_ENABLED_CONFIG_CHANGED'"));
	}

	@Test(timeout = 60000)
	public void theASTConfigurationListsACardWithTheDrugsItDeducesAndTheSupervisorSetsTheEjectTime() throws Exception {
		// the AST card AST-N204 (category GNS) tests am (type S); am and cxm are the deduced drugs (type D) of GNS
		server.execute("insert into ast_drug (id, mnemo, name, product_class, drug_type) values (1, 'am', 'Ampicillin', 'GNS', 'S'),"
				+ " (2, 'am', 'Ampicillin', 'GNS', 'D'), (3, 'cxm', 'Cefuroxime', 'GNS', 'D');"
				+ "insert into carddef (id, cardname, card_code, card_type, card_category) values (1, 'AST-N204', '204', 'AST', 'GNS');"
				+ "insert into carddef_flex (carddef_id, ast_drug_id) values (1, 1);"
				+ "update ast_configuration set card_ejection_time = null");
		ASTConfigDS astConfigDS = (ASTConfigDS) server.context.getBean("astConfigDS");
		// The card list is a private field of the configuration data, read through field().
		CardConfigInfo[] cards = (CardConfigInfo[]) field(astConfigDS.getASTConfigData(), "cardInfoList");
		assertEquals(1, cards.length);
		// am is deduced for GNS, but the card already tests it, so cxm is the only deduced drug
		// listed.
		assertEquals("204 1 cxm", cards[0].getCardCode() + " " + cards[0].getDeducedDrugList().length + " "
				+ cards[0].getDeducedDrugList()[0].getDrugInfo().getDrugCode());

		RequestSourceIdentifier.instance().setUsername("smoreau");
		// The eject time was set to null beforehand, so the audit entry for this change has a null
		// old_value.
		astConfigDS.updateEjectTimeEnum(EjectTimeEnum.HOUR_OF_CALL);
		assertEquals(EjectTimeEnum.HOUR_OF_CALL, astConfigDS.getASTConfigData().getEjectTime());
		assertEquals("smoreau HOUR_OF_CALL|", server.rows("select username || ' ' || new_value from audit_session_entry"
				+ " where application_event_type = 'AST_EJECT_TIME_CONFIG_CHANGED' and old_value is null"));
	}

	@Test(timeout = 60000)
	public void theRemoteFileSystemListsMakesAndRenamesFoldersAndAnAuditReportIsExported() throws Exception {
		File media = FOLDER.newFolder("media");
		new File(media, "Archives").mkdir();
		RemoteFileSystemDS fileSystem = (RemoteFileSystemDS) server.context.getBean("remoteFileSystemDS");
		// The expected path joins with "/", so the listing is compared as this machine's path
		// text.
		assertEquals(media + "/Archives", fileSystem.getFiles(media.getPath(), false).get(0).getPath());
		// createNewFolder makes a new folder inside the given path and returns it.
		String made = fileSystem.createNewFolder(media.getPath()).getPath();
		assertTrue(new File(made).isDirectory());
		fileSystem.rename(made, media + "/Reports");
		// After the rename, the folder holds just Archives and Reports. Sorting removes the
		// dependence on listing order.
		assertEquals(Arrays.asList("Archives", "Reports"), Arrays.asList(media.list()).stream().sorted().toList());

		// The bytes are written as a file with the given extension in the given folder, and the
		// File returned points at it.
		File report = DSLookupUtil.getSessionAuditRetrievalDS().exportReport("<html>audit</html>".getBytes(), ".html", media.getPath());
		assertEquals(media, report.getParentFile());
		assertEquals("<html>audit</html>", new String(Files.readAllBytes(report.toPath())));
	}

	/** The summary of a batch call has no getters: its fields are what the client receives. */
	private static Object field(Object object, String name) throws Exception {
		// getDeclaredField searches only the runtime class, so a field declared in a superclass
		// would not be found.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}
}
