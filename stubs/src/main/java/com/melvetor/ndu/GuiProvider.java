// Stand-in for the maker's NDU update host (com.melvetor.ndu): the host's dialogs, handed to each module's
// proceed. No module here calls it.
package com.melvetor.ndu;

public interface GuiProvider {
}
