/*
 * Stand-in for Google Maps v2's map fragment, which no registry serves. Its view is an empty frame
 * that draws no map; the GoogleMap it hands out keeps what the app gives it.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No Play services check is made here; the real fragment shows an error in place of the
        // map when they are missing.
        final FrameLayout view = new FrameLayout(getActivity());
        map = new GoogleMap(view);
        // As the real map does, the first camera change is reported once the view has a size.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    map.reportCameraChange();
                }
            }
        });
        return view;
    }

    /** Null until the fragment's view exists. */
    public final GoogleMap getMap() {
        return map;
    }
}
