/*
 * Collects a stream into a TreeBinCounter, counting each element once.
 */
package util;

import java.util.stream.Collector;

public class MyCollectors
{
	private MyCollectors() {}
	/***********************************************************    
	 * Counts the elements of a stream into a TreeBinCounter
	 ***********************************************************/
	public static <T> Collector<T,?,TreeBinCounter<T>> toTreeBinCounter() {
		return Collector.of(TreeBinCounter<T>::new, TreeBinCounter::count,
				(ctr1, ctr2) -> {
					// Partial counters from parallel streams merge by summing each bin of the
					// second into the first.
					ctr2.forEach((bin, n) -> ctr1.merge(bin, n, Long::sum));
					return ctr1;
				});
	}
}
