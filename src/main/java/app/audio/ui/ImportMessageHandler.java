/*
 * A Handler callback whose mode selects which messages it reacts to. Mode 1 shows a long toast
 * with the bundle's "title" for what 20001. Mode 2 calls ErrorLogger.report for what 0 or 1. Mode
 * 4 runs the EditListener in msg.obj for what 1. Modes 0 and 3 react to no message.
 */
package app.audio.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.edit.EditListener;
import app.logging.ErrorLogger;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

public final class ImportMessageHandler implements Handler.Callback {

    public final int mode;

    public ImportMessageHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the mode 4 case returns true. Every other path returns false, which lets the
        // Handler go on to its own handleMessage.
        boolean handled = false;
        switch (mode) {
            case 0:
                break;
            case 1:
                switch (msg.what) {
                    case 20001:
                        String title = msg.getData().getString("title");
                        Toast toast = Toast.makeText(EZAudioCutMTAPP.instance, title, 
                            Toast.LENGTH_LONG);
                        toast.show();
                        break;
                }
                break;
            case 3:
                break;
            case 2:
                switch (msg.what) {
                    case 0:
                        ErrorLogger.report();
                        break;
                    case 1:
                        ErrorLogger.report();
                        break;
                }
                break;
            case 4:
                switch (msg.what) {
                    case 1:
                        EditListener listener = (EditListener) msg.obj;
                        listener.apply();
                        handled = true;
                        break;
                }
                break;
        }
        return handled;
    }
}
