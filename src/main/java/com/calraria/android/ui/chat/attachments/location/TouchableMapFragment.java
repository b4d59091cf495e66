/*
 * Wraps the map fragment's view in a frame layout that reports touch down and touch up to a
 * listener, while still letting the map handle the touch.
 */
package com.calraria.android.ui.chat.attachments.location;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class TouchableMapFragment extends SupportMapFragment {

    private TouchableWrapper touchableWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map's own view is cast to a frame layout and placed inside the wrapper, so the
        // wrapper sees every touch before the map does.
        FrameLayout view = (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
        touchableWrapper = new TouchableWrapper(getActivity());
        touchableWrapper.addView(view);
        return touchableWrapper;
    }

    /**
     * Does nothing before onCreateView has built the wrapper, so it must be called after that.
     */
    public void setOnMapTouchListener(OnMapTouchLitener listener) {
        if (touchableWrapper != null) {
            touchableWrapper.setOnMapTouchListener(listener);
        }
    }

    private class TouchableWrapper extends FrameLayout {
        private OnMapTouchLitener onMapTouchListener;

        public TouchableWrapper(Context context) {
            super(context);
        }

        public void setOnMapTouchListener(OnMapTouchLitener onMapTouchListener) {
            this.onMapTouchListener = onMapTouchListener;
        }

        // Reports touches on the map without consuming them
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (onMapTouchListener != null) {
                // getAction is not masked, so actions from a second pointer never match these
                // cases.
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onMapTouchListener.onMapTouchDown();
                        break;
                    case MotionEvent.ACTION_UP:
                        onMapTouchListener.onMapTouchUp();
                        break;
                }
            }
            // Returns the parent's result rather than true, so the event is not consumed and the
            // map still pans.
            return super.onInterceptTouchEvent(ev);
        }
    }
}
