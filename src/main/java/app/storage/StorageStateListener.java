/*
 * Callback that receives a ProjectState for each storage check it is given to.
 */
package app.storage;

public interface StorageStateListener {
     void onStorageState(ProjectState status);
}
