/*
 * Collects the drugs of one answer, keyed by KBDrug. Decorated deduced and interpreted drugs are
 * grouped in lists per drug. Tested and deduced facades are stored twice: once by drug, one facade
 * each, and once in a list per drug family. The getters return the live maps, so changes made by
 * callers are seen by the container.
 */
package com.melvetor.ren.aes.impl;

import com.melvetor.ren.aes.RenAesDeducedAntibiotic;
import com.melvetor.ren.aes.RenAesTestedAntibiotic;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBDrugFamily;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AesDrugContainer
{

	private Map<KBDrug, List<AesAswDrugDeducedWODecorated>> deducedDrugs = new HashMap<KBDrug, List<AesAswDrugDeducedWODecorated>>();

	private Map<KBDrug, List<AesAswDrugInterpretedWODecorated>> interpreted = new HashMap<KBDrug, List<AesAswDrugInterpretedWODecorated>>();
	private Map<KBDrug, RenAesTestedAntibiotic> testedAntibioticsByDrug = new HashMap<KBDrug, RenAesTestedAntibiotic>();
	private Map<KBDrugFamily, List<RenAesTestedAntibiotic>> testedAntibioticsByFamily = new HashMap<KBDrugFamily, List<RenAesTestedAntibiotic>>();

	private Map<KBDrug, RenAesDeducedAntibiotic> deducedAntibioticsByDrug = new HashMap<KBDrug, RenAesDeducedAntibiotic>();
	private Map<KBDrugFamily, List<RenAesDeducedAntibiotic>> deducedAntibioticsByFamily = new HashMap<KBDrugFamily, List<RenAesDeducedAntibiotic>>();

	/**
	 * The list is created and stored in the map on first use, and the stored list is returned, so
	 * adding to it updates the map directly.
	 */
	private <K, V> List<V> getList(K key, Map<K, List<V>> map)
	{
		List<V> values = map.get(key);
		if (values == null)
		{
			values = new ArrayList<V>();
			map.put(key, values);
		}
		return values;
	}

	public void addDeducedDrug(KBDrug drug, AesAswDrugDeducedWODecorated value)
	{
		List<AesAswDrugDeducedWODecorated> values = getList(drug, deducedDrugs);
		values.add(value);
	}

	public void addTestedDrug(KBDrug drug, AesAswDrugInterpretedWODecorated value)
	{
		List<AesAswDrugInterpretedWODecorated> values = getList(drug, interpreted);
		values.add(value);
	}

	public Map<KBDrug, List<AesAswDrugInterpretedWODecorated>> getInterpretedMap()
	{
		return interpreted;
	}

	public Map<KBDrug, List<AesAswDrugDeducedWODecorated>> getDeducedMap()
	{
		return deducedDrugs;
	}

	/**
	 * Adding a second facade for the same drug replaces the first in the by-drug map, but both
	 * stay in the family list.
	 */
	public void add(RenAesTestedAntibiotic facade)
	{
		testedAntibioticsByDrug.put(facade.getDrug(), facade);

		List<RenAesTestedAntibiotic> familyList = getList(facade.getDrug().getDrugFamily(), testedAntibioticsByFamily);
		familyList.add(facade);
	}

	/**
	 * Same rule as for tested facades: the last facade per drug wins by drug, while the family
	 * list keeps every one added.
	 */
	public void add(RenAesDeducedAntibiotic facade)
	{
		deducedAntibioticsByDrug.put(facade.getDrug(), facade);

		List<RenAesDeducedAntibiotic> familyList = getList(facade.getDrug().getDrugFamily(), deducedAntibioticsByFamily);
		familyList.add(facade);
	}

	public Map<KBDrug, RenAesTestedAntibiotic> getTestedAntibioticsByDrug()
	{
		return testedAntibioticsByDrug;
	}

	public Map<KBDrugFamily, List<RenAesTestedAntibiotic>> getTestedAntibioticsByFamily()
	{
		return testedAntibioticsByFamily;
	}

	public Map<KBDrug, RenAesDeducedAntibiotic> getDeducedAntibioticsByDrug()
	{
		return deducedAntibioticsByDrug;
	}

	public Map<KBDrugFamily, List<RenAesDeducedAntibiotic>> getDeducedAntibioticsByFamily()
	{
		return deducedAntibioticsByFamily;
	}

}
