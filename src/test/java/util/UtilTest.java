/*
 * Tests Alignment reading from FASTA files: width, name, gap-run counts by start column, column
 * streaming, record output and the row-length check. Also tests that FastaReader joins multi-line
 * sequences and that SourceLineCounter ends its output with a summary line. The write helper
 * always uses the name test.fasta in the per-test temporary directory.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest {

	@TempDir
	Path dir;

	private File write(String text) throws IOException {
		File file = dir.resolve("test.fasta").toFile();
		Files.writeString(file.toPath(), text);
		return file;
	}

	@Test
	void alignmentCountsGapRunsByTheirStartColumn() throws IOException {
		Alignment alignment = new Alignment(write(">a\nA--DE-\n>b\n---DEF\n>c\nAC-DEF\n"));
		assertEquals(6, alignment.nCols());
		assertEquals("test.fasta", alignment.getName());
		List<TreeBinCounter<Integer>> ctrs = alignment.getGapLengthCtrsByStartCol();
		// Runs: a has length 2 at column 1 and length 1 at column 5, b has length 3 at column 0,
		// and c has length 1 at column 2; columns 3 and 4 start no run.
		assertEquals("[{3=1}, {2=1}, {1=1}, {}, {}, {1=1}]", ctrs.toString());
		// Column 0 is read top to bottom across rows a, b and c.
		assertEquals("A-A", alignment.streamColumn(0).map(ch -> "" + ch).collect(Collectors.joining()));
		// Records keep the header with its leading '>'.
		assertArrayEquals(new String[] { ">b", "---DEF" }, alignment.toFastaRecords().get(1));
	}

	@Test
	void alignmentRefusesRowsOfDifferentLengths() throws IOException {
		File file = write(">a\nACDE\n>b\nACD\n");
		// Rows of 4 and 3 characters cannot form columns, so construction fails.
		IllegalArgumentException x = assertThrows(IllegalArgumentException.class, () -> new Alignment(file));
		assertTrue(x.getMessage().contains("Inconsistent sequence lengths in alignment"));
	}

	@Test
	void fastaRecordMaySpanSeveralLines() throws IOException {
		// The header is kept whole, spaces included, sequence lines are joined, and the blank line
		// adds nothing.
		List<String[]> records = FastaReader.getRecords(write(">one two\nACD\nEFG\n\n>three\nHIK\n"));
		assertEquals(2, records.size());
		assertArrayEquals(new String[] { ">one two", "ACDEFG" }, records.get(0));
		assertArrayEquals(new String[] { ">three", "HIK" }, records.get(1));
	}

	@Test
	void sourceLineCounterCountsTheJavaFilesUnderSrc() {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Standard output is captured, and the finally block restores it even if main throws.
		System.setOut(new PrintStream(captured));
		try {
			SourceLineCounter.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = captured.toString().split("\n");
		assertTrue(lines[lines.length - 1].matches("\\d+ lines in \\d+ files\\."), lines[lines.length - 1]);
	}
}
