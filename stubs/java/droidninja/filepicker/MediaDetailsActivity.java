// Stand-in for the droidninja file picker's media details screen (the library cannot be had).
// It has no UI: it reports "nothing picked" (RESULT_CANCELED) and closes.
package droidninja.filepicker;

import android.app.Activity;
import android.os.Bundle;

public class MediaDetailsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
