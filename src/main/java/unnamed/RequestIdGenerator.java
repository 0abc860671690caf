/*
 * Cyclic request ids in 1..10000; the first call returns 3.
 */
package unnamed;

public class RequestIdGenerator {
	private static int counter = 1;
	private static int limit = 10000;
	
	public static int next() {
		counter++;
		return (counter % limit + 1);
	}
}
