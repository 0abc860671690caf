/*
 * Checks RetryDelayShort's back-off steps, building it with both object arguments null: a first
 * delay of 1 to 5 leads to 60000 ms, and a first delay of 60 leads to 180000 ms.
 */
package com.cocos.push.service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RetryDelayShortTest {

	/** After any first delay (1..5 s) the reconnect back-off goes on to 60 s, then 3 min. */
	@Test
	public void backOffFollowsTheFirstDelay() {
		for (int first = 1; first <= 5; first++) {
			assertEquals(60000, new RetryDelayShort(null, null, first).getDelayMs());
		}
		assertEquals(180000, new RetryDelayShort(null, null, 60).getDelayMs());
	}
}
