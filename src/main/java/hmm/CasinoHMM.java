/*
 * Builds a two-state hidden Markov model of die rolls that always starts in the fair state, and
 * its main method decodes a fixed string of rolls. The constructor fills the start, transition and
 * emission tables and hands them to the inherited setters. main turns each digit character into an
 * integer and prints the reports of the inherited viterbi and viterbiWithLogOdds methods.
 */
package hmm;

import java.util.List;
import java.util.stream.Collectors;

import util.StringStreamer;

/**
 * Simple Hidden Markov Model (HMM) of a casino that switches between a fair
 * and a loaded die.
 */
public class CasinoHMM extends HMM<String, Integer> {
	private static final String FAIR = "FAIR";
	private static final String LOADED = "LOADED";

	public CasinoHMM() {
		this.setName("Casino");
		//
		// Initial states distribution
		//
		DiscreteProbabilityDistribution<String> pi = new DiscreteProbabilityDistribution<String>();
		// The start is fair with certainty and loaded with zero chance.
		pi.put(FAIR, 1d);
		pi.put(LOADED, 0d);
		this.setInitialDistribution(pi);
		//
		// Transition probs
		//
		DualKeyProbabilityDistribution<String, String> transitionProbs = new DualKeyProbabilityDistribution<String, String>();
		transitionProbs.put(FAIR, FAIR, 0.95);
		transitionProbs.put(FAIR, LOADED, 0.05);
		transitionProbs.put(LOADED, FAIR, 0.10);
		transitionProbs.put(LOADED, LOADED, 0.90);
		this.setTransitionProbs(transitionProbs);
		//
		// Emission probs
		//
		DualKeyProbabilityDistribution<String, Integer> emissionProbs = new DualKeyProbabilityDistribution<String, Integer>();
		for (int i = 1; i <= 6; i++) {
			emissionProbs.put(FAIR, i, 1f / 6f);
			emissionProbs.put(LOADED, i, 0.10f);
		}
		// Overwrites the 0.10 set in the loop for face 6, so the loaded row sums to 5 × 0.10 +
		// 0.50 = 1.0.
		emissionProbs.put(LOADED, 6, 0.50);
		this.setEmissionProbs(emissionProbs);
	}

	static void sop(Object x) {
		System.out.println(x);
	}

	public static void main(String[] args) {
		// 0123456789 123456789 01234567890 1234567890 1234
		String sObs = "315116246446644245311321631164152133625144543631656626566666";
		// The string holds 60 digits, so characters 30 through 59 are kept.
		sObs = sObs.substring(30, 60); // Last 30 observations only.
		sop("START for " + sObs);
		CasinoHMM hmm = new CasinoHMM();
		// Subtracting '0' maps each digit character to its face value, for example '6' to 6.
		List<Integer> obs = StringStreamer
				.stream(sObs)
				.map(ci -> ci.charValue() - '0')
				.collect(Collectors.toList());
		ViterbiReport<String> report = hmm.viterbi(obs);
		sop(report);
		sop(hmm.viterbiWithLogOdds(obs));
	}

}
