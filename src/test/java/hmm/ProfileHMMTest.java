/*
 * Builds profile HMMs from a small four-row alignment and from the toy alignment file, then checks
 * the state counts, transition targets, probability sums, Viterbi scores and paths, and random
 * generation. smallProfile writes its alignment into the per-test temporary directory, so each
 * test gets its own model and nothing is shared between tests.
 */
package hmm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import util.Alignment;
import util.Pair;

class ProfileHMMTest {

	@TempDir
	Path dir;

	/** Gap runs start in columns 0, 1 (two long) and 3 (to the end) */
	private ProfileHMM smallProfile() throws IOException {
		File file = dir.resolve("small.fasta").toFile();
		// Columns 0, 1 and 3 are where gap runs start, which is what later fixes the delete states
		// D1, D2 and D4.
		Files.writeString(file.toPath(), ">r1\nACDE\n>r2\nA--E\n>r3\nACD-\n>r4\n-CDE\n");
		return new ProfileHMM(new Alignment(file));
	}

	@Test
	void statesFollowTheAlignmentColumnsAndGaps() throws IOException {
		ProfileHMM phmm = smallProfile();
		// One match state per column; inserts run I0 to I4, so there is one more insert state than
		// there are columns.
		assertEquals(4, phmm.getNMatchStates());
		assertEquals(5, phmm.getNInsertStates());
		// Delete states exist only where a gap run starts: columns 0, 1 and 3 give D1, D2 and D4.
		assertEquals(3, phmm.getNDeleteStates());
		// Match and delete names count columns from 1, while insert names count from 0.
		assertEquals(Arrays.asList("M1", "I0", "D1"), Arrays.asList(ProfileHMM.colNumToMatchName(0),
				ProfileHMM.colNumToInsertName(0), ProfileHMM.colNumToDeleteName(0)));
		// D2 skips two columns, D4 leads to the stop state
		assertEquals(List.of("M4"), List.copyOf(phmm.transitionProbs.get("D2").keySet()));
		assertEquals(List.of(ProfileHMM.STOP), List.copyOf(phmm.transitionProbs.get("D4").keySet()));
	}

	@Test
	void everyStatesProbabilitiesAddUpToOne() throws IOException {
		ProfileHMM phmm = smallProfile();
		// every state but the stop state leads on
		assertEquals(1 + 4 + 5 + 3, phmm.transitionProbs.size());
		assertNull(phmm.transitionProbs.checkIntegrity());
		// Only match and insert states emit, so delete, start and stop states have no emission
		// row.
		assertEquals(4 + 5, phmm.emissionProbs.size());
		assertNull(phmm.emissionProbs.checkIntegrity());
		// M1 saw A three times and nothing else: (3+1)/(3+20)
		assertEquals(4d / 23, phmm.emissionProbs.get("M1").get('A'), 1e-12);
	}

	@Test
	void trainingRowsScoreHigherThanOthers() throws IOException {
		// The path is relative to the working directory, so the test must run from the project
		// root.
		Alignment toy = new Alignment(new File("data/Alignments/Toy.txt"));
		ProfileHMM phmm = new ProfileHMM(toy);
		for (String row : toy) {
			String seq = row.replace("-", "");
			String reversed = new StringBuilder(seq).reverse().toString();
			// The toy rows must have at most ten residues once gaps are removed, or substring
			// throws.
			String other = "WYWYWYWYWY".substring(0, seq.length());
			ViterbiReport<String> report = phmm.viterbi(seq);
			assertTrue(report.getProbability() > phmm.viterbi(reversed).getProbability(), row);
			assertTrue(report.getProbability() > phmm.viterbi(other).getProbability(), row);
			// The log-odds score is checked to equal log10 of the plain Viterbi probability for
			// the same sequence.
			assertEquals(Math.log10(report.getProbability()),
					phmm.viterbiWithLogOdds(seq).getLogOdds().get(), 1e-9);
		}
	}

	@Test
	void viterbiTakesTheGapPath() throws IOException {
		ProfileHMM phmm = smallProfile();
		// Column 1 emits A, D2 skips columns 2 and 3 in one step, and column 4 emits E.
		assertEquals(List.of(ProfileHMM.START, "M1", "D2", "M4", ProfileHMM.STOP),
				phmm.viterbi("AE").getStatePath());
		assertNull(phmm.viterbi("ABE"), "B is no amino acid");
	}

	@Test
	void generateWalksFromStartToStop() throws IOException {
		ProfileHMM phmm = smallProfile();
		// Generation is random, so several walks are drawn to exercise different paths.
		for (int i = 0; i < 20; i++) {
			Pair<List<Character>, List<String>> generated = phmm.generate();
			List<String> path = generated.getSecond();
			assertEquals(ProfileHMM.START, path.get(0));
			assertEquals(ProfileHMM.STOP, path.get(path.size() - 1));
			long nEmitting = path.stream().filter(s -> s.startsWith("M") || s.startsWith("I")).count();
			assertEquals(nEmitting, generated.getFirst().size());
			assertTrue(generated.getFirst().stream().allMatch(aa -> "ACDEFGHIKLMNPQRSTVWY".indexOf(aa) >= 0));
		}
	}
}
