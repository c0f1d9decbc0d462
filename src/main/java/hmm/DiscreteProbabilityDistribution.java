package hmm;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A probability distribution over discrete keys, implemented as a Map from
 * each key to its probability. A key that is not in the map has probability 0.
 */
public class DiscreteProbabilityDistribution<K> extends LinkedHashMap<K, Double> {

	private static final double ROUNDING = 1e-6;

	public DiscreteProbabilityDistribution() {
	}

	/**
	 * Gives each key the same probability.
	 */
	public DiscreteProbabilityDistribution(Collection<K> keys) {
		for (K key : keys) {
			this.put(key, 1d / keys.size());
		}
	}

	private double getTotal() {
		double total = 0;
		for (Double p : this.values()) {
			total += p;
		}
		return total;
	}

	/**
	 * Returns null when the probabilities add up to 1 (within rounding), else
	 * a message saying what is wrong.
	 */
	public String checkIntegrity() {
		double total = this.getTotal();
		if (Math.abs(total - 1) > ROUNDING) {
			return "Probabilities add up to " + total + ", not 1, in " + this;
		}
		return null;
	}

	/**
	 * Shares what is left of 1 equally among the given keys that have no
	 * probability yet.
	 */
	public void distributeRemainingProbabilities(Collection<K> keys) {
		List<K> unassigned = keys.stream()
				.filter(key -> !this.containsKey(key))
				.collect(Collectors.toList());
		double remaining = 1 - this.getTotal();
		for (K key : unassigned) {
			this.put(key, remaining / unassigned.size());
		}
	}

	/**
	 * Adds p to the probability of each given key, then rescales all the
	 * probabilities to add up to 1, so that none of the keys is impossible.
	 */
	public void setPseudocountProbabilities(Collection<K> keys, double p) {
		for (K key : keys) {
			this.merge(key, p, Double::sum);
		}
		double total = this.getTotal();
		this.replaceAll((key, prob) -> prob / total);
	}
}
