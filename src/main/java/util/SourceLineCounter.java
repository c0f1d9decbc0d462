/*
 * Counts lines in every file ending in .java under the src directory of the working directory and
 * prints the total with the file count. recurseCountLines sums countLines over each source file
 * and descends into subdirectories, bumping the static nFiles along the way.
 */
package util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

public class SourceLineCounter
{
	/**
	 * Accumulates across calls and is never reset.
	 */
	private static int nFiles;
	/******************************************************************
	 * count the number of lines in the .java files of a directory; recursive
	 * @param dirfile
	 * @return number of lines
	 * @throws IOException
	 ******************************************************************/
	private static int recurseCountLines(File dirfile) 
			throws IOException {
		System.out.println("RECURSING: "+dirfile.getName());
		String[] contents = dirfile.list();
		// list returns null when the path is not a readable directory, so a missing src folder
		// ends the run here.
		if (contents == null)
			throw new IOException("Can't list directory " + dirfile.getAbsolutePath());
		int nLines = 0;
		for(int i=0; i<contents.length; i++) {
			File f = new File(dirfile,contents[i]);
			if(f.isFile() && contents[i].endsWith(".java")) {
				System.out.println(f.getAbsolutePath());
				nLines += countLines(f);
				nFiles++;
			} else if(f.isDirectory()) {
				System.out.println(f.getAbsolutePath());
				nLines += recurseCountLines(f);
			}
		}
		return nLines;
	}
	private static int countLines(File file) throws IOException {
		int nLines = 0;
		try(  FileReader fr = new FileReader(file);
				LineNumberReader lnr = new LineNumberReader(fr);	) {
			String s = null;
			// Every line counts, blank ones included, and a last line without a terminator still
			// counts once.
			while((s=lnr.readLine())!=null) {
				nLines++;
			}
		}
		return nLines;
	}
	public static void main(String[] args) {
		File f = new File("src");
		try {
			int n = recurseCountLines(f);
			System.out.println(n + " lines in "+nFiles+" files.");
		} catch(IOException x) {
			System.out.println("STRESS "+x);
		}
	}
}
