/*
 * Models a DNA sequence with eight states, one per nucleotide in island (+) and sea (-) form, and
 * finds long runs of island states. Each state emits only its own letter, so decoding differs only
 * in the island or sea flag. Transitions inside a level come from the two tables scaled by .9999,
 * and each cross-level move gets .000025. getIslands runs the log-odds Viterbi path, collects the
 * indices where the flag flips, pairs them into inclusive ranges and keeps those with a span of at
 * least 200. main reads the sequence from one argument or from a chosen FASTA file and shows the
 * score and islands in a dialog.
 */
package hmm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import util.Range;
import util.StringStreamer;

/**
 * Simple Hidden Markov Model (HMM) to discover CpG Islands
 */
public class CpGHMM extends HMM<String, Character> {
	private static final double[][] ISLAND_TRANSITIONS = {
			{ .180, .274, .426, .120 },
			{ .170, .368, .274, .188 },
			{ .161, .339, .375, .125 },
			{ .079, .355, .384, .182 } };
	private static final double[][] SEA_TRANSITIONS = { { .300, .205, .285,
			.210 }, { .322, .298, .078, .302 }, { .248, .246, .298, .208 }, {
			.177, .239, .292, .292 }, };
	static {
		checkProbs(ISLAND_TRANSITIONS);
		checkProbs(SEA_TRANSITIONS);
	}

	private static void checkProbs(double[][] darrs) {
		for (double[] row : darrs) {
			double total = 0;
			for (double value : row) {
				total += value;
			}
			// Runs only when assertions are enabled, and it compares each row sum exactly with
			// 1.0.
			assert total == 1.0 : total;
		}
	}

	public CpGHMM() {
		this.setName("CpG Islands");
		//
		// Initial states distribution
		//
		List<String> states = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 2; j++) {
				// Names are a letter followed by a flag, giving the order A+, A-, C+, C-, G+, G-,
				// T+, T-.
				states.add("" + "ACGT".charAt(i) + "+-".charAt(j));
			}
		}
		DiscreteProbabilityDistribution<String> pi = new DiscreteProbabilityDistribution<String>(
				states);
		this.setInitialDistribution(pi);
		// The same distribution object is given to both the plain and the log-odds setters, and
		// the same holds for the transition and emission tables below.
		this.setLogOddsInitialDistribution(pi);
		//
		// Transition probs
		//
		DualKeyProbabilityDistribution<String, String> transitionProbs = new DualKeyProbabilityDistribution<String, String>();
		// "From" 'island':
		for (int i = 0; i < 4; i++) {
			String fromState = "" + "ACGT".charAt(i) + "+";
			// To "X+":
			for (int j = 0; j < 4; j++) {
				double rawProb = ISLAND_TRANSITIONS[i][j];
				// Scaling leaves room for the cross-level moves, for example island row A:
				// (.180+.274+.426+.120) × .9999 = .9999, plus 4 × .000025 = .0001, gives 1.
				double taxedProb = rawProb * .9999;
				String toState = "" + "ACGT".charAt(j) + "+";
				transitionProbs.put(fromState, toState, taxedProb);
			}
		}
		// "From" 'sea'
		for (int i = 0; i < 4; i++) {
			String fromState = "" + "ACGT".charAt(i) + "-";
			// To "X-":
			for (int j = 0; j < 4; j++) {
				double rawProb = SEA_TRANSITIONS[i][j];
				double taxedProb = rawProb * .9999;
				String toState = "" + "ACGT".charAt(j) + "-";
				transitionProbs.put(fromState, toState, taxedProb);
			}
		}
		// Transitions to and from "island" and "sea" levels
		double smallProb = .000025;
		for (int i = 0; i < 4; i++) {
			String fromState = "" + "ACGT".charAt(i) + "+";
			// To "X-":
			for (int j = 0; j < 4; j++) {
				String toState = "" + "ACGT".charAt(j) + "-";
				transitionProbs.put(fromState, toState, smallProb);
				// One loop sets both directions, so every + state and every - state are linked
				// each way.
				transitionProbs.put(toState, fromState, smallProb);
			}
		}
		// The assertion expects checkIntegrity to return null, and it runs only with assertions
		// enabled.
		assert transitionProbs.checkIntegrity() == null;
		this.setTransitionProbs(transitionProbs);
		this.setLogOddsTransitionProbs(transitionProbs);
		//
		// Emission probs
		//
		DualKeyProbabilityDistribution<String, Character> emissionProbs = new DualKeyProbabilityDistribution<String, Character>();
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 2; j++) {
				String state = "" + "ACGT".charAt(i) + "+-".charAt(j);
				for (int k = 0; k < 4; k++) {
					Character emission = "ACGT".charAt(k);
					// Probability is 1 only when the letters match, so "G+" and "G-" both emit 'G'
					// with certainty and never any other letter.
					emissionProbs.put(state, emission, (i == k ? 1 : 0));
				}
			}
		}
		this.setEmissionProbs(emissionProbs);
		this.setLogOddsEmissionProbs(emissionProbs);
	}

	@Override
	/**
	 * Defines the eight states: each nucleotide in island (+) and sea (-) form.
	 */
	protected Collection<String> collectStates() {
		List<String> ret = new ArrayList<String>();
		ret.add("A+");
		ret.add("C+");
		ret.add("G+");
		ret.add("T+");
		ret.add("A-");
		ret.add("C-");
		ret.add("G-");
		ret.add("T-");
		return ret;
	}

	public ViterbiReport<String> viterbi(String sObservations) {
		List<Character> obsList = StringStreamer.stream(sObservations).collect(
				Collectors.toList());
		return this.viterbi(obsList);
	}

	public ViterbiReport<String> viterbiWithLogOdds(String sObservations) {
		List<Character> obsList = StringStreamer.stream(sObservations).collect(
				Collectors.toList());
		return this.viterbiWithLogOdds(obsList);
	}

	public List<Range> getIslands(String sObservations) {
		// Empty input returns an empty list without running Viterbi.
		if (sObservations.isEmpty()) {
			return new ArrayList<Range>();
		}
		ViterbiReport<String> viterbiReport = this
				.viterbiWithLogOdds(sObservations);
		List<String> statePath = viterbiReport.getStatePath();
		//
		// Find islands...
		//
		List<Boolean> islandnesses = statePath.stream()
				.map(state -> state.contains("+")).collect(Collectors.toList());
		List<Integer> changeLocations = new ArrayList<Integer>();
		int indexOf1stIsland = -1;
		for (int i = 0; i < statePath.size(); i++) {
			if (islandnesses.get(i)) {
				indexOf1stIsland = i;
				break;
			}
		}
		// With no island state on the path there are no ranges.
		if (indexOf1stIsland == -1) {
			return new ArrayList<Range>();
		}
		changeLocations.add(indexOf1stIsland);
		boolean inAnIsland = true;
		// Records each index where the flag flips, for example flags F T T F F T give change
		// points 1, 3, 5.
		for (int i = indexOf1stIsland; i < islandnesses.size(); i++) {
			if (islandnesses.get(i) != inAnIsland) {
				changeLocations.add(i);
				inAnIsland = !inAnIsland;
			}
		}
		List<Range> ranges = new ArrayList<Range>();
		if (changeLocations.size() % 2 == 1) {
			// An odd count means the path ends inside an island, so the sequence length closes it,
			// and the example becomes 1, 3, 5, 6.
			changeLocations.add(sObservations.length());
		}
		for (int i = 0; i < changeLocations.size(); i += 2) {
			// Each pair is start and next change minus one, giving inclusive ranges, so the
			// example becomes (1,2) and (5,5).
			ranges.add(new Range(changeLocations.get(i),
					changeLocations.get(i + 1) - 1));
		}
		ranges = ranges
				.stream()
				.filter(r -> r.getSpan() >= 200)
				.collect(Collectors.toList());
		return ranges;
	}

	static void sop(Object x) {
		System.out.println(x);
	}

	public static void main(String[] args) {
		CpGHMM hmm = new CpGHMM();
		String seq = null;
		// A single argument is used as the sequence as given, without uppercasing or removing
		// spaces.
		if (args.length == 1) {
			seq = args[0];
		} else {
			//
			// Choose a FASTA file:
			//
			JFileChooser chooser = new JFileChooser();
			File cwd = new File("data/CPGs");
			if (cwd.exists()) {
				chooser.setCurrentDirectory(cwd);
			} else {
				cwd = new File(".");
				if (cwd.exists()) {
					// NOOP
				}
				chooser.setCurrentDirectory(cwd);
			}
			int choice = chooser.showOpenDialog(null);
			if (choice == JFileChooser.APPROVE_OPTION) {
				File f = chooser.getSelectedFile();
				try {
					try (FileReader fr = new FileReader(f);
							BufferedReader br = new BufferedReader(fr);) {
						String line;
						StringBuilder sb = new StringBuilder();
						while ((line = br.readLine()) != null) {
							// Header lines starting with '>' are skipped, and the other lines have
							// spaces removed and are uppercased before they are joined.
							if (line.startsWith(">")) {
								continue;
							}
							line = line.replace(" ", "");
							line = line.toUpperCase();
							sb.append(line.trim());
						}
						seq = sb.toString().toUpperCase();
					}
				} catch (IOException x) {
					sop("IO Trouble: " + x.getMessage());
					x.printStackTrace();
					// A read failure ends the program with status 1.
					System.exit(1);
				}
			} else {
				sop("Operation canceled.");
				sop(hmm);
				// Cancelling prints the model and exits with status 0 before any decoding.
				System.exit(0);
			}
		}
		String s = "Sequence length = " + seq.length();
		ViterbiReport<String> report = hmm.viterbiWithLogOdds(seq);
		// The score is reported as a power of ten.
		s += "\nViterbi score = 10 ^ " + report.getLogOdds().get();
		List<Range> islandRanges = hmm.getIslands(seq);
		for (Range range : islandRanges) {
			// Ranges hold zero-based path indices, and translate(1) is applied to each one before
			// it is printed.
			range = range.translate(1);
			s += "\nCpG Island at " + range;
		}
		JOptionPane.showMessageDialog(null, s);
	}

}
