/*
 * Builds and paints a profile HMM diagram for an alignment. Each alignment column gets a bordered
 * ColumnPanel in a centered row, with delete states above the columns where gaps start, insert
 * states below the columns, and start and stop markers at the two ends. The constructor creates
 * the states and panels, the Lom layout manager places the columns and sets every state's center,
 * and the paint code draws the connector lines and then the states. Layout must run before
 * painting, because paintConnectors reads the start and stop states, which only the layout
 * creates.
 */
package phmm;

import hmm.ProfileHMM;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import util.Alignment;
import util.LayoutAdapter;
import util.TreeBinCounter;

class PHMMPanel extends JPanel {
	
	private static final int H_MARGIN = 45;
	private static final int V_MARGIN = 25;
	
	private static final int COLUMN_H_GAP = 25;
	
	private static final Color BG = Color.WHITE;
	
	/**
	 * Radius shared by the delete, insert, start and stop shapes, and used in the vertical spacing
	 * sums of the layout.
	 */
	private static final int OPTIONAL_STATE_RADIUS = 29;
	
	/**
	 * Vertical gap between the column row and the delete states above it, and also between the row
	 * and the insert states below it.
	 */
	private static final int DELETE_TO_COL_V_GAP = 73;
	
	private static final Color CONNECTOR_COLOR = Color.BLACK;
	
	private static final Stroke CONNECTOR_STROKE = new BasicStroke(2);
	
	private Alignment alignment;
	private ArrayList<ColumnPanel> columnPanels;
	/**
	 * One entry per column, but only the entries with isActual set are painted or connected.
	 */
	private ArrayList<DeleteState> potentialDeleteStates;
	/**
	 * Holds nCols+1 entries: one before the first column, one between each pair of columns, and
	 * one after the last column.
	 */
	private ArrayList<InsertState> insertStates;
	
	private StartState startState;
	private StopState stopState;
	
	PHMMPanel(final Alignment alignment) {
		this.alignment = alignment;
		final int nCols = alignment.nCols();

		potentialDeleteStates = new ArrayList<DeleteState>();
		for (int i = 0; i < nCols; i++) {
			// The far negative center keeps the state off-screen until layoutContainer gives it a
			// real position.
			final DeleteState del = new DeleteState(-1_000_000, -1_000_000, OPTIONAL_STATE_RADIUS);
			potentialDeleteStates.add(del);
		}
		// This must run after the list above is filled, because it looks up delete states by start
		// column.
		configurePermanentDeleteStatesFromAlignmentGaps();
		
		insertStates = new ArrayList<InsertState>();
		for (int i = 0; i < nCols+1; i++) {
			final InsertState ins = new InsertState(-1_000_000, -1_000_000, 
				OPTIONAL_STATE_RADIUS);
			ins.setActual(true);  // always actual for now
			ins.setName(ProfileHMM.colNumToInsertName(i));
			insertStates.add(ins);
		}
		
		columnPanels = new ArrayList<ColumnPanel>();
		for (int i = 0; i < nCols; i++) {
			final ColumnPanel colPan = new ColumnPanel(alignment, i);
			colPan.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
			columnPanels.add(colPan);
		}
		// The tallest column's non-gap row count sets one preferred size for every panel, so the
		// layout can read sizes from column 0 only. With no columns, get() throws.
		final int maxRows = columnPanels.stream()
			.map(panel -> panel.getNNonGapRows())
			.max((i1, i2) -> i1.intValue() - i2.intValue())
			.get();
		final Dimension pref = ColumnPanel.getPreferredSizeForNRows(maxRows);
		
		final LayoutManager lom = new Lom();
		setLayout(lom);
		for (final ColumnPanel pan : columnPanels) {
			pan.setPreferredSize(pref);
			add(pan);
		}
		
		// Resizing reruns the layout, so positions that depend on the panel size are recomputed.
		addComponentListener(new CompoLis());
	}
	
	/**
	 * A delete state is activated for each column where at least one gap starts. Every distinct
	 * gap length starting there becomes one exit path, so gaps of lengths 1, 1 and 3 at column 2
	 * give exits of length 1 and 3.
	 */
	private void configurePermanentDeleteStatesFromAlignmentGaps() {
		final ArrayList<TreeBinCounter<Integer>> gapLengthCtrsByStartCol = 
			alignment.getGapLengthCtrsByStartCol();
		for (int startCol = 0; startCol < alignment.nCols(); startCol++) {
			final TreeBinCounter<Integer> ctr = gapLengthCtrsByStartCol.get(startCol);
			if (!ctr.isEmpty()) {
				final DeleteState delst = potentialDeleteStates.get(startCol);
				delst.setName(ProfileHMM.colNumToDeleteName(startCol));
				delst.setActual(true);
				ctr.keySet().stream().forEach(len -> delst.addExitPathLength(len));
			}
		}
	}
	
	@Override
	public void paintComponent(final Graphics g) {
		g.setColor(BG);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		final Graphics2D g2 = (Graphics2D) g;
		
		// Connectors are drawn first so the state shapes are painted over the line ends.
		paintConnectors(g2);
		potentialDeleteStates.stream().filter(ds -> ds.isActual()).forEach(ds -> ds.paint(g2));
		insertStates.stream().forEach(is -> is.paint(g2));
		
		if (startState != null) {
			startState.paint(g2);
		}
		if (stopState != null) {
			stopState.paint(g2);
		}
	}
	
	private void paintConnectors(final Graphics2D g2) {
		
		g2.setColor(CONNECTOR_COLOR);
		final Stroke cachedStroke = g2.getStroke();
		g2.setStroke(CONNECTOR_STROKE);
		
		// Draws a direct line from the start state to the stop state.
		drawLine(g2, startState.getCenter(), stopState.getCenter());
		
		for (int i = 0; i < insertStates.size(); i++) {
			final InsertState inst = insertStates.get(i);
			if (inst.isActual()) {

				final Point instCenter = inst.getCenter();

				// Paint line to preceding column
				final Point fromCenter;
				// The first insert state links back to the start state, and each later one links
				// back to the column on its left.
				if (i == 0) fromCenter = startState.getCenter();
				else fromCenter = getCenter(columnPanels.get(i-1));
				drawLine(g2, instCenter, fromCenter);

				// Paint line to next column
				final Point toCenter;
				// The last insert state links to the stop state, and each other one links to the
				// column on its right.
				if (i == insertStates.size()-1) toCenter = stopState.getCenter();
				else toCenter = getCenter(columnPanels.get(i));
				drawLine(g2, instCenter, toCenter);

				// Paint outline circle
				final int bboxX = instCenter.x - OPTIONAL_STATE_RADIUS;
				final int bboxY = instCenter.y;
				g2.drawOval(bboxX, bboxY, 2*OPTIONAL_STATE_RADIUS, 2*OPTIONAL_STATE_RADIUS);
			}
		}
		
		for (int i = 0; i < potentialDeleteStates.size(); i++) {
			final DeleteState delst = potentialDeleteStates.get(i);
			if (delst.isActual()) {
				
				final Point delstCenter = delst.getCenter();

				// Paint line from preceding column
				final Point fromCenter;
				if (i == 0) fromCenter = startState.getCenter();
				else fromCenter = getCenter(columnPanels.get(i-1));
				drawLine(g2, delstCenter, fromCenter);

				// Paint line(s) for exiting paths
				for (final int len : delst.getExitPathLengths()) {
					final Point destCenter;
					if (i+len == insertStates.size()-1) destCenter = stopState.getCenter();
					else destCenter = getCenter(columnPanels.get(i+len));
					drawLine(g2, delstCenter, destCenter);
				}
			}
		}
		
		// Restores the caller's stroke so later painting is not drawn two pixels wide.
		g2.setStroke(cachedStroke);
	}
	
	private void drawLine(Graphics g, Point p1, Point p2) {
		g.drawLine(p1.x, p1.y, p2.x, p2.y);
	}
	
	/**
	 * Gives the component's center in this panel's coordinates, taken from its bounds.
	 */
	private Point getCenter(final Component comp) {
		return new Point(comp.getX() + comp.getWidth()/2, 
			comp.getY() + comp.getHeight()/2);
	}
	
	/**
	 * Positioning of columns and other elements. If sufficient space is 
	 * available, the alignment columns will be centered (horizontally and 
	 * vertically).
	 */
	private class Lom extends LayoutAdapter {

		private int getHeightOfTallestColumn() {
			return columnPanels.stream()
				.map(pan -> pan.getPreferredSize().height)
				.max((ix, iy) -> ix.compareTo(iy))
				.get();
		}
		
		private int getClusterWidth() {
			final Dimension colPref = columnPanels.get(0).getPreferredSize();
			final int nCols = columnPanels.size();
			// With 3 columns of width w, this gives 3w + 2*25, since gaps come only between
			// columns.
			final int clusterWidth = nCols * colPref.width + (nCols-1) * COLUMN_H_GAP;
			return clusterWidth;
		}
		
		@Override
		public Dimension preferredLayoutSize(final Container parent) {
			final int maxColHeightPix = getHeightOfTallestColumn();
			int clusterWidth = getClusterWidth();

			// Adds one state diameter plus one gap on each side for the start and stop markers.
			clusterWidth += (OPTIONAL_STATE_RADIUS*2+COLUMN_H_GAP)*2; // space for start & stop
			final int prefW = H_MARGIN + clusterWidth + H_MARGIN;

			// Adds up the margins, the space for the delete states above, the tallest column, and
			// the gap and insert states below. This equals 341 plus the column height.
			final int clusterHeight = V_MARGIN + OPTIONAL_STATE_RADIUS*4 + 15 + maxColHeightPix + 
				DELETE_TO_COL_V_GAP + OPTIONAL_STATE_RADIUS*3 + V_MARGIN;
			
			return new Dimension(prefW, clusterHeight);
		}
		
		@Override
		public void layoutContainer(final Container parent) {
			final Dimension colPref = columnPanels.get(0).getPreferredSize();
			final int maxColHeightPix = getHeightOfTallestColumn();
			final int clusterWidth = getClusterWidth();
			
			// Centers the column row in the panel's current size. In a panel smaller than the row
			// this is negative, so the row is clipped on both sides.
			final int clusterX = (getWidth() - clusterWidth)/2;
			final int clusterY = (getHeight() - colPref.height)/2;

			int colX = clusterX;  // Running x position, to position next column
			for (final ColumnPanel colPan : columnPanels) {
				// Column panels have their preferred width.
				// Column panels have same height; their actual heights are their preferred height, which is the max height.
				// Column panels are centered horizontally.
				colPan.setSize(colPref.width, maxColHeightPix);
				colPan.setLocation(colX, clusterY);
				// Put next column at x position.
				colX += colPref.width + COLUMN_H_GAP;
			}

			// Delete state positions are based on column panel positions. 
			// Assumes: All columns have same x width, and same y height. 
			final int circleCenterY = columnPanels.get(0).getLocation().y - DELETE_TO_COL_V_GAP - OPTIONAL_STATE_RADIUS;
			// Each delete state is centered over its column and sits DELETE_TO_COL_V_GAP plus one
			// radius above the column tops.
			int circleCenterX = columnPanels.get(0).getLocation().x + colPref.width/2;
			for (final DeleteState delState : potentialDeleteStates) {
				delState.setCenter(circleCenterX, circleCenterY);
				circleCenterX += colPref.width + COLUMN_H_GAP;
			}

			// Insert state positions are also based on column panel positions.
			// Assumes: All columns have same x width, and same y height. 
			final int diamondCenterY = columnPanels.get(0).getLocation().y + colPref.height + DELETE_TO_COL_V_GAP + OPTIONAL_STATE_RADIUS;
			// Insert state i is centered half a gap left of column i. Stepping by one column pitch
			// puts the last one half a gap right of the last column.
			int diamondCenterX = columnPanels.get(0).getLocation().x - COLUMN_H_GAP/2;  // X coord correct for first insert state
			for (final InsertState inState : insertStates) {
				inState.setCenter(diamondCenterX, diamondCenterY);
				diamondCenterX += colPref.width + COLUMN_H_GAP;
			}
			
			// The start state's right edge is one gap left of the first column, level with the
			// row's vertical middle.
			final int startCenterX = clusterX - COLUMN_H_GAP - OPTIONAL_STATE_RADIUS;
			final int startCenterY = clusterY + colPref.height/2;
			// New start and stop objects are made on every layout pass, so nothing set on earlier
			// ones carries over.
			startState = new StartState(startCenterX, startCenterY, OPTIONAL_STATE_RADIUS);
			
			final ColumnPanel lastCol = columnPanels.get(columnPanels.size()-1);
			final int stopCenterX = lastCol.getX() + lastCol.getWidth() + COLUMN_H_GAP + OPTIONAL_STATE_RADIUS;
			// The stop state mirrors the start state on the right and uses the same y.
			stopState = new StopState(stopCenterX, startCenterY, OPTIONAL_STATE_RADIUS);
		}
	}
	
	private class CompoLis extends ComponentAdapter {
		@Override
		public void componentResized(final ComponentEvent e) {
			invalidate();
			validate();
		}
	}

	Alignment getAlignment() {
		return alignment;
	}

	static void sop(final Object x) {
		System.out.println(x);
	}
	
	public static void main(String[] args) {
		// Any command-line arguments are replaced by a fixed alignment path before the frame is
		// launched.
		args = new String[]{"data/Alignments/Toy.txt"};
		PHMMFrame.main(args);
	}
}
