package com.melvetor.ren.domain.bci;

import com.melvetor.ren.common.enums.bci.SourceTypeEnum;
import com.melvetor.ren.domain.GenericDA;

import java.util.List;

/**
 * This class represents the DAO operations required for host system code translations.
 */
public interface BciTranslationDA extends GenericDA<BciTranslation, Long> {

	/**
	 * This loads all translation codes for the given source type.
	 * 
	 * @return
	 */
	public List<BciTranslation> getBciTranslations(SourceTypeEnum sourceType);

	/**
	 * Retrieves a BciTranslation object for a given BMX code
	 * 
	 * @return
	 */
	public BciTranslation getTranslationByBMXCode(String bmxCode);

	/**
	 * This method tells whether the secondary host code exist in system.
	 * 
	 * @param code
	 * @return
	 */
	public boolean isSecondaryHostCodeExist(final String code);

	/**
	 * This method tells whether the configured host code exist in system.
	 * 
	 * @param code
	 * @return
	 */
	public boolean isPrimaryHostCodeExist(final String code);

}
