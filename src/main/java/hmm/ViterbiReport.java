package hmm;

import java.util.List;
import java.util.Optional;

/**
 * The result of the Viterbi algorithm: the most likely state path, with its
 * probability and, when computed with log odds, its log10 score.
 */
public class ViterbiReport<S> {

	private List<S> statePath;
	private double probability;
	private Optional<Double> logOdds;

	ViterbiReport(List<S> statePath, double probability, Optional<Double> logOdds) {
		this.statePath = statePath;
		this.probability = probability;
		this.logOdds = logOdds;
	}

	public List<S> getStatePath() {
		return this.statePath;
	}

	public double getProbability() {
		return this.probability;
	}

	public Optional<Double> getLogOdds() {
		return this.logOdds;
	}

	@Override
	public String toString() {
		String s = "ViterbiReport: path = " + this.statePath;
		if (this.logOdds.isPresent()) {
			s += "\n  log10 P = " + this.logOdds.get();
		} else {
			s += "\n  P = " + this.probability;
		}
		return s;
	}
}
