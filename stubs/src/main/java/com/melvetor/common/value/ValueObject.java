// Stand-in for the maker's common library (com.melvetor.common): marker of the value objects passed between the layers.
package com.melvetor.common.value;

import java.io.Serializable;

public interface ValueObject extends Serializable {
}
