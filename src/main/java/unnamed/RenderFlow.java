package unnamed;

/**
 * The game-flow listener as the rendering bridge holds it.
 */
public interface RenderFlow extends GameFlowListener {
}
