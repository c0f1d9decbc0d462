/*
 * Holds one hidden state of a weather model: a mood, an emitter, and a map from each target state
 * to the probability of moving there. Transition probabilities are supplied after construction, so
 * toString and the D20 conversion need setTransitionProbabilities called first. The D20 conversion
 * turns those probabilities into consecutive slices of a twenty-sided die roll.
 */
package thor;

import java.util.Map;
import java.util.TreeMap;

import util.Range;

class State {

  private Mood mood;

  // Maps target-state to transition probability
  private Map<State,Double> transitionProbs;

  private Emitter emitter;


  State(final Mood mood, final Emitter emitter) {
    this.mood = mood;
    this.emitter = emitter;
  }

  void setTransitionProbabilities(final Map<State,Double> transitionProbs) {
    this.transitionProbs = transitionProbs;
  }

  Map<State,Double> getTransitionProbabilities() {return transitionProbs;}  

  @Override
  public String toString() {
    String s = "State for "+mood+":\n  Transitions:";
    for (final State st : transitionProbs.keySet()) {
      s += "  P(->"+st.mood+") = "+Math.round(100*transitionProbs.get(st))+"% ";
    }
    s += "\n  "+emitter;
    return s;
  }

  // Get mood
  Mood getMood() {return mood;}

  // Get emitter
  Emitter getEmitter() {return emitter;}

  
  /**
   * Each probability is rounded to a count of twentieths and given the next run of faces, starting
   * at 1 and following the map's iteration order. For example, 0.25, 0.5 and 0.25 become 1–5, 6–15
   * and 16–20. A probability under 0.025 rounds to zero and is given a high end one below its low
   * end. With assertions enabled, totals other than 20 fail.
   */
  Map<Mood,Range> getMoodToD20RangeTransitionMap() {
    final Map<Mood,Range> ret = new TreeMap<>();

    int nextLowDieVal = 1;
    // Starting at MIN_VALUE makes an empty transition map fail the assertion rather than pass it.
    int nextHighDieVal=Integer.MIN_VALUE;

    for (final State state : transitionProbs.keySet()) {
      final double prob = transitionProbs.get(state);
      final int n20ths = (int)Math.round(prob/0.05);
      nextHighDieVal = nextLowDieVal +n20ths-1;
      final Range range = new Range(nextLowDieVal,nextHighDieVal);
      ret.put(state.getMood(),range);
      nextLowDieVal = nextHighDieVal+1;
    }

    assert nextHighDieVal == 20 :
    "nextHighDieVal is "+nextHighDieVal+", expected 20";

    return ret;
  }


  
  // ==================================================
  // ==================================================
  static void sop (Object x) { System.out.println(x); }

  public static void main(String[] args) {
    sop("START main for State");
    final ThorWeatherHMM machine = new ThorWeatherHMM();
    final State drunkState = machine.stateForMood(Mood.DRUNK);
    
    // Show size of mood->D20Ranges map
    sop(drunkState.getMoodToD20RangeTransitionMap().size());
    
    sop("DONE");
    
  }
}
