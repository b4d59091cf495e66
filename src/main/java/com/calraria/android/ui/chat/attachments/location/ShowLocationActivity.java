/*
 * Opens a map centred on a location shared in chat. onCreate finds the map fragment and asks for
 * the map asynchronously. onMapReady then parses the latitude and longitude string extras and
 * moves the camera there at the app's fixed zoom.
 */
package com.calraria.android.ui.chat.attachments.location;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.calraria.android.R;
import com.calraria.android.api.Constants;
import com.calraria.android.ui.BaseActivity;

/**
 * Shows a location message on the map. The extras "t" (latitude) and "l" (longitude) are strings,
 * as ChatActivity puts them.
 */
public class ShowLocationActivity extends BaseActivity implements OnMapReadyCallback {

    @Override
    protected int getContentView() {
        return R.layout.activity_show_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the layout holds a SupportMapFragment with this id. getMapAsync later
        // calls onMapReady on this activity.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.show_location_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Both extras must be present and numeric, because Double.parseDouble throws on a null or
        // malformed string.
        LatLng location = new LatLng(Double.parseDouble(getIntent().getStringExtra("t")),
                Double.parseDouble(getIntent().getStringExtra("l")));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, Constants.CAMERA_ZOOM));
    }
}
