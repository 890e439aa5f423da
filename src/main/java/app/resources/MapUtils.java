/*
 * Wraps common tasks on a GoogleMap: adding plain, coloured or labelled markers, moving or
 * animating the camera to a point, a named region or the bounds of a marker list, drawing a radius
 * circle, and computing great-circle distances. Across these methods, a position of exactly (0,0)
 * stands for no position and is skipped, and the distance helpers report an unknown or
 * out-of-range result as -1. The navigation buttons and the place dialog build geo: and
 * street-view URIs and pass them to AppUtils.openLink. Labelled icons are drawn onto a mutable
 * copy of a drawable and handed to the map as bitmap descriptors.
 */
package app.resources;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * All members are static; the class is abstract so it is not instantiated.
 */
public abstract class MapUtils {

    /**
     * bShowPositive adds an OK button that only closes the dialog. With both flags false, the
     * dialog has no buttons and closes only through back or a tap outside it.
     */
    public static void showLocationDialog(final Activity activity, final boolean bShowPositive, final boolean bShowSettingBtn, final String msg) {
        if (activity == null || activity.isFinishing())
            return;
        // The dialog is built on the UI thread, so this method may be called from a background
        // thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(msg);
                if (bShowPositive)
                    builder.setPositiveButton(StringResources.str_ok, null);
                if (bShowSettingBtn) {
                    builder.setNeutralButton(StringResources.menu_setting, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent myIntent = new Intent();
                            myIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Opening location settings also finishes the calling activity, so the
                            // user lands back somewhere else after returning.
                            activity.startActivity(myIntent);
                            activity.finish();
                        }
                    });
                }
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    public static final void fitMarkersInView(final GoogleMap map, final ArrayList arr_marker, final boolean bAnimate) {
        if (map == null) {
            Log.d("TaiwanPlayMap", "bypass, map == null.");
            return;
        }
        if (arr_marker == null || arr_marker.size() <= 0) {
            Log.d("TaiwanPlayMap", "bypass, arr_marker ==null");
            return;
        }
        // The builder grows a box around every included position. Markers at (24,121) and (25,122)
        // give bounds spanning latitudes 24 to 25 and longitudes 121 to 122.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Marker m;
        boolean included = false;
        for (Object obj : arr_marker) {
            m = (Marker) obj;
            // A marker is skipped when either coordinate is zero, which is stricter than the other
            // methods here, which reject only the pair (0,0). A list element that is not a Marker
            // throws ClassCastException.
            if (m.getPosition() == null || m.getPosition().latitude == 0 || m.getPosition().longitude == 0)
                continue;
            builder.include(m.getPosition());
            included = true;
        }
        // Bounds need at least one point; with every marker skipped the camera stays.
        if (!included)
            return;
        LatLngBounds bounds = builder.build();
        // The 100 is padding in pixels. This form of newLatLngBounds needs the map to be laid out,
        // so the camera change waits for the map-loaded callback; setting the callback replaces
        // any callback set earlier.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);

        map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                if (map == null)
                    return;
                try {
                    // bAnimate chooses a smooth animateCamera over an instant moveCamera.
                    if (bAnimate)
                        map.animateCamera(cameraUpdate);
                    else
                        map.moveCamera(cameraUpdate);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * fIconColor is a hue in degrees, the form that colorHue returns, so callers can pass a colour
     * string through colorHue.
     */
    public static Marker addDefaultMarker(GoogleMap map, Double dLatitue, Double dLongitude, String title, String snippet, boolean bShowInfoWindow, float fIconColor) {
        if (map == null)
            return null;
        // Null coordinates throw on unboxing. Only the exact pair (0,0) is rejected; one zero
        // coordinate is still placed.
        if (dLatitue == 0 && dLongitude == 0)
            return null;

        BitmapDescriptor bitmapMarkerIcon;
        // Hue values are 0 to 360; 0 or below selects the default marker colour.
        if (fIconColor <= 0) {
            bitmapMarkerIcon = BitmapDescriptorFactory.defaultMarker();
        } else {
            bitmapMarkerIcon = BitmapDescriptorFactory.defaultMarker(fIconColor);
        }

        MarkerOptions option = new MarkerOptions();
        option.position(new LatLng(dLatitue, dLongitude)).icon(bitmapMarkerIcon);
        if (title != null && !title.trim().isEmpty())
            option.title(title);
        if (snippet != null && !snippet.trim().isEmpty())
            option.snippet(snippet);

        // GoogleMap calls must run on the main thread, so this method must be called there. The
        // returned Marker is what fitMarkersInView expects in its list.
        Marker m = map.addMarker(option);
        if (bShowInfoWindow)
            m.showInfoWindow();
        return m;
    }

    public static boolean markAndFocus(GoogleMap map, double dLatitue, double dLongitude, boolean bAnimate) {
        if (map == null)
            return false;
        if (dLatitue == 0 && dLongitude == 0)
            return false;
        // The marker has no title or snippet. A false return means nothing was added, either
        // because there is no map or because the point is (0,0).
        LatLng ll = new LatLng(dLatitue, dLongitude);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker();
        map.addMarker(new MarkerOptions().position(ll)
                .icon(bitmapDescriptor));
        // Zoom 17 is a street-level view of the new marker.
        moveCameraTo(map, dLatitue, dLongitude, 17, bAnimate);
        return true;
    }

     public static void bindNavButtons(final Activity activity, Button mapBtn, Button streetViewBtn, Double latitude, Double longitude) {
         // Passes a null name, so the map button falls back to the coordinates when both are
         // non-zero.
         bindNavButtonsWithName(activity, mapBtn, streetViewBtn, null, latitude, longitude);
     }

    public static void bindNavButtonsWithName(final Activity activity, Button mapBtn, Button streetViewBtn, final String poiName, final Double latitude, final Double longitude) {
        if (activity == null || activity.isFinishing())
            return;

        // Street view is hidden when a coordinate is missing or both are zero, and shown below
        // only when both are non-zero. A point with exactly one zero part therefore keeps whatever
        // visibility the button had before.
        if ((latitude == null || longitude == null || (latitude == 0 && longitude == 0)) && streetViewBtn != null) {
            streetViewBtn.setVisibility(View.GONE);
        }

        // A coordinate pair with a zero part, or a missing name, hides the button here, but the
        // block below makes it visible again whenever it can build a URI. The net rule is that the
        // button stays hidden only when there is no name and no pair with both parts non-zero.
        if ((latitude == null || longitude == null || (latitude == 0 && longitude == 0) || poiName == null || poiName.isEmpty()) && mapBtn != null) {
            mapBtn.setVisibility(View.GONE);
        }

        if (mapBtn != null) {
            // A name "Night Market" gives geo:0,0?q=Night%20Market. Without a name, the
            // coordinates 25.03 and 121.56 give geo:25.03,121.56?q=25.03,121.56.
            String uri = "";
            // A non-empty name takes precedence over coordinates; "geo:0,0?q=" searches for the
            // name rather than a fixed point.
            if (poiName != null && !poiName.isEmpty()) {
                uri = "geo:0,0?q=" + Uri.encode(poiName.trim());
            } else if (latitude != null && longitude != null && latitude != 0 && longitude != 0) {
                uri = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude;
            }
            if (!uri.isEmpty()) {
                final String uri_navi = uri;
                mapBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // exit false makes openLink offer a No button. checkUrl false means no
                        // reachability request is made for the geo: URI.
                        AppUtils.openLink(activity, uri_navi, false, false);
                    }
                });
                mapBtn.setVisibility(View.VISIBLE);
            }
        }

        if (streetViewBtn != null) {
            // The string is built before the coordinates are checked, so it can contain "null",
            // but the click handler that uses it is attached only when the check below passes.
            final String uri_navi = "google.streetview:cbll=" + latitude + "," + longitude + "&cbp=0";
            // uri_navi always contains the prefix, so in practice only the coordinate checks
            // decide whether street view is offered.
            if (!uri_navi.isEmpty() && latitude != null && longitude != null && latitude != 0 && longitude != 0) {
                streetViewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openLink(activity, uri_navi, false, false);
                    }
                });
                streetViewBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the title and text of one place in a dialog; its map button opens the coordinates in a
     * maps app, the same geo: link as bindNavButtons.
     */
    public static void showLocationInfo(final Activity activity, String title, String text, final double lat, final double lng) {
        if (activity == null || activity.isFinishing())
            return;
        // The dialog is built and shown directly on the calling thread, so this method must be
        // called from the UI thread.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                .setPositiveButton(StringResources.str_ok, null)
                .setNeutralButton(R.string.str_show_on_map, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppUtils.openLink(activity, "geo:" + lat + "," + lng + "?q=" + lat + "," + lng, false, false);
                    }
                }).show();
    }

    public static Marker addIconMarker(Activity activity, GoogleMap map, LatLng latlng, int icon_id, String str_sub_text, String marker_title, String marker_snippet) {
        // Only -1 is rejected here, but loadLabeledIcon also returns null for any other negative
        // id.
        if (activity == null || activity.isFinishing() || map == null || icon_id == -1) {
            return null;
        }
        // Each call decodes the resource again and draws the label on a fresh copy, so no bitmap
        // is shared between markers.
        Bitmap baseBitmap = loadLabeledIcon(activity, icon_id, str_sub_text);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(baseBitmap);
        if (bitmapDescriptor == null) {
            return null;
        }
        MarkerOptions option = new MarkerOptions();
        // The anchor puts the bottom-centre of the icon on the position, so a pin-shaped icon
        // points at the spot.
        option.position(latlng).icon(bitmapDescriptor).anchor(0.5f, 1.0f);
        if (marker_title != null && !marker_title.trim().isEmpty())
            option.title(marker_title);
        if (marker_snippet != null && !marker_snippet.trim().isEmpty())
            option.snippet(marker_snippet);

        // latlng is not checked, so a (0,0) position is placed here, unlike in addDefaultMarker.
        return map.addMarker(option);
    }

    /**
     * Each zoom step doubles the scale. In this class, callers range from 3 for continents to 17
     * for street level.
     */
    public static void moveCameraTo(final GoogleMap map, final double dLatitue, final double dLongitude, final int zoom, final boolean bAnimate) {
        if (map == null || (dLatitue == 0 && dLongitude == 0))
            return;
        // Camera failures are printed and swallowed, so callers get no signal that the camera did
        // not move.
        try {
            LatLng loc = new LatLng(dLatitue, dLongitude);
            if (bAnimate)
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, zoom));
            else
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, zoom));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static final double distanceFromCurrentLocation(double dLatitude, double dLongitude, double dDistance) {
        if (dLatitude == 0 && dLongitude == 0)
            return -1;
        if (LocationMapHelper.lastLocation == null)
            return -1;
         if (dDistance<0) {
             return -1;
         }

        // The origin is the static LocationMapHelper.lastLocation. With dDistance 500, a point
        // 320.4 m away returns 320.4 and one 612.0 m away returns -1. A dDistance of 0 accepts
        // only a distance of exactly 0.
        double meters = distanceMeters(LocationMapHelper.lastLocation.getLatitude(), LocationMapHelper.lastLocation.getLongitude(), dLatitude, dLongitude);
        // dDistance is in metres because distanceMeters returns metres; a point farther away than
        // that limit reports -1, the same value as "no location".
        if (meters > dDistance)
            return -1;
        else
            return meters;
    }

    public static final double distanceFromLocation(Location location, double dLatitude, double dLongitude) {
        // A location at (0,0) is treated as "no fix" and gives -1.
        if (location == null || (location.getLatitude() == 0 && location.getLongitude() == 0))
            return -1;
        // distanceMeters already returns -1 for a (0,0) target, so both "no fix" and "no target"
        // end as -1.
        try {
            return distanceMeters(location.getLatitude(), location.getLongitude(), dLatitude, dLongitude);
        } catch (Exception ex){
            ex.printStackTrace();;
        }
        return -1;
    }

    public static final double distanceMeters(double latA, double longA, double latB, double longB) {
        // A point at exactly (0,0) counts as "no position", so -1 is returned instead of a
        // distance; callers treat any negative result as unknown.
        if ((latA == 0 && longA == 0) || (latB == 0 && longB == 0))
            return -1;

        // v starts at -1, so any failure inside the try leaves the unknown marker as the result.
        double v=-1;
        try {
            // This is the earth's equatorial radius in kilometres; distanceBetweenKm uses the mean radius
            // 6371 km, so the two methods can differ slightly for the same points.
            double earthR = 6378.137;
            double radLatA = toRadians(latA);
            double radLatB = toRadians(latB);
            double diffLatAB = radLatA - radLatB;
            double diffLongAB = toRadians(longA) - toRadians(longB);
            double v1 = diffLatAB / 2;
            double v2 = diffLongAB / 2;
            // This is the haversine formula: it gives the central angle in radians, and
            // multiplying by the radius gives kilometres. One degree of latitude along a meridian
            // gives about 0.0174533 rad, or 111.3195 km, which returns 111319.5.
            double distance = (2 * Math.asin(Math.sqrt(Math.pow(Math.sin(v1), 2) + Math.cos(radLatA) * Math.cos(radLatB) * Math.pow(Math.sin(v2), 2))));
            distance *= earthR;
            // The distance is in kilometres here; rounding kilometres times 10000 and then
            // dividing by 10 gives metres to one decimal, e.g. 1.23456 km becomes 12346 and then
            // 1234.6 m.
            v = Math.round(distance * 10000);  //米
            v=v/10;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }

    // great-circle distance in km, truncated to one decimal
    public static double distanceBetweenKm(Double latA, Double longA, Double latB, Double longB) {
        double radPerDeg = 0.017453292519943295;
        double diffLat = (latB - latA) * radPerDeg;
        double diffLong = (longB - longA) * radPerDeg;
        double halfLat = diffLat / 2;
        double sinLat = Math.sin(halfLat) * Math.sin(halfLat);
        double cosProduct = Math.cos(latA * radPerDeg) * Math.cos(latB * radPerDeg);
        double halfLong = diffLong / 2;
        // h is the haversine term. 2·atan2(√h, √(1−h)) gives the same angle as the asin form in
        // distanceMeters and stays accurate when h is near 1. Unlike distanceMeters, this method
        // measures (0,0) as an ordinary point and never returns -1.
        double h = sinLat + cosProduct * Math.sin(halfLong) * Math.sin(halfLong);
        // The (int) cast truncates rather than rounds, e.g. 12.37 km becomes 123 and then 12.3.
        // Null arguments fail on unboxing before any maths.
        return (int) (Math.atan2(Math.sqrt(h), Math.sqrt(1 - h)) * 2 * 6371.0 * 10) / 10.0;
    }

    public static final void moveToRegion(final GoogleMap map, final String strRegions, final boolean bAnimate) {
        if (map == null || strRegions == null || strRegions.trim().isEmpty())
            return;
        // The centre starts at (0,0), the value the camera helpers skip. Each matched branch
        // replaces it with the region's centre and a zoom between 3 and 12, and adding a region
        // means adding one more branch of that form.
        double dLatitue = 0;
        double dLongitude = 0;
        int zoom = 3;

        // Region names match without regard to case; a name not listed returns without moving the
        // camera.
        if (strRegions.equalsIgnoreCase("taipei")) {
            dLatitue = 25.046169;
            dLongitude = 121.517741;
            zoom = 11;
        } else if (strRegions.equalsIgnoreCase("taichung")) {
            dLatitue = 24.155525;
            dLongitude = 120.66304;
            zoom = 11;
        } else if (strRegions.equalsIgnoreCase("changhua")) {
            dLatitue = 24.063276;
            dLongitude = 120.527583;
            zoom = 11;
        } else if (strRegions.equalsIgnoreCase("taoyuan")) {
            dLatitue = 24.953643;
            dLongitude = 121.22551;
            zoom = 11;
        } else if (strRegions.equalsIgnoreCase("hsinchu")) {
            dLatitue = 24.788807;
            dLongitude = 120.953384;
            zoom = 12;
        } else if (strRegions.equalsIgnoreCase("taiwan")) {
            dLatitue = 23.776437;
            dLongitude = 120.998777;
            zoom = 7;
        } else if (strRegions.equalsIgnoreCase("Australia")) {
            dLatitue = -23.699921;
            dLongitude = 133.880775;
            zoom = 3;
        } else if (strRegions.equalsIgnoreCase("China")) {
            dLatitue = 34.378258;
            dLongitude = 108.918956;
            zoom = 3;
        } else if (strRegions.equalsIgnoreCase("hongkong")) {
            dLatitue = 22.403687;
            dLongitude = 114.150835;
            zoom = 6;
        } else if (strRegions.equalsIgnoreCase("Singapore")) {
            dLatitue = 1.353157;
            dLongitude = 103.846974;
            zoom = 6;
        } else if (strRegions.equalsIgnoreCase("USA")) {
            dLatitue = 39.928251;
            dLongitude = -100.884155;
            zoom = 3;
        }  else if (strRegions.equalsIgnoreCase("korea")) {
            dLatitue = 35.8615124;
            dLongitude = 127.096405;
            zoom = 3;
        } else
            return;
        if ((dLatitue != 0 || dLongitude != 0))
            moveCameraTo(map, dLatitue, dLongitude, zoom, bAnimate);
    }

    /**
     * Only distanceMeters calls this; for example, 180 degrees gives π.
     */
    private static final double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    public static void drawRadiusCircle(Activity activity, GoogleMap map, LatLng latLng, int type_scope, int scope) {
        if (activity == null || activity.isFinishing() || map == null) {
            return;
        }
        // scope is the radius in metres, as CircleOptions.radius takes it. The circle gets a 10
        // px, almost opaque dark green outline and a light green fill with alpha 22 out of 255.
        map.addCircle(new CircleOptions()
                .center(latLng)
                .radius(scope)
                .strokeWidth(10)
                .strokeColor(Color.argb(238, 11, 97, 33))
                .fillColor(Color.argb(22, 46, 254, 46)));
    }

    public static Bitmap loadLabeledIcon(Activity activity, int icon_id, String str_sub_text) {
        if (activity == null || activity.isFinishing())
            return null;

        // Together with the activity check, this means callers get null for a finishing activity
        // or any negative id.
        if (icon_id < 0)
            return null;

        return makeLabeledBitmap(activity, icon_id, str_sub_text);
    }

    public static Bitmap makeLabeledBitmap(Activity activity, int icon_id, String str_text) {
        if (activity == null || activity.isFinishing())
            return null;

        Resources resources = activity.getResources();
        float scale = resources.getDisplayMetrics().density;
        // decodeResource scales the drawable to the device density, so the icon's pixel size grows
        // with the screen, as the text size below does.
        Bitmap sourceBitmap = BitmapFactory.decodeResource(activity.getResources(), icon_id);
        Bitmap.Config bitmapConfig = sourceBitmap.getConfig();

        // getConfig() can return null for some decoded formats, and copy() needs a concrete
        // config.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_4444;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        Bitmap bitmap = sourceBitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        Paint paintWhite = new Paint();
        paintWhite.setColor(Color.WHITE);
        // Alpha 155 out of 255 makes the white band about 60% opaque, so the icon still shows
        // through behind the label.
        paintWhite.setAlpha(155);
        paintWhite.setAntiAlias(true);

        // Black, anti-aliased text; its size, and for some lengths its bold flag, are set below
        // according to the label length.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(Color.BLACK);


        // draw text to the Canvas center
        if (str_text != null && !str_text.trim().isEmpty()) {
            int fontsize = 10;

            // Shorter labels get bigger text. Below 3 characters the text is 18sp bold, exactly 3
            // is 15sp, 4 is 13sp, 5 is 11sp and longer is 10sp. Sizes are multiplied by density,
            // e.g. 18 at density 2.0 gives 36 px.
            if (str_text.length() < 3) {
                fontsize = 18;
                paint.setTextSize((int) (fontsize * scale));
                paint.setFakeBoldText(true);
                // The white band covers the middle third of the height. For short labels it is
                // inset by a twelfth of the width on each side, e.g. a 48x48 icon gets the band
                // from x 4 to 44 and y 16 to 32.
                canvas.drawRect(bitmap.getWidth() / 4 / 3, bitmap.getHeight() / 3, bitmap.getWidth() - bitmap.getWidth() / 4 / 3, (bitmap.getHeight() - bitmap.getHeight() / 3), paintWhite);
            } else if (str_text.length() <= 3) {
                fontsize = 15;
                paint.setTextSize((int) (fontsize * scale));
                paint.setFakeBoldText(false);
                // Labels of three or more characters get a band across the full width.
                canvas.drawRect(0, bitmap.getHeight() / 3, bitmap.getWidth(), (bitmap.getHeight() - bitmap.getHeight() / 3), paintWhite);
            } else if (str_text.length() <= 4) {
                fontsize = 13;
                paint.setTextSize((int) (fontsize * scale));
                paint.setFakeBoldText(false);
                canvas.drawRect(0, bitmap.getHeight() / 3, bitmap.getWidth(), (bitmap.getHeight() - bitmap.getHeight() / 3), paintWhite);
            } else if (str_text.length() <= 5) {
                // For five or more characters fake bold is not set and stays at the Paint default,
                // off.
                fontsize = 11;
                paint.setTextSize((int) (fontsize * scale));
                canvas.drawRect(0, bitmap.getHeight() / 3, bitmap.getWidth(), (bitmap.getHeight() - bitmap.getHeight() / 3), paintWhite);
            } else {
                fontsize = 10;
                paint.setTextSize((int) (fontsize * scale));
                canvas.drawRect(0, bitmap.getHeight() / 3, bitmap.getWidth(), (bitmap.getHeight() - bitmap.getHeight() / 3), paintWhite);
            }
            Rect bounds = new Rect();
            // getTextBounds measures the drawn glyphs, so x centres the visible text. A label
            // wider than the icon gets a negative x and is clipped at both edges.
            paint.getTextBounds(str_text, 0, str_text.length(), bounds);
            int x = (bitmap.getWidth() - bounds.width()) / 2;
            // The baseline is set half the text height below the centre, so the glyphs sit roughly
            // centred vertically in the band.
            int y = (bitmap.getHeight() + bounds.height()) / 2;
            canvas.drawText(str_text, x, y, paint);
        }

        return bitmap;
    }

    /**
     * This returns the hue in degrees, 0 to 360, in the form defaultMarker(hue) takes, e.g.
     * "#00FF00" gives 120. An unparseable string makes parseColor throw IllegalArgumentException.
     */
    public static float colorHue(String color) {
        // colorToHSV fills hue, saturation and value, and only the hue is kept, so "#008000" also
        // gives 120. "#FF0000" gives 0, and addDefaultMarker treats 0 as the default colour.
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return hsv[0];
    }
}
