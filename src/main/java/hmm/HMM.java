package hmm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import util.Pair;

/**
 * Hidden Markov Model whose states of type S emit observations of type E.
 * Besides its probability distributions, it may hold log-odds twins of them
 * for viterbiWithLogOdds, which works in log10; where no twin is set, the
 * plain distribution serves.
 */
public class HMM<S, E> {

	private String name;
	private DiscreteProbabilityDistribution<S> initialDistribution;
	private DualKeyProbabilityDistribution<S, S> transitionProbs;
	private DualKeyProbabilityDistribution<S, E> emissionProbs;
	private DiscreteProbabilityDistribution<S> logOddsInitialDistribution;
	private DualKeyProbabilityDistribution<S, S> logOddsTransitionProbs;
	private DualKeyProbabilityDistribution<S, E> logOddsEmissionProbs;

	public HMM() {
	}

	public HMM(DiscreteProbabilityDistribution<S> initialDistribution,
			DualKeyProbabilityDistribution<S, S> transitionProbs,
			DualKeyProbabilityDistribution<S, E> emissionProbs) {
		this.initialDistribution = initialDistribution;
		this.transitionProbs = transitionProbs;
		this.emissionProbs = emissionProbs;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setInitialDistribution(DiscreteProbabilityDistribution<S> initialDistribution) {
		this.initialDistribution = initialDistribution;
	}

	public void setTransitionProbs(DualKeyProbabilityDistribution<S, S> transitionProbs) {
		this.transitionProbs = transitionProbs;
	}

	public void setEmissionProbs(DualKeyProbabilityDistribution<S, E> emissionProbs) {
		this.emissionProbs = emissionProbs;
	}

	public void setLogOddsInitialDistribution(DiscreteProbabilityDistribution<S> initialDistribution) {
		this.logOddsInitialDistribution = initialDistribution;
	}

	public void setLogOddsTransitionProbs(DualKeyProbabilityDistribution<S, S> transitionProbs) {
		this.logOddsTransitionProbs = transitionProbs;
	}

	public void setLogOddsEmissionProbs(DualKeyProbabilityDistribution<S, E> emissionProbs) {
		this.logOddsEmissionProbs = emissionProbs;
	}

	/**
	 * Returns the states that the distributions name, in a fixed order.
	 */
	protected Collection<S> collectStates() {
		Set<S> states = new LinkedHashSet<S>(this.initialDistribution.keySet());
		states.addAll(this.transitionProbs.keySet());
		states.addAll(this.emissionProbs.keySet());
		return states;
	}

	/**
	 * Returns the probability of minorKey under majorKey, 0 where none is
	 * given.
	 */
	static <K1, K2> double probability(DualKeyProbabilityDistribution<K1, K2> dist,
			K1 majorKey, K2 minorKey) {
		DiscreteProbabilityDistribution<K2> row = dist.get(majorKey);
		return row == null ? 0 : row.getOrDefault(minorKey, 0d);
	}

	/**
	 * Chooses a key at random according to its probability.
	 */
	static <K> K choose(Map<K, Double> distribution) {
		K chosen = null;
		double rand = Math.random();
		for (K key : distribution.keySet()) {
			double prob = distribution.get(key);
			if (prob > 0) {
				chosen = key;
				rand -= prob;
				if (rand < 0) {
					break;
				}
			}
		}
		return chosen;
	}

	/**
	 * Fills one DPStage per observation, each mapping a state to a cell that
	 * maps the prior state (null at the first observation) to the probability
	 * of arriving from it, and that holds the sum (forward algorithm) or the
	 * best (Viterbi) of these. Returns a closing cell that maps each state of
	 * the last stage to its probability.
	 */
	private DPCell<S> fillStages(List<E> observations, List<DPStage<S>> stages, boolean sum) {
		Collection<S> states = this.collectStates();
		DPStage<S> prev = null;
		for (E observation : observations) {
			DPStage<S> stage = new DPStage<S>();
			for (S state : states) {
				DPCell<S> cell = sum ? new FACell<S>() : new DPCell<S>();
				double emission = probability(this.emissionProbs, state, observation);
				if (prev == null) {
					cell.put(null, this.initialDistribution.getOrDefault(state, 0d) * emission);
				} else {
					for (S from : states) {
						cell.put(from, prev.get(from).getProbability()
								* probability(this.transitionProbs, from, state) * emission);
					}
				}
				if (sum) {
					cell.setProbabilityToSum();
				} else {
					cell.setProbabilityToBest();
				}
				stage.put(state, cell);
			}
			stages.add(stage);
			prev = stage;
		}
		DPCell<S> end = new DPCell<S>();
		if (prev == null) {
			end.put(null, 1d);
		} else {
			for (S state : states) {
				end.put(state, prev.get(state).getProbability());
			}
		}
		return end;
	}

	/**
	 * Returns the most likely state path, one state per observation, with its
	 * probability; null when every path has probability 0.
	 */
	public ViterbiReport<S> viterbi(List<E> observations) {
		List<DPStage<S>> stages = new ArrayList<DPStage<S>>();
		DPCell<S> end = this.fillStages(observations, stages, false);
		if (end.setProbabilityToBest() == 0) {
			return null;
		}
		LinkedList<S> path = new LinkedList<S>();
		S state = end.getBestPrevState();
		for (int i = stages.size() - 1; i >= 0; i--) {
			path.addFirst(state);
			state = stages.get(i).get(state).getBestPrevState();
		}
		return new ViterbiReport<S>(path, end.getProbability(), Optional.empty());
	}

	/**
	 * Returns the probability of the observations, summed over all paths.
	 */
	public double forward(List<E> observations) {
		return this.fillStages(observations, new ArrayList<DPStage<S>>(), true)
				.setProbabilityToSum();
	}

	/**
	 * Like viterbi, but in log10 with the log-odds distributions, so that long
	 * sequences don't underflow; null when every path is impossible.
	 */
	public ViterbiReport<S> viterbiWithLogOdds(List<E> observations) {
		DiscreteProbabilityDistribution<S> initial = this.logOddsInitialDistribution != null
				? this.logOddsInitialDistribution : this.initialDistribution;
		DualKeyProbabilityDistribution<S, S> transitions = this.logOddsTransitionProbs != null
				? this.logOddsTransitionProbs : this.transitionProbs;
		DualKeyProbabilityDistribution<S, E> emissions = this.logOddsEmissionProbs != null
				? this.logOddsEmissionProbs : this.emissionProbs;
		Collection<S> states = this.collectStates();
		List<LogOddsDPStage<S>> stages = new ArrayList<LogOddsDPStage<S>>();
		LogOddsDPStage<S> prev = null;
		for (E observation : observations) {
			LogOddsDPStage<S> stage = new LogOddsDPStage<S>();
			for (S state : states) {
				LogOddsDPCell<S> cell = new LogOddsDPCell<S>();
				double emission = Math.log10(probability(emissions, state, observation));
				if (prev == null) {
					cell.put(null, Math.log10(initial.getOrDefault(state, 0d)) + emission);
				} else {
					for (S from : states) {
						cell.put(from, prev.get(from).getLogOdds()
								+ Math.log10(probability(transitions, from, state)) + emission);
					}
				}
				cell.setLogOddsToBest();
				stage.put(state, cell);
			}
			stages.add(stage);
			prev = stage;
		}
		LogOddsDPCell<S> end = new LogOddsDPCell<S>();
		if (prev == null) {
			end.put(null, 0d);
		} else {
			for (S state : states) {
				end.put(state, prev.get(state).getLogOdds());
			}
		}
		double logOdds = end.setLogOddsToBest();
		if (logOdds == Double.NEGATIVE_INFINITY) {
			return null;
		}
		LinkedList<S> path = new LinkedList<S>();
		S state = end.getBestPrevState();
		for (int i = stages.size() - 1; i >= 0; i--) {
			path.addFirst(state);
			state = stages.get(i).get(state).getBestPrevState();
		}
		return new ViterbiReport<S>(path, Math.pow(10, logOdds), Optional.of(logOdds));
	}

	/**
	 * Samples n states from the model and an emission for each. Returns the
	 * emissions and the states.
	 */
	public Pair<List<E>, List<S>> generate(int n) {
		List<S> states = new ArrayList<S>();
		S state = null;
		for (int i = 0; i < n; i++) {
			state = i == 0 ? choose(this.initialDistribution) : choose(this.transitionProbs.get(state));
			states.add(state);
		}
		return new Pair<List<E>, List<S>>(this.generateEmissionsFromStatePath(states), states);
	}

	/**
	 * Samples one emission for each state of the path.
	 */
	public List<E> generateEmissionsFromStatePath(List<S> statePath) {
		return statePath.stream()
				.map(state -> choose(this.emissionProbs.get(state)))
				.collect(Collectors.toList());
	}

	@Override
	public String toString() {
		String s = "HMM " + this.name + "\nStates: " + this.collectStates();
		s += "\nInitial distribution: " + this.initialDistribution;
		s += "\nTransition probs:";
		for (S state : this.transitionProbs.keySet()) {
			s += "\n  " + state + " -> " + this.transitionProbs.get(state);
		}
		s += "\nEmission probs:";
		for (S state : this.emissionProbs.keySet()) {
			s += "\n  " + state + " -> " + this.emissionProbs.get(state);
		}
		return s;
	}
}
