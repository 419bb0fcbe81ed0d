/*
 * Turns each raw reading of an ID card into text lines, one line per distinct wavelength. The well
 * definitions are read once per call to give a wavelength for each well number and a table holding
 * one reusable vector per distinct wavelength. For each reading, the raw string becomes shorts and
 * each of 64 wells takes the first positive of its four head values. That value goes into its
 * wavelength's vector, the other vectors get zero for that well, and each vector is then written
 * out as a line. Susceptibility data is not written.
 */
package com.melvetor.ren.misc;

import com.melvetor.common.util.WellMapUtil;
import com.melvetor.ren.bs.disposable.CardDefinitionBSImpl;
import com.melvetor.ren.common.value.WellNumberConstants;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.id.RenIDWellDefinition;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class IDRawDataWriter extends AbstractWriter implements WellNumberConstants{
	// member variables
	CardDefinitionBSImpl cardDefBS = new CardDefinitionBSImpl ();
	private static final Short ZERO_SHORT = new Short ("0");
	private WellMapUtil wellMapUtil = new WellMapUtil();
	
	/* (non-Javadoc)
	 * @see com.melvetor.ren.misc.AbstractWriter#outputSuscData(com.melvetor.ren.domain.assay.Assay, java.io.BufferedWriter)
	 */
	protected void outputSuscData(Assay assay, BufferedWriter out) throws IOException {
		// DO NOTHING since we don't output such data for ID cards
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.misc.AbstractWriter#outputReadingLines(com.melvetor.ren.domain.assay.Assay, java.io.BufferedWriter, java.util.List)
	 */
	protected int outputReadingLines(Assay assay, BufferedWriter out, List<Reading> rawResultList) throws IOException {
		int readingTime, lastReading=0;
		int inoculationTime= assay.getInoculationEpoch ();
		
		// get the list of wells and their properly defined wavelengths
		List<RenIDWellDefinition> wellDefs = cardDefBS.getWellDefinitions ((IDAssay)assay);
		// Slots 1..64 hold each well number's wavelength; slot 0 stays empty, which is why the
		// loop below reads at i+1.
		Short[] properWavelengths = obtainWavelengthsForWells (wellDefs);
		Hashtable waves = getWavelengthTable (wellDefs);
		
		for (Reading readingResult : rawResultList ) {
			
			readingTime = computeReadingTimeInMinutes (inoculationTime, readingResult);
			lastReading = readingTime;
			String rawData = readingResult.getValue ();
			
			short[] readingValues = wellMapUtil.getConvertedNumericData (rawData);
			
			// reject the reading if the retrieved data was not valid
			if (readingValues.length % 64 != 0) {
				throw new IllegalStateException ("number of readings ("+readingValues.length+") should be a multiple of 64");
			}

			// Keeps each vector at exactly 64 entries that belong to this reading alone; without
			// the clear, earlier readings would pile up and shift the columns.
			resetWaveTable (waves);

			for (int i=0;i<64;i++) {
				
				short head1 = readingValues [4*i];
				short head2 = readingValues [4*i+1];
				short head3 = readingValues [4*i+2];
				short head4 = readingValues [4*i+3];
				
				// The first of the four heads above zero wins; if none is above zero, the well
				// stays zero and is written as "0000".
				Short goodReading = ZERO_SHORT;
				// we will use the first one that is positive
				if (head1 > 0) { 
					goodReading = new Short (head1);
				} else if (head2 > 0) { 
					goodReading = new Short (head2);
				} else if (head3 > 0) { 
					goodReading = new Short (head3);
				} else if (head4 > 0) { 
					goodReading = new Short (head4);
				}
								
				Enumeration waveKeys= waves.keys ();
				while (waveKeys.hasMoreElements ()) {
					Short key = (Short) waveKeys.nextElement ();
					Vector toAddTo = (Vector) waves.get (key);
					// For example, if well 5 (i=4) is defined at 660, the 660 vector gets its
					// reading in position 4 and every other vector gets zero there.
					if (key.compareTo (properWavelengths[i+1]) == 0) {
						toAddTo.add (goodReading);
					} else {
						toAddTo.add (ZERO_SHORT);
					}
				}
			}
			
			// Lines for one reading come out in Hashtable enumeration order, not sorted by
			// wavelength.
			Enumeration waveKeys= waves.keys ();
			while (waveKeys.hasMoreElements ()) {
				Short key = (Short) waveKeys.nextElement ();
				Vector readings = (Vector) waves.get (key);
					
				// Time 125, wavelength 660 and first value 37 give "00125 660  0037 ...". The time
				// is zero-padded on the left to 5, the wavelength space-padded on the right to 4,
				// and each value zero-padded to 4. A value wider than its field makes
				// calculatePadSpaces throw IllegalStateException.
				StringBuffer readingLine = new StringBuffer("");
					
				// Time
				readingLine.append (RawDataHelper.padData (String.valueOf (readingTime), "0", RawDataHelper.calculatePadSpaces (String.valueOf (readingTime), 5)));
				readingLine.append (" ");

				// wavelength
				readingLine.append (RawDataHelper.padData (key.toString(), " ",  RawDataHelper.calculatePadSpaces (key.toString(), 4)));
				readingLine.append (" ");

				// now the data
				for (int i=0;i<64;i++) { 
					Short reading = (Short) readings.get (i);
					if (reading.compareTo (ZERO_SHORT) == 0) {
						readingLine.append ("0000");
					} else {
						readingLine.append (RawDataHelper.padData (reading.toString(), "0",  RawDataHelper.calculatePadSpaces (reading.toString(), 4)));
					}
					readingLine.append (" ");
				}
				// finish off by writting the line
				out.write (readingLine.toString());
				out.newLine();
			}
		}
		
		// Minutes of the last reading processed, or 0 when the list is empty.
		return lastReading;
	}
	
	/**
	 * Needs the definitions in ascending well order, because a definition is consumed only when
	 * its well number equals the current well, so one out of order blocks all later ones. A
	 * definition's control well in 1..64 gets the same wavelength. For example, well 2 at 660 with
	 * control 1 plus well 5 at 430 give [1]=660, [2]=660, [5]=430 and zero elsewhere.
	 */
	Short[] obtainWavelengthsForWells (List<RenIDWellDefinition> wellDefs) {
		Short[] wavelengths = new Short [65];
		for  (int i=1;i<wavelengths.length;i++) {
			wavelengths[i] = ZERO_SHORT;
		}
		
		int containerIndex = 0;
		int curWell = 1;
		RenIDWellDefinition[] wellDefArray =  wellDefs.toArray (new RenIDWellDefinition[wellDefs.size ()]);
				
		for (curWell = 1; curWell < 65 && containerIndex < wellDefs.size (); curWell++) {			

			RenIDWellDefinition wellDef = wellDefArray[containerIndex];
			if (wellDef.getLocaWell () == curWell) {
				Short curWavelength = new Short ((short) wellDef.getWavelength ());
				
				// well number
				wavelengths [curWell] = curWavelength;

				containerIndex++;

				// control well
				int controlWell = wellDef.getLocaCtrl();
				if (controlWell > 0 && controlWell < 65) {
					wavelengths [controlWell] = curWavelength;
				}
			}
		}
		return wavelengths;
	}

	private Hashtable getWavelengthTable (List<RenIDWellDefinition> wellDefs) {
		Hashtable distinctWavelengths = new Hashtable();
		for (RenIDWellDefinition renIDWellDefinition : wellDefs){ 
			Short wavelength = new Short ((short)renIDWellDefinition.getWavelength());
			if (distinctWavelengths.get (wavelength) == null) {
				Vector newVec = new Vector (64);
				distinctWavelengths.put (wavelength, newVec);
			}
		}
		return distinctWavelengths;
	}

	private void resetWaveTable (Hashtable waves) {
		Enumeration waveVals = waves.elements ();
		while (waveVals.hasMoreElements ()) {
			((Vector) waveVals.nextElement ()).clear();
		}
	}
}
