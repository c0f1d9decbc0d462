/*
 * One step of a log-odds dynamic programming table, mapping each state to its cell in insertion
 * order.
 */
package hmm;

import java.util.LinkedHashMap;
import java.util.TreeSet;

class LogOddsDPStage<S> extends LinkedHashMap<S, LogOddsDPCell<S>> {
	
	@Override
	public String toString(){
		String s = "LogOddsDPStage:";
		// The TreeSet sorts states for printing and needs them to be mutually comparable.
		for (S state: new TreeSet<S>(keySet())){
			LogOddsDPCell<S> cell = get(state);
			if (cell!=null && !cell.isEmpty())
				s += "\n  For state " + state + " ... " + get(state);
		}
		return s;
	}
}
