/*
 * Builds and caches an AesDrugContext for each AES drug mnemonic. getContext looks the drug up and
 * hands it to createContextForDrug, which collects the names of the card definitions covering the
 * drug and adds the drug's card category and formulation. When the drug has no card definitions,
 * the names come from its equivalent base drug instead. Both data-access setters must be called
 * before getContext. The card-definition setter also registers a listener that empties the cache
 * whenever card data changes.
 */
package com.melvetor.ren.aes.breakpoint;

import com.melvetor.microbio.antibiogram.ds.breakpoint.AbstractAesDrugContextProvider;
import com.melvetor.microbio.antibiogram.ds.breakpoint.AesDrugContext;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.domain.CardDefinitionDA;
import com.melvetor.ren.domain.ast.ASTDrugDA;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.springframework.transaction.annotation.Transactional;

public class DrugDetailContextProvider extends AbstractAesDrugContextProvider {

	/**
	 * The logger
	 */
	private static final Logger LOGGER = Logger.getLogger(DrugDetailContextProvider.class.getName());

	private ASTDrugDA astDrugDA;
	private CardDefinitionDA cardDefinitionDA;
	/**
	 * Cache keyed by mnemonic. A null context for an unknown drug is stored too, but map.get still
	 * returns null for it, so that lookup is repeated on every call.
	 */
	private Map<String, AesDrugContext> map = new HashMap<String, AesDrugContext>();

	/**
	 * Returns the cached context for the drug mnemonic, building it on first use.
	 */
	@Transactional(readOnly = true)
	public AesDrugContext getContext(String aesMnemo) {
		AesDrugContext aesBreakpointContext = map.get(aesMnemo);
		if (aesBreakpointContext == null) {
			ASTDrug astDrug = astDrugDA.getDrugByMnemoForAES(aesMnemo);
			aesBreakpointContext = createContextForDrug(astDrug);
			map.put(aesMnemo, aesBreakpointContext);
		}
		return aesBreakpointContext;
	}

	public AesDrugContext createContextForDrug(ASTDrug astDrug) {
		if (astDrug == null) {
			return null;
		}
		List<String> cardNames = findCardNames(astDrug);
		if (cardNames.isEmpty()) {
			// Example: a drug with no card definitions gets the card names of its base equivalent
			// drug. If that drug has none either, the context is built with an empty list.
			ASTDrug baseEquivDrug = astDrugDA.getEquivalentBaseDrug(astDrug);
			cardNames = findCardNames(baseEquivDrug);
		}

		// The product class is upper-cased with Locale.US so the enum-name lookup does not depend
		// on the default locale, for example the Turkish dotted and dotless i.
		CardCategoryEnum cardCategory = (CardCategoryEnum) CardCategoryEnum.getEnum(CardCategoryEnum.class,
				astDrug.getProductClass().toUpperCase(Locale.US));
		String drugFormulation = astDrug.getFormulation();
		return new AesDrugContext(cardNames, cardCategory, drugFormulation);
	}

	public List<String> findCardNames(ASTDrug astDrug) {
		List<RenASTCardDefinition> cardDefs = cardDefinitionDA.getASTCardDefsByAstDrug(astDrug);
		// The collected names are copied into an ArrayList so that callers receive a List, which
		// createContextForDrug can test with isEmpty.
		List<String> cardDefNames = new ArrayList<String>(collectCardNames(cardDefs));
		return cardDefNames;
	}

	public Collection<String> collectCardNames(List<RenASTCardDefinition> cardDefs) {
		@SuppressWarnings("unchecked")
		Collection<String> cardDefNames = CollectionUtils.collect(cardDefs, new Transformer() {

			@Override
			public Object transform(Object arg) {
				return ((RenASTCardDefinition) arg).getCardName();
			}

		});
		return cardDefNames;
	}

	public void setAstDrugDA(ASTDrugDA astDrugDA) {
		this.astDrugDA = astDrugDA;
	}

	public void setCardDefinitionDA(CardDefinitionDA cardDefinitionDA) {
		this.cardDefinitionDA = cardDefinitionDA;
		// Each call to this setter registers another listener on the given data access object. A
		// data change clears every cached context, so the next getContext rebuilds from current
		// card definitions.
		cardDefinitionDA.addEventListener(new CardDefinitionDA.CardDefinitionEventListener() {
			@Override
			public void dataChanged() {
				map.clear();
			}
		});
	}
}
