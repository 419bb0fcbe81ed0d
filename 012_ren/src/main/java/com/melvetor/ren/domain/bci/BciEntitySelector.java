package com.melvetor.ren.domain.bci;

public interface BciEntitySelector {


}
