package hmm;

import java.util.LinkedHashMap;

/**
 * This class represents a row in the matrix of cells used by the HMM's Dynamic
 * Programming solution to the Forward-Algorithm. It simply maps HMM states to
 * DPCells where the states are the keys and the corresponding values are the
 * associated state's F.A. values and backtrace info.
 */
class DPStage<S> extends LinkedHashMap<S, DPCell<S>> {

	@Override
	public String toString() {
		String s = "DPStage:";
		for (S state : this.keySet()) {
			s += "\n  For state " + state + " ... " + this.get(state);
		}
		return s;
	}

}
