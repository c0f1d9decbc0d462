package util;

/******************************************************************
 * Simple pair of two values
 ******************************************************************/
public class Pair<T1,T2>
{
	private T1 theT1;
	private T2 theT2;
	public Pair(T1 theT1, T2 theT2) {
		this.theT1=theT1;
		this.theT2=theT2;
	}
	public T1 getFirst() { return theT1; }
	public T2 getSecond() { return theT2; }
}
