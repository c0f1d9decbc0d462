/*
 * Holds two values of possibly different types, set once in the constructor; no method changes
 * them afterward.
 */
package util;

/******************************************************************
 * Simple pair of two values
 ******************************************************************/
public class Pair<T1,T2>
{
	private T1 first;
	private T2 second;
	public Pair(T1 first, T2 second) {
		this.first=first;
		this.second=second;
	}
	public T1 getFirst() { return first; }
	public T2 getSecond() { return second; }
}
