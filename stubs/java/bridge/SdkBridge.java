package bridge;

/**
 * Stand-in for the ads SDK (not available): the link between the app and the SDK.
 */
public class SdkBridge {
    public Object launcher;
}
