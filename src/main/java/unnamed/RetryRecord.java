/*
 * Holds id, name, count, sent and retries values; id and name can be set but not read back, and
 * nothing relates the counters to each other.
 */
package unnamed;

public class RetryRecord {
	
	private int id;
	private int count;
	private String name;
	private int sent;
	private int retries;

	public int getCount() {
		return count;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSent() {
		return sent;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getRetries() {
		return retries;
	}

	public void setSent(int sent) {
		this.sent = sent;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

}
