/*
 * Runs the background step of a project-open request. It asks the app's project manager to open
 * the clip, wraps the outcome and request details in a CompoundTintHelper, and posts a
 * ProjectOpenDeliverTask tagged with the request id to the main thread. A RuntimeException is
 * logged, and the result is still posted, so the manager's opening flag is cleared in every such
 * case.
 */
package app.projectopen;

import android.util.Log;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecovery;

import java.io.File;

import projects.ProjectPaths;

import app.util.PathUtils;

public final class ProjectOpenTask implements Runnable {
   public final ProjectOpenManager manager;
   public final RecordRecovery request;
   public final RMClipListModel clip;
   public final String uuid;
   public final long requestId;

   public ProjectOpenTask(ProjectOpenManager manager, RecordRecovery request, RMClipListModel clip, String uuid, long requestId) {
      this.manager = manager;
      this.request = request;
      this.clip = clip;
      this.uuid = uuid;
      this.requestId = requestId;
   }

   @Override
   public final void run() {
      ProjectOpenManager manager = this.manager;
      RecordRecovery request = this.request;
      RMClipListModel clip = this.clip;
      String uuid = this.uuid;
      long requestId = this.requestId;
      boolean opened = false;
      try {
         // In mode true (logged as create), one attempt is made and there is no retry.
         if (request.mode) {
            opened = EZAudioCutMTAPP.instance.projectManager.openClip(clip);
         } else {
            String path = ProjectPaths.getProjectPath(clip);
            // The second attempt needs every condition: the first failed, the path is non-null and
            // exists, and resolveProject returns non-null. Otherwise the first outcome stands.
            opened = EZAudioCutMTAPP.instance.projectManager.openClip(clip);
            // retry once when the project files on disk can be resolved
            opened = !opened && path != null && new File(path).exists() && ProjectPaths.resolveProject(clip.getUuid(), path) != null
                  ? EZAudioCutMTAPP.instance.projectManager.openClip(clip).booleanValue() : opened;
         }
      } catch (RuntimeException e) {
         Log.e("RMProjectOpenManager", PathUtils.concat(request.mode ? "Unable to create project: " : "Unable to open project: ", uuid),
               e);
      }

      if (opened) {
         clip.getUuid();
      }

      // opened and the request's mode go into the two flags, the request's content and attachment
      // into the two strings, and its flag into option.
      CompoundTintHelper result = new CompoundTintHelper(opened, request.mode, clip, (String) request.content, (String) request.attachment, request.flag);
      // Posted even on failure, so the main thread always learns the request has ended.
      manager.mainHandler.post(new ProjectOpenDeliverTask(manager, requestId, result));
   }
}
