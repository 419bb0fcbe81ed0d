/*
 * Supplies the AST-specific sections of the raw data file that AbstractWriter.generateRawOutput
 * assembles. generateRawOutput calls outputReadingLines first, writes that method's returned last
 * reading time into the SUSC header, and then calls outputSuscData. Readings become one line each,
 * listing one value per well. Analysis results become one pipe-delimited susceptibility line each.
 */
package com.melvetor.ren.misc;

import com.melvetor.common.util.WellMapUtil;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.ASTAssayResult;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;

/**
 * responsibility is to generate RAW data file for AST isolates
 */
public class ASTRawDataWriter extends AbstractWriter {
    /**
     * Turns each reading's raw string into the short values that outputReadingLines walks.
     */
    private WellMapUtil wellMapUtil = new WellMapUtil();


    /**
     * @param assay
     * @param out
     * @throws IOException
     */
    protected void outputSuscData(final Assay assay, final BufferedWriter out)
            throws IOException {
        // The cast requires an ASTAssay. A ClassCastException here is not caught by
        // generateRawOutput, which catches only InvalidCardBarcodeException and IOException.
        ASTAssay astAssay = (ASTAssay) assay;
        List<ASTAnalysisResult> analysisResults = astAssay.getResult()
                .getAnalysisResults();

        for (ASTAnalysisResult result : analysisResults) {
            String drugCode = result.getDrug().getMnemo();
            String formulationCode = RawDataHelper.getDrugFormulation(astAssay,
                    drugCode);
            ASTAssayResult astAssayResult = astAssay
                    .getResult();
            // The call time comes from the assay-level result, so every drug line carries the same
            // value.
            long callTime = astAssayResult.getCallTime();
            String finalCallTime = RawDataHelper.padData(
                    String.valueOf(callTime), ZERO,
                    RawDataHelper.calculatePadSpaces(String.valueOf(callTime),
                            timeMICCallLength));
            float mic = result.getMic();
            String micStr = "";
            String relationshipValue = "";
            // MIC and relationship operator are filled only for status AST_DRUG_NONE. For any
            // other status the field between delimiters stays empty. String.valueOf on a float
            // gives, for a MIC of 2, the text "2.0".
            if (result.getDrugStatusInfo().getCode().equals("AST_DRUG_NONE")) {
                micStr = String.valueOf(mic);
                relationshipValue = result.getRelationshipOperator().getASTCode();
            }

            // Line layout is |drug|formulation|callTime|operator+MIC| with the operator directly
            // followed by the MIC.
            out.write(DL + drugCode + DL + formulationCode + DL + finalCallTime
                    + DL + relationshipValue + micStr + DL);
            out.newLine();
        }
        // The blank line closes the block before generateRawOutput writes "%END OF SUSC DATA".
        out.newLine();
    }

    /**
     * Generates required raw output from Reading type of records
     *
     * @param assay
     * @param out
     * @param rawResultList
     * @return the last reading time in minutes
     * @throws IOException
     */
    protected int outputReadingLines(final Assay assay, final BufferedWriter out, final List<Reading> rawResultList)
            throws IOException {
        int lastReading = 0;
        int inoculationTime = assay.getInoculationEpoch();
        for (Reading reading : rawResultList) {
            int readingTime = computeReadingTimeInMinutes(inoculationTime, reading);
            // Overwritten on each reading, so the returned value is the time of the last element
            // in list order, not the largest.
            lastReading = readingTime;
            String wavelength = "660";
            String rawData = reading.getValue();
            short[] readingValues = wellMapUtil.getConvertedNumericData(rawData);
            // Any value count for which the enum does not report four readings per well fails with
            // an IllegalStateException that escapes generateRawOutput.
            if (WellMapSizeEnum.getReadingsPerWell(readingValues.length) != 4) {
                throw new IllegalStateException("number of readings ("
                        + readingValues.length + ") should be 256 or 416");
            }

            // A single pass starting at offset 0 with a step of 4 outputs only the first of each
            // well's four values. For example, 256 values yield 64 entries.
            final int nbParallelWavelengths = 1;

            int waveLengthCounter = 0;
            for (int wave_idx = 0; wave_idx < nbParallelWavelengths; wave_idx++) {
                String readingLine = "";
                for (int well_idx = waveLengthCounter; well_idx < readingValues.length;
                     well_idx += 4) {
                    // A zero value is written directly as "0000" instead of going through padData.
                    if (readingValues[well_idx] == 0) {
                        readingLine = readingLine + "0000 ";
                    } else {
                        readingLine = readingLine
                                + RawDataHelper.padData(String.valueOf(readingValues[well_idx]), ZERO,
                                RawDataHelper.calculatePadSpaces(String.valueOf(readingValues[well_idx]),
                                        wellDataLength)) + " ";
                    }
                }
                // Each line holds the padded reading time, the padded wavelength and the well
                // values, separated by spaces. The well list keeps a trailing space.
                out.write(RawDataHelper.padData(String.valueOf(readingTime), ZERO,
                        RawDataHelper.calculatePadSpaces(String.valueOf(readingTime),
                                timeStampLength)) + " " +
                        RawDataHelper.padData(wavelength, SP,
                                RawDataHelper.calculatePadSpaces(wavelength,
                                        wavelengthLength)) + " " + readingLine);
                out.newLine();
                // Moves the start offset to the next of the four per-well values for a following
                // pass. With one pass this has no effect on the output.
                waveLengthCounter++;
            }

        }
        // we return the last reading time
        return lastReading;
    }

}
