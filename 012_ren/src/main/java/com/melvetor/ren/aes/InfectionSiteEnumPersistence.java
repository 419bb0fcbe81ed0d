package com.melvetor.ren.aes;

import java.beans.DefaultPersistenceDelegate;

public class InfectionSiteEnumPersistence extends DefaultPersistenceDelegate {

	private static final long serialVersionUID = 1L;
}
