/*
 * Holds a single mutable flag, which isUnlocked returns unchanged.
 */
package app.vip;

/**
 * Whether the VIP features are unlocked for the signed-in user. Only a paid account unlocks them.
 */
public final class VipState {
    public boolean unlocked;

    public boolean isUnlocked() {
        return unlocked;
    }
}
