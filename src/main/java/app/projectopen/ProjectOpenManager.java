/*
 * Coordinates opening a clip's project through one shared instance. openProject admits a single
 * request at a time, numbers it and runs ProjectOpenTask on one background thread. The result
 * comes back to the main thread through ProjectOpenDeliverTask, and PendingOpenTask attaches
 * listeners. Every field those tasks share is read and written under lock.
 */
package app.projectopen;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.ClipListOpenListener;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ProjectOpenManager {
   public static final ProjectOpenManager INSTANCE = new ProjectOpenManager();
   public ClipListOpenListener listener;
   public boolean opening;
   public long requestId;
   public String pendingUuid;
   public CompoundTintHelper pendingResult;
   public final Object lock = new Object();
   public final Handler mainHandler = new Handler(Looper.getMainLooper());
   public final ExecutorService executor = Executors.newSingleThreadExecutor(new com.midatia.core.RMRecordInfo.NamedThreadFactory(2));

   public final boolean openProject(RecordRecovery request) {
      RMClipListModel clip = (RMClipListModel) request.owner;
      String uuid = clip.getUuid();
      long id;
      synchronized (this.lock) {
         // A request is refused with false while another is opening or while a result still waits
         // for a listener.
         if (this.opening || this.pendingResult != null) {
            Log.i("RMProjectOpenManager", "Reuse active project-open request: " + this.pendingUuid);
            return false;
         }

         // A request is also refused when the project manager already reports an open project.
         if (EZAudioCutMTAPP.instance.projectManager.isProjectOpen()) {
            Log.w("RMProjectOpenManager", "Ignore project-open request while a project is already open");
            return false;
         }

         this.opening = true;
         this.pendingUuid = uuid;
         // The counter is incremented under the lock and copied into the task, e.g. the first
         // request gets 1. Delivery then drops any result whose id no longer matches.
         id = this.requestId = 1L + this.requestId;
      }

      this.mainHandler.post(new androidx.activity.d_2(19, this));
      // With a single-thread executor, background opens never run at the same time.
      this.executor.execute(new ProjectOpenTask(this, request, clip, uuid, id));
      return true;
   }
}
