/*
 * Supplies the list of infection sites and the single site that stands for "other".
 */
package com.melvetor.ren.aes;

import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import java.util.List;

public interface RenAesInfectionSiteStrategy {

	InfectionSiteEnum getOtherSite();

	List<InfectionSiteEnum> getSites();
}
