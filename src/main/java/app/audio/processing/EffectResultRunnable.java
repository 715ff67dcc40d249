/*
 * Finishes an audio effect on the UI side by closing and forgetting the controller's progress
 * dialog and, when asked, sending an operation message tagged with the effect's name and a fixed
 * number. The kind picks the effect, and the source must be a TaskProgressCallback whose owner is
 * the controller. TaskProgressCallback.onFinished posts it with kind 5, its output path as label
 * and its success flag.
 */
package app.audio.processing;

public final class EffectResultRunnable implements Runnable {
    /**
     * 0 NoiseReduction, 1 CenterCut, 2 ReverseReplace, 3 ReversePhase, 4 RemoveMute, 5 FxReplace,
     * and any other value LoundNorm.
     */
    private final int kind;
    /**
     * TaskProgressCallback passes its success flag here, so a failed run closes the dialog without
     * sending a message.
     */
    private final boolean showMessage;
    /**
     * Forwarded unchanged to sendOperateMessage; TaskProgressCallback supplies its output file
     * path.
     */
    private final String label;
    /**
     * Typed as Object but cast to TaskProgressCallback in every branch, so any other type throws
     * ClassCastException when run.
     */
    private final Object source;

    public EffectResultRunnable(int kind, Object source, String label, boolean showMessage) {
        this.kind = kind;
        this.showMessage = showMessage;
        this.label = label;
        this.source = source;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                ClipProcessDelegate clipProcessDelegate = ((TaskProgressCallback) this.source).owner;
                // The dialog is dismissed before the message is sent, and the field is cleared
                // last, so later progress callbacks that check it find no dialog.
                ClipProcessDelegate.dismissDialog(clipProcessDelegate.progressDialog);
                if (this.showMessage) {
                    ClipProcessDelegate.sendOperateMessage(clipProcessDelegate, this.label, "NoiseReduction", 41);
                }
                clipProcessDelegate.progressDialog = null;
                return;
            case 1:
                ClipProcessDelegate clipProcessDelegate2 = ((TaskProgressCallback) this.source).owner;
                ClipProcessDelegate.dismissDialog(clipProcessDelegate2.progressDialog);
                if (this.showMessage) {
                    ClipProcessDelegate.sendOperateMessage(clipProcessDelegate2, this.label, "CenterCut", 54);
                }
                clipProcessDelegate2.progressDialog = null;
                return;
            case 2:
                ClipProcessDelegate clipProcessDelegate3 = ((TaskProgressCallback) this.source).owner;
                ClipProcessDelegate.dismissDialog(clipProcessDelegate3.progressDialog);
                if (this.showMessage) {
                    ClipProcessDelegate.sendOperateMessage(clipProcessDelegate3, this.label, "ReverseReplace", 34);
                }
                clipProcessDelegate3.progressDialog = null;
                return;
            case 3:
                ClipProcessDelegate clipProcessDelegate4 = ((TaskProgressCallback) this.source).owner;
                ClipProcessDelegate.dismissDialog(clipProcessDelegate4.progressDialog);
                if (this.showMessage) {
                    ClipProcessDelegate.sendOperateMessage(clipProcessDelegate4, this.label, "ReversePhase", 55);
                }
                clipProcessDelegate4.progressDialog = null;
                return;
            case 4:
                ClipProcessDelegate clipProcessDelegate5 = ((TaskProgressCallback) this.source).owner;
                // Both locals read the same owner; one is used for dismissal, the other for the
                // message and for clearing the field.
                ClipProcessDelegate clipProcessDelegate6 = ((TaskProgressCallback) this.source).owner;
                ClipProcessDelegate.dismissDialog(clipProcessDelegate5.progressDialog);
                if (this.showMessage) {
                    ClipProcessDelegate.sendOperateMessage(clipProcessDelegate6, this.label, "RemoveMute", 56);
                }
                clipProcessDelegate6.progressDialog = null;
                return;
            case 5:
                ClipProcessDelegate clipProcessDelegate7 = ((TaskProgressCallback) this.source).owner;
                ClipProcessDelegate.dismissDialog(clipProcessDelegate7.progressDialog);
                if (this.showMessage) {
                    ClipProcessDelegate.sendOperateMessage(clipProcessDelegate7, this.label, "FxReplace", 57);
                }
                clipProcessDelegate7.progressDialog = null;
                return;
            default:
                ClipProcessDelegate clipProcessDelegate8 = ((TaskProgressCallback) this.source).owner;
                ClipProcessDelegate.dismissDialog(clipProcessDelegate8.progressDialog);
                if (this.showMessage) {
                    ClipProcessDelegate.sendOperateMessage(clipProcessDelegate8, this.label, "LoundNorm", 38);
                }
                clipProcessDelegate8.progressDialog = null;
                return;
        }
    }
}
