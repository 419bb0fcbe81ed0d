/*
 * Mutable holder pairing a RenDrug with an InfectionSite so the two travel as one value. The
 * constructor sets both fields, and each setter replaces one of them without touching the other.
 * No argument is checked, so either field may be null.
 */
package com.melvetor.ren.bs.endofday.util;

import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.result.aes.InfectionSite;

public class BciTranslationInfo
{
   private RenDrug drug;
   private InfectionSite infectionSite;

   public BciTranslationInfo( RenDrug drug, InfectionSite infectionSite )
   {
      this.drug = drug;
      this.infectionSite = infectionSite;
   }

   public RenDrug getDrug()
   {
      return drug;
   }

   public void setDrug( RenDrug drug )
   {
      this.drug = drug;
   }

   public InfectionSite getInfectionSite()
   {
      return infectionSite;
   }

   public void setInfectionSite( InfectionSite infectionSite )
   {
      this.infectionSite = infectionSite;
   }
}
