/*
 * Turns a string into a stream of boxed characters by copying each char into a list and streaming
 * that list.
 */
package util;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class StringStreamer
{

	/***********************************************************    
	 * Streams the characters of a string
	 ***********************************************************/
	private StringStreamer() {}
	/**
	 * A null string throws NullPointerException at toCharArray, and an empty string gives an empty
	 * stream.
	 */
	public static Stream<Character> stream(String s) {
		List<Character> list = new ArrayList<Character>();
		for(char ch : s.toCharArray()) {
			list.add(ch);
		}
		return list.stream();
	}
}
