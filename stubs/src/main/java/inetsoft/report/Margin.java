// Stand-in for the report engine (inetsoft.report): page margins in inches.
package inetsoft.report;

import java.io.Serializable;

/**
 * Page margins in inches, read and written through the public fields.
 */
public class Margin implements Serializable {

    private static final long serialVersionUID = 1L;

    public double top;
    public double left;
    public double bottom;
    public double right;

    public Margin(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    @Override
    public String toString() {
        return "Margin[top=" + top + ", left=" + left + ", bottom=" + bottom + ", right=" + right + "]";
    }
}
