/*
 * Registers or unregisters an ActivityCallback as StringRegion's weakly held active callback,
 * depending on kind. Registering also shows a relogin notice that was flagged while no callback
 * was registered.
 */
package app.projectopen;

import java.lang.ref.WeakReference;

import com.midatia.ezaudiocut_mt_android.ui.common.ActivityCallbackHolder;

public final class ReloginNoticeTask implements Runnable {
   public final int kind;
   public final ActivityCallback callback;

   public ReloginNoticeTask(ActivityCallback callback, int kind) {
      this.kind = kind;
      this.callback = callback;
   }

   @Override
   public final void run() {
      switch (this.kind) {
      case 0: {
         // register the callback and show a pending relogin notice
         ActivityCallback current = (ActivityCallback) (StringRegion.activeCallback = new WeakReference<>(this.callback)).get();
         if (StringRegion.reloginPending && current != null) {
            // The flag is cleared before the notice is shown, so a pending notice is shown once.
            StringRegion.reloginPending = false;
            ((ActivityCallbackHolder) current).activity.showReloginNotice();
         }
         return;
      }
      default:
         // Clears the reference only while it still points at this callback, so a newer
         // registration survives.
         if (StringRegion.activeCallback.get() == this.callback) {
            StringRegion.activeCallback.clear();
         }
         return;
      }
   }
}
