/*
 * Draws a diagram of the weather HMM's moods. Each State gets a StatePanel, placed by a custom
 * layout with HAPPY at the top centre, ANGRY at the bottom left and DRUNK at the bottom right.
 * paintComponent then draws an arrow for every ordered pair of moods and a self-loop on each
 * mood's panel, each labelled with that transition's d20 range or its probability. Arrow endpoints
 * are stored once, relative to a panel's top-left corner. At paint time they are shifted by each
 * panel's current location, so they only line up because the layout gives every panel the same
 * size. A Quit button in the top-right corner exits the program.
 */
package thor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import util.Range;

public class ThorPanel extends JPanel implements ActionListener {
    /**
     * Probability labels use the same colour as the connections, so each label reads as part of
     * its arrow.
     */
    private static final Color CONNECTION_COLOR = new Color(0, 200, 130).darker();
    private static final Color PROB_COLOR = CONNECTION_COLOR;

    private VisualConfiguration vc;
    /**
     * From-mood, then to-mood, maps to two points: [0] is relative to the source panel's top-left
     * corner and [1] to the destination panel's.
     */
    private Map<Mood, Map<Mood, Point[]>> moodTransitionConnectionPoints;
    /**
     * Names the side of a panel ("South", "East" or "West") where that mood's self-loop is drawn;
     * paintConnectionToSelf switches on these exact strings.
     */
    private Map<Mood, String> moodToSelfLoopPosition;
    private ThorWeatherHMM machine;
    private Map<State, StatePanel> stateToPanel;
    /**
     * Built from stateToPanel keyed by each state's mood, so painting and layout can look panels
     * up by Mood.
     */
    private Map<Mood, StatePanel> moodToPanel;
    private boolean showProbsAsD20Ranges;
    private Map<Weather, Character> weatherToChar;
    private JButton quitBtn;

    /**
     * Pixel measurements for the two display sizes; every field is fixed once in the constructor
     * according to isSmall.
     */
    private class VisualConfiguration {
        boolean isSmall;

        Dimension prefSize;
        int horizMargin;
        int vertMargin;
        int entryExitDelta;
        int happyExitY;
        int angryDrunkUpperY;
        int arrowheadLength;
        int arrowheadWidth;
        Font transitionProbFont;
        int arrowTextIndent;
        int selfLoopShortLength;
        int selfLoopLongLength;
        int selfLoopTextMarginH;
        int selfLoopTextMarginV;
        int connectionStrokeSize;

        VisualConfiguration(boolean isSmall) {
            this.isSmall = isSmall;

            prefSize = isSmall ? new Dimension(1239, 720) : new Dimension(1441, 1000);
            horizMargin = isSmall ? 35 : 45;
            vertMargin  = isSmall ? 20 : 25;
            entryExitDelta = isSmall ? 63 : 90;
            happyExitY = isSmall ? 80 : 130;
            angryDrunkUpperY = isSmall ? 313 : 320;
            connectionStrokeSize = isSmall ? 4 : 6;
            arrowheadLength = isSmall ? 15 : 18;
            arrowheadWidth = isSmall ? 6 : 10;
            transitionProbFont = isSmall ? new Font("Serif", Font.PLAIN, 35) : new Font("Serif", Font.PLAIN, 48);
            arrowTextIndent = isSmall ? 39 : 48;
            selfLoopShortLength = isSmall ? 60 : 100;
            selfLoopLongLength = isSmall ? 130 : 150;
            selfLoopTextMarginH = isSmall ? 10 : 17;
            selfLoopTextMarginV = isSmall ? 1 : 17;
        }
    }

    /**
     * vc and weatherToChar must be assigned before initMoodTransitionConnectionPoints runs,
     * because it reads vc's deltas and builds a StatePanel with weatherToChar.
     */
    ThorPanel(boolean smallNotBig, boolean showProbsAsD20Ranges, Map<Weather, Character> weatherToChar) {
        this.showProbsAsD20Ranges = showProbsAsD20Ranges;
        this.weatherToChar = weatherToChar;
        vc = new VisualConfiguration(smallNotBig);

        initMoodTransitionConnectionPoints(smallNotBig);
        initSelfLoopPositions();

        setOpaque(true);
        setBackground(Color.WHITE);
        machine = new ThorWeatherHMM();
        stateToPanel = new HashMap<>();
        for (State state : machine.getStates())
            stateToPanel.put(state, new StatePanel(state, smallNotBig, showProbsAsD20Ranges, weatherToChar));

        setLayout(new Lom());

        // Swing paints children after paintComponent, so any part of an arrow or loop lying under
        // a StatePanel can be covered by it.
        stateToPanel.values().stream().forEach((pan) -> add(pan));
        // Collectors.toMap throws IllegalStateException if two states report the same mood, so
        // each mood must belong to exactly one state.
        moodToPanel = stateToPanel.entrySet().stream().collect(
            Collectors.toMap((kv) -> kv.getKey().getMood(), (kv) -> kv.getValue()));

        if (smallNotBig)
            moodToPanel.values().stream().forEach((p) -> p.setPreferredSize(new Dimension(273, 396)));

        quitBtn = new JButton("Quit");
        quitBtn.addActionListener(this);
        add(quitBtn);
    }

    private void initMoodTransitionConnectionPoints(boolean isSmall) {
        moodTransitionConnectionPoints = new HashMap<>();

        // A throwaway panel built from its own ThorWeatherHMM, because the machine field is not
        // yet assigned at this point; only its preferred size is used.
        StatePanel prefProvider = new StatePanel(
            new ThorWeatherHMM().stateForMood(Mood.HAPPY), isSmall, false, this.weatherToChar);
        Dimension pref = prefProvider.getPreferredSize();

        // Self-loop exit and entry points sit at 40% and 60% of the width; with a width of 273
        // that gives x = 109 and x = 163.
        int selfExitX = (int)(pref.width * 0.4);
        int selfEnterX = (int)(pref.width * 0.6);

        Map<Mood, Point[]> fromHappyControlPoints = new HashMap<>();
        fromHappyControlPoints.put(Mood.HAPPY, makePointArray(selfExitX, pref.height, selfEnterX, pref.height));
        // Opposite-direction arrows between the same two panels are offset by entryExitDelta.
        // Small mode: HAPPY→ANGRY runs from (0, 80) on HAPPY to (105, 0) on ANGRY, while
        // ANGRY→HAPPY runs from (168, 0) to (0, 143).
        int happyToAngryX = (pref.width - vc.entryExitDelta) / 2;
        fromHappyControlPoints.put(Mood.ANGRY, makePointArray(0, vc.happyExitY, happyToAngryX, 0));
        int happyToDrunkX = (pref.width + vc.entryExitDelta) / 2;
        fromHappyControlPoints.put(Mood.DRUNK, makePointArray(pref.width, vc.happyExitY, happyToDrunkX, 0));
        moodTransitionConnectionPoints.put(Mood.HAPPY, fromHappyControlPoints);

        Map<Mood, Point[]> fromAngryControlPoints = new HashMap<>();
        fromAngryControlPoints.put(Mood.ANGRY, makePointArray(selfExitX, 0, selfEnterX, 0));
        fromAngryControlPoints.put(Mood.HAPPY,
            makePointArray(happyToAngryX + vc.entryExitDelta, 0, 0, vc.happyExitY + vc.entryExitDelta));
        fromAngryControlPoints.put(Mood.DRUNK, makePointArray(pref.width, vc.angryDrunkUpperY, 0, vc.angryDrunkUpperY));
        moodTransitionConnectionPoints.put(Mood.ANGRY, fromAngryControlPoints);

        Map<Mood, Point[]> fromDrunkControlPoints = new HashMap<>();
        fromDrunkControlPoints.put(Mood.DRUNK, makePointArray(selfExitX, 0, selfEnterX, 0));
        // The DRUNK→ANGRY line runs below the ANGRY→DRUNK line at angryDrunkUpperY; in small mode
        // it sits at 313 + 63 − 12 = 364.
        fromDrunkControlPoints.put(Mood.ANGRY,
            makePointArray(0, vc.angryDrunkUpperY + vc.entryExitDelta - 12,
                           pref.width, vc.angryDrunkUpperY + vc.entryExitDelta - 12));
        fromDrunkControlPoints.put(Mood.HAPPY,
            makePointArray(happyToDrunkX - vc.entryExitDelta, 0, pref.width, vc.happyExitY + vc.entryExitDelta));
        moodTransitionConnectionPoints.put(Mood.DRUNK, fromDrunkControlPoints);
    }

    private void initSelfLoopPositions() {
        moodToSelfLoopPosition = new HashMap<>();
        moodToSelfLoopPosition.put(Mood.HAPPY, "South");
        moodToSelfLoopPosition.put(Mood.ANGRY, "East");
        moodToSelfLoopPosition.put(Mood.DRUNK, "West");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.quitBtn)
            System.exit(0);
    }

    private class Lom implements LayoutManager {
        @Override
        public void addLayoutComponent(String name, Component comp) {}
        @Override
        public void removeLayoutComponent(Component comp) {}

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            // The minimum size equals this fixed preferred size, so the window cannot pack smaller
            // than the diagram.
            return vc.prefSize;
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
        }

        @Override
        public void layoutContainer(Container parent) {
            StatePanel happyPan = moodToPanel.get(Mood.HAPPY);
            StatePanel angryPan = moodToPanel.get(Mood.ANGRY);
            StatePanel drunkPan = moodToPanel.get(Mood.DRUNK);
            Dimension pref = happyPan.getPreferredSize();
            // Every panel takes HAPPY's preferred size; the relative connection points assume this
            // shared size.
            moodToPanel.values().stream().forEach((pan) -> pan.setSize(pref));

            // Small mode in a 1239×720 parent with 273×396 panels: HAPPY sits at x = 483, ANGRY
            // and DRUNK at y = 720 − 20 − 396 = 304, and DRUNK at x = 931.
            int happyX = (parent.getWidth() - pref.width) / 2;
            happyPan.setLocation(happyX, vc.vertMargin);

            int othersY = parent.getHeight() - vc.vertMargin - pref.height;
            angryPan.setLocation(vc.horizMargin, othersY);

            int drunkX = parent.getWidth() - pref.width - vc.horizMargin;
            drunkPan.setLocation(drunkX, othersY);

            Dimension btnPref = quitBtn.getPreferredSize();
            quitBtn.setSize(btnPref);
            // Keeps the Quit button 15 px from the top and right edges.
            int x = ThorPanel.this.getWidth() - btnPref.width - 15;
            int y = 15;
            quitBtn.setLocation(x, y);
        }
    }

    private static Point[] makePointArray(int x1, int y1, int x2, int y2) {
        return new Point[] { new Point(x1, y1), new Point(x2, y2)};
    }

    @Override
    public void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        Graphics2D g2 = (Graphics2D)g;
        // Visits every ordered pair, including each mood with itself, so each transition in the
        // machine gets exactly one drawing.
        for (Mood fromMood : Mood.values())
            for (Mood toMood : Mood.values())
                if (fromMood == toMood)
                    paintConnectionToSelf(g2, fromMood);
                else
                    paintConnectionToOther(g2, fromMood, toMood);
    }

    private void paintConnectionToSelf(Graphics2D g2, Mood mood) {
        // The transform is saved so that the translation below, and the rotations inside
        // paintArrow, do not leak into later connections.
        AffineTransform entryXform = g2.getTransform();

        StatePanel statePan = moodToPanel.get(mood);

        // Move our origin to the top-left of the state panel:
        g2.translate(statePan.getX(), statePan.getY());

        g2.setColor(CONNECTION_COLOR);
        g2.setStroke(new BasicStroke(vc.connectionStrokeSize));

        String position = moodToSelfLoopPosition.get(mood);
        Dimension pref = statePan.getSize();

        // Center our oval and arrow:
        int xOvalCenter = Integer.MIN_VALUE;
        // Switching on a null String throws NullPointerException, so every Mood painted needs an
        // entry in moodToSelfLoopPosition.
        int yOvalCenter = Integer.MIN_VALUE;
        switch (position) {
        case "South":
            xOvalCenter = pref.width / 2;
            yOvalCenter = pref.height;
            break;
        case "East":
            xOvalCenter = pref.width;
            yOvalCenter = vc.angryDrunkUpperY / 2;
            break;
        case "West":
            xOvalCenter = 0;
            yOvalCenter = vc.angryDrunkUpperY / 2;
            break;
        default:
            assert(false);
        }
        assert(xOvalCenter != Integer.MIN_VALUE && yOvalCenter != Integer.MIN_VALUE);

        // A South loop is wider than it is tall, and East/West loops are taller than they are
        // wide. For a small South loop: 130×60, centred on the bottom-edge midpoint (136, 396), so
        // xOval = 71.
        int ovalWidth = position == "South" ? vc.selfLoopLongLength : vc.selfLoopShortLength;
        int ovalHeight = position == "South" ? vc.selfLoopShortLength : vc.selfLoopLongLength;
        int xOval = xOvalCenter - ovalWidth / 2;
        int yOval = yOvalCenter - ovalHeight / 2;

        // Paint the oval:
        g2.drawOval(xOval, yOval, ovalWidth, ovalHeight);

        // Paint the arrowhead where the loop re-enters the panel:
        Point arrowStart = null;
        // The arrow starts one pixel outside the edge and ends on it, so paintArrow draws almost
        // no line, just an arrowhead pointing into the panel. For South, atan2(−1, 0) points it
        // upward.
        Point arrowTip = null;
        switch (position) {
        case "South":
            arrowTip = new Point(xOval + ovalWidth, pref.height);
            arrowStart = new Point(xOval + ovalWidth, pref.height + 1);
            break;
        case "East":
            arrowTip = new Point(pref.width, yOval + ovalHeight);
            arrowStart = new Point(pref.width + 1, yOval + ovalHeight);
            break;
        case "West":
            arrowTip = new Point(0, yOval + ovalHeight);
            arrowStart = new Point(-1, yOval + ovalHeight);
            break;
        default:
            assert(false);
        }
        assert(arrowStart != null && arrowTip != null);
        paintArrow(g2, arrowStart, arrowTip, null);

        // Paint the probability text beside the loop:
        g2.setColor(PROB_COLOR);
        // The label uses the probability of staying in the same mood, taken from that state's own
        // transition map.
        g2.setFont(vc.transitionProbFont);
        Range range = machine.stateForMood(mood).getMoodToD20RangeTransitionMap().get(mood);
        String sRange = showProbsAsD20Ranges ? String.valueOf(range) : d20RangeToProbability(range);
        int fontHeight = g2.getFont().getSize();
        int xText = Integer.MIN_VALUE;
        int baseline = Integer.MIN_VALUE;
        int textWidth = g2.getFontMetrics().stringWidth(sRange);
        switch (position) {
         case "South":
             xText = (pref.width - textWidth) / 2;
             // For South, the text is centred horizontally and set below the lower half of the
             // oval. For East and West, the baseline is dropped by half the font's point size to
             // roughly centre the text on the loop.
             baseline = pref.height + (ovalHeight / 2) + fontHeight + vc.selfLoopTextMarginV;
             break;
         case "East":
             xText = pref.width + (vc.selfLoopShortLength / 2) + vc.selfLoopTextMarginH;
             baseline = yOvalCenter + fontHeight / 2;
             break;
         case "West":
             // West text is right-aligned so it ends a margin to the left of the oval's
             // half-width.
             xText = - ((vc.selfLoopShortLength / 2) + vc.selfLoopTextMarginH + textWidth);
             baseline = yOvalCenter + fontHeight / 2;
             break;
         default:
             assert(false);
         }
         g2.drawString(sRange, xText, baseline);

        // Restore the incoming transform:
        g2.setTransform(entryXform);
    }

    private void paintConnectionToOther(Graphics2D g2, Mood fromMood, Mood toMood) {
        assert(fromMood != toMood);
        StatePanel fromPan = moodToPanel.get(fromMood);
        StatePanel toPan = moodToPanel.get(toMood);
        Point[] endpointsRel = moodTransitionConnectionPoints.get(fromMood).get(toMood);

        // The Points in endpointsRel are relative to each state panel's origin. Convert them to this panel's
        // coordinates by adding the location of each state panel:
        Point fromRel = endpointsRel[0];
        // Copies are made so that translate does not alter the shared points in
        // moodTransitionConnectionPoints.
        Point fromAbs = new Point(fromRel);
        fromAbs.translate(fromPan.getX(), fromPan.getY());

        Point toRel = endpointsRel[1];
        Point toAbs = new Point(toRel);
        toAbs.translate(toPan.getX(), toPan.getY());
        State fromState = machine.stateForMood(fromMood);
        Range range = fromState.getMoodToD20RangeTransitionMap().get(toMood);
        paintArrow(g2, fromAbs.x, fromAbs.y,toAbs.x,toAbs.y, range);
    }

    private void paintArrow(Graphics2D g2, Point from, Point to, Range probRange) {
        paintArrow(g2, from.x, from.y, to.x, to.y, probRange);
    }

    private void paintArrow(Graphics2D g2, int xFrom, int yFrom, int xTo, int yTo, Range probRange) {
        g2.setColor(CONNECTION_COLOR);
        g2.setStroke(new BasicStroke(vc.connectionStrokeSize));

        double deltaX = xTo-xFrom;
        double deltaY = yTo-yFrom;
        // The coordinate system is rotated so the arrow always runs along the positive x-axis from
        // the origin; this lets one line and one polygon serve every direction.
        double theta = Math.atan2(deltaY, deltaX);

        AffineTransform entryXform = g2.getTransform();
        g2.translate(xFrom, yFrom);
        g2.rotate(theta);

        int lineLen = (int)Math.round(Math.sqrt(deltaX*deltaX + deltaY*deltaY));
        g2.drawLine(0, 0, lineLen, 0);
        // The polygon goes tip, back-upper, back-lower, tip, giving a filled triangle that ends
        // exactly at the line's end. Self-loops pass a one-pixel line, so their head extends back
        // past the start.
        int[] xs = { lineLen, lineLen - vc.arrowheadLength, lineLen - vc.arrowheadLength, lineLen };
        int[] ys = { 0, -vc.arrowheadWidth, vc.arrowheadWidth, 0 };
        g2.fillPolygon(xs, ys, 4);

        // Self-loops pass null here; they draw their own label.
        if (probRange != null) {
            // Keep the text upright for arrows pointing leftward:
            if (deltaX < 0) {
                // Flipping 180° about x = indent keeps text upright. Final-frame x maps to
                // arrow-frame 2·indent − x, so text at −indent (small: −39) starts 117 px along
                // the arrow and reads back toward the start.
                g2.translate(2 * vc.arrowTextIndent, 0);
                g2.rotate(Math.PI);
            }

            g2.setColor(PROB_COLOR);
            g2.setFont(vc.transitionProbFont);
            // A negative baseline places the text above the line in the upright frame.
            int baseline = vc.isSmall ? -5 : -8;
            String rangeText = showProbsAsD20Ranges ? String.valueOf(probRange) : d20RangeToProbability(probRange);
                // Math.signum gives 0 for a vertical arrow, so its text starts at the arrow's
                // origin.
                g2.drawString(rangeText, vc.arrowTextIndent * (int)Math.signum(deltaX), baseline);
        }

        // Restore the entry transform:
        g2.setTransform(entryXform);
    }

    /**
     * Treats the range as inclusive d20 faces, each worth 1/20. For example, 1..5 gives delta 4
     * and 0.05 × 5 = 0.25. A null range throws NullPointerException here, whereas String.valueOf
     * prints "null" when showing d20 ranges.
     */
    public static String d20RangeToProbability(Range range) {
        int delta = range.getHigh() - range.getLow();
        float prob = 0.05f * (delta + 1);
        return Float.toString(prob);
    }

    static void sop(Object x) { System.out.println(x); }

    public static void main(String[] args) {
        // Opens the small layout with probabilities shown; pack sizes the frame from the layout's
        // fixed preferred size.
        ThorPanel that = new ThorPanel(true, false, Weather.getWeatherToUnicodeMap());
        JFrame frame = new JFrame();
        frame.add(that);
        frame.pack();
        frame.setVisible(true);
    }
}
