package util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/******************************************************************
 * LayoutManager whose subclasses only give the preferred size and
 * lay out; adding and removing components does nothing
 ******************************************************************/
public abstract class LayoutAdapter implements LayoutManager
{
	@Override
	public void addLayoutComponent(String name, Component comp) {}
	@Override
	public void removeLayoutComponent(Component comp) {}
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}
}
