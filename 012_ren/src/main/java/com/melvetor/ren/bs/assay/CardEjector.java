/*
 * Ejects an assay's card. It sends an eject message carrying the barcode to the assay's instrument
 * through InstrumentBS, then updates the card and test status in the current session. The send
 * comes first, so if sendMessage throws UpdateBSException the assay is left unchanged.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.instrument.message.EjectCardMessage;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.hibernate.util.HibernateUtil;

public class CardEjector {

	private InstrumentBS instrumentBS;

	public CardStatusEnum ejectCard(Assay assay) throws UpdateBSException {
		sendEjectCardMessage(assay);
		return updateEjectedCardState(assay);
	}

	protected CardStatusEnum updateEjectedCardState(Assay assay) {
		// An already EJECTED card is left as is. Any other card becomes EJECT_PENDING, and a
		// PRELIMINARY test becomes TERMINATED. The resulting status is returned, for example
		// EJECT_PENDING for a card that was not yet ejected.
		if (!CardStatusEnum.EJECTED.equals(assay.getCardStatus())) {
			assay.setCardStatus(CardStatusEnum.EJECT_PENDING);
			if (TestStatusEnum.PRELIMINARY.equals(assay.getTestStatus())) {
				assay.setTestStatus(TestStatusEnum.TERMINATED);
			}
			HibernateUtil.getCurrentSession().saveOrUpdate(assay);
		}
		return assay.getCardStatus();
	}

	protected void sendEjectCardMessage(Assay assay) throws UpdateBSException {
		final EjectCardMessage ejectMessage = new EjectCardMessage(assay
		    .getBarCode());
		instrumentBS.sendMessage(assay.getInstrument(), ejectMessage);
	}

	public void setInstrumentBS(InstrumentBS instrumentBS) {
		this.instrumentBS = instrumentBS;
	}
}
