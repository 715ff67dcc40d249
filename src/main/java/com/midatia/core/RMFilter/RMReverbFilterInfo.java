/*
 * Holds reverb settings in public fields, defaulting to a mid-sized room with 10 ms of pre-delay
 * and -1 dB wet and dry gain. The ID is kept apart from the values: copyValueFrom changes only the
 * numbers, while copy also carries the ID over, so a duplicate names the same preset as its
 * source.
 */
package com.midatia.core.RMFilter;

/**
 * Settings of the reverb: room size, reverberance, HF damping, tone low/high and stereo width in
 * percent (0..100), pre-delay in ms (0..200), wet and dry gain in dB (-20..10). ID names the
 * preset (or "custom").
 */
public class RMReverbFilterInfo {
    public String ID = "custom";
    public float mRoomSize = 50, mPreDelay = 10, mReverberance = 50, mHfDamping = 50;
    public float mToneLow = 100, mToneHigh = 100, mWetGain = -1, mDryGain = -1, mStereoWidth = 100;

    public RMReverbFilterInfo() {
    }

    public RMReverbFilterInfo(String id, float roomSize, float preDelay, float reverberance, float hfDamping,
                              float toneLow, float toneHigh, float wetGain, float dryGain, float stereoWidth) {
        // The ID is stored as given, with no check against known presets.
        ID = id;
        mRoomSize = roomSize;
        mPreDelay = preDelay;
        mReverberance = reverberance;
        mHfDamping = hfDamping;
        mToneLow = toneLow;
        mToneHigh = toneHigh;
        mWetGain = wetGain;
        mDryGain = dryGain;
        mStereoWidth = stereoWidth;
    }

    /** Copies the values; the ID stays, so a custom setting stays custom. */
    public void copyValueFrom(RMReverbFilterInfo o) {
        // A null source leaves every value unchanged.
        if (o == null) return;
        mRoomSize = o.mRoomSize;
        mPreDelay = o.mPreDelay;
        mReverberance = o.mReverberance;
        mHfDamping = o.mHfDamping;
        mToneLow = o.mToneLow;
        mToneHigh = o.mToneHigh;
        mWetGain = o.mWetGain;
        mDryGain = o.mDryGain;
        mStereoWidth = o.mStereoWidth;
    }

    public RMReverbFilterInfo copy() {
        RMReverbFilterInfo c = new RMReverbFilterInfo();
        // The ID is set here because copyValueFrom never touches it.
        c.ID = ID;
        c.copyValueFrom(this);
        return c;
    }
}
