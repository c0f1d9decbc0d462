package hmm;

import java.util.LinkedHashMap;

/**
 * Maps a major key to a DiscreteProbabilityDistribution over minor keys, as
 * an HMM's transition probabilities (state to next state) or emission
 * probabilities (state to emission).
 */
public class DualKeyProbabilityDistribution<K1, K2> extends
		LinkedHashMap<K1, DiscreteProbabilityDistribution<K2>> {

	public void put(K1 majorKey, K2 minorKey, double prob) {
		this.ensureContainsMajorKey(majorKey);
		this.get(majorKey).put(minorKey, prob);
	}

	/**
	 * Adds an empty distribution for the major key if it has none.
	 */
	public void ensureContainsMajorKey(K1 majorKey) {
		this.putIfAbsent(majorKey, new DiscreteProbabilityDistribution<K2>());
	}

	/**
	 * Returns null when every major key's distribution adds up to 1, else a
	 * message saying what is wrong.
	 */
	public String checkIntegrity() {
		for (K1 majorKey : this.keySet()) {
			String err = this.get(majorKey).checkIntegrity();
			if (err != null) {
				return majorKey + ": " + err;
			}
		}
		return null;
	}
}
