package unnamed;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static Logger2 getLogger(String tag) {
        return new Logger2(tag);
    }

    public static Logger2 getLogger(Class<?> cls) {
        return getLogger(cls.getSimpleName());
    }
}
