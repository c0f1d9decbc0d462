/*
 * Draws the start state as a green five-pointed star centered on its position, filled first and
 * then outlined with the outline stroke. The Graphics2D transform and stroke are saved and
 * restored, so the caller's settings are unchanged.
 */
package phmm;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

class StartState extends OptionalState {
	
	StartState(final int xCenter, final int yCenter, final int radius) {
		super(xCenter, yCenter, radius);
	}

	@Override
	Color getOutlineColor() {
		return Color.BLACK;
	}

	@Override
	Color getFillColor() {
		return new Color(100, 255, 100);
	}

	@Override
	void paint(final Graphics2D g2) {
		final AffineTransform cachedXform = g2.getTransform();
		final Point center = getCenter();
		
		g2.translate(center.x, center.y);
		// Rotating by minus a quarter turn points the first outer vertex straight up in screen
		// coordinates.
		g2.rotate(-Math.PI/2);
		
		final int pointCount = 5;
		final int[] outerXs = new int[pointCount];
		final int[] outerYs = new int[pointCount];
		final double deltaTheta = 2*Math.PI/pointCount;
		double theta = 0.0;
		final double radius = getRadius();
		for (int i = 0; i < pointCount; i++) {
			outerXs[i] = (int) Math.round(radius*Math.cos(theta));
			outerYs[i] = (int) Math.round(radius*Math.sin(theta));
			theta += deltaTheta;
		}
		
		final int[] innerXs = new int[pointCount];
		final int[] innerYs = new int[pointCount];
		// Inner vertices sit half a step between outer ones at 0.4 of the radius, so radius 29
		// gives inner points about 11.6 from center.
		theta = deltaTheta/2;
		final double innerRadius = 0.4;
		for (int i = 0; i < pointCount; i++) {
			innerXs[i] = (int) Math.round(innerRadius*radius*Math.cos(theta));
			innerYs[i] = (int) Math.round(innerRadius*radius*Math.sin(theta));
			theta += deltaTheta;
		}
		
		// Outer and inner points alternate to make one ten-vertex polygon that traces the star
		// outline.
		final int[] xs = new int[2*innerXs.length];
		final int[] ys = new int[xs.length];
		for (int i = 0; i < pointCount; i++) {
			xs[2*i  ] = outerXs[i];
			ys[2*i  ] = outerYs[i];
			xs[2*i+1] = innerXs[i];
			ys[2*i+1] = innerYs[i];
		}
		
		g2.setColor(getFillColor());
		g2.fillPolygon(xs, ys, xs.length);
		
		final Stroke cachedStroke = g2.getStroke();
		g2.setStroke(getOutlineStroke());
		
		g2.setColor(Color.BLACK);
		g2.drawPolygon(xs, ys, xs.length);
		
		g2.setStroke(cachedStroke);
		g2.setTransform(cachedXform);
	}

	/**
	 * Not supported by this state.
	 */
	@Override
	void paint(final Graphics2D g2, final boolean outline) {
		// With assertions disabled this returns without drawing anything.
		assert false;
	}
}
