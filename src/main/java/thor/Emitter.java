/*
 * Holds a probability distribution over Weather values and samples from it. The constructor stores
 * one probability per weather, indexed by enum ordinal, in this sorted map. As a result, emit and
 * to20SidedDieRangeMap both walk the weathers in declaration order: emit draws a weather by
 * cumulative subtraction, and to20SidedDieRangeMap turns the distribution into contiguous d20 face
 * ranges.
 */
package thor;

import java.util.Map;
import java.util.TreeMap;

import util.Range;

public class Emitter extends TreeMap<Weather,Double> {

  public Emitter (final double[] eprobs) {
    assert eprobs.length == Weather.values().length;
    
    // Check the probabilities
    {
      float sum = 0;
      for (final double prob : eprobs) {
        sum += prob;
      }
      
      assert sum == 1 : "Saw "+sum+", expected 1";
    }

    
    for (int i=0; i<eprobs.length; i++) {
      // Index i pairs with the i-th enum constant, so eprobs must be ordered like
      // Weather.values().
      put(Weather.values()[i],eprobs[i]);
    }
  }
  

  
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Emitter:");
    keySet().stream()
            .forEach( w -> sb.append("\n  p("+w+") = "
                                       +getEmissionProbabilityAsPercent(w)+"%"));
    return sb.toString();
  }
  
  
  // choose a  Weather according to the probability distribution
  public Weather emit() {
    
    float rand = (float)Math.random();

    for (final Weather w : keySet()) {
      if (rand <= get(w)) {
        return w;
      }
      // Subtracting each probability makes the next test equivalent to comparing against the
      // cumulative sum; with 0.75 then 0.15, a draw of 0.8 misses the first, drops to about 0.05
      // and picks the second.
      rand -= get(w);
    }
    
    assert false;

    return null; // Hopefully not 
  }
  
  public int getEmissionProbabilityAsPercent(final Weather w) {
    return (int)Math.round(100 * get(w));
  }
  
  public Map<Weather,Range> to20SidedDieRangeMap() {
    final Map<Weather,Range> ret = new TreeMap<>();
    
    int nextLowDieVal = 1;
    int nextHighDieVal=Integer.MIN_VALUE;
    
    for (final Weather w : keySet()) {
      final double prob = get(w);
      // Each twentieth is one die face; {0.75,0.15,0.05,0.05} gives 15, 3, 1 and 1 faces, so
      // ranges 1-15, 16-18, 19-19 and 20-20.
      final int n20ths = (int)Math.round(prob/0.05);
      nextHighDieVal = nextLowDieVal +n20ths-1;
      final Range range = new Range(nextLowDieVal,nextHighDieVal);
      ret.put(w,range);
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
    
    double[] eprobs = {0.75,0.15,0.05,0.05};
    final Emitter e = new Emitter(eprobs);
    sop(e+"\n");
    
    final Map<Weather,Range> map = e.to20SidedDieRangeMap();
    sop(map);
    
  }



}
