package hmm;

import java.util.LinkedHashMap;

/**
 * The log10 counterpart of DPCell: maps each prior state to the log10 score of
 * arriving from it. Scores are at most 0, and -Infinity where a path is
 * impossible; the best is the highest.
 */
public class LogOddsDPCell<S> extends LinkedHashMap<S, Double> {

	private double logOdds = Double.NEGATIVE_INFINITY;
	private S bestPrevState;

	public Double getLogOdds() {
		return this.logOdds;
	}

	public double setLogOddsToBest() {
		this.bestPrevState = null;
		this.logOdds = Double.NEGATIVE_INFINITY;
		for (S state : this.keySet()) {
			if (this.get(state) > this.logOdds) {
				this.bestPrevState = state;
				this.logOdds = this.get(state);
			}
		}
		return this.logOdds;
	}

	public S getBestPrevState() {
		return this.bestPrevState;
	}

	@Override
	public String toString() {
		return "LogOddsDPCell: log10 P = " + this.logOdds
				+ (this.bestPrevState != null ? " FROM " + this.bestPrevState : ", NO BACKTRACE");
	}
}
