/*
 * Stores and checks offline test results downloaded over a BCI link for an isolate.
 * saveBciDownloadOfflineTestInfo validates the downloaded test and result codes against configured
 * translations and builds a domain record that carries either an error enum or the mapped BMX
 * codes. It then inserts that record, or overwrites the record already stored for the same lab id
 * and isolate number. The read methods fetch the stored record through the DA and compare it with
 * the offline results of a card identified by a barcode. They use inherited error and expiry
 * helpers and the inherited cardDefinitionBS. bciConfigBS and boToVo have no defaults and must be
 * injected through their setters first.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bs.cassette.mapping.BOToVOAdapter;
import com.melvetor.ren.bs.datamanagement.AstResultToBciMappingStrategy;
import com.melvetor.ren.common.enums.bci.BciDownloadOfflineTestErrorEnum;
import com.melvetor.ren.common.value.bci.entity.DownloadOfflineTestInfo;
import com.melvetor.ren.common.value.isolate.AccessionNumber;
import com.melvetor.ren.common.value.isolate.BCIOfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OfflineTestInfo;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTestDA;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTestDAImpl;
import com.melvetor.ren.domain.bci.BciOfflineTestResultTranslation;
import com.melvetor.ren.domain.bci.BciOfflineTestResultTranslationConfiguration;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslation;
import com.melvetor.ren.domain.bci.BciOfflineTestTranslationConfiguration;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.validation.ConstraintViolationException;

import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;

public class BciDownloadOfflineTestBSImpl extends BciDownloadIsolateBSImpl implements BciDownloadOfflineTestBS {

	/**
	 * Logger.
	 */
	private static final CommonLogger logger = new CommonLogger(BciDownloadOfflineTestBSImpl.class);

	/**
	 * Defaults to a directly built implementation; setBciDownloadOfflineTestDA replaces it, for
	 * example with a different DA instance.
	 */
	private BciDownloadOfflineTestDA bciDownloadOfflineTestDA = new BciDownloadOfflineTestDAImpl();
	
	/**
	 * Used only by getMappedResultCode to turn an AES interpretation into the MIC string that is
	 * compared with the stored result BMX code.
	 */
	private AstResultToBciMappingStrategy astResultMappingStrategy = new AstResultToBciMappingStrategy();
	
	/**
	 * No default value: saveBciDownloadOfflineTestInfo and both BMX-code lookup helpers
	 * dereference it, so setBciConfigBS must run before them.
	 */
	private BciConfigBS bciConfigBS;
	
	/** for reading cassetteDefinition */
	private BOToVOAdapter boToVo; 
	
	/**
	 * @param bciConfigBS
	 */
	public void setBciConfigBS(BciConfigBS bciConfigBS) {
    	this.bciConfigBS = bciConfigBS;
    }
	
	/** {@inheritDoc}.
	 */
	@Override
	public BciDownloadOfflineTest getBciDownloadOfflineTestByIsolate(String labId, String isolateNumber) {
		// The result may be null when nothing is stored for the isolate;
		// createOrUpdateBciDownloadOfflineTest relies on that null to choose insert over update.
		return bciDownloadOfflineTestDA.getBciDownloadOfflineTestByIsolate(labId, isolateNumber);
	}
	
	/** {@inheritDoc}.
	 */
	@Override
	public List<BciDownloadOfflineTest> getBciDownloadOfflineTestsForEndOfDayProcessing(Date isolateDownloadRemovalDate) {
		List<BciDownloadOfflineTest> bciDownloadOfflineTests = bciDownloadOfflineTestDA.getOfflineTestsForEndOfDayProcessing(isolateDownloadRemovalDate);
		return bciDownloadOfflineTests;
	}
	
	/** {@inheritDoc}.
	 */
	@Override
	public void deleteBciDownloadOfflineTest(BciDownloadOfflineTest bciOfflineTest) throws DeleteBSException {
		try{
			// Any Throwable from the DA, including errors, is logged at WARNING and rethrown as a
			// DeleteBSException with DATABASE_PROBLEM naming labId-isolateNumber.
			bciDownloadOfflineTestDA.delete(bciOfflineTest);
		}catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
        	throw new DeleteBSException("can not delete BCI Download Offline Test: " + bciOfflineTest.getLabId()+"-"+bciOfflineTest.getIsolateNumber(), new SystemMessage(CommonSystemMessageCode.DATABASE_PROBLEM), e);
        }
	}

	/**
	 * Validates the downloaded offline test and result codes, then creates or updates the stored download record.
	 */
	@Override
	public BciDownloadOfflineTest saveBciDownloadOfflineTestInfo(
			String bciLinkName, 
			AccessionNumber accessionNumber,
			DownloadOfflineTestInfo downloadOfflineTestInfo,
			boolean fmlaIt) throws CreateBSException {
		BciDownloadOfflineTest bciDownloadOfflineTest = null;
		BciOfflineTestResultTranslationConfiguration offlineTestResultConfiguration = null;
		// The blank-field check runs first, and configuration lookups happen only when it returns
		// null, so a missing code never reaches bciConfigBS.
		BciDownloadOfflineTestErrorEnum offlineTestError = performBasicOfflineTestAndResultCodeCheck(downloadOfflineTestInfo);
		if(offlineTestError == null){
			// fmlaIt selects the lookup source. When true, all offline test translations are
			// matched by BMX code ignoring case, and results are then narrowed by the test
			// translation id. When false, bciConfigBS matches within the named link, and the
			// result lookup receives the test's BMX code.
			if(fmlaIt){
				BciOfflineTestTranslationConfiguration offlineTestConfiguration = getOfflineTestConfigurationWithMatchingBmxCode(downloadOfflineTestInfo.getOfflineTestCode());
				if (offlineTestConfiguration == null) {
					offlineTestError = BciDownloadOfflineTestErrorEnum.OFFLINE_TEST_CODE_INVALID; 
				} else {
					// Scoping the result lookup to the test translation id means a result BMX code
					// configured only under another test yields OFFLINE_TEST_RESULT_INVALID.
					offlineTestResultConfiguration = getOfflineTestResultConfigurationWithMatchingBmxCode(downloadOfflineTestInfo.getOfflineTestResult(), offlineTestConfiguration.getBciOfflineTestTranslation().getId());
					if (offlineTestResultConfiguration == null) {
						offlineTestError = BciDownloadOfflineTestErrorEnum.OFFLINE_TEST_RESULT_INVALID;
					}
				}
			}else{
				BciOfflineTestTranslationConfiguration offlineTestConfiguration = bciConfigBS.findMatchingOfflineTestInALink(downloadOfflineTestInfo.getOfflineTestCode(), bciLinkName);
				if (offlineTestConfiguration == null) {
					offlineTestError = BciDownloadOfflineTestErrorEnum.OFFLINE_TEST_CODE_INVALID; 
				} else {
					offlineTestResultConfiguration = bciConfigBS.findMatchingOfflineTestResultInALink(downloadOfflineTestInfo.getOfflineTestResult(), offlineTestConfiguration.getBciOfflineTestTranslation().getBmxCode(), bciLinkName);
					if (offlineTestResultConfiguration == null) {
						offlineTestError = BciDownloadOfflineTestErrorEnum.OFFLINE_TEST_RESULT_INVALID;
					}
				}
			}
		}
		// Errors become a stored record, not an exception. For example, a code "X" with no
		// matching translation is saved with OFFLINE_TEST_CODE_INVALID and null BMX codes.
		if (offlineTestError != null) {
			bciDownloadOfflineTest = convertToDomainBciDownloadOfflineTestWithError(accessionNumber, downloadOfflineTestInfo, offlineTestError);
		} else {
			// offlineTestResultConfiguration is non-null here, because every branch that leaves it
			// null also sets offlineTestError.
			bciDownloadOfflineTest = convertToDomainBciDownloadOfflineTestWithValidData(accessionNumber, downloadOfflineTestInfo, offlineTestResultConfiguration);
		}
		return createOrUpdateBciDownloadOfflineTest(bciDownloadOfflineTest);
	}
	
    /** called locally in BS */
    protected BciOfflineTestTranslationConfiguration getOfflineTestConfigurationWithMatchingBmxCode(String offlineTestCode) {
        BciOfflineTestTranslationConfiguration offlineTestConfiguration = null;
        // A null or empty code skips the loop and returns null, which the caller reports as
        // OFFLINE_TEST_CODE_INVALID.
        if (StringUtil.isNotEmpty(offlineTestCode)) {
        	for (BciOfflineTestTranslation bciOfflineTestTranslation : bciConfigBS.getOfflineTestTranslations()) {
                // Both sides are lowercased, so the first translation whose BMX code matches
                // ignoring case wins, and later duplicates are never seen.
                if (offlineTestCode.toLowerCase().equals(bciOfflineTestTranslation.getBmxCode().toLowerCase())) {
                	offlineTestConfiguration = new BciOfflineTestTranslationConfiguration();
                	offlineTestConfiguration.setBciOfflineTestTranslation(bciOfflineTestTranslation);
                    break;
                }
            }
        } 
        return offlineTestConfiguration;
    }

    /** called locally in BS */
    protected BciOfflineTestResultTranslationConfiguration getOfflineTestResultConfigurationWithMatchingBmxCode(String offlineTestResult, long bciOfflineTestTranslationId) {
    	BciOfflineTestResultTranslationConfiguration offlineTestResultConfiguration = null;
        if (StringUtil.isNotEmpty(offlineTestResult)) {
            for (BciOfflineTestResultTranslation bciOfflineTestResultTranslation : bciConfigBS.getOfflineTestResultTranslations()) {
                // A translation matches only when its BMX code equals the result ignoring case and
                // its offline test id equals the given translation id; the first such translation
                // wins.
                if (offlineTestResult.toLowerCase().equals(bciOfflineTestResultTranslation.getBmxCode().toLowerCase())
                		&& (bciOfflineTestTranslationId == bciOfflineTestResultTranslation.getOfflineTest().getId())) {
                	offlineTestResultConfiguration = new BciOfflineTestResultTranslationConfiguration();
                	offlineTestResultConfiguration.setBciOfflineTestResultTranslation(bciOfflineTestResultTranslation);
                    break;
                }
            }
        }
        return offlineTestResultConfiguration;
    }
	
	/** {@inheritDoc} */
	@Override
	public OfflineResultInfo getValidBciOfflineTestResult(String labId, String isolateNumber,
			String barcode, Date creationTime) throws ReadBSException {
		BciDownloadOfflineTest bciDownloadOfflineTest = getBciDownloadOfflineTestByIsolate(labId, isolateNumber);
		// The method returns null when the record has an error or has expired relative to
		// creationTime, and also when no result on the card matches.
		if (isDownloadWithNoError(bciDownloadOfflineTest) && !isDownloadExpired(creationTime, bciDownloadOfflineTest)) {
			return getMatchedOfflineTestResult(bciDownloadOfflineTest, barcode);
		}		
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean isBciOfflineTestDownloadMismatch(String labId, String isolateNumber,
			OfflineResultInfo[] offlineResults, String barcode, Date creationTime) throws ReadBSException {
		// These are three independent flags, and any one of them being true reports a mismatch.
		// When the record fails isDownloadWithNoError, all three stay false.
		boolean bciOfflineInvalidForBarcode = false;
		boolean bciOfflineDiscrepant = false;
		boolean bciOfflineExpired = false;
		BciDownloadOfflineTest bciDownloadOfflineTest = getBciDownloadOfflineTestByIsolate(labId, isolateNumber);
		if (isDownloadWithNoError(bciDownloadOfflineTest)) {
			bciOfflineExpired = isDownloadExpired(creationTime, bciDownloadOfflineTest);
		
			String bciOfflineTestCode = bciDownloadOfflineTest.getOfflineTestBmxCode();
			// The download is flagged when the card definition for this barcode does not accept
			// the stored test BMX code.
			bciOfflineInvalidForBarcode = !this.cardDefinitionBS.isOfflineTestValidForCard(bciOfflineTestCode, barcode);
			// Only the first supplied result is compared; a null or empty array leaves the
			// discrepancy flag false.
			if (offlineResults != null && offlineResults.length > 0) {
				bciOfflineDiscrepant = isBciOfflineTestDownloadDiscrepancy(bciDownloadOfflineTest, offlineResults[0]);
			}
		}
		return bciOfflineInvalidForBarcode || bciOfflineDiscrepant || bciOfflineExpired;
	}
	
	/**
	 * Matches an offline test result with the BCI Download Offline Test
	 * @param bciDownloadOfflineTest
	 * @param barcode
	 * @return
	 */
	private OfflineResultInfo getMatchedOfflineTestResult(BciDownloadOfflineTest bciDownloadOfflineTest, String barcode) throws ReadBSException {
		OfflineResultInfo matchedOfflineResultInfo = null;
		try {
			// The results of every offline test defined for the barcode's card are flattened into
			// one list, and the first one equal to the download per isSameOfflineResult is
			// returned.
			OfflineTestInfo[] offlineTests = boToVo.getOfflineTests(barcode);
			List<OfflineResultInfo> offlineResultList = new ArrayList<OfflineResultInfo>();
			if(offlineTests != null){
				for (int i = 0; i < offlineTests.length; i++) {
					OfflineResultInfo[] results = offlineTests[i].getResults();
					offlineResultList.addAll(Arrays.asList(results));
				}
			}
			for (OfflineResultInfo offlineResultInfo : offlineResultList) {
				if (isSameOfflineResult(bciDownloadOfflineTest, offlineResultInfo)) {
					matchedOfflineResultInfo = offlineResultInfo;
					break;
				}
			}
		}catch (Throwable t) {
	        throw new ReadBSException("An problem occurred when checking offline test result for barcode"+barcode, new SystemMessage(RenSystemMessageCode.INTERNAL_ERROR), t);
	    }
		return matchedOfflineResultInfo;
	}
	
	/**
	 * called locally in BS
	 * @param downloadedBciDownloadOfflineTest
	 * @return
	 * @throws CreateBSException
	 */
	protected BciDownloadOfflineTest createOrUpdateBciDownloadOfflineTest(BciDownloadOfflineTest downloadedBciDownloadOfflineTest) throws CreateBSException {
		
		BciDownloadOfflineTest savedBciOfflineTest = null;
		// An existing record is updated in place, so it keeps its persistent identity; otherwise
		// the new record is saved with a fresh creation date.
		BciDownloadOfflineTest bciOfflineTest =  getBciDownloadOfflineTestByIsolate(
				downloadedBciDownloadOfflineTest.getLabId(), downloadedBciDownloadOfflineTest.getIsolateNumber());
		if(bciOfflineTest != null){
			updateOfflineTest(bciOfflineTest, downloadedBciDownloadOfflineTest);
		}else{
			downloadedBciDownloadOfflineTest.setCreationDate(new LocalizedDate());
			bciOfflineTest = downloadedBciDownloadOfflineTest;
		}
		
		try {
			savedBciOfflineTest = bciDownloadOfflineTestDA.save(bciOfflineTest);
			// Flushing right after save makes persistence failures surface inside this try, where
			// they are mapped to CreateBSException.
			bciDownloadOfflineTestDA.flush();
			return savedBciOfflineTest;
		} catch (HibernateException ex) {
			throw new CreateBSException("Download Offline Test is missing LabId or Isolate Number", new SystemMessage(RenSystemMessageCode.DOWNLOAD_OFFLINE_TEST_REQUIRED_FIELDS_MISSING));
		} catch (ConstraintViolationException ex) {
			throw new CreateBSException("Download Offline Test is missing LabId or Isolate Number", new SystemMessage(RenSystemMessageCode.DOWNLOAD_OFFLINE_TEST_REQUIRED_FIELDS_MISSING));
		}
	}
	
	/**
	 * Determines if the results of the AES test conflict with BCI Offline Test requirements.
	 * @param downloadOfflineTest
	 * @param result To check against results in BCI.
	 * @return True if conflict (or discrepancy); false otherwise.
	 */
	protected boolean isBciOfflineTestDownloadDiscrepancy(BciDownloadOfflineTest downloadOfflineTest, OfflineResultInfo result)
	{ 
		boolean hasValidDownload = isDownloadWithNoError(downloadOfflineTest);
		// A result counts as selected only when its test value is non-null and differs from the
		// code of RenAesTherapeuticInterpretation.NONE.
		boolean isResultSelected = ((result != null) && 
									(result.getTestValue() != null) && 
									(!result.getTestValue().equals(RenAesTherapeuticInterpretation.NONE.getCode())));
		
		// All three conditions must hold, so a result left at NONE never conflicts with the
		// download.
		return hasValidDownload && isResultSelected && !isSameOfflineResult(downloadOfflineTest, result);
	}
	
	/**
	 * Checks if an offline test result is same as the BCI Download Offline Test
	 * @param downloadOfflineTest
	 * @param result
	 * @return
	 */
	protected boolean isSameOfflineResult(BciDownloadOfflineTest downloadOfflineTest, OfflineResultInfo result) {
		if (downloadOfflineTest != null && result != null) {
			// When the mapped code is null, the method returns false.
			String resultCode = getMappedResultCode(result);
			if (resultCode != null) {
				// The result's test code is compared with the stored test BMX code, and the mapped
				// result code with the stored result BMX code, both ignoring case.
				return result.getTestCode().equalsIgnoreCase(downloadOfflineTest.getOfflineTestBmxCode()) && 
						 resultCode.equalsIgnoreCase(downloadOfflineTest.getOfflineTestResultBmxCode()); 
			}
		}
		return false;
	}
	
	/**
	 * Converts VO result code (AST) to BMX MIC code
	 * @param result
	 * @return
	 */
	protected String getMappedResultCode(OfflineResultInfo result) {
		// The test value must be non-null here. A blank value is returned unchanged, while a
		// non-blank one is read as an AES interpretation code and replaced by its MIC string.
		String resultCode = result.getTestValue();
		if (resultCode.trim().length() > 0) {
			RenAesTherapeuticInterpretation interp = RenAesTherapeuticInterpretation.fromCode(resultCode);
			resultCode = astResultMappingStrategy.getMICString(interp);
		}
		return resultCode;
	}
	
	/**
	 * Copies the downloaded values onto the existing record and refreshes its creation date.
	 * @param existingBciDownloadOfflineTest
	 * @param downloadedBciDownloadOfflineTest
	 */
	private void updateOfflineTest(BciDownloadOfflineTest existingBciDownloadOfflineTest, BciDownloadOfflineTest downloadedBciDownloadOfflineTest){
		existingBciDownloadOfflineTest.setOfflineTestCode(downloadedBciDownloadOfflineTest.getOfflineTestCode());
		existingBciDownloadOfflineTest.setOfflineTestName(downloadedBciDownloadOfflineTest.getOfflineTestName());
		existingBciDownloadOfflineTest.setOfflineTestResult(downloadedBciDownloadOfflineTest.getOfflineTestResult());
		existingBciDownloadOfflineTest.setDownloadError(downloadedBciDownloadOfflineTest.getDownloadError());
		existingBciDownloadOfflineTest.setOfflineTestBmxCode(downloadedBciDownloadOfflineTest.getOfflineTestBmxCode());
		existingBciDownloadOfflineTest.setOfflineTestResultBmxCode(downloadedBciDownloadOfflineTest.getOfflineTestResultBmxCode());
		// The creation date is reset on every update, so expiry is measured from the latest
		// download rather than the first.
		existingBciDownloadOfflineTest.setCreationDate(new LocalizedDate());
	}

	/**
	 * Performs the basic offline test checks.  The offline test and result codes should be specified in the download offline test info
	 * @param downloadOfflineTestInfo
	 * @return
	 */
	private BciDownloadOfflineTestErrorEnum performBasicOfflineTestAndResultCodeCheck(DownloadOfflineTestInfo downloadOfflineTestInfo) {
		BciDownloadOfflineTestErrorEnum retVal = null;
		// The test code is checked before the result, so when both are blank only
		// OFFLINE_TEST_CODE_MISSING is reported.
		if (downloadOfflineTestInfo.getOfflineTestCode() == null || StringUtils.isBlank(downloadOfflineTestInfo.getOfflineTestCode())) {
			retVal = BciDownloadOfflineTestErrorEnum.OFFLINE_TEST_CODE_MISSING;
		} else if (downloadOfflineTestInfo.getOfflineTestResult() == null || StringUtils.isBlank(downloadOfflineTestInfo.getOfflineTestResult())) {
			retVal = BciDownloadOfflineTestErrorEnum.OFFLINE_TEST_RESULT_MISSING;
		}
		return retVal;
	}
	
	private BciDownloadOfflineTest convertToDomainBciDownloadOfflineTestWithError(AccessionNumber accessionNumber,
			DownloadOfflineTestInfo downloadOfflineTestInfo, BciDownloadOfflineTestErrorEnum downloadErrors) {		
		BciDownloadOfflineTest bciDownloadOfflineTest = convertToDomainBasicBciDownloadOfflineTest(accessionNumber, downloadOfflineTestInfo);
		// Error records keep the raw downloaded code and result but no mapped BMX codes.
		bciDownloadOfflineTest.setOfflineTestBmxCode(null);
		bciDownloadOfflineTest.setOfflineTestResultBmxCode(null);
		bciDownloadOfflineTest.setDownloadError(downloadErrors);
		return bciDownloadOfflineTest;
	}
	
	private BciDownloadOfflineTest convertToDomainBciDownloadOfflineTestWithValidData(AccessionNumber accessionNumber,
			DownloadOfflineTestInfo downloadOfflineTestInfo, BciOfflineTestResultTranslationConfiguration offlineTestResultConfiguration) {

		BciDownloadOfflineTest bciDownloadOfflineTest = convertToDomainBasicBciDownloadOfflineTest(accessionNumber, downloadOfflineTestInfo);
		// The test BMX code comes from the result translation's own offline test, which the
		// lookups tied to the matched test configuration.
		bciDownloadOfflineTest.setOfflineTestBmxCode(offlineTestResultConfiguration.getBciOfflineTestResultTranslation().getOfflineTest().getBmxCode());
		bciDownloadOfflineTest.setOfflineTestResultBmxCode(offlineTestResultConfiguration.getBciOfflineTestResultTranslation().getBmxCode());
		bciDownloadOfflineTest.setDownloadError(null);
		return bciDownloadOfflineTest;
	}

	/**
	 * Copies the accession's lab id and isolate number plus the raw downloaded code, name and
	 * result; the callers set the BMX codes and the error.
	 */
	private BciDownloadOfflineTest convertToDomainBasicBciDownloadOfflineTest(AccessionNumber accessionNumber,
			DownloadOfflineTestInfo downloadOfflineTestInfo) {
		BciDownloadOfflineTest bciDownloadOfflineTest = new BciDownloadOfflineTest();
		
		bciDownloadOfflineTest.setLabId(accessionNumber.getLabId());
		bciDownloadOfflineTest.setIsolateNumber(accessionNumber.getIsolateNumber());
		bciDownloadOfflineTest.setOfflineTestCode(downloadOfflineTestInfo.getOfflineTestCode());
		bciDownloadOfflineTest.setOfflineTestName(downloadOfflineTestInfo.getOfflineTestName());
		bciDownloadOfflineTest.setOfflineTestResult(downloadOfflineTestInfo.getOfflineTestResult());
		return bciDownloadOfflineTest;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isBciOfflineTestExpired(Date creationTime, String labId, String isolateNumber) {
		BciDownloadOfflineTest bciDownloadOfflineTest = getBciDownloadOfflineTestByIsolate(labId, isolateNumber);
		// The record may be null when nothing is stored; the inherited isDownloadExpired decides
		// the outcome in that case.
		return isDownloadExpired(creationTime, bciDownloadOfflineTest);
	}

	/** {@inheritDoc} */
	@Override
	public BCIOfflineResultInfo createBCIOfflineResultInfo(BciDownloadOfflineTest bciDownloadOfflineTest, String barcode,
			Date creationTime) {
		String result = bciDownloadOfflineTest.getOfflineTestResult();
		String offlineTestCode = bciDownloadOfflineTest.getOfflineTestCode();
		// The download is valid when it has no error and either the barcode is empty or the card
		// accepts the test BMX code, so an empty barcode skips the card check.
		boolean isValid = !bciDownloadOfflineTest.hasDownloadError() &&
				(StringUtils.isEmpty(barcode) || 
						this.cardDefinitionBS.isOfflineTestValidForCard(bciDownloadOfflineTest.getOfflineTestBmxCode(), barcode) );
		boolean isExpired = isDownloadExpired(creationTime, bciDownloadOfflineTest);
		// The raw downloaded test code and result are reported here, not the BMX codes.
		return new BCIOfflineResultInfo(offlineTestCode, result, isValid, isExpired);
	}	

	public BOToVOAdapter getBoToVo() {
		return boToVo;
	}

	public void setBoToVo(BOToVOAdapter boToVo) {
		this.boToVo = boToVo;
	}
	
	public void setBciDownloadOfflineTestDA(
			BciDownloadOfflineTestDA bciDownloadOfflineTestDA) {
		this.bciDownloadOfflineTestDA = bciDownloadOfflineTestDA;
	}

	/** {@inheritDoc} */
	@Override
	public BciDownloadOfflineTest getConflictBciOfflineTestResult(String labId, String isolateNumber,
			OfflineResultInfo[] offlineResults, String barcode, Date creationTime) throws ReadBSException {

		BciDownloadOfflineTest conflict = null;
		// The method returns the stored record only when it has no error, has not expired, is
		// valid for the card, and differs from the first result; otherwise it returns null.
		// Short-circuiting means the card and discrepancy checks run only after the earlier checks
		// pass.
		if (offlineResults != null && offlineResults.length > 0) {
			BciDownloadOfflineTest bciDownloadOfflineTest = getBciDownloadOfflineTestByIsolate(labId, isolateNumber);
			if (isDownloadWithNoError(bciDownloadOfflineTest) && 
					!isDownloadExpired(creationTime, bciDownloadOfflineTest) &&
					this.cardDefinitionBS.isOfflineTestValidForCard(bciDownloadOfflineTest.getOfflineTestBmxCode(), barcode) &&
					isBciOfflineTestDownloadDiscrepancy(bciDownloadOfflineTest, offlineResults[0])) {
						conflict = bciDownloadOfflineTest;
					}

		}
		
		return conflict;
	}
}
