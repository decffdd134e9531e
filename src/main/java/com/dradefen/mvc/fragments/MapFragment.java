/*
 * Records and shows the GPS route of one schedule. onCreateView resolves the tracking header id
 * from the scheduleId argument. onResume draws the stored route and starts GPS updates, and
 * onPause stops them. Each fix is stored with its distance from the last stored point, and then
 * the route is redrawn. RouteView is the custom view from the layout, and it gets the full point
 * list from showRoute each time.
 */
package com.dradefen.mvc.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradefen.mvc.R;
import com.dradefen.mvc.classes.TrackingDt;
import com.dradefen.mvc.classes.TrackingHd;

import java.util.ArrayList;
import java.util.List;

/**
 * The MAP tab of the schedule progress screen. While shown, every GPS fix is stored as an "MPE"
 * point on the schedule's tracking header, and the route recorded so far is drawn as a line.
 */
public class MapFragment extends Fragment implements LocationListener {

    private static final String TAG = "MapFragment";
    int scheduleId;
    /**
     * This stays "" when the schedule has no tracking header, and then onLocationChanged ignores
     * every fix.
     */
    String trackingHdId = "";
    LocationManager locationManager;
    TrackingDt trackingDt = new TrackingDt();
    TextView tv_map_info;
    RouteView route_view;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, scheduleId stays 0.
            scheduleId = bundle.getInt("scheduleId", 0);
        }
        trackingHdId = new TrackingHd().memberFormTrackHd(scheduleId, "id");
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        tv_map_info = (TextView) view.findViewById(R.id.tv_map_info);
        route_view = (RouteView) view.findViewById(R.id.route_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored route is drawn before updates start, so points from earlier visits show at
        // once.
        showRoute();
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // A fix arrives at most every 20 s and only after about 50 m of movement; without the
            // location permission no updates are requested and only the stored route is shown.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000L, 50.0F, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // locationManager is set only when the permission was held, hence the null check; removing
        // the updates stops GPS while the tab is not shown.
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    /**
     * Stores the fix with its distance in metres from the header's last point (0 for the first
     * point). insert itself skips a repeat of the last position and distance.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (TextUtils.isEmpty(trackingHdId))
            return;
        float distance = 0;
        TrackingDt last = trackingDt.lastDataFromTrack(trackingHdId);
        if (last != null) {
            Location previous = new Location("PreviousLocation");
            // Stored coordinates are strings and are parsed back to build the previous position.
            previous.setLatitude(Double.parseDouble(last.getLatitude()));
            previous.setLongitude(Double.parseDouble(last.getLongitude()));
            // distanceTo gives metres, so each stored distance is the leg from the previous point.
            distance = location.distanceTo(previous);
        }
        boolean saved = trackingDt.insert(trackingHdId, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), String.valueOf(distance), "MPE");
        Log.d(TAG, "MPE point saved: " + saved);
        showRoute();
    }

    private void showRoute() {
        List<TrackingDt> points = trackingDt.dataById(trackingHdId);
        float total = 0;
        for (TrackingDt point : points) {
            // Summing the legs gives the route length: 0, 35.5 and 20.1 give 55.6, shown as "3
            // points, 56 m".
            total += Float.parseFloat(point.getDistance());
        }
        tv_map_info.setText(points.size() + " points, " + Math.round(total) + " m");
        route_view.setPoints(points);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Draws the points in order as a line, scaled to fill the view, north up; the last point is
     * marked with a dot.
     */
    public static class RouteView extends View {
        List<TrackingDt> points = new ArrayList<>();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public RouteView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLUE);
            paint.setStrokeWidth(6);
        }

        void setPoints(List<TrackingDt> points) {
            this.points = points;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // With no points, nothing is drawn.
            if (points.isEmpty())
                return;
            // The bounds start at opposite extremes, so the first point sets all four.
            double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
            for (TrackingDt p : points) {
                double lat = Double.parseDouble(p.getLatitude()), lng = Double.parseDouble(p.getLongitude());
                minLat = Math.min(minLat, lat);
                maxLat = Math.max(maxLat, lat);
                minLng = Math.min(minLng, lng);
                maxLng = Math.max(maxLng, lng);
            }
            // One span for both axes keeps the route's shape, and the 1e-6 floor avoids dividing
            // by zero when all points are the same.
            double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-6);
            // In a 440 by 640 view, size is 440 - 40 = 400, the side of the square the route fits
            // into.
            float pad = 20, size = Math.min(getWidth(), getHeight()) - 2 * pad;
            Path path = new Path();
            float x = 0, y = 0;
            for (int i = 0; i < points.size(); i++) {
                // With minLng 20.000 and span 0.004, longitude 20.001 gives x = 20 + 0.001 / 0.004
                // * 400 = 120.
                x = pad + (float) ((Double.parseDouble(points.get(i).getLongitude()) - minLng) / span * size);
                // Latitude is measured down from maxLat because screen y grows downward, so the
                // northernmost point lands at y = pad = 20.
                y = pad + (float) ((maxLat - Double.parseDouble(points.get(i).getLatitude())) / span * size);
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            // After the loop, x and y still hold the last point, and the dot is drawn there.
            canvas.drawCircle(x, y, 10, paint);
        }
    }
}
