/*
 * Runs on the main thread to deliver a finished open result. Under the lock it checks that the
 * request is still current and clears opening. It then gives the result to the registered listener
 * or, with none attached, parks it in pendingResult for PendingOpenTask to hand over later.
 */
package app.projectopen;

import androidx.fragment.app.ClipListOpenListener;

public final class ProjectOpenDeliverTask implements Runnable {
   public final ProjectOpenManager manager;
   public final long requestId;
   public final CompoundTintHelper result;

   public ProjectOpenDeliverTask(ProjectOpenManager manager, long requestId, CompoundTintHelper result) {
      this.manager = manager;
      this.requestId = requestId;
      this.result = result;
   }

   @Override
   public final void run() {
      ProjectOpenManager manager = this.manager;
      long requestId = this.requestId;
      CompoundTintHelper result = this.result;
      ClipListOpenListener listener;
      synchronized (manager.lock) {
         // ignore results of requests that are no longer current
         if (!manager.opening || manager.requestId != requestId) {
            return;
         }
         manager.opening = false;
         listener = manager.listener;
         if (listener == null) {
            manager.pendingResult = result;
         } else {
            // pendingUuid is cleared only when the result is delivered; while parked, it stays so
            // openProject's log can name it.
            manager.pendingUuid = null;
         }
      }

      // The listener is called outside the lock with opening false, then given the result.
      if (listener != null) {
         listener.b(false);
         listener.a(result);
      }
   }
}
