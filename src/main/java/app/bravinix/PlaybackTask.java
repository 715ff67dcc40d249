/*
 * Reports a track id to the ad manager. The flag is true only for type 1; types 2 and 3 and any
 * other value all report false.
 */
package app.bravinix;

import app.ads.AdManager;

public final class PlaybackTask
{
    public final int type;
    public final long trackId;

    public PlaybackTask(int type, long trackId)
    {
        this.type = type;
        this.trackId = trackId;
    }

    public void execute()
    {
        switch (this.type)
        {
        case 1:
        {
            AdManager.getInstance().report(trackId, true);
            break;
        }
        case 2:
        {
            AdManager.getInstance().report(trackId, false);
            break;
        }
        case 3:
        {
            AdManager.getInstance().report(trackId, false);
            break;
        }
        default:
        {
            AdManager.getInstance().report(trackId, false);
            break;
        }
        }
    }
}
