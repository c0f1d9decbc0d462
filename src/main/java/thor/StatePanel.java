/*
 * Builds a Swing panel describing one state: a bordered mood title on top and, below it, one row
 * per weather of the state's emitter. Each row shows the weather's glyph in its own colours next
 * to either its D20 roll range or the probability text for that range. The smallNotLarge flag
 * picks index 0 or 1 of each size array, so each array needs two entries. The main method shows
 * one such panel in its own window.
 */
package thor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import util.Range;
import util.VerticalFlowLayout;

public class StatePanel extends JPanel {
  
  // Show all the weathers in the state's emitter
  
  private static final String FONT_FAMILY = Font.MONOSPACED;
  
  //              SMALL  LARGE
  private static final int[] LABEL_PREF_WS = {260,   310};
  private static final int[] LABEL_FONT_SIZES = {50,60};
  private static final int[] GLYPH_FONT_SIZES = {50,60};
  private static final int[] PROB_FONT_SIZES = {35,50};
  
  
  private State state;
  
  StatePanel(final State state,
             final boolean smallNotLarge,
             final boolean showProbsAsD20Ranges,
             final Map<Weather,Character> weatherToChar) {
    this.state = state;

    setOpaque(true);
    setBackground(Color.WHITE);
    
    setLayout(new BorderLayout());
      
    // State name
    JLabel label = new JLabel(" "+state.getMood()+" ",SwingConstants.LEFT);
    // The last setOpaque(false) is the one in force, so the label paints no fill and the panel's
    // white shows through.
    label.setOpaque(true);
    label.setBackground(Color.WHITE);
    label.setOpaque(false);
    label.setBorder(BorderFactory.createLineBorder(Color.BLACK,3));
    final String fam = label.getFont().getFamily();
    // For example, small gives a 50-point title, a 260-pixel title width and 35-point probability
    // text, while large gives 60, 310 and 50.
    final int sizeIndex = smallNotLarge ? 0 : 1;
    label.setFont(new Font(fam,Font.PLAIN,LABEL_FONT_SIZES[sizeIndex]));
 
    // Only the width is fixed, so every panel of one size asks for the same title width while the
    // height stays what the font needs.
    label.setPreferredSize(new Dimension(LABEL_PREF_WS[sizeIndex],label.getPreferredSize().height));
    
    add(label,BorderLayout.NORTH);
    
    final JPanel mainPan = new JPanel(new VerticalFlowLayout(10,16,2));
    mainPan.setOpaque(true);
    mainPan.setOpaque(false);
    mainPan.setBackground(Color.WHITE);
    
    final Emitter emitter = state.getEmitter();
    
    // Map weather to its roll range (as in a D20)
    final Map<Weather,Range> weatherToD20Range = emitter.to20SidedDieRangeMap();
    
    final Font glyphFont = new Font(FONT_FAMILY,Font.PLAIN,
                                    GLYPH_FONT_SIZES[sizeIndex]);
    final Font probFont = new Font(FONT_FAMILY,Font.PLAIN,
                                   PROB_FONT_SIZES[sizeIndex]);
    
    
    // Rows appear in the emitter's key iteration order.
    for (final Weather weather : emitter.keySet()) {
      
      // Big H spacing between glyph and probability
      final JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT,25,
                                                   new FlowLayout().getVgap()));
      row.setOpaque(true);
      row.setOpaque(false);
      row.setBackground(Color.WHITE);
      
      // Add weather symbol
      final JLabel glyphLabel = new JLabel(" "+weatherToChar.get(weather)+" ");
      // Spaces around the glyph widen the coloured tile; a weather missing from weatherToChar
      // would show the text null.
      glyphLabel.setFont(glyphFont);
      glyphLabel.setOpaque(true);
      glyphLabel.setForeground(weather.getForeground());
      glyphLabel.setBackground(weather.getBackground());
      glyphLabel.setBorder(BorderFactory.createLineBorder(Color.black,2)); 
      row.add(glyphLabel);
      
      // Add probability or D20 range
      final Range d20Range = weatherToD20Range.get(weather);
      // When showProbsAsD20Ranges is true, toString is called on the range, so the emitter's range
      // map must hold every weather it lists or this throws a NullPointerException.
      final String sRange = showProbsAsD20Ranges ? d20Range.toString()
                          : ThorPanel.d20RangeToProbability(d20Range);
      JLabel pctLabel = new JLabel(sRange,SwingConstants.CENTER);
      pctLabel.setFont(probFont);
      pctLabel.setOpaque(true);
      pctLabel.setOpaque(false);
      pctLabel.setBackground(Color.WHITE);
      pctLabel.setForeground(Color.BLACK);
      
      row.add(pctLabel);
      
      mainPan.add(row);
    }
    
    add(mainPan,BorderLayout.CENTER);
    
    // This gives the rows' block a 3-pixel frame matching the title's border.
    mainPan.setBorder(BorderFactory.createLineBorder(Color.black,3));
  }
  
  State getState() {return state;}
  
  Mood getMood() {return state.getMood();}
  
  
  // ==================================================
  // ==================================================
  public static void main(String[] args) {
    // Shows the small layout with D20 ranges for the HAPPY state. The holder's default flow layout
    // keeps the state panel at its preferred size instead of stretching it to the frame.
    final JFrame frame = new JFrame();
    final JPanel holder = new JPanel();
    
    final ThorWeatherHMM mach = new ThorWeatherHMM();
    final State happyState = mach.stateForMood(Mood.HAPPY);
    final StatePanel pan = new StatePanel(happyState,true,true,
                           Weather.getWeatherToUnicodeMap());
    
    holder.add(pan);
    
    frame.add(holder,BorderLayout.CENTER);
    frame.pack();
    frame.setVisible(true);
  }



}
