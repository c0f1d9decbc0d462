package hmm;

import java.util.LinkedHashMap;

/**
 * Represents the cell in a dynamic programming matrix. Because of its use in
 * Hidden Markov Model algorithms, this is implemented as a Map, where each key
 * is prior state and the value is the probability of transiting from that prior
 * state, in combination with the (implied) probability associated with the
 * object containing this one.
 */
public class DPCell<S> extends LinkedHashMap<S, Double> {

	private double probability;
	private S bestPrevState;

	public Double getProbability() {
		return this.probability;
	}

	public double setProbabilityToSum() {
		this.probability = 0;
		for (Double p : this.values()) {
			this.probability += p;
		}
		assert this.probability <= 1;
		return this.probability;
	}

	public double setProbabilityToBest() {
		this.bestPrevState = null;
		this.probability = 0;
		for (S state : this.keySet()) {
			if (this.get(state) > this.probability) {
				this.bestPrevState = state;
				this.probability = this.get(state);
			}
		}
		return this.probability;
	}

	public S getBestPrevState() {
		return this.bestPrevState;
	}

	@Override
	public String toString() {
		String s = "DPCell:";
		if (this.bestPrevState != null) {
			s += " P = " + this.probability + " FROM " + this.bestPrevState;
		} else {
			s += " P = " + this.probability + ", NO BACKTRACE";
		}
		return s;
	}
}
