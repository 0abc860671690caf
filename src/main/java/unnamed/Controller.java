/*
 * Declares a count, a clear, an active switch and a float acceptance test.
 */
package unnamed;

public interface Controller {

    int getCount();

    void clear();

    void setActive(boolean flag);

    boolean accepts(float value);
}
