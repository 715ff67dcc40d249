/*
 * Runs each launchDataLoad action on one background thread, in the order submitted, and stops that
 * thread when the view model is cleared.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads the documents of the picker's file types off the main thread into documents. */
public class PickerViewModel extends AndroidViewModel {
    public final MutableLiveData<List<String>> documents = new MutableLiveData<>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public PickerViewModel(Application application) {
        super(application);
    }

    public void launchDataLoad(LoadFilesAction action) {
        executor.execute(action);
    }

    @Override
    protected void onCleared() {
        // shutdownNow interrupts a running load, and any launchDataLoad call after this is
        // rejected by the executor.
        executor.shutdownNow();
    }
}
