/*
 * Mutable bean with getters and setters for each field. Nothing checks hours or minutes, so values
 * such as 25 or -1 are stored as given. The no-argument constructor leaves name null and all four
 * times at 0.
 */
package unnamed;

/**
 * A silent period of the push SDK: package, start hour and minute, end hour and minute.
 */
public class LevelProgress {
    private String name;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public LevelProgress() {
    }

    /**
     * Stores the five values in the same order as the parameters, with no validation.
     */
    public LevelProgress(String name, int startHour, int startMinute, int endHour, int endMinute) {
        this.name = name;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getStartHour() { return startHour; }
    public void setStartHour(int startHour) { this.startHour = startHour; }
    public int getStartMinute() { return startMinute; }
    public void setStartMinute(int startMinute) { this.startMinute = startMinute; }
    public int getEndHour() { return endHour; }
    public void setEndHour(int endHour) { this.endHour = endHour; }
    public int getEndMinute() { return endMinute; }
    public void setEndMinute(int endMinute) { this.endMinute = endMinute; }
}
