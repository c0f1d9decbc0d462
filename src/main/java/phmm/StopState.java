/*
 * Draws the stop state as a red regular octagon around its center, filled and then outlined with
 * the current stroke. The Graphics2D transform is restored afterwards.
 */
package phmm;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;

class StopState extends OptionalState {

	StopState(int xCenter, int yCenter, int radius) {
		super(xCenter, yCenter, radius);
	}

	@Override
	Color getOutlineColor() {
		return Color.BLACK;
	}

	@Override
	Color getFillColor() {
		return new Color(255, 0, 30);
	}

	/**
	 * Paint an octagon.
	 * 
	 * @param g2
	 */
	@Override
	void paint(final Graphics2D g2) {
		final AffineTransform cachedXform = g2.getTransform();
		final Point center = getCenter();

		g2.translate(center.x, center.y);
		// Turning by an eighth of a half turn, or 22.5 degrees, moves the vertices off the axes so
		// the octagon has flat top, bottom and side edges.
		g2.rotate(-Math.PI / 8);

		int pointCount = 8;
		final int[] xs = new int[pointCount];
		final int[] ys = new int[pointCount];
		final double deltaTheta = 2 * Math.PI / pointCount;
		double theta = 0.0;
		final double radius = getRadius();
		for (int i = 0; i < pointCount; i++) {
			xs[i] = (int) Math.round(radius * Math.cos(theta));
			ys[i] = (int) Math.round(radius * Math.sin(theta));
			theta += deltaTheta;
		}

		g2.setColor(getFillColor());
		g2.fillPolygon(xs, ys, pointCount);

		g2.setColor(getOutlineColor());
		g2.drawPolygon(xs, ys, pointCount);
		
		g2.setTransform(cachedXform);
	}
	
	/**
	 * Not supported by this state.
	 */
	@Override
	void paint(Graphics2D g2, boolean outline) {
		// With assertions disabled this returns without drawing anything.
		assert false;
	}
}
