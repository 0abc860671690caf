/*
 * Tally of success, fail and pending counts, each starting at zero. The setters overwrite rather
 * than add, so callers compute new totals themselves, and nothing here synchronizes updates from
 * several threads.
 */
package unnamed;

public class CounterSet {
    
    private int fail = 0;
    private int success = 0;
    private int pending = 0;
    
    public int getSuccessCount() { return success; }
    public void setSuccessCount(int successCount) { this.success = successCount; }
    public int getFailCount() { return fail; }
    public void setFailCount(int failCount) { this.fail = failCount; }
    public int getPendingCount() { return pending; }
    public void setPendingCount(int pendingCount) { this.pending = pendingCount; }
}
