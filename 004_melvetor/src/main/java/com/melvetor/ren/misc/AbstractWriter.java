/*
 * Writes one ".r02" raw data file per assay from a fixed template. The template is: host and time
 * header, two fixed-field card lines, the subclass's reading lines, "%END OF RAW DATA", a SUSC
 * header carrying the last reading time, the subclass's susceptibility lines, and end markers.
 * Subclasses implement outputReadingLines and outputSuscData. The field constants here are shared
 * so every section is padded through RawDataHelper with the same lengths. On an I/O or barcode
 * error the stack trace is printed and the file path is deleted. Every path returns false.
 */
package com.melvetor.ren.misc;

import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * responsibility is to generate RAW data file for all types of isolates.
 * <p/>
 * Base class that handles methods which are common to different types of isolates
 */
public abstract class AbstractWriter {
    /**
     * Letter prefixed to the instrument slot number in makeLine2.
     */
    private static final String CAROUSEL_A = "A";
    private static final String CAROUSEL_B = "B";


    /**
     * Field separator, line feed, column delimiter and zero fill character shared with subclasses.
     */
    final String SP = " ";
    final String LF = "\n";
    final String DL = "|";
    final String ZERO = "0";

    /**
     * Per-field lengths passed to calculatePadSpaces along with each value.
     */
    final int barCodeLength = 26;
    final int cardStatusLength = 5;
    final int instTypeLength = 10;
    final int instNumberLength = 12;
    final int cardNameLength = 12;
    final int carrierNameLength = 3;
    final int carrierSlotNumberLength = 2;
    final int instSlotNumberLength = 3;
    final int accessionIDLength = 20;
    final int speciesCodeLength = 4;
    final int lotNumberLength = 10;
    final int externalMark1Length = 1;
    final int externalMark2Length = 1;
    final int isolateNumberLength = 2;
    final int timeStampLength = 5;
    final int wavelengthLength = 4;
    final int wellDataLength = 4;
    final int softwareVersionLength = 15;
    final int timeLastReadingLength = 5;
    final int timeMICCallLength = 5;


    /**
     * TestStatus codes that makeLine1 maps to five-letter card status codes.
     */
    final String Preliminary = "Preliminary";
    final String Final = "Final";
    final String Terminated = "Terminated";
    final String Deleted = "Deleted";

    /**
     * Generate raw output file with given dir
     *
     * @param assay
     * @param outputDir
     * @return the result flag (always false)
     */
    public boolean generateRawOutput(Assay assay, String outputDir) {
        // Never set to true, so the return value cannot signal success.
        boolean result = false;
        BufferedWriter out = null;
        String barcode = null;
        try {
            List<Reading> rawResultList = assay.getResult().getReadings();
            // With no readings, the method returns before any file is created.
            if (rawResultList.isEmpty()) {
                return result;
            }
            CardBarCode intelligentCode = new CardBarCode(assay.getBarCode());
            barcode = intelligentCode.getBarCode();
            // outputDir is concatenated directly, so it must end with a separator. For example,
            // "/out/" with barcode "X1" gives "/out/X1.r02".
            out = new BufferedWriter(new FileWriter(outputDir
                    + barcode + ".r02"));

            // The header records the local host name and the current time. Each line starts with
            // '#'.
            String hostName = InetAddress.getLocalHost().getHostName();
            out.write("#Generated from " + hostName + " on "
                    + Calendar.getInstance().getTime().toString());
            out.newLine();
            out.write("#");
            out.newLine();
            out.newLine();

            String barCode = intelligentCode.getBarCode();
            // Line1 output
            String line1 = makeLine1(assay, barCode);
            out.write(line1);
            out.newLine();

            // Line2 output
            String line2 = makeLine2(assay, intelligentCode);
            out.write(line2);
            out.newLine();
            out.newLine();

            // RAW DATA
            int lastReading = outputReadingLines(assay, out, rawResultList);
            out.newLine();

            out.write("%END OF RAW DATA");
            out.newLine();
            out.newLine();


            // SUSC DATA
            out.write("%START OF SUSC DATA");
            out.newLine();
            // The label "SoftwareVersion" is space-padded. lastReading, the value returned by
            // outputReadingLines, is zero-padded with timeLastReadingLength.
            out.write(DL + RawDataHelper.padData("SoftwareVersion", SP,
                    RawDataHelper.calculatePadSpaces("SoftwareVersion", softwareVersionLength))
                    + DL + RawDataHelper.padData(String.valueOf(lastReading), ZERO, RawDataHelper.calculatePadSpaces(String.valueOf(lastReading), timeLastReadingLength)) + DL);
            out.newLine();
            out.newLine();


            // process results - override this inside child class
            outputSuscData(assay, out);


            out.write("%END OF SUSC DATA");
            out.newLine();

            out.write("%END OF FILE");
            out.newLine();

            // The writer is flushed and closed only after every section has been written.
            out.flush();
            out.close();

            System.out.println(
                    "File with barCode : " + barCode + " is done");

        } catch (InvalidCardBarcodeException e) {
            // The exception is not rethrown. The file at outputDir + barcode + ".r02" is deleted
            // and false is returned.
            e.printStackTrace();
            //deleting the wrong file
            File f = new File(
                    outputDir + barcode + ".r02");
            f.delete();
        } catch (IOException e) {
            // An I/O failure in any section gets the same cleanup as an invalid barcode.
            e.printStackTrace();
            //deleting the wrong file
            File f = new File(
                    outputDir + barcode + ".r02");
            f.delete();
        }

        return result;
    }

    //override this in child
    abstract int outputReadingLines(Assay assay, BufferedWriter out, List<Reading> rawResultList) throws IOException;

    /**
     * Writes the lines between the SUSC header and "%END OF SUSC DATA".
     */
    abstract void outputSuscData(Assay assay, BufferedWriter out) throws IOException;

    protected String makeLine1(Assay assay, String barCode) {
        String cardStatus = assay.getTestStatus().getCode();
        // Any code not among the four known statuses becomes "?????".
        if (cardStatus.equals(Preliminary)) {
            cardStatus = "PRLIM";
        } else if (cardStatus.equals(Final)) {
            cardStatus = "FINAL";
        } else if (cardStatus.equals(Terminated)) {
            cardStatus = "TRMIN";
        } else if (cardStatus.equals(Deleted)) {
            cardStatus = "DELET";
        } else {
            cardStatus = "?????";
        }
        String instrumentType = "";
        String instrumentNo = "";
        // Without an instrument, the type and number fields are empty but still padded. Type is
        // space-filled and number is zero-filled.
        if (assay.getInstrument() != null) {
            instrumentType = assay.getInstrument().getClassification().getType().getCode();
            instrumentNo = assay.getInstrument().getSerialNumber();
        }

        Date firstReadTime = assay.getFirstReadTime();
        String startDate = "";
        String startTime = "";

        if (firstReadTime != null) {
            // The no-argument SimpleDateFormat uses the default locale, so the "MMM" month
            // abbreviation follows it. "H:mm" writes the hour without a leading zero.
            SimpleDateFormat formatter = new SimpleDateFormat();
            formatter.applyPattern("dd-MMM-yyyy");
            startDate = formatter.format(firstReadTime);
            formatter.applyPattern("H:mm");
            startTime = formatter.format(firstReadTime);
        }

        // Fields are barcode, status, instrument type, instrument number, start date and start
        // time, separated by single spaces. With no first read time the line ends in two spaces.
        String line1 = RawDataHelper.padData(barCode, SP, RawDataHelper.calculatePadSpaces(barCode, barCodeLength)) + SP
                + RawDataHelper.padData(cardStatus, SP, RawDataHelper.calculatePadSpaces(cardStatus, cardStatusLength)) + SP
                + RawDataHelper.padData(instrumentType, SP, RawDataHelper.calculatePadSpaces(instrumentType, instTypeLength)) + SP
                + RawDataHelper.padData(instrumentNo, ZERO, RawDataHelper.calculatePadSpaces(instrumentNo, instNumberLength)) + SP
                + startDate + SP + startTime;
        return line1;
    }

    protected String makeLine2(Assay assay, CardBarCode intelligentCode) {
        String cardName = assay.getCardDefinition().getCardName();
        String carrierName = (assay.getCassette() == null) ? ""
                : assay.getCassette().getCassetteNumber();
        int slotNo = assay.getSlotNumber();
        // Slot 0 is written as slot 1.
        if (slotNo == 0) {
            slotNo = 1;
        }
        String carrierSlotNumber = String.valueOf(slotNo);


        int carouselSlot = assay.getCarouselSlot();

        // slots above 60 belong to the second carousel
        String carousel = CAROUSEL_A;
        // Example: carousel slot 75 becomes "B15" and slot 60 stays "A60".
        if (carouselSlot > 60) {
            carousel = CAROUSEL_B;
            carouselSlot = carouselSlot - 60;
        }

        String instrumentSlotNumber = carousel + String.valueOf(carouselSlot);

        String sampleId = assay.getIsolate().getLabId();

        if (sampleId == null) {
            sampleId = "";
        }

        // For QC isolates the taxon's QC organism code replaces the lab ID.
        if (assay.getIsolate().isQCIsolate()) {
            sampleId = assay.getIsolate().getTaxon().getQCOrgCode();
        }


        String speciesCode = "";
        if (assay.getIsolate().getTaxon() != null) {
            speciesCode = assay.getIsolate().getTaxon().getMnemo();
        }
        String lotNumber = intelligentCode.getLotNumber();

        // Both external marks are always empty and padded to length 1.
        String externalMark1 = "";
        String externalMark2 = "";
        String isolateNumber = assay.getIsolate().getIsolateNum();
        if (isolateNumber == null) {
            isolateNumber = "";
        }

        String line2 = RawDataHelper.padData(cardName, SP, RawDataHelper.calculatePadSpaces(cardName, cardNameLength)) + SP
                + RawDataHelper.padData(carrierName, SP, RawDataHelper.calculatePadSpaces(carrierName, carrierNameLength)) + SP
                + RawDataHelper.padData(carrierSlotNumber, ZERO, RawDataHelper.calculatePadSpaces(carrierSlotNumber, carrierSlotNumberLength)) + SP
                + RawDataHelper.padData(instrumentSlotNumber, SP, RawDataHelper.calculatePadSpaces(instrumentSlotNumber, instSlotNumberLength)) + SP
                + RawDataHelper.padData(sampleId, SP, RawDataHelper.calculatePadSpaces(sampleId, accessionIDLength)) + SP
                + RawDataHelper.padData(speciesCode, SP, RawDataHelper.calculatePadSpaces(speciesCode, speciesCodeLength)) + SP
                + RawDataHelper.padData(lotNumber, SP, RawDataHelper.calculatePadSpaces(lotNumber, lotNumberLength)) + SP
                + RawDataHelper.padData(externalMark1, SP, RawDataHelper.calculatePadSpaces(externalMark1, externalMark1Length)) + SP
                + RawDataHelper.padData(externalMark2, SP, RawDataHelper.calculatePadSpaces(externalMark2, externalMark2Length)) + SP
                + RawDataHelper.padData(isolateNumber, SP, RawDataHelper.calculatePadSpaces(isolateNumber, isolateNumberLength));
        return line2;
    }

    /**
     * @param inoculationTime
     * @param reading
     * @return the reading time in minutes since inoculation
     */
    protected int computeReadingTimeInMinutes(int inoculationTime,
                                              Reading reading) {
        // Both epochs are truncated to whole minutes before subtracting. For example, a reading
        // epoch of 7319 and an inoculation of 3659 give 121 − 60 = 61.
        return (int) ((reading.getReadingEpoch()) / 60L - inoculationTime / 60);

    }
}
