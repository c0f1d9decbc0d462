/*
 * Tests the HMM algorithms on small models whose answers can be worked by hand. Viterbi, its log10
 * variant and forward are checked against hand-computed values and against each other, including
 * the case where no path can emit. Sampling is checked on CpGHMM, whose states emit only their own
 * nucleotide. Island finding is checked on AT and CG runs. The integrity checks are checked on
 * single-key and dual-key distributions.
 */
package hmm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import util.Pair;
import util.Range;

class HMMTest {

	/** Two states A and B emitting x and y, small enough to work by hand */
	private static HMM<String, String> tinyHMM() {
		DiscreteProbabilityDistribution<String> pi = new DiscreteProbabilityDistribution<String>();
		pi.put("A", .6);
		pi.put("B", .4);
		DualKeyProbabilityDistribution<String, String> transitions = new DualKeyProbabilityDistribution<String, String>();
		transitions.put("A", "A", .7);
		transitions.put("A", "B", .3);
		transitions.put("B", "A", .4);
		transitions.put("B", "B", .6);
		DualKeyProbabilityDistribution<String, String> emissions = new DualKeyProbabilityDistribution<String, String>();
		emissions.put("A", "x", .5);
		emissions.put("A", "y", .5);
		emissions.put("B", "x", .1);
		emissions.put("B", "y", .9);
		return new HMM<String, String>(pi, transitions, emissions);
	}

	private static List<Integer> rolls(String s) {
		return s.chars().map(ch -> ch - '0').boxed().collect(Collectors.toList());
	}

	@Test
	void casinoFindsTheLoadedDieInARunOfSixes() {
		CasinoHMM casino = new CasinoHMM();
		// Eleven mixed rolls come first and twelve sixes follow; the fifth roll is a lone six that
		// must stay FAIR, and the path must switch to LOADED at the first six of the run.
		List<Integer> obs = rolls("31526413524666666666666");
		ViterbiReport<String> report = casino.viterbi(obs);
		List<String> expected = new ArrayList<String>(Collections.nCopies(11, "FAIR"));
		expected.addAll(Collections.nCopies(12, "LOADED"));
		assertEquals(expected, report.getStatePath());

		ViterbiReport<String> logReport = casino.viterbiWithLogOdds(obs);
		assertEquals(expected, logReport.getStatePath());
		// The log score must equal log10 of the plain Viterbi probability, which ties both
		// variants to the same best path.
		assertEquals(Math.log10(report.getProbability()), logReport.getLogOdds().get(), 1e-9);
	}

	@Test
	void forwardAndViterbiMatchHandComputedValues() {
		HMM<String, String> hmm = tinyHMM();
		List<String> obs = Arrays.asList("x", "y");
		// alpha2(A) = (.6*.5*.7 + .4*.1*.4)*.5, alpha2(B) = (.6*.5*.3 + .4*.1*.6)*.9
		assertEquals(.113 + .1026, hmm.forward(obs), 1e-12);
		ViterbiReport<String> report = hmm.viterbi(obs);
		assertEquals(Arrays.asList("A", "A"), report.getStatePath());
		// The value .105 is .6*.5*.7*.5 for A then A; the best path into B scores .3*.3*.9 = .081,
		// so A, A wins.
		assertEquals(.105, report.getProbability(), 1e-12);
		assertEquals(Math.log10(.105), hmm.viterbiWithLogOdds(obs).getLogOdds().get(), 1e-12);
	}

	@Test
	void viterbiIsNullWhenNoPathCanEmit() {
		HMM<String, String> hmm = tinyHMM();
		// No state emits z, so each emission factor for it is 0. Viterbi then finds no path, the
		// log variant sees only -Infinity, and forward sums to 0.
		List<String> obs = Arrays.asList("x", "z");
		assertNull(hmm.viterbi(obs));
		assertNull(hmm.viterbiWithLogOdds(obs));
		assertEquals(0, hmm.forward(obs));
	}

	@Test
	void generatedEmissionsFollowTheirStates() {
		// each CpG state emits its own nucleotide only
		CpGHMM cpg = new CpGHMM();
		Pair<List<Character>, List<String>> generated = cpg.generate(100);
		assertEquals(100, generated.getFirst().size());
		for (int i = 0; i < 100; i++) {
			// The first character of each state's name must equal the nucleotide sampled for it.
			assertEquals(generated.getSecond().get(i).charAt(0), generated.getFirst().get(i));
		}
		assertEquals(Arrays.asList('A', 'C', 'G'),
				cpg.generateEmissionsFromStatePath(Arrays.asList("A+", "C-", "G+")));
	}

	@Test
	void integrityChecksFindDistributionsThatDontAddUpToOne() {
		DiscreteProbabilityDistribution<String> equal = new DiscreteProbabilityDistribution<String>(
				Arrays.asList("a", "b", "c"));
		// Each of the three keys gets 1/3, so the total is 1 within rounding; adding d at .1
		// raises it to 1.1.
		assertNull(equal.checkIntegrity());
		equal.put("d", .1);
		assertNotNull(equal.checkIntegrity());

		DualKeyProbabilityDistribution<String, String> dual = new DualKeyProbabilityDistribution<String, String>();
		dual.put("x", "a", 1);
		assertNull(dual.checkIntegrity());
		dual.ensureContainsMajorKey("y");
		// An empty row for y totals 0, so the check fails on y and its message starts with that
		// key.
		assertTrue(dual.checkIntegrity().startsWith("y"));
	}

	@Test
	void cpgIslandFoundBetweenATRichFlanks() {
		CpGHMM cpg = new CpGHMM();
		// Three hundred AT characters, then CG characters at indexes 300 to 599, then three
		// hundred more AT characters. The found island may start up to five positions early, but
		// it must end at 599.
		String flank = String.join("", Collections.nCopies(150, "AT"));
		String island = String.join("", Collections.nCopies(150, "CG"));
		List<Range> islands = cpg.getIslands(flank + island + flank);
		assertEquals(1, islands.size());
		Range range = islands.get(0);
		assertTrue(range.getLow() >= 295 && range.getLow() <= 300, "" + range);
		assertEquals(599, range.getHigh());
		assertTrue(cpg.getIslands(flank + flank).isEmpty());

		// An empty sequence must still give a report, not null: an empty path with a log10 score
		// of 0.
		ViterbiReport<String> empty = cpg.viterbiWithLogOdds("");
		assertTrue(empty.getStatePath().isEmpty());
		assertEquals(0, empty.getLogOdds().get());
		assertTrue(cpg.getIslands("").isEmpty());
	}
}
