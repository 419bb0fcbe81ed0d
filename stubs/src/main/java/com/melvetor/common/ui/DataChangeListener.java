// Stand-in for the maker's common library (com.melvetor.common): listens to data changes.
package com.melvetor.common.ui;

import java.util.EventListener;

public interface DataChangeListener extends EventListener {

    void dataChanged(DataChangeEvent e);
}
