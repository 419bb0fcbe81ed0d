// Stand-in for the maker's common library (com.melvetor.common): java.beans XML encoding of a BOHandle (rebuilt from its value).
package com.melvetor.common.value;

import java.beans.DefaultPersistenceDelegate;

public class BOHandlePersistenceDelegate extends DefaultPersistenceDelegate {

    public BOHandlePersistenceDelegate() {
        super(new String[] {"value"});
    }
}
