package util;

/******************************************************************
 * Range of whole numbers, both ends included
 ******************************************************************/
public class Range
{
	private int low;
	private int high;
	public Range(int low, int high) {
		this.low=low;
		this.high=high;
	}
	public int getLow() { return low; }
	public int getHigh() { return high; }
	/***********************************************************    
	 * Number of whole numbers in the range
	 ***********************************************************/
	public int getSpan() { return high-low+1; }
	/***********************************************************    
	 * Copy of this range, moved by delta
	 ***********************************************************/
	public Range translate(int delta) {
		return new Range(low+delta, high+delta);
	}
	@Override
	public String toString() { return low==high ? ""+low : low+"-"+high; }
}
