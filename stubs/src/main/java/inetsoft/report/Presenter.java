// Stand-in for the report engine (inetsoft.report): draws cell values of given classes.
package inetsoft.report;

import java.awt.Dimension;
import java.awt.Graphics;
import java.io.Serializable;

/**
 * Draws the cell values of the classes it accepts, in place of their text.
 */
public interface Presenter extends Serializable {

    void paint(Graphics g, Object value, int x, int y, int width, int height);

    Dimension getPreferredSize(Object value);

    boolean isPresenterOf(Class type);
}
