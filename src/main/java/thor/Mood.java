/*
 * Lists the moods and converts between mood sequences and strings of their first letters, so every
 * mood needs a distinct first letter for valueOf(char) to round-trip.
 */
package thor;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import util.StringStreamer;

public enum Mood {
  // WARNING - do NOT change the names unless you also change valueOf()
  HAPPY,
  ANGRY,
  DRUNK;

  static Mood valueOf (char ch) {
    ch = Character.toUpperCase(ch);
    for (final Mood m : values()) {
      if (m.name().charAt(0) == ch) {
        return m;
      }
    }

    // A letter that starts no mood name yields null, and stringToSequence puts that null into its
    // list.
    return null;
  }

  static String sequenceToString (final Collection<Mood> seq) {
    final StringBuilder sb = new StringBuilder();
    seq.stream().map(mood -> mood.name()).map(name -> name.charAt(0)).forEach(ch -> sb.append(ch));
    return sb.toString();
  }

  static List<Mood> stringToSequence(final String s) {
    return StringStreamer.stream(s).map(ch->Mood.valueOf(ch.charValue())).collect(Collectors.toList());
  }
}
