/*
 * Declares the contract for ID card configuration. This covers the slashline resolution map, which
 * links a slashline organism to the organism it auto-resolves to, and the card eject time. It also
 * covers the per-card streamline QC settings. Reads declare ReadBSException and updates declare
 * UpdateBSException, with RenDSInternalException for the card list update.
 */
package com.melvetor.ren.bs.config;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.common.value.config.IdCardConfigInfo;
import com.melvetor.ren.common.value.config.SlashlineOrgInfo;
import com.melvetor.ren.common.value.config.exceptions.IdCardConfigInfoCheckedException;
import com.melvetor.ren.commonkb.KBOrganism;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.Map;

public interface IDConfigBS extends BS {

	
	public Map<KBOrganism, KBOrganism> getSlashlineResolvedMap() throws ReadBSException;
	
	public EjectTimeEnum getEjectTimeEnum() throws ReadBSException;
	
	/**
	 * Returns null when the taxon is null or has no entry in the resolution map.
	 */
	public KBOrganism getAutoResolvedSlashlineTaxon( KBOrganism slashTaxon ) throws ReadBSException;
	
	public void updateSlashlineOrgList( SlashlineOrgInfo[] orgList ) throws UpdateBSException;
	
	public void updateEjectTimeEnum( EjectTimeEnum ejectEnum ) throws UpdateBSException;

	public void updateIdCardConfigList(IdCardConfigInfo[] idCardConfigs) throws RenDSInternalException;

	public IdCardConfigInfo[] getIdCardConfigs();
	
	/**
	 * Throws the checked exception when no streamline QC record exists for the card code, so a
	 * missing card is never reported as a null result.
	 */
	public IdCardConfigInfo getIdCardConfigByCardCode(String cardCode) throws IdCardConfigInfoCheckedException;
}
