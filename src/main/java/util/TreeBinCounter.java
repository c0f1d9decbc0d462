package util;

import java.util.TreeMap;

/******************************************************************
 * Sorted map from bin to the number of times the bin was counted
 ******************************************************************/
public class TreeBinCounter<K> extends TreeMap<K,Long>
{
	/***********************************************************    
	 * Adds one to the count of a bin
	 ***********************************************************/
	public void count(K bin) {
		merge(bin, 1L, Long::sum);
	}
	public long getCountForBin(K bin) {
		return getOrDefault(bin, 0L);
	}
	public long getSumOfAllCounts() {
		long sum = 0;
		for(long n : values()) {
			sum += n;
		}
		return sum;
	}
}
