package unnamed;

/**
 * The same life-cycle contract as Lifecycle, under the name the view side uses.
 */
public interface GameSystem extends Lifecycle {
}
