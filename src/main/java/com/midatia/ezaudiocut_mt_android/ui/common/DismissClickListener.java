/*
 * Dialog button listener whose only behaviour depends on variant. This listener does not dismiss
 * the dialog for variants 1 and 12. Every other value dismisses it, including values outside 0 to
 * 16. The mix of break and return makes no difference, because nothing follows the switch.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * Fixed at construction, so a single instance always reacts the same way to every button it is
     * attached to.
     */
    public final int variant;
    public DismissClickListener(int variant) {
        super();
        this.variant = variant;
    }

    // Unused no-op click handlers.
    private final void ignoreClick(DialogInterface dialog, int which) {}

    private final void ignoreOtherClick(DialogInterface dialog, int which) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.variant) {
            case 0: {
                dialog.dismiss();
                break;
            }
            // Variant 1 leaves the dialog as it is; any closing must come from elsewhere.
            case 1: {
                break;
            }
            case 2: {
                dialog.dismiss();
                break;
            }
            case 3: {
                dialog.dismiss();
                return;
            }
            case 4: {
                dialog.dismiss();
                return;
            }
            case 5: {
                dialog.dismiss();
                return;
            }
            case 6: {
                dialog.dismiss();
                return;
            }
            case 7: {
                dialog.dismiss();
                return;
            }
            case 8: {
                dialog.dismiss();
                return;
            }
            case 9: {
                dialog.dismiss();
                return;
            }
            case 10: {
                dialog.dismiss();
                return;
            }
            case 11: {
                dialog.dismiss();
                return;
            }
            case 12: {
                // Like variant 1, variant 12 does not dismiss.
                return;
            }
            case 13: {
                dialog.dismiss();
                return;
            }
            case 14: {
                dialog.dismiss();
                return;
            }
            case 15: {
                dialog.dismiss();
                return;
            }
            case 16: {
                dialog.dismiss();
                return;
            }
            // Unlisted variants fall back to dismissing, matching most of the listed cases.
            default: {
                dialog.dismiss();
                break;
            }
        }
    }
}
