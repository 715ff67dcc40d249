/*
 * Maps two MuteRemoveDialog seek bars, each from 0 to 1000, onto the dialog's remove-mute and
 * mini-mute values; mode 0 drives remove-mute and any other mode drives mini-mute. Only
 * user-driven changes are handled. Both paths keep remove-mute at least 0.1 above mini-mute,
 * pushing the other value through the dialog's setters when they clash, and then refresh the
 * label.
 */
package app.melmeno;

import android.util.Log;
import android.widget.SeekBar;

public final class TempoSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final MuteRemoveDialog owner;
    public final int mode;

    private final void removeMuteProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Example: progress 150 gives 0.15, half of 0.3, so the value is removeMuteLow plus
            // half the gap up to 1.0. Progress 650 gives 0.5 of the way from 1.0 to
            // removeMuteHigh.
            double value = progress / 1000.0;
            MuteRemoveDialog helper;
            // 0.3 of the bar maps to 1.0; below scales toward the low bound, above toward the high bound
            if (Math.abs(value - 0.3f) < 0.001) {
                helper = this.owner;
                helper.removeMuteValue = 1.0;
            } else if (value < 0.3f) {
                helper = this.owner;
                double low = value / 0.3f;
                helper.removeMuteValue =
                        helper.removeMuteLow + low * (1.0 - helper.removeMuteLow);
            } else {
                helper = this.owner;
                double high = (value - 0.3f) / (1.0 - 0.3f);
                helper.removeMuteValue =
                        1.0 + high * (helper.removeMuteHigh - 1.0);
            }
            helper = this.owner;
            double threshold = helper.removeMuteValue;
            // When the values clash, replaceMiniMute decides which side yields. When it is true,
            // remove-mute is raised back to mini-mute + 0.1. Otherwise mini-mute is lowered to
            // remove-mute - 0.1, but not below miniMuteMin.
            if (threshold < helper.miniMuteValue + 0.1) {
                if (helper.replaceMiniMute) {
                    helper.removeMuteValue = helper.miniMuteValue + 0.1;
                    helper.setRemoveMuteValue(helper.removeMuteValue);
                } else {
                    double newMiniMute = helper.removeMuteValue - 0.1;
                    helper.miniMuteValue = Math.max(newMiniMute, helper.miniMuteMin);
                    helper.setMiniMuteValue(helper.miniMuteValue);
                }
            }
            helper = this.owner;
            helper.updateRemoveMuteLabel(helper.removeMuteValue);
        }
    }

    private final void miniMuteProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Mini-mute runs linearly from miniMuteMin at 0 to miniMuteMax at 1000. For example,
            // progress 250 gives the minimum plus a quarter of the range.
            double value = progress / 1000.0;
            MuteRemoveDialog helper;
            double newMiniMuteValue;
            if (value <= 0.0) {
                helper = this.owner;
                newMiniMuteValue = helper.miniMuteMin;
            } else if (value >= 1.0) {
                helper = this.owner;
                newMiniMuteValue = helper.miniMuteMax;
            } else {
                helper = this.owner;
                newMiniMuteValue =
                        helper.miniMuteMin + value * (helper.miniMuteMax - helper.miniMuteMin);
            }
            Log.e("", newMiniMuteValue + "  " + progress);
            helper = this.owner;
            helper.miniMuteValue = newMiniMuteValue;
            // If remove-mute is not at least 0.1 above mini-mute, remove-mute is raised to mini-mute
            // + 0.1.
            if (helper.removeMuteValue < helper.miniMuteValue + 0.1) {
                helper.removeMuteValue = helper.miniMuteValue + 0.1;
                helper.setRemoveMuteValue(helper.removeMuteValue);
            }
            helper = this.owner;
            helper.updateMiniMuteLabel(helper.miniMuteValue);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.mode) {
            case 0:
                removeMuteProgressChanged(seekBar, progress, fromUser);
                break;
            default:
                miniMuteProgressChanged(seekBar, progress, fromUser);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.mode) {
            case 0:
                break;
            default:
                break;
        }
    }

    public TempoSeekListener(MuteRemoveDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    private final void handleTouchMove(SeekBar seekBar) {
    }

    private final void handleTouchStop(SeekBar seekBar) {
    }

    private final void handleTouchStart(SeekBar seekBar) {
    }

    private final void handleTouchEnd(SeekBar seekBar) {
    }
}
