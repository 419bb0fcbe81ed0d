package com.melvetor.ren.ds.config;

import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDefinition;
import com.melvetor.ren.common.value.astmaintenance.ASTCardDrugSortOrder;
import com.melvetor.ren.common.value.config.ASTConfigInfo;
import com.melvetor.ren.common.value.config.CardConfigInfo;
import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.common.value.config.SuppressedBugInfo;
import com.melvetor.ren.common.value.config.VitekDrugInfo;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * ASTConfigDS
 * 
 */
public interface ASTConfigDS extends BS {
    /**
     * Get all AST configuration data:
     * + global cards and medias parameters,
     * + Minimum ages override list,
     * + Suppressed Bug list,
     * + ACS date, user & strain override.
     * @return The application configuration
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    public ASTConfigInfo getASTConfigData() throws ReadDSException, RenDSInternalException;

    /**
     * Get all AST conventual cards (without Bio deduced cards).
     * @return the AST cards
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    public ASTCardDefinition[] getASTCardsForSortOrder() throws ReadDSException, RenDSInternalException;

    /**
     * Get the AST Sort Order from the system level DB
     * @return the AST sort orders
     */
    public ASTCardDrugSortOrder[] getASTSortOrders();

    /**
     * Find an ASTSortOrder containing exactly the cards passed in the array.
     * @param sortedCardBarcodes list of cards passed as barcode
     * @return ASTSortOrder found (null if not found)
     */
    public ASTCardDrugSortOrder findASTSortOrderByCardNames(List<String> sortedCardBarcodes);
    
    /**
     * Get all drugs info (display + energy) of active cards.
     * @return the drugs info
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
    public VitekDrugInfo[] getDrugInfo() throws ReadDSException, RenDSInternalException;

    /**
     * Update the deduced info of each card in the database.
     * @param cardList
     * @throws UpdateDSException
     * @throws RenDSInternalException
     */
    public void updateDeducedDrugInfo(CardConfigInfo[] cardList) throws UpdateDSException, RenDSInternalException;

    /**
     * Update the suppressed bug list of the database. 
     * This list contains bugs-drugs association not to be sent to the I&S.
     * @param changeList
     * @throws UpdateDSException
     * @throws RenDSInternalException
     */
    public void updateSuppressedBugList(SuppressedBugInfo[] changeList) throws UpdateDSException, RenDSInternalException;

    /**
     * Updates eject time of disposables into the general configuration.
     * @param el The eject Time enum of disposables to update.
     * @throws UpdateDSException
     * @throws RenDSInternalException
     */
    public void updateEjectTimeEnum(EjectTimeEnum el) throws UpdateDSException, RenDSInternalException;

    /**
     * update
     * @param astConfigInfo
     * @throws RenDSInternalException
     * @throws UpdateDSException 
     */
    void update(ASTConfigInfo astConfigInfo) throws RenDSInternalException, UpdateDSException;

    /**
     * updateASTSortOrder
     * @param astSortOrderInfo the AST Sort order to update
     * @throws RenDSInternalException
     * @throws UpdateDSException
     */
    void updateASTSortOrder(ASTCardDrugSortOrder astSortOrderInfo) throws RenDSInternalException, UpdateDSException;

    /**
     * deleteASTSortOder.
     * @param sortOrderName name
     * @throws DeleteDSException on exception
     * @throws RenDSInternalException on system exception.
     */
    void deleteASTSortOrder(String sortOrderName) throws DeleteDSException, RenDSInternalException;

    /**
     * Get all cards without drug
     * @return list of CardConfigInfo
     * @throws RenDSInternalException
     */
    List<CardConfigInfo> getAllASTCardDefinitions() throws RenDSInternalException;

}
