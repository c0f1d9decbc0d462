/*
 * Checks that HMMReader turns model text into an HMM over strings. A stored casino file must give
 * the same Viterbi path and forward probability as CasinoHMM, a pseudoprob line must keep every
 * emission possible, and each malformed input must throw HMMException with a message naming its
 * fault.
 */
package hmm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.StringReader;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class HMMReaderTest {

	/**
	 * Reads one model from text and closes the reader through try-with-resources.
	 */
	private static HMM<String, String> read(String text) throws Exception {
		try (HMMReader reader = new HMMReader(new BufferedReader(new StringReader(text)))) {
			return reader.readHMM();
		}
	}

	@Test
	void casinoFileReadsAsCasinoHMM() throws Exception {
		HMM<String, String> read;
		try (HMMReader reader = new HMMReader(new BufferedReader(new FileReader("data/HMMs/Casino.hmm")))) {
			read = reader.readHMM();
		}
		String rolls = "315116246446644245311321631164152133625144543631656626566666";
		List<String> obs = rolls.chars().mapToObj(ch -> "" + (char) ch).collect(Collectors.toList());
		// CasinoHMM takes integer rolls, so the same digits become ints by subtracting '0', while
		// the read model takes one-character strings.
		List<Integer> intObs = rolls.chars().map(ch -> ch - '0').boxed().collect(Collectors.toList());
		CasinoHMM casino = new CasinoHMM();
		assertEquals(casino.viterbi(intObs).getStatePath(), read.viterbi(obs).getStatePath());
		// The ratio is compared to 1 rather than the difference, since the forward probability of
		// 60 rolls is tiny and any absolute tolerance of this size would pass.
		assertEquals(1, read.forward(obs) / casino.forward(intObs), 1e-5); // CasinoHMM has floats
		assertTrue(read.toString().startsWith("HMM Casino"));
	}

	@Test
	void pseudoprobLineKeepsEveryEmissionPossible() throws Exception {
		HMM<String, String> hmm = read("States = S, T\nEmissions = a, b\nInitial.S = 1\n"
				+ "S.S = 1\nT.T = 1\nS.a = 1\nS.b = 0\nS.pseudoprob = 0.5\nT.RemainingEmissionsEquiprobable\n");
		// after the pseudocount, P(a) = 1.5/2 and P(b) = .5/2
		assertEquals(.75 * .25, hmm.viterbi(List.of("a", "b")).getProbability(), 1e-12);
	}

	@Test
	void badLinesThrowWithTheirFault() {
		String head = "States = S, T\nEmissions = a, b\n";
		String[][] cases = {
				{ head + "X.a = 0.5", "Undefined state X" },
				{ "States = S, T, S", "Duplicate state S" },
				{ head + "S.a = 1.5", "Illegal probability 1.5" },
				{ head + "S.a = half", "Illegal probability half" },
				{ "States = S", "at least 2 states" },
				{ "States = S, T\nEmissions = a", "at least 2 emissions" },
				{ head + "S.a.b = 0.5", "Illegal line" },
				{ head + "S.c = 0.5", "c is not a defined state or defined emission" },
				{ head + "S.Everything", "Illegal line" } };
		for (String[] c : cases) {
			// The input text doubles as the failure message, so a failing case names itself; the
			// fault text only has to appear somewhere in the exception message.
			HMMException x = assertThrows(HMMException.class, () -> read(c[0]), c[0]);
			assertTrue(x.getMessage().contains(c[1]), x.getMessage());
		}
	}
}
