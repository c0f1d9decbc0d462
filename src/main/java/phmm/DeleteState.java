package phmm;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("serial")

/**
 * This class represents a delete state between two adjacent match states.
 * It also records the lengths of sequences that terminate after it.
 */
class DeleteState extends OptionalState {

    private static Color FILL_COLOR = new Color(255,255,120);

    private Set<Integer> exitPathLengths; // seq lengths that exit at this site

    /**
     * Constructor for use when creating a site in the chain anew. Initially
     * unlabeled, with an empty Set of exit-lengths.
     * @param xCenter of horizontal center; map to pixel
     * @param yCenter of vertical center; map to pixel
     * @param radius in pixels
     */
    DeleteState(int xCenter,int yCenter,int radius) {

        super(xCenter,yCenter,radius);
        this.exitPathLengths = new TreeSet<>();
    }

    /**
     * Records the possibility that a sequence of length <i>len</i> ends after
     * this delete state.
     * @param len
     */
    void addExitPathLength(int len) {

        this.exitPathLengths . add(len);
    }

    /**
     * Returns the Set of path lengths that terminate at this site.
     * @return Set&lt;Integer&gt; of lengths
     */
    Set<Integer> getExitPathLengths() {

        return this.exitPathLengths;
    }

    /**
     * Returns color to use in outlining the state.
     * @return color
     */
    @Override
    Color getOutlineColor() {

        return Color.BLACK;
    }

    /**
     * Returns color to use in filling the state.
     * @return color
     */
    @Override
    Color getFillColor() {

        return FILL_COLOR;
    }

    /**
     * Draws the site, but does not set colors.
     * @param g2 Graphics2D object
     * @param outline if false, fills with the current color
     */
    @Override
    void paint(Graphics2D g2,boolean outline) {

        Point c = getCenter();
        int r = getRadius();
        if (outline)
             g2.drawOval(c.x-r,c.y-r,2*r,2*r); // x & y have upper left
        else g2.fillOval(c.x-r,c.y-r,2*r,2*r);
    }
}
