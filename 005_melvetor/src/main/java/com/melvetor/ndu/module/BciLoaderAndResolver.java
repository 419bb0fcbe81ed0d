/*
 * Loads a BCI configuration file through the inherited loader over a plain JDBC connection, then
 * uses a Hibernate session to clean and validate the loaded translations. The command-line path
 * goes from main through load(String[]), which commits and closes the JDBC connection before
 * postProcess runs; BciLoaderStep instead calls the inherited load and then postProcess directly.
 * postProcess drops QC organism translations that lack an AIX code, throws on any empty or
 * duplicate AIX or BMX code, and moves user-defined antibiotic configurations onto KB translations
 * with the same BMX code. It then runs the config updaters and merges the organism and drug
 * duplicate-code HTML reports into the organism report file. Sessions come from
 * hibernateConnection when it is set, otherwise from HibernateUtil.
 */
package com.melvetor.ndu.module;

import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.ren.common.enums.bci.SourceTypeEnum;
import com.melvetor.ren.domain.bci.BciAntibioticTranslation;
import com.melvetor.ren.domain.bci.BciAntibioticTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciConfigurationDA;
import com.melvetor.ren.domain.bci.BciConfigurationDAImpl;
import com.melvetor.ren.domain.bci.BciFieldDAImpl;
import com.melvetor.ren.domain.bci.BciTranslation;
import com.melvetor.ren.domain.configuration.OrgModifierDAImpl;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.ndu.postgres.AntibioticTranslationsDuplicateUpdater;
import com.melvetor.ren.ndu.postgres.AntibioticTranslationsUpdater;
import com.melvetor.ren.ndu.postgres.BciConfigUpdate;
import com.melvetor.ren.ndu.postgres.BciFieldConfigUpdater;
import com.melvetor.ren.ndu.postgres.OrgQtyTranslationsUpdater;
import com.melvetor.ren.ndu.postgres.OrganismTranslationDuplicateUpdater;
import com.melvetor.ren.ndu.postgres.OrganismTranslationsUpdater;
import com.melvetor.vitek.kb.loader.ConnectionFactory;
import com.melvetor.vitek.kb.loader.bci.BciConfigurationLoader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.Session;

/**
 * <p>
 * Convert BCI system standalone data loader calls BciConfigurationLoader with additional validation checks.
 * 
 */
public class BciLoaderAndResolver extends BciConfigurationLoader {
	/**
	 * Resource paths handed out by getInsertConfig, getUpdateConfig and getForeignKeyConfig.
	 */
	protected static final String BCI_CONFIGURATION_DOU_FOREIGN_KEY_CONFIG = "/BciConfigurationDouForeignKey.config";
	protected static final String BCI_CONFIGURATION_DOU_UPDATE_CONFIG = "/BciConfigurationDouUpdate.config";
	protected static final String BCI_CONFIGURATION_DOU_INSERT_CONFIG = "/BciConfigurationDouInsert.config";
	/**
	 * Source labels used in duplicate-code error messages; ANTIBIOTIC also turns on the exemption
	 * for the AIX code OX in checkDuplicatesUsingSets.
	 */
	protected static final String ANTIBIOTIC = "antibiotic";
	protected static final String ORGANISM = "organism";
	private static final Logger logger = Logger.getLogger(BciLoaderAndResolver.class.getName());

	/**
	 * Context used to look up the report title and column-header texts from the four keys below.
	 */
	private static final ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext("bs.bciconfig",
			"BciLoaderStep");

	/**
	 * Keys resolved through the translator; each report section gets its title, then a table whose
	 * first content is the header text.
	 */
	private static final String ORG_header = "orgTableHeader";
	private static final String DRUG_header = "drugTableHeader";
	private static final String ORG_title = "orgTableTitle";
	private static final String DRUG_title = "drugTableTitle";
	/**
	 * Declares UTF-8 content for the merged report and is written only once, ahead of the first
	 * section that is present.
	 */
	private static final String META_DATA = "<META HTTP-EQUIV=\"content-type\" CONTENT=\"text/html; charset=utf-8\">\n";

	private Translator translator = TranslatorFactory.getInstance().getTranslator();

	private BciConfigurationDA bciConfigurationDA = new BciConfigurationDAImpl();
	protected HibernateSessionTransactionContainer hibernateConnection;
	/**
	 * Filled by removeTranslationsWithEmptyAixCodeAndQcName and returned by its getter; entries
	 * stay for the life of the instance, so a second call appends to earlier results.
	 */
	private List<BciTranslation> translationsWithEmptyAIXandQCorganism = new ArrayList<BciTranslation>();

	/**
	 * Because System.exit runs in finally, the rethrown exception never leaves main; a failure
	 * shows only as the printed stack trace and exit status 1.
	 */
	public static void main(String[] args) throws Exception {
		// All seven positional arguments are required; with fewer, it prints usage and exits with
		// -1 before any connection is made.
		if (args.length < 7) {
			System.out
					.println("BciLoaderAndResolver usage : fileName userid password dbname port delete[nodelete] pathToHostCodeDupeReport");
			System.out.println("Any text for delete option (6th argument) other than 'delete' would turn off no delete option.");
			System.exit(-1);
		}
		int exit = 0;
		try {

			BciLoaderAndResolver resolver = new BciLoaderAndResolver();
			resolver.load(args);

		} catch (Exception e) {
			exit = 1;
			e.printStackTrace(System.err);
			throw e;
		} finally {
			System.exit(exit);
		}
	}

	protected String getInsertConfig() {
		return BCI_CONFIGURATION_DOU_INSERT_CONFIG;
	}

	protected String getUpdateConfig() {
		return BCI_CONFIGURATION_DOU_UPDATE_CONFIG;
	}

	protected String getForeignKeyConfig() {
		return BCI_CONFIGURATION_DOU_FOREIGN_KEY_CONFIG;
	}
	
	/**
	 * delete all rows of the BCI field and antibiotic infection site tables.
	 * 
	 * @param conn
	 * @param meta
	 * @throws SQLException
	 */
	protected void deleteAllTables(Connection conn, DatabaseMetaData meta) throws SQLException {
		// Empties exactly two tables, bci_field and then
		// bci_antibiotic_translation_infection_site, on the supplied connection; meta is not used.
		logger.info("deleting KE BCI data");
		Statement statement = conn.createStatement();
		statement.execute("delete from bci_field");
		statement.execute("delete from bci_antibiotic_translation_infection_site");
		logger.info("delete old BCI translations complete");
	}
	
	/**
	 * Runs in two phases: a JDBC load that is committed and closed, then a Hibernate phase that
	 * post-processes the committed rows.
	 */
	protected void load(String[] args) throws SQLException, IOException {
		String fileName = args[0];
		String user = args[1];
		String password = args[2];
		String database = args[3];
		String port = args[4];
		// Only the text "delete", in any letter case, turns deletion on; for example "nodelete" or
		// "keep" both give false.
		boolean deleteFlag = "delete".equalsIgnoreCase(args[5]);

		// This directory is handed to the duplicate updaters, and mergeDuplicateCodesReports later
		// reads bciOrgCodes.htm and bciDrugCodes.htm from it.
		String duplicateHostCodeReportDir = args[6];

		Connection conn = null;

		try {
			// connect to database
			conn = ConnectionFactory.createConnection(user, password, database, port);
			//Perform initial loading of files
			load(new File(fileName), conn, deleteFlag, null);
			// Committing here makes the loaded rows visible to the separate Hibernate connection
			// opened in the second phase.
			conn.commit();
		} catch (SQLException e) {
			logger.log(Level.SEVERE, "BciLoaderAndResolver SQL Exception is: ", e);
			// Logs the deepest linked SQLException as well, because the first one in a batch chain
			// often says little on its own.
			SQLException nextEx = findCause(e);
			if (nextEx != null) {
				logger.log(Level.SEVERE, "Root Cause: ", nextEx);
				nextEx.printStackTrace();
			}
			throw e;
		} finally {
			// Closes the connection on success and on failure; because the exception is rethrown,
			// the Hibernate phase below runs only when the JDBC load succeeded.
			if (null != conn && !conn.isClosed()) {
				conn.close();
			}
		}

		logger.info("BciLoaderAndResolver : done updating bci_translation and bci_antibiotic_translation");


		try {
			//set up connection to hibernate
			SpringHibernateConnection.setupHibernateSpring();
			// Storing the container makes getCurrentSession use its session for the queries in
			// postProcess.
			hibernateConnection =SpringHibernateConnection.createSpringHibernatConnection(); 
			postProcess(duplicateHostCodeReportDir);
		} finally {
			//close connection...
			SpringHibernateConnection.closeSprintHibernateConnection();			
		}
	}

	/**
	 * Walks getNextException to the last link and returns it, or null if there is no chain; for e
	 * -> A -> B it returns B. The self-reference test stops the loop when an exception links back
	 * to itself.
	 */
	private SQLException findCause(SQLException e) {
		SQLException nextEx = e.getNextException();
		if (nextEx != null) {
			while (nextEx.getNextException() != null && nextEx != nextEx.getNextException()) {
				nextEx = nextEx.getNextException();
			} 
		}
		return nextEx;
	}

	/**
	 * Using hibernate all bci translations are checked for empty or duplicate codes. \n
	 * <br/>
	 * duplicates are determined by equivalent AIX or BMX codes for organisms, or antibiotics 
	 * <p/>
	 *  
	 */
	public void postProcess(String duplicateHostCodeReportDir) {
		//remove QC organism translations with empty AIX codes.
		removeTranslationsWithEmptyAixCodeAndQcName();

		//test that AIX codes are unique to replace loader more precise version of the check
		checkForDuplicateBCITranslations();
		// Any empty or repeated antibiotic code throws here, so the conversion, legacy cleanup and
		// updaters below do not run.
		checkForDuplicateBCIAntibioticTranslations();
		logger.info("BciLoaderAndResolver : done with checkForDuplicateBCITranslations");
		// Only after both checks have passed are user antibiotic translations that duplicate a KB
		// BMX code replaced.
		convertDuplicateUserBciAntibioticTranslations();
		logger.info("BciLoaderAndResolver : done with convertDuplicateUser");
		
		/**
		 * When a newer version of KB translation is available, remove all older versions
		 *(reserving only the latest version)
		 */
		bciConfigurationDA.deleteUnusedLegacyOrgTranslations();
		// Flushes the pending deletions and reassignments to the database before the updaters run.
		HibernateUtil.getCurrentSession().flush();
		logger.info("BciLoaderAndResolver : done with deleteUnusedLegacyOrgTranslations");

		// The updaters are passed in this order; both duplicate updaters get the report directory
		// that is merged right after run.
		BciConfigUpdate update = new BciConfigUpdate(new BciConfigurationDAImpl(), Arrays.asList(new BciConfigUpdate.Updater[]{
				new BciFieldConfigUpdater(new BciFieldDAImpl()),
				new AntibioticTranslationsUpdater(),
				new AntibioticTranslationsDuplicateUpdater(duplicateHostCodeReportDir),
				new OrganismTranslationsUpdater(),
				new OrgQtyTranslationsUpdater(new OrgModifierDAImpl()),
				new OrganismTranslationDuplicateUpdater(duplicateHostCodeReportDir)
		}));
		update.run();
		// The merge runs after the updaters, so it reads whatever report files they left in the
		// directory.
		mergeDuplicateCodesReports(duplicateHostCodeReportDir);
		logger.info("BciLoaderAndResolver : done with BciConfigUpdate");
	}

	/**
	 * Removes a translation only when its AIX code is null or blank and its name contains "ATCC"
	 * (case-sensitive). For example, blank AIX with name "E. coli ATCC 25922" is removed, but a
	 * blank AIX without ATCC is kept and then fails the duplicate check.
	 */
	protected void removeTranslationsWithEmptyAixCodeAndQcName() {
		for (BciTranslation translation : getAllBciTranslations()) {
			if (translation.getAixCode() == null || translation.getAixCode().trim().isEmpty()) {
				if (translation.getName().contains("ATCC")) {
					translationsWithEmptyAIXandQCorganism.add(translation);
				}
			}
		}

		// Calls the DAO only when at least one translation matched.
		if (!translationsWithEmptyAIXandQCorganism.isEmpty()) {
			bciConfigurationDA.removeBciTranslations(translationsWithEmptyAIXandQCorganism);
		}
	}

	/**
	 * Uses hibenate list action to retrieve all BciTranslations.
	 * <p/>
	 * Then test for each AIX and BMX code. If an empty or duplicate AIX or BMX 
	 * code is found an exception is thrown.
	 * <p/>
	 * 
	 */
	protected void checkForDuplicateBCITranslations() {
		// The sets belong to this one call, so organism codes are checked only against organisms,
		// and an organism may share a code with an antibiotic.
		Set<String> aixCodes = new HashSet<String>();
		Set<String> bmxCodes = new HashSet<String>();

		List<BciTranslation> allBCITranslations = getAllBciTranslations();
		for (BciTranslation translation : allBCITranslations) {
			checkDuplicatesUsingSets(translation.getAixCode(), translation.getBmxCode(),aixCodes, bmxCodes, ORGANISM);
		}
	}

	/**
	 * Uses hibenate list action to retrieve all BciTranslations.
	 * 
	 * @return a list of all values in the DB
	 */
	private List<BciTranslation> getAllBciTranslations() {
		Session session = getCurrentSession();
		Criteria criteria = session.createCriteria(BciTranslation.class);
		List<BciTranslation> allBCITranslations = criteria.list();
		return allBCITranslations;
	}

	/**
	 * Uses hibenate list action to retrieve all BciAntibioticTranslations. 
	 * 
	 * Then test for each AIX and BMX code. If an empty or duplicate code is found an exception is thrown.
	 */
	protected void checkForDuplicateBCIAntibioticTranslations() {
		Set<String> aixCodes = new HashSet<String>();
		Set<String> bmxCodes = new HashSet<String>();

		Session session = getCurrentSession();
		Criteria criteria = session.createCriteria(BciAntibioticTranslation.class);
		List<BciAntibioticTranslation> allBCIAntibioticTranslations = criteria.list();
		for (BciAntibioticTranslation translation : allBCIAntibioticTranslations) {
			checkDuplicatesUsingSets(translation.getAixCode(), translation.getBmxCode(),aixCodes, bmxCodes, ANTIBIOTIC);
		}
	}

	/**
	 * Codes are trimmed and upper-cased before comparison, so " ab" and "AB" collide, and a null
	 * code counts as "". Because && binds tighter than ||, the AIX test passes when the code is
	 * non-empty and new, or when an antibiotic code is OX. A repeated OX therefore gets through,
	 * but its BMX code must still be non-empty and unique.
	 */
	private void checkDuplicatesUsingSets(String aixCode, String bmxCode, Set<String> aixCodes, Set<String> bmxCodes, String source) {
		String code = (null == aixCode ? "" : aixCode.trim().toUpperCase());
		//the antibiotic AIX code OX may occur more than once
		if (!"".equals(code) && aixCodes.add(code) || (ANTIBIOTIC.equals(source) && "OX".equals(code))) {
			code = (null == bmxCode ? "" : bmxCode.trim().toUpperCase());
			if (!"".equals(code) && bmxCodes.add(code)) {
				return;						
			}
			// This also covers an empty or null BMX code, even though the message says duplicate.
			throw new RuntimeException("duplicate BMX code in BCI " + source + " Translation: " + bmxCode);
		}
		// An empty or null AIX code ends up here too, and the message then shows the raw value,
		// such as null.
		throw new RuntimeException("duplicate AIX code in BCI " + source + " Translation: " + aixCode);
	}

	private void convertDuplicateUserBciAntibioticTranslations() {
		Session session = HibernateUtil.getCurrentSession();
		
		//get antibiotic translations - need to replace duplicates - which are user defined ones to KB defined
		Criteria criteria = session.createCriteria(BciAntibioticTranslation.class);
		List<BciAntibioticTranslation> allAntibioticTranslations = criteria.list();
		Map<String, BciAntibioticTranslation> kbTranslations = new HashMap<String, BciAntibioticTranslation>();
		for (BciAntibioticTranslation bciAntibioticTranslation : allAntibioticTranslations) {
			SourceTypeEnum sourceType = bciAntibioticTranslation.getSourceType();
			// Only REN_KB entries are indexed, keyed by the raw BMX code, which is neither trimmed
			// nor upper-cased, unlike the codes in checkDuplicatesUsingSets.
			if (SourceTypeEnum.REN_KB.equals(sourceType)) {
				BciAntibioticTranslation old = kbTranslations.put(bciAntibioticTranslation.getBmxCode(), bciAntibioticTranslation);
				if (old != null) {
					// A second KB translation with the same raw BMX code aborts the conversion
					// before anything is changed.
					throw new RuntimeException("duplicate BMX code: " + old.getBmxCode());
				}
			}
		}

		Map<Long, BciAntibioticTranslationConfiguration> configMap = getBciAntibioticTranslationConfigMap();
		logger.info("convertduplicate : configMap has :"+ configMap.entrySet().size());
		
		
		resolveConflicts(session, allAntibioticTranslations, kbTranslations, configMap);
	}
	
	/**
	 * Maps each configuration by the id of its antibiotic translation; if two configurations point
	 * to the same translation, the one later in the list wins.
	 */
	protected Map<Long, BciAntibioticTranslationConfiguration> getBciAntibioticTranslationConfigMap() {
		Session session = HibernateUtil.getCurrentSession();
		
		List<BciAntibioticTranslationConfiguration> drugConfigs = session.createCriteria(BciAntibioticTranslationConfiguration.class).list();
		Map<Long, BciAntibioticTranslationConfiguration> map = new HashMap<Long, BciAntibioticTranslationConfiguration>();
		for (BciAntibioticTranslationConfiguration theConfig : drugConfigs) {
			map.put(theConfig.getBciAntibioticTranslation().getId(), theConfig); 
		}
		return map;
	}

	/**
	 * For each AES_USER_CUSTOM translation whose BMX code exactly matches a KB entry, it expects a
	 * configuration under the user translation's id and repoints that configuration to the KB
	 * translation.
	 */
	protected void resolveConflicts(Session session, List<BciAntibioticTranslation> allAntibioticTranslations, Map<String, BciAntibioticTranslation> kbTranslations, Map<Long, BciAntibioticTranslationConfiguration> configMap) {
		for (BciAntibioticTranslation bciAntibioticTranslation : allAntibioticTranslations) {
			if (bciAntibioticTranslation.getSourceType()==SourceTypeEnum.AES_USER_CUSTOM) {          	   
				BciAntibioticTranslation existingBciAntibioticTranslation = kbTranslations.get(bciAntibioticTranslation.getBmxCode());
				if (existingBciAntibioticTranslation != null) {
					//user translation exists in KB definitions so use the KB values and replace the user configuration object.
					long userId = bciAntibioticTranslation.getId();
					BciAntibioticTranslationConfiguration config = configMap.get(Long.valueOf(userId));
					config.setBciAntibioticTranslation(existingBciAntibioticTranslation);
					// The configuration is saved with its new reference before the user
					// translation is deleted, so nothing still points at the deleted row.
					session.saveOrUpdate(config);
					session.delete(bciAntibioticTranslation);
					logger.config("User Entry BciAntibioticTranslation: " + existingBciAntibioticTranslation.getBmxCode() + " has been replaced by BMX");
				}
			}

		}
	}

	protected List<BciTranslation> getTranslationsWithEmptyAIXandQCorganism() {
		return translationsWithEmptyAIXandQCorganism;
	}

	/**
	 * Falls back to HibernateUtil when load(String[]) has not set hibernateConnection, as on the
	 * BciLoaderStep path.
	 */
	private Session getCurrentSession() {
		return (hibernateConnection == null ? HibernateUtil.getCurrentSession() : hibernateConnection.getCurrentSession());
	}

	/**
	 * Replaces the DAO used for QC translation removal and for deleting legacy organism
	 * translations.
	 */
	protected void setBciConfigurationDA(BciConfigurationDA bciConfigurationDA) {
		this.bciConfigurationDA  = bciConfigurationDA; 
	}
	
	/**
	 * Combines the organism and drug reports, each present one as its own titled table, and
	 * overwrites bciOrgCodes.htm with the result; bciDrugCodes.htm is left in place. If only the
	 * drug file exists, its section still goes into bciOrgCodes.htm, and if neither exists nothing
	 * is written.
	 */
	private void mergeDuplicateCodesReports(String temporaryDirectoryPath) {
		StringBuilder builder = new StringBuilder(); 
		// The platform default charset is used both to read the fragment files and to write the
		// merged file.
		String charset = Charset.defaultCharset().name();
		File orgFile = new File(temporaryDirectoryPath, "bciOrgCodes.htm");
		addTitleAndHeaderToData(orgFile, ORG_title, ORG_header, builder, charset);
		File drugFile = new File(temporaryDirectoryPath, "bciDrugCodes.htm");
		addTitleAndHeaderToData(drugFile, DRUG_title, DRUG_header, builder, charset);
		if (!builder.toString().isEmpty()) {
			try {
				FileUtility.write(orgFile, builder.toString(), charset);
			} catch (IOException e) {
				throw new RuntimeException("can't write duplicate bci host code report to file " + orgFile.getAbsolutePath(), e);
			}
		}
	}

	private void addTitleAndHeaderToData(File result, String title, String header, StringBuilder builder, String charset) {
		// A missing file contributes nothing; an existing one is read whole and wrapped between
		// its translated title and header and a closing table tag.
		if (result.exists()) {
			try {
				String text = FileUtility.read(result, charset);
				// An empty builder means this is the first section, so the meta tag goes in front
				// of it.
				if (builder.toString().isEmpty()) {
					builder.append(META_DATA);
				}
				builder.append("<br>");
				builder.append(translator.getText(TRANSLATOR_CONTEXT, title));
				builder.append("<br><br><table cellpadding=\"5\" cellspacing=\"10\">");
				builder.append(translator.getText(TRANSLATOR_CONTEXT, header));
				builder.append(text);
				builder.append("</table><br><br>");
			} catch (IOException e) {
				throw new RuntimeException("can't read from file " + result.getAbsolutePath(), e);
			}
		}
	}
}
