/*
 * Maps the fragment lifecycle onto overridable hooks. onCreate calls t, onCreateView returns the
 * view from v, onDestroyView calls x after the view is gone, onStart calls D, and onStop calls E
 * before the fragment stops.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's list fragments. The screens override the short hooks: t on create, v to build
 * the view, x when the view goes, D on start and E on stop. F records that a hook ran to its end.
 */
public class BaseFragment extends Fragment {
    /**
     * Only the default hooks set this flag, so it stays false unless a subclass calls super in one
     * of them.
     */
    public boolean F;

    public void t(Bundle bundle) {
        F = true;
    }

    public View v(LayoutInflater inflater, ViewGroup container) {
        // Returns no view by default, so a fragment that does not override v shows nothing.
        return null;
    }

    public void x() {
        F = true;
    }

    public void D() {
        F = true;
    }

    public void E() {
        F = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return v(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        x();
    }

    @Override
    public void onStart() {
        super.onStart();
        D();
    }

    @Override
    public void onStop() {
        // E runs before super.onStop, while the fragment is still started.
        E();
        super.onStop();
    }
}
