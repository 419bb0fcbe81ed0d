/*
 * Declares a BS service contract over the virtual-card value objects. Most operations report
 * failure through PlatformException. configure, readASTCard, readASTResult and
 * getAstAssaysByBarCode declare no checked exception.
 */
package com.melvetor.ren.ds.virtualcard;

import com.melvetor.ren.domain.assay.ASTAssay;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface VirtualCardToolDS extends BS {

	public void configure(Properties settings);
	public AESTestVO expertise(CardDefVO card, AESTestVO test) throws PlatformException;
	public void print(AESTestVO test, String printerName) throws PlatformException;
	public List<CardDefVO> getActiveAstCardDefVOs() throws PlatformException;
	public List<CardDefVO> createDeducedDrugCards() throws PlatformException;
	public ASTCardVO readASTCard(String cardCode);
	public List<ASTCardVO> readASTCardsOfType(String cardType) throws PlatformException;
	public ASTDataVO readASTResult(String barCode, String drugCode);
	/**
	 * The returned map has the type FakeIsolateUtil.createVirtualIsolate takes as
	 * astAssaysByBarCode.
	 */
	public Map<String, ASTAssay> getAstAssaysByBarCode();
	public void validateWellCount(CardDefVO card, int maxWellSize) throws PlatformException;

}
