package com.melvetor.ren.id;

public interface IDKBIdentifierProvider {


}
