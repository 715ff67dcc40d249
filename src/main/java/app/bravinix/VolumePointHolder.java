/*
 * Mutable wrapper around one RMVolPointDisInfo, which stays null until it is assigned.
 */
package app.bravinix;

import com.midatia.core.RMVolPointDisInfo;

/**
 * 音量点信息
 */
public final class VolumePointHolder
{
    public RMVolPointDisInfo pointInfo;
}
