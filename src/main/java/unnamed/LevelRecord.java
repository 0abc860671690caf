package unnamed;

/**
 * A push server address: host and port.
 */
public class LevelRecord {
    private final String name;
    private final int count;

    public LevelRecord(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String getName() { return name; }
    public int getCount() { return count; }
}
