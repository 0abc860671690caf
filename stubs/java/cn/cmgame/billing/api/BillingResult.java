/*
 * Stand-in for the result codes of China Mobile's game billing SDK (CMGC; a carrier SDK that
 * can't be had here), as GameInterface's IPayCallback answers them. Called members only.
 */
package cn.cmgame.billing.api;

public class BillingResult {
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
}
