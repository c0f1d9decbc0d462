package phmm;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

/**
 * This abstract class represents a spot in a ProfileHMM diagram where an 
 * optional state can be inserted. This is either a Delete or Insert state
 * (via OptionalState subclasses).
 */
abstract class OptionalState {

    private static Stroke OUTLINE_STROKE = new BasicStroke(2f);
    private static Font NAME_FONT = new Font("Monospaced",Font.BOLD,15);

    private boolean actual; // otherwise is phantom
    private Point center;
    private int radius;
    private String name;

    /**
     * Constructor for use when creating a site in the chain anew. Initially
     * unlabeled, and its actual field initially set to 'false'.
     * @param center 
     * @param radius in pixels
     */
    OptionalState(Point center,int radius) {

        this.center = center;
        this.radius = radius;
    }

    /**
     * Constructor for use when creating a site in the chain anew. Initially
     * unlabeled, and its actual field initially set to 'false'.
     * @param xCenter of horizontal center; map to pixel
     * @param yCenter of vertical center; map to pixel
     * @param radius in pixels
     */
    OptionalState(int xCenter,int yCenter,int radius) {

        this(new Point(xCenter,yCenter),radius);
    }

    /**
     * Assigns a name.
     * @param name to assign
     */
    public void setName(String name) {

        this.name = name;
    }

    /**
     * Resets the center.
     * @param center 
     */
    void setCenter(Point center) {

        this.center = center;
    }

    /**
     * Resets the center.
     * @param x coord.
     * @param y coord.
     */
    void setCenter(int x,int y) {

        setCenter(new Point(x,y));
    }

    static Stroke getOutlineStroke() {

        return OUTLINE_STROKE;
    }

    /**
     * Returns whether this point is within the radius of the state's center.
     * @param p a position
     * @return true if p in state
     */
    boolean contains(Point p) {

        int deltaX = p.x - center.x;
        int deltaY = p.y - center.y;
        if (((deltaX*deltaX) + (deltaY*deltaY)) <= (radius*radius))
             return true;
        else return false;
    }

    /**
     * Records whether this is an actual state.
     * @param actual true if this is an actual state
     */
    void setActual(boolean actual) {

        this.actual = actual;
    }

    /**
     * Returns true if this is an actual model state.
     * @return true if actual
     */
    boolean isActual() {

        return actual;
    }

    /**
     * Returns center in pixels.
     * @return center
     */
    Point getCenter() {

        return center;
    }

    /**
     * Returns radius in pixels.
     * @return radius
     */
    int getRadius() {

        return radius;
    }

    /**
     * Draws the site. This implementation fills the shape and then outlines it.
     * @param g2 Graphics2D object
     */
    void paint(Graphics2D g2) {

        // fill and outline the state
        g2.setColor(getFillColor());
        paint(g2,false);
        Stroke cachedStroke = g2.getStroke();
        g2.setStroke(OUTLINE_STROKE);
        g2.setColor(getOutlineColor());
        paint(g2,true);
        g2.setStroke(cachedStroke);

        // also draw a name if we have one
        if (name != null) {
            g2.setColor(Color.BLACK);
            g2.setFont(NAME_FONT);
            int sw = g2.getFontMetrics() . stringWidth(name);
            int xName = center.x - (sw/2);
            int baseline = center.y + 5;
            g2.drawString(name,xName,baseline);
        }
    }

    /**
     * Returns color to use in outlining the state.
     * @return color
     */
    abstract Color getOutlineColor();

    /**
     * Returns color to use in filling the state.
     * @return color
     */
    abstract Color getFillColor();

    /**
     * Draws the site, but does not set colors.
     * @param g2 Graphics2D object
     * @param outline if false, fills with the current color
     */
    abstract void paint(Graphics2D g2,boolean outline);

}
