/*
 * A resource that can report whether it has been cleaned up.
 */
package unnamed;

public interface TrackedResource {
  public boolean isCleanedUp();
}
