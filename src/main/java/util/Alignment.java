package util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/******************************************************************
 * The aligned rows of a FASTA file, all of one length; '-' is a gap
 ******************************************************************/
public class Alignment extends ArrayList<String>
{
	private String name;
	private List<String> deflines = new ArrayList<String>();
	/***********************************************************    
	 * @throws IllegalArgumentException if the rows differ in length
	 ***********************************************************/
	public Alignment(File file) throws IOException {
		name = file.getName();
		for(String[] rec : FastaReader.getRecords(file)) {
			deflines.add(rec[0]);
			add(rec[1]);
		}
		for(String row : this) {
			if(row.length() != get(0).length())
				throw new IllegalArgumentException(
						"Inconsistent sequence lengths in alignment " + name);
		}
	}
	public String getName() { return name; }
	public int nCols() { return get(0).length(); }
	/***********************************************************    
	 * Streams the characters of one column, top to bottom
	 ***********************************************************/
	public Stream<Character> streamColumn(int col) {
		return stream().map(row -> row.charAt(col));
	}
	/***********************************************************    
	 * For each column, counts the lengths of the gap runs that
	 * start in it
	 ***********************************************************/
	public ArrayList<TreeBinCounter<Integer>> getGapLengthCtrsByStartCol() {
		ArrayList<TreeBinCounter<Integer>> ret = new ArrayList<TreeBinCounter<Integer>>();
		for(int col=0; col<nCols(); col++) {
			ret.add(new TreeBinCounter<Integer>());
		}
		for(String row : this) {
			int col = 0;
			while(col < row.length()) {
				int end = col;
				while(end < row.length() && row.charAt(end)=='-') {
					end++;
				}
				if(end > col) {
					ret.get(col).count(end-col);
					col = end;
				} else {
					col++;
				}
			}
		}
		return ret;
	}
	/***********************************************************    
	 * The rows as FASTA records {defline, row}
	 ***********************************************************/
	public List<String[]> toFastaRecords() {
		List<String[]> ret = new ArrayList<String[]>();
		for(int i=0; i<size(); i++) {
			ret.add(new String[] { deflines.get(i), get(i) });
		}
		return ret;
	}
}
