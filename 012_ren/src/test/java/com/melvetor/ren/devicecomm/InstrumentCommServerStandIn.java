// Stand-in for the instrument communication server: the program between the instruments and the core
// server. It sends the core server, over RMI (InstrumentDSRemoteBSImpl, registry at pepito.rmi.host and
// pepito.rmi.port of the pepito settings), what one instrument reports when it connects and runs one
// cassette: instrument info, a time request, a status, an error event, a virtual cassette request, then an
// ID card and an AST card of one sample (card info, card info end, card load, card data reads), the end of
// a retransmission, and last a card with a bad bar code.
package com.melvetor.ren.devicecomm;

import com.melvetor.ren.common.enums.InstrumentTypeEnum;
import com.melvetor.ren.common.value.instrument.InstrumentComponentAvailabilityEnum;
import com.melvetor.ren.common.value.instrument.SPNBoardEnum;
import com.melvetor.ren.common.value.instrument.message.CardDataMessage;
import com.melvetor.ren.common.value.instrument.message.CardInfoEndMessage;
import com.melvetor.ren.common.value.instrument.message.CardInfoMessage;
import com.melvetor.ren.common.value.instrument.message.CardLoadMessage;
import com.melvetor.ren.common.value.instrument.message.EventMsgMessage;
import com.melvetor.ren.common.value.instrument.message.EventTypeEnum;
import com.melvetor.ren.common.value.instrument.message.InstInfoMessage;
import com.melvetor.ren.common.value.instrument.message.InstStatusMessage;
import com.melvetor.ren.common.value.instrument.message.Message;
import com.melvetor.ren.common.value.instrument.message.RexmitEndMessage;
import com.melvetor.ren.common.value.instrument.message.TimeRequestMessage;
import com.melvetor.ren.common.value.instrument.message.VCRequestMessage;
import com.melvetor.ren.ds.instrument.InstrumentDS;
import com.melvetor.ren.ds.instrument.InstrumentDSRemoteBSImpl;

import java.util.Date;
import java.util.HashMap;

public class InstrumentCommServerStandIn {

	/** An ID card (card code 021) and an AST card (card code 242) of one sample, and a bad bar code. */
	public static final String ID_BARCODE = "02112345678903012310001";

	public static final String AST_BARCODE = "24212345678903012310002";

	public static final String BAD_BARCODE = "0211234";

	/** The AST card reports on its first 60 wells (its well map: 60 times F, then 4 times 0). */
	public static final int AST_WELLS = 60;

	private final InstrumentDS instrumentDS;

	private final String serialNumber;

	private final String address;

	/**
	 * main passes an InstrumentDSRemoteBSImpl; any other InstrumentDS can be given instead.
	 */
	public InstrumentCommServerStandIn(InstrumentDS instrumentDS, String serialNumber, String address) {
		this.instrumentDS = instrumentDS;
		this.serialNumber = serialNumber;
		this.address = address;
	}

	/**
	 * @param args [serial number of the instrument [its address]]
	 */
	public static void main(String[] args) {
		String serialNumber = args.length > 0 ? args[0] : "00001234";
		String address = args.length > 1 ? args[1] : "127.0.0.1";
		new InstrumentCommServerStandIn(new InstrumentDSRemoteBSImpl(), serialNumber, address).run();
	}

	/** Sends the messages one by one; a refused message is printed and the next one sent. */
	public void run() {
		// Instrument info goes first, and every later message carries the same serial number; the
		// receiver sees the messages in the order they are sent.
		InstInfoMessage info = header(new InstInfoMessage());
		info.setType(InstrumentTypeEnum.VITEK2);
		info.setFirmwareMap(new HashMap<SPNBoardEnum, String>());
		info.setFirmwareVersion("09.02");
		info.setCarouselSize(60);
		info.setNumberOfStraws(100);
		info.setTotalDiluent(100);
		send(info);

		TimeRequestMessage time = header(new TimeRequestMessage());
		// Seconds since the epoch, not milliseconds.
		time.setOriginatingEpoch(System.currentTimeMillis() / 1000);
		send(time);

		InstStatusMessage status = header(new InstStatusMessage());
		status.setStraws(99);
		status.setDiluent(98);
		status.setBarcodeAvailability(InstrumentComponentAvailabilityEnum.AVAILABLE);
		status.setStatusTime(new Date());
		status.setWaste1ContainerUsage(3);
		send(status);

		EventMsgMessage event = header(new EventMsgMessage());
		event.setType(EventTypeEnum.ERROR);
		event.setCode("1234");
		event.setEventTime(new Date());
		event.setText("Vacuum chamber: pressure too low");
		send(event);
		// The virtual cassette request carries only the header.
		send(header(new VCRequestMessage()));

		// The last five digits of the clock in milliseconds, so 1700000012345 gives C12345; ids
		// run from C0 to C99999.
		String cassetteId = "C" + (System.currentTimeMillis() % 100000);
		// Milliseconds are cut off, so 1234567 becomes 1234000, and the same Date goes to both
		// card infos and to the end message of the cassette.
		Date cassetteTime = new Date(System.currentTimeMillis() / 1000 * 1000);
		// Cassette slots 1 and 2 hold the ID and AST cards, and the info end message that follows
		// closes the list.
		send(cardInfo(ID_BARCODE, cassetteId, cassetteTime, 1));
		send(cardInfo(AST_BARCODE, cassetteId, cassetteTime, 2));
		CardInfoEndMessage end = header(new CardInfoEndMessage());
		end.setCassetteID(cassetteId);
		end.setCassetteTime(cassetteTime);
		send(end);

		// Cards go into carousel slots 1 and 2 only after the cassette list is closed.
		send(cardLoad(ID_BARCODE, 1));
		send(cardLoad(AST_BARCODE, 2));
		// Two reads, numbered 0 and 1, alternating between ID and AST; the ID card sends all 64
		// wells.
		for (int read = 0; read < 2; read++) {
			send(cardData(ID_BARCODE, read, 64));
			send(cardData(AST_BARCODE, read, AST_WELLS));
		}
		send(header(new RexmitEndMessage()));

		// Sent last, in slot 3 of the same cassette; if it is refused, send prints that and run
		// still ends normally.
		send(cardInfo(BAD_BARCODE, cassetteId, cassetteTime, 3));
	}

	private CardInfoMessage cardInfo(String barcode, String cassetteId, Date cassetteTime, int slot) {
		CardInfoMessage card = header(new CardInfoMessage());
		card.setBarcode(barcode);
		card.setCassetteID(cassetteId);
		card.setCassetteTime(cassetteTime);
		card.setCassetteSlot(slot);
		// Every card of the run gets sample S-100 and tech labtech.
		card.setSampleID("S-100");
		card.setSetupTechID("labtech");
		return card;
	}

	private CardLoadMessage cardLoad(String barcode, int carouselSlot) {
		CardLoadMessage load = header(new CardLoadMessage());
		load.setBarcode(barcode);
		load.setCarouselSlot(carouselSlot);
		// Epoch seconds are cast to int, and incubation is set 60 seconds after inoculation.
		load.setInoculationEpoch((int) (System.currentTimeMillis() / 1000));
		load.setIncubationEpoch(load.getInoculationEpoch() + 60);
		return load;
	}

	/**
	 * A read of the wells that report on a 64-well card: four values a well, each written as two
	 * characters of six bits above '!'.
	 */
	private CardDataMessage cardData(String barcode, int read, int wells) {
		CardDataMessage data = header(new CardDataMessage());
		data.setBarcode(barcode);
		data.setReadNumber(read);
		// Read times are 900 and 1800 seconds for reads 0 and 1.
		data.setReadEpoch(900 * (read + 1));
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < wells * 4; i++) {
			// Each pair is '!' plus the read number, then '!' plus i modulo 64, so read 1 with i
			// 65 gives two '"'; 60 wells give 240 pairs, or 480 characters.
			values.append((char) ('!' + read)).append((char) ('!' + i % 64));
		}
		data.setPackedReading(values.toString());
		return data;
	}

	/**
	 * Generic, so each caller keeps its own message type and can set that type's fields
	 * afterwards.
	 */
	private <M extends Message> M header(M message) {
		message.setSerialNum(serialNumber);
		message.setSourceName("VITEK 2 " + serialNumber);
		return message;
	}

	private void send(Message message) {
		try {
			// Any exception is caught, so one refused message does not stop the ones after it.
			instrumentDS.newMessageArrived(address, message);
			System.out.println("sent " + message.getCmdName());
		} catch (Exception e) {
			System.out.println("refused " + message.getCmdName() + ": " + e);
		}
	}
}
