/*
 * Stand-in for the pay-result listener of China Telecom's egame billing SDK (a carrier SDK that
 * can't be had here), under the name unnamed.PayItemMapper uses.
 */
package cn.egame.terminal.paysdk;

public interface b {
	void paySuccess(String alias);

	void payFailed(String alias, int errorCode);
}
