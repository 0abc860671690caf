/*
 * Single callback that takes the event code as a plain int, with no range check.
 */
package unnamed;

/**
 * Hears the engine's game-flow events (1 paused, 2 resumed, 3 quit, 20/21 session begin/end,
 * 22/23 graphics restore begin/end).
 */
public interface GameFlowListener {
    void onGameFlowEvent(int event);
}
