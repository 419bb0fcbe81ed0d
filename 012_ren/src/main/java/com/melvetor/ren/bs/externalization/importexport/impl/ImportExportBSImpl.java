/*
 * Moves isolate records between the database and a zip archive, on disk or on optical media.
 * Export checks the destination and, for a disc, the media state. It then creates a temp folder
 * with a data subfolder and copies the live AST and ID configuration into the import/export tables
 * through the current Hibernate session. Next it has the isolate service write the isolates into
 * the data folder, zips the temp folder into a file named after the product version, checks free
 * space, and then burns or copies the result. Import opens an archive, checks it fits in temp
 * space, extracts it, and hands the data folder to the isolate service. isolateBS must be set
 * through setIsolateBS before the count, export or import methods are called.
 */
package com.melvetor.ren.bs.externalization.importexport.impl;

import com.melvetor.common.exception.PropertyNotFoundException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.util.file.FileUtility;
import com.melvetor.common.util.stringifier.ObjectStringifierException;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.externalization.FileBSException;
import com.melvetor.ren.bs.externalization.ProcessBSException;
import com.melvetor.ren.bs.externalization.impl.AbstractExternalizationBSImpl;
import com.melvetor.ren.bs.externalization.importexport.ExportBSException;
import com.melvetor.ren.bs.externalization.importexport.ImportBSException;
import com.melvetor.ren.bs.externalization.importexport.ImportExportBS;
import com.melvetor.ren.bs.externalization.importexport.index.ExportIndex;
import com.melvetor.ren.bs.externalization.importexport.index.impl.ExportIndexImpl;
import com.melvetor.ren.bs.externalization.util.ZipUtilities;
import com.melvetor.ren.bs.share.VersionUtilities;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.common.enums.externalization.ExternalizationTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidImportExportLocationException;
import com.melvetor.ren.common.value.config.ComponentInfo;
import com.melvetor.ren.common.value.config.VersionInfo;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.ASTConfigurationDA;
import com.melvetor.ren.domain.ASTConfigurationDAImpl;
import com.melvetor.ren.domain.IDConfigurationDA;
import com.melvetor.ren.domain.IDConfigurationDAImpl;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.commonkb.KBDrugDA;
import com.melvetor.ren.domain.commonkb.KBDrugDAImpl;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.domain.configuration.ASTConfig;
import com.melvetor.ren.domain.configuration.DrugList;
import com.melvetor.ren.domain.configuration.IDConfig;
import com.melvetor.ren.domain.importexport.ASTConfiguration;
import com.melvetor.ren.domain.importexport.DrugKeyList;
import com.melvetor.ren.domain.importexport.IDConfiguration;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.domain.result.AssayResult;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.osutils.MediaAgent;
import com.melvetor.ren.osutils.MediaAgentException;

import fr.melvetor.pepito.fwk.bs.BSErrorException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.hibernate.SQLQuery;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The media helpers called here (validateMediaForWriting, isWritableCD, burnToCD, isMediaPresent,
 * mediaContains, throwFileBSException and the like) come from AbstractExternalizationBSImpl.
 */
public class ImportExportBSImpl extends AbstractExternalizationBSImpl implements ImportExportBS
{
	
	/** The Constant logger. */
	private static final CommonLogger logger = new CommonLogger(ImportExportBSImpl.class);
	
	/** The Constant EXPORT_FILE_PREFIX. */
	public static final String  EXPORT_FILE_PREFIX                 = "V2CExp-";
	
	/** The Constant EXPORT_FILE_EXT. */
	public static final String  EXPORT_FILE_EXT                    = ".xpt";
	
	/** The Constant DATA_DIR. */
	private static final String DATA_DIR                           = "data";
	
	/** The Constant TEMP_DIR_PREFIX. */
	private static final String TEMP_DIR_PREFIX                    = "ImportExport";
	
	/** The Constant TABLE_OF_CONTENTS_FILE. */
	private static final String TABLE_OF_CONTENTS_FILE             = "ExportTableOfContents.xml";
	
	/** The Constant ONE_K. */
	private static final int    ONE_K                              = 1024;
	
	/** The Constant EXPORT_TRANSACTION_TIMEOUT_PROP. */
	public static final String  EXPORT_TRANSACTION_TIMEOUT_PROP    = "REN.export.TransactionTimeout";
	
	/** The Constant DEFAULT_EXPORT_TRANSACTION_TIMEOUT_SECONDS. */
	public static final int     DEFAULT_EXPORT_TRANSACTION_TIMEOUT_SECONDS = 30;

	/** The Constant IMPORT_TRANSACTION_TIMEOUT_PROP. */
	public static final String  IMPORT_TRANSACTION_TIMEOUT_PROP    = "REN.import.TransactionTimeout";
	
	/** The Constant DEFAULT_IMPORT_TRANSACTION_TIMEOUT_SECONDS. */
	public static final int     DEFAULT_IMPORT_TRANSACTION_TIMEOUT_SECONDS = 10;
	
	/**
	 * Null until setIsolateBS is called; databaseHasIsolates, exportIsolates and doImport
	 * dereference it without a check.
	 */
	private IsolateBS	isolateBS;
	
	private KBOrganismDA kbOrgDA = new KBOrganismDAImpl();

	private KBDrugDA kbDrugDA = new KBDrugDAImpl();

	/**
	 * Supplies the single live AST configuration that prepareASTConfigurationForExport copies;
	 * setAstConfigDA can replace it.
	 */
	private ASTConfigurationDA astConfigDA = new ASTConfigurationDAImpl();

	/**
	 * Supplies the single live ID configuration that prepareIDConfigurationForExport copies;
	 * setIdConfigDA can replace it.
	 */
	private IDConfigurationDA idConfigDA = new IDConfigurationDAImpl();

	/**
	 * Instantiates a new import export bs impl.
	 * 
	 * @throws BSErrorException
	 *             the BS error exception
	 */
	public ImportExportBSImpl() throws BSErrorException
	{
		super();
	}

	/**
	 * Returns a fixed-rate byte estimate from record counts, not measured sizes. Example: one
	 * isolate with 2 lab reports and one AST assay holding 3 ancillary, 4 deduced, 4 observed, 2
	 * readings and 1 analysis result gives 1K + 10K + 1K + 3K + 11K = 26K = 26624 bytes. An empty
	 * list returns 0.
	 */
	@Override
	public long estimateSpaceForExport(final List<Isolate> isolatesToMove) throws ExportBSException
	{
		logger.fine("Estimating space needed to export " + isolatesToMove.size() + " isolates at " + new Date().toString());
		long retval = 0;
		for (Isolate isolate : isolatesToMove)
		{
			// Each isolate costs 1K as a base plus 5K per lab report.
			retval += ONE_K;
			retval += (isolate.getLabReportList().size() * 5 * ONE_K);
			List<Assay> assays = isolate.getAssays();
			for (Assay assay : assays)
			{
				// Add some space for other assay information that will be in the index.
				retval += ONE_K;

				// Add some space for the ancillary results.
				retval += (assay.getOfflineAncillaryResults().size() * ONE_K);
				AssayResult result = assay.getResult();
				// An assay with no result still counts its 1K base and its ancillary results.
				if (result != null)
				{
					// ID results add 1K per well result, plus 1K per reading only when a readings
					// list exists.
					if (IDAssayResult.class.isInstance(result))
					{
						IDAssayResult idResult = (IDAssayResult) result;
						retval += idResult.getWellResults().getNumResults() * ONE_K;
						if (idResult.getReadings() != null)
						{
							retval += idResult.getReadings().size() * ONE_K;
						}
					}
					else if (ASTAssayResult.class.isInstance(result))
					{
						// AST results add 1K for each entry in the four result lists.
						ASTAssayResult astResult = (ASTAssayResult) result;
						retval += astResult.getDeducedDrugResults().size() * ONE_K;
						retval += astResult.getObservedDrugResults().size() * ONE_K;
						retval += astResult.getReadings().size() * ONE_K;
						retval += astResult.getAnalysisResults().size() * ONE_K;
					}
				}
			}
		}

		logger.debug("estimateSpaceForExport()", "Done estimating space needed to export " + isolatesToMove.size() + " isolates; it's " + retval
				+ " at " + new Date().toString());
		return retval;
	}


	@Override
	public boolean databaseHasIsolates() throws ImportBSException
	{
		// True as soon as the service reports at least one isolate.
		return isolateBS.getIsolateCount() > 0;
	}

	/**
	 * A null location means the export goes to the writable disc. A non-null location is validated
	 * as a folder and may still turn out to be a writable disc.
	 */
	@Override
	public void exportIsolates(final List<Long> isolateIdsToMove, final String location) throws FileBSException, ExportBSException, ReadBSException,
			InvalidImportExportLocationException
	{

		File destDirectory = null;
		boolean isWritableCD = location == null; 
		logger.info("exportIsolates: location=" + location + ", isolatesCnt=" + isolateIdsToMove.size());

		if (!isWritableCD)
		{
			try
			{
				destDirectory = new File(location);
				validateMediaForWriting(destDirectory);
				isWritableCD = isWritableCD(destDirectory);
			}
			catch(InvalidImportExportLocationException ex)
			{
				// Location errors pass through unchanged. Any other SystemException from
				// validation is wrapped as a FileBSException.
				throw ex;
			}
			catch (SystemException ex)
			{
				throw new FileBSException(ex);
			}
		}

		try
		{
			File[] burned = null;
			File tempDir = null;
			File dataDir = null;
			try
			{
				// Example: with a plain folder location, isWritableCD is false, so burnCd is false
				// and the files are copied to the folder instead.
				boolean burnCd = false; 
				// Don't burn CD if burn.cd=n, or it's copying to disk.
				burnCd = "y".equalsIgnoreCase(System.getProperty("burn.cd", "y")) && isWritableCD;

				// Stays EXPORT unless the disc check reports blank media (NONE), which later adds
				// a marker file to the burn.
				ExternalizationTypeEnum mediaType = ExternalizationTypeEnum.EXPORT;

				if (burnCd)
				{
					mediaType = prepareMediaForExport();
				}

				// Layout is tempDir/data for the isolate files; the zip itself is written beside
				// data in tempDir.
				tempDir = FileUtility.createTempDirectory(TEMP_DIR_PREFIX);
				dataDir = createDataDirectory(tempDir);

				// Preparing RENConfiguration for Export.
				prepareRenConfigurationForExport();

				// The configuration snapshot tables are refreshed before the isolate service
				// writes the isolates.
				isolateBS.exportIsolatesById(isolateIdsToMove, dataDir);


				// The name carries the product version, e.g. "V2CExp-5.01.xpt" for version "5.01".
				// isImportable and getVersionInfo later look for that version in the file name.
				File targetZipFile = createTemporaryExportFile(tempDir);
				ZipOutputStream zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(targetZipFile)));
				
				// The stream is closed before the size checks below, so targetZipFile.length()
				// reflects the finished archive.
				ZipUtilities.addToZip(tempDir, dataDir, zipStream);
				zipStream.flush();
				zipStream.close();

				//
				// Make sure there is enough space on the temp directory to copy & zip the files.
				//
				if (targetZipFile.length() > MediaAgent.instance().getFreeDiskSpace(targetZipFile))
				{
					// Reached when the finished zip is larger than the free space left on its own
					// volume.
					throw new FileBSException(ZipUtilities.makeCouldNotWriteFileMessage(targetZipFile));
				}
				
				//
				// Make sure there is enough room on the destination for the resulting file.
				//
				if (!isUNCLocation(destDirectory) && targetZipFile.length() > MediaAgent.instance().getFreeDiskSpace(destDirectory))
				{
					// UNC destinations skip this check. For others, a shortfall is reported as a
					// location error, not a file error.
					throw new InvalidImportExportLocationException(new SystemMessage(ExternalizationSystemMessageCode.NO_SPACE_FOR_ISOLATES));
				}

				List<File> filesToBurn = new ArrayList<File>();

				// A blank disc gets an EXPORT marker file, placed in the list ahead of the zip.
				if (mediaType == ExternalizationTypeEnum.NONE)
				{
					filesToBurn.add(writeMarkerFile(tempDir, ExternalizationTypeEnum.EXPORT));
				}

				filesToBurn.add(targetZipFile);

				// When the target is a writable disc but burn.cd is "n", neither branch runs, and
				// the archive stays in the temp folder.
				if (burnCd)
				{
					// The eject.cd property defaults to "y"; any other value leaves the disc in
					// the drive after burning.
					boolean ejectCd = "y".equalsIgnoreCase(System.getProperty("eject.cd", "y"));

					burned = burnToCD(filesToBurn.toArray(new File[0]), ejectCd);

					// A null return from burnToCD is how a failed burn is detected.
					if (burned == null)
					{
						throw new InvalidImportExportLocationException(new SystemMessage(ExternalizationSystemMessageCode.COULD_NOT_BURN_CD_EXCEPTION_CONTINUE));
					}
				}
				//
				// Copy files from temp-dir
				//
				else if(!isWritableCD)
				{
					// Each file gets a name that does not clash with files already in the folder,
					// so earlier exports are kept.
					for (File source : filesToBurn)
					{
						File destFile = getFileWithUniqueName(location, source.getName());
						logger.info("exportIsolates: copy " + source.getPath() + " to " + destFile.getPath());
						FileUtility.copy(source, destFile);
					}
				}
			}
			catch (FileNotFoundException e)
			{
				// An output file that cannot be opened is reported as a non-writable location.
				throw new InvalidImportExportLocationException(new SystemMessage(ExternalizationSystemMessageCode.NOT_WRITABLE));
			}
			catch (IOException ex)
			{
				throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION), ex);
			}
			catch (ProcessBSException ex)
			{
				throw new ExportBSException(ex);
			}
			catch (MediaAgentException ex)
			{
				throwFileBSException(ex);
			}
			finally
			{
				// Only the data subfolder is cleared here, whether or not the export succeeded.
				// The zip and the marker file in tempDir are not touched by this block.
				if (dataDir != null)
				{
					try
					{
						FileUtility.deleteFilesIn(dataDir);
					}
					catch (Exception e)
					{
						// Delete failures are only logged, so they cannot replace the exception
						// already in flight.
						logger.warning(this.getClass().getName(), "failed to delete files in" + (dataDir == null ? "NULL" : dataDir.getPath()), e);
					}
					deleteExternalizationDataFolder(dataDir);
				}
			}
		}
		catch (PropertyNotFoundException e)
		{
			// Configuration property lookups that fail anywhere in the export surface as a
			// CONFIG_EXCEPTION.
			throw new ExportBSException(new SystemMessage(ExternalizationSystemMessageCode.CONFIG_EXCEPTION), e);
		}
	}

	/**
	 * Adds a counter until the name is free. Example: "V2CExp-5.01.xpt" splits into three parts,
	 * so ext is "xpt" and fileName becomes "V2CExp-5.01." with its trailing dot kept; the first
	 * retry is then "V2CExp-5.01.1.xpt". A name with no dot, e.g. "marker", retries as "marker.1",
	 * "marker.2", and so on.
	 */
	protected File getFileWithUniqueName(final String folder, String fileName)
	{
		File newFile = new File(folder, fileName);
		String ext = "";
		int cnt = 1;
		String[] parts = fileName.split(Pattern.quote("."));
		
		if (parts.length > 1)
		{
			ext = parts[parts.length - 1];
			fileName = fileName.substring(0 , fileName.length() - ext.length());
		}
		
		while (isFileExist(newFile))
		{
			String newName = parts.length > 1 ? fileName + cnt + "." + ext : fileName + "." + cnt;
			newFile = new File(folder, newName);
			cnt++;
		}
		return newFile;
	}

	/**
	 * Protected so a subclass can replace the existence test used by getFileWithUniqueName.
	 */
	protected boolean isFileExist(File file)
	{
		return file.exists();
	}

	
	/**
	 * Decides only by file name: true when the name contains the running product version. An
	 * unreadable or empty version gives false.
	 */
	@Override
	public boolean isImportable(File importZipFile)
	{
		VersionUtilities versionUtilities = new VersionUtilities();
		String productVersion = "";
		try
		{
			productVersion = versionUtilities.getProductVersionData().getVersion();
		}
		catch (ReadBSException e1)
		{
			logger.warning("Unable to determine product version");
		}
		if(StringUtil.isEmpty(productVersion))
		{
			return false;
		}
		return importZipFile.getName().indexOf(productVersion) >= 0;
	}

    /**
     * The table-of-contents entry is read first, because it names the zip entry that holds the
     * index. A missing file raises FileBSException, while I/O, XML and deserialisation errors
     * raise ImportBSException. A close failure is only logged.
     */
    public ExportIndex getIndex(final File importZipFile) throws FileBSException, ImportBSException
    {
        ExportIndex retval = null;

        ZipFile zip = null;
        try
        {
            zip = new ZipFile(importZipFile);
            Document tocDoc = ZipUtilities.readXMLFromZip(zip, TABLE_OF_CONTENTS_FILE);
            ExportTableOfContents toc = ExportTableOfContents.fromXML(tocDoc);
            Document indexDoc = ZipUtilities.readXMLFromZip(zip, toc.getExportIndexFileName());
            retval = ExportIndexImpl.fromXML(indexDoc);
        }
        catch (FileNotFoundException ex)
        {
            throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.FILE_NOT_FOUND), ex);
        }
        catch (IOException ex)
        {
            throw new ImportBSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION), ex);
        }
        catch (ParserConfigurationException ex)
        {
            throw new ImportBSException(new SystemMessage(ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION), ex);
        }
        catch (SAXException ex)
        {
            throw new ImportBSException(new SystemMessage(ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION), ex);
        }
        catch (ObjectStringifierException ex)
        {
            throw new ImportBSException(new SystemMessage(ExternalizationSystemMessageCode.ARCHIVE_SUBSYTEM_EXCEPTION), ex);
        }
        finally
        {
            if (zip != null)
            {
                try
                {
                    zip.close();
                }
                catch (IOException e)
                {
                    logger.info(this.getClass().getName(), "getIndex()", e);
                }
            }
        }
		return retval;
	}

	/**
	 * Reads no archive content. It requires the file name to contain the product version of the
	 * first installed VersionInfo, then returns a one-element array with that component and no
	 * subcomponents.
	 */
	@Override
	public VersionInfo[] getVersionInfo(final File importZipFile) throws FileBSException, ImportBSException
	{
		VersionInfo[] retval = null;
		VersionUtilities vUtils = new VersionUtilities();
		try
		{
			VersionInfo[] versionInfos = vUtils.getVersionData();
			ComponentInfo productComponent = versionInfos[0].getProductConfig();

			if(importZipFile.getName().indexOf(productComponent.getVersion()) <= -1)
			{
				logger.severe("Unable to match version information in file " + importZipFile.getName());
				// This exception is caught by the catch-all below and wrapped again with the same
				// message code.
				throw new ImportBSException(new SystemMessage(ExternalizationSystemMessageCode.ARCHIVE_SUBSYTEM_EXCEPTION));
			}
			retval = new VersionInfo[]{new VersionInfo(productComponent,new ComponentInfo[0])};
		}
		catch (Exception ex)
		{
			logger.severe("Unable to determine version information");
			throw new ImportBSException(new SystemMessage(ExternalizationSystemMessageCode.ARCHIVE_SUBSYTEM_EXCEPTION), ex);
		}
		return retval;
	}

	/**
	 * Free space is checked against the archive's uncompressed size before anything is extracted.
	 * Extraction lands in tempDir, and the isolate service then reads tempDir/data.
	 */
	@Override
	public void doImport(final File importZipFile) throws FileBSException, ImportBSException
	{
		ZipFile zip = null;
		File tempDir = null;
		File dataDir = null;
		try
		{
            zip = new ZipFile(importZipFile);
            tempDir = FileUtility.createTempDirectory(TEMP_DIR_PREFIX);
            if (ZipUtilities.getUncompressedSize(zip, false) > MediaAgent.instance().getFreeDiskSpace(tempDir))
            {
                throw new FileBSException(ZipUtilities.makeCouldNotWriteFileMessage(importZipFile));
            }
            ZipUtilities.extractAllFromZip(zip, tempDir);
			// mkdirs does nothing if the archive already held a data folder, so this just yields
			// the extracted path.
			dataDir = createDataDirectory(tempDir);
			isolateBS.importIsolates(dataDir);
		}
		catch (PropertyNotFoundException e)
		{
			logger.warning("doImport", e.getLocalizedMessage(), e);
			throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.CONFIG_EXCEPTION), e);
		}
		catch (FileNotFoundException e)
		{
			logger.warning("doImport", e.getLocalizedMessage(), e);
			throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.FILE_NOT_FOUND), e);
		}
		catch (IOException e)
		{
			logger.warning("doImport", e.getLocalizedMessage(), e);
			throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.IO_EXCEPTION), e);
		}
		catch (MediaAgentException e)
		{
			logger.warning("doImport", e.getLocalizedMessage(), e);
			throwFileBSException(e);
		}
		finally
		{
			if (zip != null)
			{
				try
				{
					zip.close();
				}
				catch (IOException e)
				{
					logger.info(this.getClass().getName(), "doImport()", e);
				}
			}
			// The extracted data folder is deleted whether or not the import succeeded; a failed
			// delete is only logged.
			try
			{
				if (dataDir != null && dataDir.exists())
				{
					FileUtility.delete(dataDir);
				}
			}
			catch (IOException e)
			{
				logger.info(this.getClass().getName(), "doImport()", e);
			}
		}
	}

	private File createTemporaryExportFile(File tempDir) throws ReadBSException
	{
		String productVersion = getProductVersion();
		File retval = new File(tempDir, EXPORT_FILE_PREFIX + productVersion + EXPORT_FILE_EXT);
		return retval;
	}

	@Override
	public String getProductVersion() throws ReadBSException
	{
		VersionUtilities versionUtilities = new VersionUtilities();
		String productVersion = versionUtilities.getProductVersionData().getVersion();
		return productVersion;
	}

	/**
	 * The result of mkdirs is ignored, so the path is returned even when the folder already
	 * existed or could not be made.
	 */
	private static File createDataDirectory(final File basedir)
	{
		File retval = new File(basedir, DATA_DIR);
		retval.mkdirs();
		return retval;
	}
	
	/**
	 * AST configuration is snapshotted before ID configuration. Both run in the current Hibernate
	 * session, so they take part in whatever transaction the caller holds.
	 */
	private void prepareRenConfigurationForExport() {
		prepareASTConfigurationForExport();
		prepareIDConfigurationForExport();
	}
	
	private void prepareIDConfigurationForExport() {
		logger.info("Exporting ID configuration information");
		// The resolution-map table is cleared ahead of the configuration table. The flush pushes
		// the deletes before the new row is saved.
		SQLQuery deleteQuery = HibernateUtil.getCurrentSession()
			.createSQLQuery("delete from import_export_id_configuration_slashline_org_resolution_map");
		deleteQuery.executeUpdate();
		deleteQuery = HibernateUtil.getCurrentSession()
			.createSQLQuery("delete from import_export_id_configuration");
		deleteQuery.executeUpdate();
		HibernateUtil.getCurrentSession().flush();
		
		IDConfig idConfig = idConfigDA.getSingleInstance();
		IDConfiguration idConfiguration = new IDConfiguration();
		idConfiguration.setCardEjectionTime(idConfig.getCardEjectionTime());
		idConfiguration.setEnableSRFAnalysis(idConfig.isEnableSRFAnalysis());
		// Organisms are stored by id, not as entities; see convertFromSlashlineOrgResolveBOMap.
		idConfiguration.setSlashlineOrgResolveMap(convertFromSlashlineOrgResolveBOMap(idConfig.getSlashlineResolutionMap()));
		HibernateUtil.getCurrentSession().save(idConfiguration);
		HibernateUtil.getCurrentSession().flush();

	}

	private void prepareASTConfigurationForExport() {
		logger.info("Exporting AST configuration information");
		
		// Both map tables are emptied before the AST configuration table, then flushed, so the
		// snapshot table holds only the row saved below.
		SQLQuery deleteQuery = HibernateUtil.getCurrentSession()
				.createSQLQuery("delete from import_export_ast_suppressed_drug_key");
		deleteQuery.executeUpdate();
		deleteQuery = HibernateUtil.getCurrentSession()
				.createSQLQuery("delete from import_export_ast_suppressed_org_drug_map");
		deleteQuery.executeUpdate();
		deleteQuery = HibernateUtil.getCurrentSession()
			.createSQLQuery("delete from import_export_ast_configuration");
		deleteQuery.executeUpdate();
		HibernateUtil.getCurrentSession().flush();
		
		ASTConfig astConfig = astConfigDA.getSingleInstance();
		ASTConfiguration astConfiguration = new ASTConfiguration();
		// The entity is saved first and then filled. Its changes and the map entries added by
		// convertFromSuppressedKBOrgDrugMap are written by the flush at the end.
		HibernateUtil.getCurrentSession().save(astConfiguration);
		astConfiguration.setCardEjectionTime(astConfig.getCardEjectionTime());
		Map<KBOrganism, DrugList> suppressedDrugMap = astConfig.getSuppressedOrgDrugMap();
		convertFromSuppressedKBOrgDrugMap(astConfiguration, suppressedDrugMap);
		HibernateUtil.getCurrentSession().flush();
	}
	
	/**
	 * Turns an entity-to-entity map into an id-to-id map. Example: organism 12 resolving to
	 * organism 34 becomes the entry 12 → 34. Hashtable accepts no null keys or values.
	 */
	private Map<Long, Long> convertFromSlashlineOrgResolveBOMap(Map<KBOrganism, KBOrganism> slashlineOrgResolveMap) {
		Map<Long, Long> slashlineOrgResolveKeyMap = new Hashtable<Long, Long>();
		Set<KBOrganism> taxonKeySet = slashlineOrgResolveMap.keySet();
		for (KBOrganism taxon: taxonKeySet) {
			KBOrganism resolvedTaxon = slashlineOrgResolveMap.get(taxon);
			slashlineOrgResolveKeyMap.put(taxon.getId(), resolvedTaxon.getId());
		}
		return slashlineOrgResolveKeyMap;
	}
	/**
	 * For each organism, builds a DrugKeyList of the keys of its suppressed drugs. The list is
	 * saved, then stored in the configuration map under the organism id. Example: organism 7 with
	 * drugs keyed 101 and 205 adds 7 → [101, 205]. A list is saved even when it has no drugs.
	 */
	private void convertFromSuppressedKBOrgDrugMap(ASTConfiguration astConfiguration, Map<KBOrganism, DrugList> suppressedDrugMap) {
		Set<KBOrganism> kbOrgKeySet = suppressedDrugMap.keySet();
		for(KBOrganism kbOrganism: kbOrgKeySet) {
			Long organismKey = new Long(kbOrganism.getId());
			List<Long> drugKeys = new ArrayList<Long>();
			DrugList drugList = suppressedDrugMap.get(kbOrganism);
			List<KBDrug> drugs = drugList.getDrugs();
			Iterator<KBDrug> drugIter = drugs.iterator();
			while (drugIter.hasNext()) {
				KBDrug kbDrug = drugIter.next();
				Long drugKey = new Long(kbDrug.getKey());
				drugKeys.add(drugKey);
			}
			DrugKeyList keyList = new DrugKeyList();
			keyList.setDrugKeys(drugKeys);
			HibernateUtil.getCurrentSession().save(keyList);
			astConfiguration.getSuppressedOrgDrugMap().put(organismKey, keyList);
		}
	}

	public IsolateBS getIsolateBS()
	{
		return isolateBS;
	}

	public void setIsolateBS(final IsolateBS isolateBS)
	{
		// Must be called before databaseHasIsolates, exportIsolates or doImport.
		this.isolateBS = isolateBS;
	}
	
	/**
	 * Media must be present. Media whose contents can be read must hold nothing or an earlier
	 * export. A NONE result also requires the disc to be empty, and any other type fails with that
	 * type's own message code. The only possible returns are NONE or EXPORT.
	 */
	private ExternalizationTypeEnum prepareMediaForExport() throws FileBSException {
		ExternalizationTypeEnum retval = null;

		if (!isMediaPresent(getDestinationMedia()))
		{
			throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.NO_MEDIA_HAS_BEEN_INSERTED_OR_MEDIA_IS_DAMAGED));
		}

		try
		{
			retval = mediaContains(getDestinationMedia());
		}
		catch (Exception e)
		{
			logger.fatal("mediaContains", "Faild in mediaContains", e);
			// Media whose contents cannot be determined is treated as holding nothing.
			retval = ExternalizationTypeEnum.NONE;
		}
		// NONE covers both a blank disc and one whose contents could not be read, so this
		// emptiness check applies in both cases.
		if (retval == ExternalizationTypeEnum.NONE)
		{
			if (!isMediaEmpty(getDestinationMedia()))
			{
				throw new FileBSException(new SystemMessage(ExternalizationSystemMessageCode.MEDIA_IS_NOT_EMPTY));
			}
		}
		else if (retval != ExternalizationTypeEnum.EXPORT)
		{
			throw new FileBSException(new SystemMessage(retval.getSystemMessageCode()));
		}
		return retval;
	}
	
	public void setKbOrgDA(KBOrganismDA kbOrgDA) {
		this.kbOrgDA = kbOrgDA;
	}

	public void setKbDrugDA(KBDrugDA kbDrugDA) {
		this.kbDrugDA = kbDrugDA;
	}

	/**
	 * Replaces the source read by prepareASTConfigurationForExport.
	 */
	public void setAstConfigDA(ASTConfigurationDA astConfigDA) {
		this.astConfigDA = astConfigDA;
	}

	/**
	 * Replaces the source read by prepareIDConfigurationForExport.
	 */
	public void setIdConfigDA(IDConfigurationDA idConfigDA) {
		this.idConfigDA = idConfigDA;
	}

}
