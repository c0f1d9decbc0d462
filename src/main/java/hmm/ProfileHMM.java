package hmm;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import util.Alignment;
import util.MyCollectors;
import util.Pair;
import util.StringStreamer;
import util.TreeBinCounter;

/**
 * Profile Hidden Markov Model built from an alignment: a match state for each
 * column, an insert state before, between and after the columns, a delete
 * state for each column where a gap run starts, which leads to the column
 * after the gap, and a start and a stop state. Only match and insert states
 * emit. The probabilities are the alignment's counts with one added to each.
 */
public class ProfileHMM {

	static final String START = "Start";
	static final String STOP = "Stop";
	private static final List<Character> AMINO_ACIDS = StringStreamer
			.stream("ACDEFGHIKLMNPQRSTVWY").collect(Collectors.toList());

	private int nCols;
	private int nDeleteStates;
	/** Each state comes after the states that lead to it without emitting. */
	private List<String> states = new ArrayList<String>();
	DualKeyProbabilityDistribution<String, String> transitionProbs = new DualKeyProbabilityDistribution<String, String>();
	DualKeyProbabilityDistribution<String, Character> emissionProbs = new DualKeyProbabilityDistribution<String, Character>();

	public ProfileHMM(Alignment alignment) {
		this.nCols = alignment.nCols();
		List<TreeBinCounter<Integer>> gapLengthCtrs = alignment.getGapLengthCtrsByStartCol();
		this.states.add(START);
		//
		// Counts of the steps that the aligned rows take
		//
		for (int col = 0; col <= this.nCols; col++) {
			final int c = col;
			String from = col == 0 ? START : colNumToMatchName(col - 1);
			String insert = colNumToInsertName(col);
			String next = this.matchOrStop(col);
			long nSteps = alignment.stream()
					.filter(row -> (c == 0 || row.charAt(c - 1) != '-')
							&& (c == this.nCols || row.charAt(c) != '-'))
					.count();
			this.transitionProbs.put(from, next, nSteps);
			this.transitionProbs.put(from, insert, 0);
			this.transitionProbs.put(insert, insert, 0);
			this.transitionProbs.put(insert, next, 0);
			this.states.add(insert);
			if (col < this.nCols && !gapLengthCtrs.get(col).isEmpty()) {
				TreeBinCounter<Integer> gapLengthCtr = gapLengthCtrs.get(col);
				String delete = colNumToDeleteName(col);
				this.transitionProbs.put(from, delete, gapLengthCtr.getSumOfAllCounts());
				for (int len : gapLengthCtr.keySet()) {
					this.transitionProbs.put(delete, this.matchOrStop(col + len),
							gapLengthCtr.getCountForBin(len));
				}
				this.states.add(delete);
				this.nDeleteStates++;
			}
			this.states.add(next);
		}
		for (DiscreteProbabilityDistribution<String> row : this.transitionProbs.values()) {
			row.setPseudocountProbabilities(row.keySet(), 1);
		}
		//
		// Emissions: match states from their column's residues, insert states
		// all equally
		//
		for (int col = 0; col < this.nCols; col++) {
			TreeBinCounter<Character> residueCtr = alignment.streamColumn(col)
					.collect(MyCollectors.toTreeBinCounter());
			String match = colNumToMatchName(col);
			for (Character aa : AMINO_ACIDS) {
				this.emissionProbs.put(match, aa, residueCtr.getCountForBin(aa));
			}
			this.emissionProbs.get(match).setPseudocountProbabilities(AMINO_ACIDS, 1);
		}
		for (int i = 0; i <= this.nCols; i++) {
			this.emissionProbs.put(colNumToInsertName(i),
					new DiscreteProbabilityDistribution<Character>(AMINO_ACIDS));
		}
	}

	private String matchOrStop(int col) {
		return col == this.nCols ? STOP : colNumToMatchName(col);
	}

	public static String colNumToMatchName(int col) {
		return "M" + (col + 1);
	}

	public static String colNumToInsertName(int i) {
		return "I" + i;
	}

	public static String colNumToDeleteName(int col) {
		return "D" + (col + 1);
	}

	public int getNMatchStates() {
		return this.nCols;
	}

	public int getNInsertStates() {
		return this.nCols + 1;
	}

	public int getNDeleteStates() {
		return this.nDeleteStates;
	}

	/**
	 * Walks from the start state to the stop state. Returns the residues
	 * emitted and the names of the states visited.
	 */
	public Pair<List<Character>, List<String>> generate() {
		List<Character> residues = new ArrayList<Character>();
		List<String> path = new ArrayList<String>();
		String state = START;
		path.add(state);
		while (!state.equals(STOP)) {
			state = HMM.choose(this.transitionProbs.get(state));
			path.add(state);
			if (this.emissionProbs.containsKey(state)) {
				residues.add(HMM.choose(this.emissionProbs.get(state)));
			}
		}
		return new Pair<List<Character>, List<String>>(residues, path);
	}

	public ViterbiReport<String> viterbi(String seq) {
		return this.viterbi(seq, false);
	}

	public ViterbiReport<String> viterbiWithLogOdds(String seq) {
		return this.viterbi(seq, true);
	}

	/**
	 * Finds the best path from start to stop that emits exactly seq, in log10.
	 * Stage i maps each state to a cell of the ways of reaching it with i
	 * residues emitted. Returns null when no path can emit seq.
	 */
	private ViterbiReport<String> viterbi(String seq, boolean logOdds) {
		List<LogOddsDPStage<String>> stages = new ArrayList<LogOddsDPStage<String>>();
		for (int i = 0; i <= seq.length(); i++) {
			stages.add(new LogOddsDPStage<String>());
		}
		stages.get(0).put(START, new LogOddsDPCell<String>());
		stages.get(0).get(START).put(null, 0d);
		for (int i = 0; i <= seq.length(); i++) {
			for (String from : this.states) {
				LogOddsDPCell<String> cell = stages.get(i).get(from);
				if (cell == null) {
					continue;
				}
				double fromScore = cell.setLogOddsToBest();
				DiscreteProbabilityDistribution<String> nexts = this.transitionProbs.get(from);
				if (fromScore == Double.NEGATIVE_INFINITY || nexts == null) { // none from Stop
					continue;
				}
				for (String to : nexts.keySet()) {
					double score = fromScore + Math.log10(nexts.get(to));
					if (!this.emissionProbs.containsKey(to)) {
						stages.get(i).computeIfAbsent(to, k -> new LogOddsDPCell<String>())
								.put(from, score);
					} else if (i < seq.length()) {
						score += Math.log10(HMM.probability(this.emissionProbs, to, seq.charAt(i)));
						stages.get(i + 1).computeIfAbsent(to, k -> new LogOddsDPCell<String>())
								.put(from, score);
					}
				}
			}
		}
		LogOddsDPCell<String> end = stages.get(seq.length()).get(STOP);
		if (end == null || end.getLogOdds() == Double.NEGATIVE_INFINITY) {
			return null;
		}
		double score = end.getLogOdds();
		LinkedList<String> path = new LinkedList<String>();
		int i = seq.length();
		for (String state = STOP; state != null;) {
			path.addFirst(state);
			String prev = stages.get(i).get(state).getBestPrevState();
			if (this.emissionProbs.containsKey(state)) {
				i--;
			}
			state = prev;
		}
		return new ViterbiReport<String>(path, Math.pow(10, score),
				logOdds ? Optional.of(score) : Optional.empty());
	}
}
