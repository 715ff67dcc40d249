package droidninja.filepicker;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the droidninja FilePicker host activity (the library is not served). The picker
 * fragments in solraren/ require their host to be one; nothing in the app starts it.
 */
public class FilePickerActivity extends AppCompatActivity {
}
