/*
 * Periodically checks registered tracked resources and logs a debug message when none of them
 * reports being cleaned up. It is ticked by the update thread and does nothing in its lifecycle
 * methods.
 */
package unnamed;

import java.util.ArrayList;

public class ResourceTracker implements Updatable {

   private static ResourceTracker instance = null;
   private ArrayList entries = new ArrayList();
   private ArrayList trackers = new ArrayList();
   private float checkBudget = 1.23f;
   private TagLogger logger = LoggerFactory.getLogger(this.getClass());

   public ResourceTracker() {
     instance = this;
   }

   @Override
   public void start() {

   }

   @Override
   public void update(float dt) {
       synchronized (trackers) {
       int n = trackers.size();
       // With no trackers, the budget is not consumed at all.
       if(n >= 1) {
           // dt is the real time between ticks, so the check fires about every 1.23 s.
           checkBudget -= dt;
           // With a dt of 0.066, the budget stays non-negative for 18 ticks (0.042 left) and goes
           // negative on the 19th, about 1.25 s.
           if(checkBudget >= 0.0f) {
               return;
           }
           checkBudget = 1.23f;
           boolean found = false;
           for(int i = 0; i < n; i++) {
               TrackedResource r = (TrackedResource)trackers.get(i);
               if(r.isCleanedUp()) {
                   found = true;
                   break;
               }
           }

           if (found) {
               return;
           }

           logger.debug("Somebody did not clean up properly");
       }
       }
   }

  @Override
  public void stop() {
  }

  @Override
  public void pause() {
  }

  @Override
  public void resume() {

  }
}
