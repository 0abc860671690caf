/*
 * Counter record with the same fields as RetryRecord; here id is readable but name is write-only,
 * and no value is checked or derived.
 */
package unnamed;

public class StatRecord {
	private int id;
	private int count;
	private String name;
	private int sent;
	private int retries;

	public int getId() {
		return id;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getSent() {
		return sent;
	}

	public void setSent(int sent) {
		this.sent = sent;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

}
