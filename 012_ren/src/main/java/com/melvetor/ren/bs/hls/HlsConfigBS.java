/*
 * Contract for the HLS encoding configuration service, which imports and exports encoding
 * definitions, lists encoding types and their antibiotic and organism values, updates HLS
 * settings, and removes obsolete values. Through EndOfDayMaintenanceProcess it also takes part in
 * end-of-day maintenance.
 */
package com.melvetor.ren.bs.hls;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.endofday.EndOfDayMaintenanceProcess;
import com.melvetor.ren.common.enums.DataWorkspaceEnum;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.common.value.config.EncodingTypeInfo;
import com.melvetor.ren.common.value.config.HLSConfigInfo;
import com.melvetor.ren.domain.hls.AntibioticEncodingValue;
import com.melvetor.ren.domain.hls.EncodingType;
import com.melvetor.ren.domain.hls.OrganismEncodingValue;

import fr.melvetor.pepito.fwk.bs.BS;

import java.io.File;
import java.util.List;

public interface HlsConfigBS extends BS, EndOfDayMaintenanceProcess {

	/**
	 * The classifier chooses which kind of encoding the file at filePath is read as; failures are
	 * reported as UpdateBSException.
	 */
	void importAllEncoding(
		final String filePath,
		final HLSConfigTypeClassifierEnum classifier) throws UpdateBSException;

	void updateHLSConfigInfo(
		final HLSConfigInfo hlsConfigInfo) throws UpdateBSException;

	void removeObsoleteAntibioticEncodingValues(
		final boolean onlyWorkspaceEncoding);

	void removeObsoleteOrganismEncodingValues(
		final boolean onlyWorkspaceEncoding);

	void removeObsoleteTestRequestTypeValues(
		final boolean onlyWorkspaceEncoding);

	List<AntibioticEncodingValue> getAllAntibioticEncodingValues(
		final boolean onlyWorkspaceEncoding);

	List<OrganismEncodingValue> getAllOrganismEncodingValues(
		final boolean onlyWorkspaceEncoding);

	/**
	 * Perform processing as part of end of day maintenance for the HLS BS.
	 *
	 * @param dataWorkspace
	 *            Enum to identify current Workspace
	 * @throws com.melvetor.common.exception.UpdateBSException
	 */
	@Override
	void endOfDayProcessing(
		final DataWorkspaceEnum dataWorkspace) throws UpdateBSException;

	/**
	 * Writes the single encoding type identified by encodingTypeId to the given file; both reading
	 * and writing failures are declared.
	 */
	void exportEncoding(
		File file,
		long encodingTypeId) throws UpdateBSException, ReadBSException;

	/**
	 * Returns transfer objects for the types of one classifier rather than the domain entities
	 * that getAllEncodingTypes returns.
	 */
	List<EncodingTypeInfo> getEncodingTypes(
		final HLSConfigTypeClassifierEnum classifier);

	/**
	 * Exports every encoding into the folder named by the string, with the same failure types as
	 * the single-type export.
	 */
	void exportAllEncodings(
		String exportFolder) throws UpdateBSException, ReadBSException;

	List<EncodingType> getAllEncodingTypes();

	void removeType(
		EncodingType encodingType);

}
