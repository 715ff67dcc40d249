/*
 * Answers whether any current audio output is a headset or headphones. It scans the output devices
 * the audio service reports and stops at the first wired, USB or Bluetooth one.
 */
package audioroute;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * Where sound goes out: whether a headset (wired, USB or Bluetooth) is connected.
 */
public abstract class AudioRouteHelper {
    public static boolean checkHeadset(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With no audio service there is nothing to check, so the answer is no headset.
        if (audioManager == null) {
            return false;
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    return true;
                // Built-in speaker, earpiece and all other types fall through, and the scan goes
                // on to the next device.
                default:
                    break;
            }
        }
        return false;
    }
}
