/*
 * Immutable pair: both fields are final and set only by the constructor, with no check on host or
 * port.
 */
package unnamed;

/**
 * A push server address: host and port.
 */
public class LevelRecord {
    private final String host;
    private final int port;

    public LevelRecord(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() { return host; }
    public int getPort() { return port; }
}
