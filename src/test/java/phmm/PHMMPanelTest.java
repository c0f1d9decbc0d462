/*
 * Paints a PHMMPanel built from the toy alignment into an offscreen image, then checks its child
 * count, the layout and sampled pixel colours.
 */
package phmm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import util.Alignment;

class PHMMPanelTest {

	@Test
	void drawsAColumnPanelForEachColumnAndTheGapStates() throws IOException {
		PHMMPanel panel = new PHMMPanel(new Alignment(new File("data/Alignments/Toy.txt")));
		// Ten children are expected, and indices 0 and 9 must both be ColumnPanels.
		assertEquals(10, panel.getComponentCount());
		Dimension pref = panel.getPreferredSize();
		// The panel sits in no window, so its size and layout are set by hand; without this the
		// children keep zero bounds and nothing is painted where the samples are taken.
		panel.setSize(pref);
		panel.doLayout();
		BufferedImage image = new BufferedImage(pref.width, pref.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		panel.paint(g2);
		g2.dispose();
		// the column panels are laid out left to right, each drawn in its background
		ColumnPanel first = (ColumnPanel) panel.getComponent(0);
		ColumnPanel last = (ColumnPanel) panel.getComponent(9);
		assertEquals(first.getY(), last.getY());
		// The sample point is 10 px in from the left edge and 5 px above the bottom of the last
		// column.
		Point inside = new Point(last.getX() + 10, last.getY() + last.getHeight() - 5);
		assertEquals(new Color(180, 230, 255).getRGB(), image.getRGB(inside.x, inside.y));
		// A point 60 px left of the first column at mid-height must carry some drawing, not bare
		// white.
		assertNotEquals(Color.WHITE.getRGB(), image.getRGB(first.getX() - 60, first.getY() + first.getHeight() / 2),
				"start state left of the first column");
	}
}
