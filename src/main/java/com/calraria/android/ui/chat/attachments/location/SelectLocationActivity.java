/*
 * Lets the user pick a place by panning a map under a fixed marker and returns the camera centre
 * to the caller. When the map is ready it checks the coarse location permission and requests it if
 * needed. Once the permission is granted it listens for one network fix and centres the camera on
 * it. Each camera move writes the centre into a label, and touches reported by the map fragment
 * grow and shrink the marker through one shared animator listener.
 */
package com.calraria.android.ui.chat.attachments.location;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.calraria.android.R;
import com.calraria.android.api.Constants;
import com.calraria.android.utils.AnalyticsUtil;
import com.calraria.android.utils.Utils;

public class SelectLocationActivity extends FragmentActivity implements OnMapReadyCallback, OnMapTouchLitener {
    public static final String LAT_LNG = "lat_lng";
    private static final String TAG = "SELECT_LOCATION_ACT";
    /**
     * This request code ties the permission request to its branch in onRequestPermissionsResult.
     */
    private static final int REQUEST_COARSE_LOCASION = 33;

    @Bind(R.id.markerX) ImageView markerX;
    @Bind(R.id.locationValueLabel) TextView locationValueLabel;

    private GoogleMap mMap;
    /**
     * Listens until the first fix once the map exists; onDestroy removes it if it is still
     * listening.
     */
    private LocationListener locationListener;
    /**
     * The largest marker width seen so far, used as the full size in both animations; it stays 0
     * until the marker has been measured.
     */
    private int whValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        TouchableMapFragment mapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // The touch listener reaches the map only if the fragment's wrapper view already exists;
        // otherwise the setter does nothing.
        mapFragment.setOnMapTouchListener(this);
        ButterKnife.bind(this);
    }

    @Override protected void onStart() {
        super.onStart();
        AnalyticsUtil.locationScreenViewed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        showUserIfNotRestricted();
        configureMap();
    }

    private void showUserIfNotRestricted() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, no request is made and no location
            // fix is sought.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_COARSE_LOCASION);
            }
        } else {
            showUserCurrentLocation();
        }
    }

    @OnClick(R.id.sendLocationPanel)
    public void sendLocationAsResult(){
        // Before the map has loaded there is no camera centre to send.
        if (mMap == null) {
            return;
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // The camera target is the centre of the map, which is where the fixed marker sits. The
        // caller must first read the bundle under EXTRA_LOCAL_ONLY and then read LAT_LNG inside
        // it.
        bundle.putParcelable(LAT_LNG, mMap.getCameraPosition().target);
        data.putExtra(Intent.EXTRA_LOCAL_ONLY, bundle);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void configureMap() {
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override public void onCameraChange(CameraPosition cameraPosition) {
                updateLocationInPanel(cameraPosition.target);
            }
        });
        // The my-location layer needs the permission; onRequestPermissionsResult enables it once
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
    }

    private void showUserCurrentLocation() {
        final LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // From API 23 either location permission is enough; on older versions permissions are
        // granted at install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= 23 &&
                checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Centre the map on the first network fix, then stop listening
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 0, 0, locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // A fix that arrives before the map exists is ignored, and listening goes
                        // on until a later fix finds the map.
                        if (mMap != null) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), Constants.CAMERA_ZOOM));
                            locationManager.removeUpdates(this);
                            // Shrinks the marker after the camera has been moved by code, just as
                            // when a finger lifts.
                            animateMoveEnd();
                        }
                    }
                    public void onStatusChanged(String provider, int status, Bundle extras) {}
                    public void onProviderEnabled(String provider) {}
                    public void onProviderDisabled(String provider) {}
                });
    }

    private void updateLocationInPanel(LatLng latLng) {
        // An exact 0,0 centre leaves the label unchanged; for example a centre of 51.5, -0.12
        // shows as "51.5, -0.12".
        if (!latLng.equals(new LatLng(0,0))) {
            locationValueLabel.setText(latLng.latitude + ", " + latLng.longitude);
        }
    }

    @Override
    public void onMapTouchDown() {
        animateMoveStart();
    }

    @Override
    public void onMapTouchUp() {
        animateMoveEnd();
    }

    /**
     * Sets both the width and the height to the animated value, so the marker stays square while
     * it grows or shrinks.
     */
    ValueAnimator.AnimatorUpdateListener scaleUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) markerX.getLayoutParams();
            lParams.width = (Integer) animation.getAnimatedValue();
            lParams.height = (Integer) animation.getAnimatedValue();
            markerX.setLayoutParams(lParams);
            markerX.requestLayout();
        }
    };

    private void animateMoveStart(){
        // whValue only grows, so it keeps the full size after the marker shrinks. For a marker 48
        // px wide, touch down animates from 1 to 48 and lift animates from 48 to 1; afterwards the
        // width reads 1 but whValue stays 48.
        if(whValue < markerX.getWidth()){
            whValue = markerX.getWidth();
        }
        ValueAnimator anim = ValueAnimator.ofInt(1, whValue);
        anim.addUpdateListener(scaleUpdateListener);
        anim.start();
    }

    private void animateMoveEnd(){
        if(whValue < markerX.getWidth()){
            whValue = markerX.getWidth();
        }
        ValueAnimator anim = ValueAnimator.ofInt(whValue, 1);
        anim.addUpdateListener(scaleUpdateListener);
        anim.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_COARSE_LOCASION: {
                // An empty result array counts as a refusal; when permission is granted, the
                // my-location layer that configureMap skipped is turned on.
                if (grantResults.length > 0 && Utils.isPermissionGranted(grantResults)) {
                    if (mMap != null) {
                        mMap.setMyLocationEnabled(true);
                    }
                    showUserCurrentLocation();
                }else{
                    Toast.makeText(this, getString(R.string.location_by_yourself), Toast.LENGTH_SHORT).show();
                }
                // The outcome is logged whether the permission was granted or refused.
                AnalyticsUtil.grantLocationPermission(Utils.isPermissionGranted(grantResults));
                break;
            }
        }
    }
}
