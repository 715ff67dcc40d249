/*
 * Dialog button handler whose action comes from the index given to its constructor; the button
 * index passed to onClick is not consulted.
 */
package app.audio.processing;

import android.content.DialogInterface;

final class DialogClickHandler implements DialogInterface.OnClickListener {
    private final int which;
    private final ClipProcessDelegate controller;

    DialogClickHandler(ClipProcessDelegate controller, int which) {
        this.which = which;
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int witch) {
        switch (which) {
            case 0:
                // The dialog is closed before vocal separation starts on the controller.
                dialog.dismiss();
                this.controller.separateVocals();
                return;
            default:
                // Any other index cancels the separation session the controller references, and
                // does nothing if the reference yields null.
                SeparationSession dialog3 = (SeparationSession) this.controller.dialogRef.get();
                if (dialog3 != null) {
                    dialog3.cancel();
                    return;
                }
                return;
        }
    }
}
