package util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/******************************************************************
 * Lays components out top to bottom, left-aligned, at their
 * preferred sizes
 ******************************************************************/
public class VerticalFlowLayout extends LayoutAdapter
{
	private int hMargin;	// pix left and right of the components
	private int vMargin;	// pix above the first and below the last one
	private int vGap;		// pix between rows; may be negative
	public VerticalFlowLayout(int hMargin, int vMargin, int vGap) {
		this.hMargin=hMargin;
		this.vMargin=vMargin;
		this.vGap=vGap;
	}
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int w = 0;
		int h = -vGap;
		for(Component comp : parent.getComponents()) {
			Dimension pref = comp.getPreferredSize();
			w = Math.max(w, pref.width);
			h += pref.height + vGap;
		}
		return new Dimension(insets.left + 2*hMargin + w + insets.right,
				insets.top + 2*vMargin + Math.max(h, 0) + insets.bottom);
	}
	@Override
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int y = insets.top + vMargin;
		for(Component comp : parent.getComponents()) {
			comp.setSize(comp.getPreferredSize());
			comp.setLocation(insets.left + hMargin, y);
			y += comp.getHeight() + vGap;
		}
	}
}
