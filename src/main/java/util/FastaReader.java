package util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FastaReader
{
	private FastaReader() {}
	/***********************************************************    
	 * Reads the records of a FASTA file, each as
	 * {defline with its '>', sequence}. A sequence may span
	 * several lines.
	 ***********************************************************/
	public static List<String[]> getRecords(File file) throws IOException {
		List<String[]> records = new ArrayList<String[]>();
		try(	FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);	) {
			String line;
			while((line=br.readLine())!=null) {
				line = line.trim();
				if(line.startsWith(">")) {
					records.add(new String[] { line, "" });
				} else if(!records.isEmpty()) {
					String[] rec = records.get(records.size()-1);
					rec[1] += line;
				}
			}
		}
		return records;
	}
}
