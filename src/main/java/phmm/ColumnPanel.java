package phmm;

import hmm.ProfileHMM;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.TreeMap;

import javax.swing.JPanel;

import util.Alignment;
import util.MyCollectors;
import util.TreeBinCounter;

@SuppressWarnings("serial")

/**
 * A JPanel that displays one column from an Alignment object, for the
 * PHMMFrame GUI.
 */
public class ColumnPanel extends JPanel {

    // horizontal,vertical pixels
    private static final Font AA_FONT              = new Font("Monospaced",Font.BOLD,14);
    private static final Font NAME_FONT            = new Font("SansSerif",Font.BOLD,14);
    private static final int    LEFT_MARGIN        = 6;         // pix between left border and residue char
    private static final int    BAR_LEFT           = 16;        // w.r.t. left border
    private static final int    BAR_MAX_WIDTH      = 75;        // pix width of bar
    private static final int    RIGHT_MARGIN       = 6;         // pix, w.r.t. end of bar
    private static final int    PREF_WIDTH         =            // total panel width in pixels
        BAR_LEFT + BAR_MAX_WIDTH + RIGHT_MARGIN;
    private static final int    BAR_HEIGHT         = 13;        // height of bar in pixels
    private static final int    TOP_BASELINE       = 21;        // baseline of column name
    private static final int    BASELINE_DELTA     = 18;        // distance between row baselines
    private static final int    BOTTOM_MARGIN      = 12;        // pix after last bar
    private static final Color  BG                 = new Color(180,230,255); // background color
    private static final Color  BAR_FILL           = Color.BLUE;             // color of bars

    private int                    colNum;       // from the alignment
    private TreeBinCounter<Character> rawCounts; // for this column, ignoring gaps
    private TreeMap<Character,Rectangle> charToBarBounds; // the bars that will be drawn

    /**
     * Constructor to prepare for drawing the column, given the Alignment object
     * containing it, and its column number. The pixel placement of bars is
     * fixed for all sizes of the window: upon resizing, the column name is
     * centered, but the bars stay the same.
     * @param alignment
     * @param colNum
     */
    ColumnPanel(Alignment alignment,int colNum) {

        this.colNum = colNum;
        setOpaque(true);

        // Gather counts of each residue within the column without any gaps
        this.rawCounts = alignment . streamColumn(colNum)
            . filter(ch -> ch != '-')
            . collect(MyCollectors.toTreeBinCounter());

        // Record the total of the counts, for converting count fraction to pixels
        float countTotal = rawCounts.getSumOfAllCounts();

        // where to place bars
        int baseline = TOP_BASELINE + BASELINE_DELTA;
        this.charToBarBounds = new TreeMap<>();

        // for each distinct member residue
        for (Character aa: rawCounts.keySet()) {

            // skip the gap character, if it turned up
            if (aa == '-') continue;

            // length of bar in pixels
            long rawCount = rawCounts.getCountForBin(aa);
            float fracCount = rawCount / countTotal;
            int barWidthPix = Math.round(fracCount * BAR_MAX_WIDTH);

            // record and increment
            Rectangle bounds = new Rectangle(
                BAR_LEFT, baseline - BAR_HEIGHT + 2, 
                barWidthPix, BAR_HEIGHT
            );
            charToBarBounds.put(aa,bounds);
            baseline += BASELINE_DELTA;
        }
    }

    /**
     * Returns a Dimension object which a column panel should have when there
     * are n rows of bars.
     * @param nAlignmentRows number of rows of bars
     * @return preferred dimension
     */
    static Dimension getPreferredSizeForNRows(int nAlignmentRows) {
        int h = TOP_BASELINE + (nAlignmentRows * BASELINE_DELTA) + BOTTOM_MARGIN;
        return new Dimension(PREF_WIDTH,h);
    }

    /**
     * Returns the number of distinct non-gap residues in the column.
     * @return number of distinct non-gap residues
     */
    Integer getNNonGapRows() {
        return rawCounts.size();
    }

    /**
     * Draws the column in the panel.
     */
    @Override // JPanel
    public void paintComponent(Graphics g) {

        // background
        g.setColor(BG);
        g.fillRect(0,0,getWidth(),getHeight());
    
        // Display the column number at fixed height to line up with Insert states
        g.setFont(NAME_FONT);
        Graphics2D g2 = (Graphics2D) g;
        String name = ProfileHMM.colNumToMatchName(colNum);
        int sw = g2.getFontMetrics() . stringWidth(name);
        int xName = (getWidth() - sw) / 2;
        int baseline = TOP_BASELINE;
        g2.setColor(Color.BLACK);
        g2.drawString(name,xName,baseline);


        // Draw the bars in blue and their residue chars in black
        g.setFont(AA_FONT);
        for (Character aa: charToBarBounds.keySet()) {

            // next line
            baseline += BASELINE_DELTA;

            // write the AA char
            g2.setColor(Color.BLACK);
            g2.drawString(""+aa, LEFT_MARGIN, baseline);

            // draw the bar
            g2.setColor(BAR_FILL);
            g2.fill(charToBarBounds.get(aa));
        }
    }

    static void sop (Object x) {

        System.out.println(x);
    }

    public static void main (String[] args) {
        PHMMFrame.main(args);
    }
}
