/*
 * Builds a new TagLogger on every call; the Class overload uses the simple name, so two classes
 * with the same simple name log under the same tag.
 */
package unnamed;

public final class LoggerFactory {

    private LoggerFactory() {
    }

    public static TagLogger getLogger(String tag) {
        return new TagLogger(tag);
    }

    public static TagLogger getLogger(Class<?> cls) {
        return getLogger(cls.getSimpleName());
    }
}
