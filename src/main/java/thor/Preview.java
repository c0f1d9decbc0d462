/*
 * Opens a window that previews four weather glyphs as large coloured tiles. Each tile is a label
 * whose text, foreground and background come from the same index of three parallel arrays. The
 * frame's narrow fixed size makes the panel's default flow layout wrap the tiles into a single
 * column.
 */
package thor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class Preview extends JFrame {

  // Show weather glyphs, one on top of other
  
  
  private static final char[] UNICODES = {'☔','⚡','☼','❄'};
  /**
   * These pair by index with UNICODES, and the loop in Pan runs over UNICODES' length, so this
   * array and BGS must be at least as long or it throws an index error.
   */
  private static final Color[] FGS = {Color.BLACK,Color.YELLOW,Color.YELLOW,Color.BLACK};
  private static final Color[] BGS = {new Color(130,130,255),Color.DARK_GRAY,new Color(80,200,255),Color.LIGHT_GRAY};
  
  
  Preview() {
    add(new Pan(),BorderLayout.CENTER);
    // At 350 pixels wide only one 200-pixel tile fits per row, so the tiles stack; 900 pixels tall
    // leaves room for all four.
    setSize(350,900);
  }

  
  private class Pan extends JPanel {
    @Override
    public Dimension getPreferredSize() {
      return new Dimension(1200,350);
    }
    
    Pan() {
      final Font font = new Font(Font.MONOSPACED,Font.PLAIN,200);
      for (int i=0; i<UNICODES.length; i++) {
        final JLabel label = new JLabel(UNICODES[i]+"",SwingConstants.CENTER);
        label.setPreferredSize(new Dimension(200,200));
        label.setOpaque(true);
        label.setFont(font);
        label.setForeground(FGS[i]);
        label.setBackground(BGS[i]);
        label.setBorder(BorderFactory.createLineBorder(Color.BLACK,10));
        add(label);
      }
    }
  }
  
  
  // ==================================================
  // ==================================================
  static void sop (Object x) { System.out.println(x); }
  public static void main(String[] args) {
   new Preview().setVisible(true);
  }

}
