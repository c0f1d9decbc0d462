package phmm;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;

@SuppressWarnings("serial")

/**
 * This class represents an insert state that can be inserted between two
 * adjacent existing match states.
 */
class InsertState extends OptionalState {

    private String name; // null until setName is called

    /**
     * Constructor for use when creating a site in the chain anew. Initially
     * unlabeled, and its actual field initially set to 'false'.
     * @param xCenter of horizontal center; map to pixel
     * @param yCenter of vertical center; map to pixel
     * @param radius in pixels
     */
    InsertState(int xCenter,int yCenter,int radius) {

        super(xCenter,yCenter,radius);
    }

    /**
     * Assigns a name, also kept here so that getName can return it.
     * @param name to assign
     */
    @Override
    public void setName(String name) {

        super.setName(name);
        this.name = name;
    }

    /**
     * Returns color to use in outlining the state.
     * @return color
     */
    @Override
    Color getOutlineColor() {

        return isActual() ? Color.BLACK : Color.LIGHT_GRAY;
    }

    /**
     * Returns color to use in filling the state.
     * @return color
     */
    @Override
    Color getFillColor() {

        return isActual() ? new Color(255,120,0) : new Color(255,190,70);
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
        int[] xs = new int[] { c.x  , c.x+r, c.x  , c.x-r };
        int[] ys = new int[] { c.y-r, c.y  , c.y+r, c.y   };
        if (outline)
             g2.drawPolygon(xs,ys,4);
        else g2.fillPolygon(xs,ys,4);
    }

    /**
     * Returns the name of this state, or null if it has none.
     * @return name or null
     */
    String getName() {

        return name;
    }

}
