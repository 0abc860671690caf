/*
 * Holds an enabled flag, a batch size that starts at 1000 and an endpoint. verbose and apiKey have
 * no accessors here, so they keep false and null.
 */
package unnamed;

public class SessionSettings {
    
    private boolean enabled = false;
    private boolean verbose = false;
    private int batchSize = 1000;

    private String apiKey = null;
    private String endpoint = null;

    public int getBatchSize() { return batchSize; }
    public String getEndpoint() { return this.endpoint; }

    public void setBatchSize(int batchSize) { this.batchSize = batchSize; }
    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return this.enabled; }
    
}
