package com.melvetor.ren.aes;

public interface RenAesForcedResistanceRule {


}
