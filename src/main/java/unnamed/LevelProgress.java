package unnamed;

/**
 * A silent period of the push SDK: package, start hour and minute, end hour and minute.
 */
public class LevelProgress {
    private String name;
    private int level;
    private int score;
    private int coins;
    private int stars;

    public LevelProgress() {
    }

    public LevelProgress(String name, int level, int score, int coins, int stars) {
        this.name = name;
        this.level = level;
        this.score = score;
        this.coins = coins;
        this.stars = stars;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public int getCoins() { return coins; }
    public void setCoins(int coins) { this.coins = coins; }
    public int getStars() { return stars; }
    public void setStars(int stars) { this.stars = stars; }
}
