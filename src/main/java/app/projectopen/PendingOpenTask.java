/*
 * Attaches or detaches a ClipListOpenListener on a ProjectOpenManager, depending on kind. Shared
 * fields are read and written under the manager's lock, and the listener is called only after the
 * lock is released.
 */
package app.projectopen;

import androidx.fragment.app.ClipListOpenListener;

public final class PendingOpenTask implements Runnable {
   public final int kind;
   public final ProjectOpenManager manager;
   public final ClipListOpenListener listener;

   public PendingOpenTask(ProjectOpenManager manager, ClipListOpenListener listener, int kind) {
      this.kind = kind;
      this.manager = manager;
      this.listener = listener;
   }

   @Override
   public final void run() {
      switch (this.kind) {
      case 0: {
         // detach the listener if it is still the registered one
         ProjectOpenManager manager = this.manager;
         ClipListOpenListener listener = this.listener;
         synchronized (manager.lock) {
            // Clears the listener only if it is still this one, so a newer registration is not
            // undone.
            if (manager.listener == listener) {
               manager.listener = null;
            }
         }
         return;
      }
      default: {
         // attach the listener and hand over a result that finished while none was attached
         ProjectOpenManager manager = this.manager;
         ClipListOpenListener listener = this.listener;
         boolean opening;
         CompoundTintHelper result;
         synchronized (manager.lock) {
            manager.listener = listener;
            opening = manager.opening;
            // The waiting result is taken and cleared under the lock, so it is handed to exactly
            // one listener.
            result = manager.pendingResult;
            if (result != null) {
               manager.pendingResult = null;
               manager.pendingUuid = null;
            }
         }
         // b gets the opening flag as read under the lock; a gets the waiting result, if there was
         // one.
         listener.b(opening);
         if (result != null) {
            listener.a(result);
         }
         return;
      }
      }
   }
}
