package com.melvetor.ren.common.value.astmaintenance;

public interface ASTCardDefinitionBase {


}
