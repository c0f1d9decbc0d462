/*
 * Defines four weather kinds, each with a display character, a letter and foreground and
 * background colors, and converts sequences of them to and from strings of those display
 * characters. Every attribute is read from a parallel array by ordinal, so each array must list
 * its entries in the order SUN, RAIN, STORM, SNOW.
 */
package thor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public enum Weather {
    SUN, RAIN, STORM, SNOW;

    private static final char[] UNICODES = {
        '\u263c', '\u2614', '\u26A1', '\u2744'
    };

    private static final char[] ABBREVS = { 'S', 'R', 'T', 'W' };

    private static final Color[] FGS = {
        Color.YELLOW, Color.BLACK, Color.YELLOW, Color.BLACK
    };

    private static final Color[] BGS = {
        new Color(80, 200, 255), new Color(130, 130, 255), Color.DARK_GRAY, Color.LIGHT_GRAY
    };

    public Character getUnicode() {
        return UNICODES[this.ordinal()];
    }

    public Character getAbbreviation() {
        return ABBREVS[this.ordinal()];
    }

    public Color getForeground() {
        return FGS[this.ordinal()];
    }

    public Color getBackground() {
        return BGS[this.ordinal()];
    }

    /**
     * Appends one display character per element in iteration order; an empty collection yields an
     * empty string.
     */
    public static String sequenceToString(Collection<Weather> sequence) {
        StringBuilder sb = new StringBuilder();
            sequence
                .stream()
                .map((w) -> w.getUnicode())
                .forEach((u) -> sb.append(u));
        return sb.toString();
    }

    /**
     * Decodes each character through valueOf(char), so a string built by sequenceToString comes
     * back in the same order, and any character not in UNICODES throws.
     */
    public static List<Weather> stringToSequence(String s) {
        List<Weather> ret = new ArrayList<>();
            for (int i = 0; i < s.length(); i++) {
                Weather w = valueOf(s.charAt(i));
                if (w == null)
                    throw new IllegalArgumentException("Can't convert to Weather: " + s.charAt(i));
                ret.add(w);
            }
        return ret;
    }

    public static Weather valueOf(char uni) {
        // getUnicode() is unboxed to compare with the primitive char, so values, not references,
        // are compared.
        for (Weather w : values())
            if (w.getUnicode() == uni)
                return w;
        return null;
    }

    public static Stream<Weather> stream() {
        return Arrays.stream(values());
    }
    
    public static Map<Weather, Character> getWeatherToUnicodeMap() {
        // Each key is a distinct constant, so toMap never meets a duplicate key.
        return stream().collect(Collectors.toMap((w) -> w, (w) -> w.getUnicode()));
    }
}
