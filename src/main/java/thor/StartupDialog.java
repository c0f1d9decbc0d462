/*
 * Shows a modal startup dialog where the user marks which weather symbols display correctly. Each
 * weather gets a checkbox labelled with its Unicode symbol, checked by default. The Ok button only
 * hides the dialog, which ends the blocking setVisible(true) call. getWeatherToCharMap then
 * returns the symbol for checked weathers and the abbreviation for unchecked ones, and main hands
 * that map to ThorFrame.
 */
package thor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class StartupDialog extends JDialog implements ActionListener {

  // Choose either Unicode symbol / text for each weather
  
  private static final Font FONT = new Font(Font.MONOSPACED,Font.PLAIN,100);
  
  /**
   * Filled in the constructor and read after the dialog closes.
   */
  private Map<Weather,JCheckBox> weatherToCbox;
  
  
  StartupDialog() {
    
    setTitle("Startup");
    // Modality makes setVisible(true) block until actionPerformed hides the dialog, so callers can
    // read the choices right after it returns.
    setModal(true);
    
    // Ask user to choose/enable symbol or letter for each weather
    final JPanel symbolPan = new JPanel(new BorderLayout());
      JLabel label = new JLabel("  Check all boxes that contain a weather symbol  ");
      // The label's font family at size 32 is reused for the Ok button.
      final Font componentFont = new Font(label.getFont().getFamily(),Font.PLAIN,32);
      label.setFont(componentFont);
      final JPanel pan = new JPanel();
      pan.add(label);
    symbolPan.add(pan,BorderLayout.NORTH);
    
    
    final JPanel pan2 = new JPanel(new GridLayout(2,2));
    weatherToCbox = new HashMap<>();
    for (final Weather w : Weather.values()) {
      
      // Drawn at size 100 so the user can see whether the font renders the symbol, as the label
      // asks.
      final JCheckBox box = new JCheckBox(w.getUnicode()+"",true);
      box.setFont(FONT);
      final JPanel subpan = new JPanel();
      subpan.add(box);
      pan2.add(subpan);
      
      weatherToCbox.put(w,box);
    }
    
    symbolPan.add(pan2,BorderLayout.CENTER);
    symbolPan.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    add(symbolPan,BorderLayout.CENTER);
 
    
    final JPanel okPan = new JPanel();
    final JButton okBtn = new JButton("Ok");
    okBtn.setFont(componentFont);
    okBtn.addActionListener(this);
    okPan.add(okBtn);
    okPan.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    add(okPan,BorderLayout.SOUTH);
    
    pack();
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    // Hiding releases the caller's modal wait, and the checkbox states stay available to
    // getWeatherToCharMap.
    setVisible(false);
  }
  
  private Character characterForWeather(final Weather w) {
    return weatherToCbox.get(w).isSelected() ? w.getUnicode() : w.getAbbreviation();  
  }
  
  Map<Weather,Character> getWeatherToCharMap() {
    // Builds a new map on each call from the current checkbox states.
    return weatherToCbox.keySet()
                        .stream()
                        .collect(Collectors.toMap(w->w,w->characterForWeather(w)));
  }
  
  
  
  // ==================================================
  // ==================================================
  
  static void sop (Object x) { System.out.println(x); }
  
  
  public static void main(String[] args) {
    
    StartupDialog dia = new StartupDialog();
    dia.setVisible(true);
    
    
    // Discover which weathers use abbreviations (ie, shown as letters)
    // and pop up reference
    final Map<Weather,Character> map = dia.getWeatherToCharMap();
    String xplan = "";
    for (final Weather w : map.keySet()) {
      if (map.get(w).equals(w.getAbbreviation())) {
        if ( ! xplan.isEmpty()) { xplan += "\n"; }
        xplan += w.getAbbreviation()+" means "+w;
      }
    }
    // The message appears only when at least one weather falls back to its letter.
    if ( ! xplan.isEmpty()) {
      JOptionPane.showMessageDialog(null,xplan);
    }
    
    
    new ThorFrame(map).setVisible(true);
    dia = null;
  }



}
