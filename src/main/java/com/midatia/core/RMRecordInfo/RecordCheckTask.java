/*
 * Runs one step of a chained auto-save check, or, for kinds 4 and up, one popup-menu action. Kind
 * 0 checks the project's record-end sync and posts kind 2 to the coordinator's main handler. Kind
 * 2 checks the handle and the mandatory auto-save, then submits kind 3 to the coordinator. Kinds 1
 * and 3 perform the save. Each auto-save path either calls coordinator.finish itself or hands off
 * to the next task, so the listener hears back with a success flag. The untyped fields are cast
 * differently for each kind.
 */
package com.midatia.core.RMRecordInfo;

import com.midatia.core.RMPrj;

import app.compat.ContentHolder;
import menu.CascadingPopup;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuBuilder;
import menu.PopupMenuInfo;

public final class RecordCheckTask implements Runnable {

    public final Object listener;
    public final Object owner;
    public final Object project;
    public final Object cacheInfo;
    /**
     * Selects the branch in run; the same four Object fields hold coordinator, project, cache info
     * and listener for kinds 0 to 3, but popup, item, menu info and builder otherwise.
     */
    public final int taskKind;

    public RecordCheckTask(Object owner, Object project, Object cacheInfo, Object listener, int taskKind) {
        this.taskKind = taskKind;
        this.project = project;
        this.cacheInfo = cacheInfo;
        this.listener = listener;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (taskKind) {
            case 0 -> {
                AutoSaveCoordinator coordinator = (AutoSaveCoordinator) owner;
                RMPrj prj = (RMPrj) project;
                RMRecordCacheInfo info = (RMRecordCacheInfo) cacheInfo;
                AutoSaveListener saveListener = (AutoSaveListener) listener;
                // A closed coordinator or a failed sync ends the chain with false before any save
                // is tried.
                if (coordinator.closed.get() || !prj.syncPausedAutoSaveForRecordEnd()) {
                    coordinator.finish(prj, info, saveListener, false);
                } else if (!coordinator.mainHandler.post(new RecordCheckTask(coordinator, prj, info, saveListener, 2))) {
                    coordinator.finish(prj, info, saveListener, false);
                }
            }
            case 1 -> {
                AutoSaveListener saveListener = (AutoSaveListener) listener;
                RMRecordCacheInfo info = (RMRecordCacheInfo) cacheInfo;
                RMPrj prj = (RMPrj) project;
                AutoSaveCoordinator coordinator = (AutoSaveCoordinator) owner;
                boolean saved = false;
                try {
                    // Kind 1 checks cancelled, not closed; a cancelled coordinator still gets a
                    // finish call with false.
                    if (!coordinator.cancelled.get()) {
                        saved = prj.saveCurrentAutoSaveVersion();
                    }
                } finally {
                    coordinator.finish(prj, info, saveListener, saved);
                }
            }
            case 2 -> {
                AutoSaveCoordinator coordinator = (AutoSaveCoordinator) owner;
                RMPrj prj = (RMPrj) project;
                RMRecordCacheInfo info = (RMRecordCacheInfo) cacheInfo;
                AutoSaveListener saveListener = (AutoSaveListener) listener;
                // A zero project handle stops the chain in the same way as a closed coordinator or
                // a refused mandatory auto-save.
                if (coordinator.closed.get() || prj.prjHandle == 0 || !prj.checkAndActivateMandatoryAutoSave()) {
                    coordinator.finish(prj, info, saveListener, false);
                } else if (!coordinator.submit(new RecordCheckTask(coordinator, prj, info, saveListener, 3))) {
                    coordinator.finish(prj, info, saveListener, false);
                }
            }
            case 3 -> {
                AutoSaveListener saveListener = (AutoSaveListener) listener;
                RMRecordCacheInfo info = (RMRecordCacheInfo) cacheInfo;
                AutoSaveCoordinator coordinator = (AutoSaveCoordinator) owner;
                RMPrj prj = (RMPrj) project;
                boolean saved = false;
                try {
                    saved = prj.saveCurrentAutoSaveVersion();
                } finally {
                    coordinator.finish(prj, info, saveListener, saved);
                }
            }
            default -> {
                ContentHolder holder = (ContentHolder) owner;
                CascadingPopup popup = (CascadingPopup) holder.target;
                MenuItemImpl item = (MenuItemImpl) cacheInfo;
                PopupMenuInfo nextInfo = (PopupMenuInfo) project;
                // Before opening a submenu, any menu described by nextInfo is closed with
                // closeImmediately raised only for that call.
                if (nextInfo != null) {
                    popup.closeImmediately = true;
                    nextInfo.menu.close(false);
                    popup.closeImmediately = false;
                }
                // The item action runs with flag 4 only for an enabled item that has a submenu;
                // other items do nothing.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((MenuBuilder) listener).performItemAction(item, null, 4);
                }
            }
        }
    }
}
