package hmm;

/**
 * Abstraction for exceptions specific to the HMM implementations
 */
class HMMException extends Exception {

	HMMException() { }

	HMMException(String message) {
		super(message);
	}

}
