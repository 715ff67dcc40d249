package adviews;

/**
 * Stand-in for the ads SDK (not available): one ad slot and the ad view it targets.
 */
public class AdHolder {
    public Object target;
}
