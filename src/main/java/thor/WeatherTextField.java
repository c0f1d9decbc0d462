/*
 * A Swing text field whose document filter rewrites every insertion and replacement into weather
 * symbols, shown in a monospaced font. Each character maps to a Weather either through
 * Weather.valueOf or by which keyboard row holds it, and that Weather's Unicode text goes in its
 * place. Characters with neither mapping are dropped.
 */
package thor;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class WeatherTextField extends JTextField
{

	/***********************************************************    
	 * TextField that turns typed keys into Weather symbols
	 ***********************************************************/
	public WeatherTextField() { finishConstructing(); }
	public WeatherTextField(int nCols) { super(nCols); finishConstructing(); }
	public WeatherTextField(String s) { super(s); finishConstructing(); }
	public WeatherTextField(String s, int nCols) { super(s,nCols); finishConstructing(); }

	/***********************************************************    
	 * set up a document filter to turn all inputted keys into
	 * Weather types
	 * also set the font size
	 ***********************************************************/
	private void finishConstructing() {
		// The cast needs an AbstractDocument; JTextField's default PlainDocument is one, but a
		// document of another kind would throw ClassCastException.
		Document doc = getDocument();
		AbstractDocument absdoc = (AbstractDocument)doc;
		absdoc.setDocumentFilter(new WeatherDocFilter());
		// Keeps the current size while switching the family to monospaced.
		int fontSize = getFont().getSize();
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, fontSize));
	}
	public void setFontSize(int fontSize) { 
		setFont(new Font(Font.MONOSPACED, Font.PLAIN, fontSize));
	}

	/***********************************************************    
	 * aux helper routine 
	 ***********************************************************/
	private static final String[] KBD_ROWS = {
			"`1234567890-=~!@#$$%^&*()_+",
			"qwertyuiop[]\\QWERTYUIOP{}|",
			"asdfghjkl;'ASDFGHJKL:\"",
			"zxcvbnm,./ZXCVBNM<>?"
	};
	/**
	 * Weather.valueOf wins whenever it returns non-null; only then does the row search run. Row i
	 * maps to Weather.values()[i], so 'a', in the third row, becomes the third Weather constant,
	 * which needs at least four constants for all rows to work.
	 */
	private static Weather toWeather(char ch) {
		Weather w = Weather.valueOf(ch);
		if(w!=null) return w;
		for(int i=0; i<KBD_ROWS.length; i++) {
			if(KBD_ROWS[i].contains(""+ch)) return Weather.values()[i];
		}
		return null;
	}
	/**
	 * Unmapped characters are skipped, so the result can be shorter than s or even empty.
	 */
	private static String toWeather(String s) {
		String ret = "";
		for(int i=0; i<s.length(); i++) {
			Weather w = toWeather(s.charAt(i));
			if(w!=null) ret += w.getUnicode();
		}
		return ret;
	}
	/***********************************************************    
	 * Local subclass to force our special character selection 
	 ***********************************************************/	
    private class WeatherDocFilter extends DocumentFilter
    {
        @Override
        public void insertString(DocumentFilter.FilterBypass fb, 
        		int offset, String s, AttributeSet attrs) throws BadLocationException
        { 
            super.insertString(fb, offset, toWeather(s), attrs); 
        }

        @Override
        public void replace(DocumentFilter.FilterBypass fb, 
        		int offset, int len, String s, AttributeSet attrs) throws BadLocationException
        { 
            // Typing normally reaches the document through replace rather than insertString, so
            // both paths convert the text before it is stored.
            super.replace(fb, offset, len, toWeather(s), attrs); 
        }
    }

    //////////////////////////////////////////////////    
    // test
    //////////////////////////////////////////////////
    static void sop(Object x) { System.out.println(x); }
	public static void main(String[] args) {
		sop("START");
		// Fifty columns wide; pack sizes the frame to fit the field.
		WeatherTextField wtf = new WeatherTextField(50);
		JFrame frame = new JFrame();
		frame.add(wtf,BorderLayout.NORTH);
		frame.pack();
		frame.setVisible(true);
	}

}
