/*
 * Provides a Swing text field that accepts only mood letters, shown in a monospaced font. Each
 * constructor ends in finishConstructing, which installs a document filter. The filter sends every
 * insert and replace through toMood, which uppercases the text and drops each character not in
 * MOOD_FIRST_CHARS.
 */
package thor;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class MoodTextField extends JTextField {

  private static final String MOOD_FIRST_CHARS;
  
  // Build a string containing the first chars of all the moods
  static {
    String s = "";
    for (final Mood mood : Mood.values()) {
      s += mood.name().toUpperCase().charAt(0);
    }
    
    // Holds one uppercase letter per mood in declaration order, and toMood reads it on every edit.
    MOOD_FIRST_CHARS = s;
  }
  
  
  
  
  
  
  
  MoodTextField() { finishConstructing(); }
  MoodTextField(final int nCols) { super(nCols); finishConstructing(); }
  MoodTextField(final String s) { super(s); finishConstructing(); }
  MoodTextField(final String s, final int nCols) {
    super(s,nCols);
    finishConstructing();
  }
  
  
  private void finishConstructing() {
    final Document doc = getDocument();
    // The cast relies on the field's document being an AbstractDocument, the type that offers
    // setDocumentFilter.
    final AbstractDocument absdoc = (AbstractDocument)doc;
    absdoc.setDocumentFilter(new MoodDocFilter());
    
    final int fontSize = getFont().getSize();
    // Keeps the inherited point size while switching to monospaced, so the letters line up in
    // columns.
    setFont(new Font(Font.MONOSPACED,Font.PLAIN,fontSize));
     
  }
  
  
  public void setFontSize(final int fontSize) {
    setFont(new Font(Font.MONOSPACED,Font.PLAIN,fontSize));
  }
  
  
  private static String toMood(final String s) {
    String ret = "";
    
    final String str = s.toUpperCase();
    for (int i=0; i<str.length(); i++) {
      // With mood letters H, A and D, the input "ha x!" keeps only "HA"; the space, x and ! are
      // dropped.
      if ( MOOD_FIRST_CHARS.contains(str.charAt(i)+"")) {
        ret += str.charAt(i);
      }
    }
    
    return ret;
  }
  
  private class MoodDocFilter extends DocumentFilter {
    @Override
    public void insertString(FilterBypass fb, int offset, String s, AttributeSet attrs) throws BadLocationException {
      super.insertString(fb,offset, toMood(s),attrs);
      }
    
    @Override
    public void replace(FilterBypass fb, int offset, int len, String s, AttributeSet attrs) throws BadLocationException {
      // Replacing a selection filters the new text the same way as an insert, while the len
      // characters being removed are unaffected.
      super.replace(fb, offset, len,toMood(s), attrs); 
    }
    
  }
  
  
  
  
  // ==================================================
  // ==================================================
  static void sop (Object x) { System.out.println(x); }  
  public static void main(String[] args) {
    sop("START");
    final MoodTextField tf = new MoodTextField(50);
    final JFrame frame = new JFrame();
    frame.add(tf);
    frame.pack();
    frame.setVisible(true);
  }


}
