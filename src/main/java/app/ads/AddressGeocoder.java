/*
 * Turns a free-text address into latitude and longitude strings through the platform Geocoder,
 * optionally cutting the address at fixed markers first. Every failure path returns null rather
 * than throwing.
 */
package app.ads;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

public class AddressGeocoder {

    private final Context context;
    private boolean stripSuffixes;
    private final boolean ready = true;

    public AddressGeocoder(Context context, boolean strip) {
        this.context = context;
        stripSuffixes = strip;
    }

    // transform a location string to the latitude and longitude
    public String[] geocodeAddress(String address, boolean bStrip) {
        // Null or blank input returns null before any Geocoder is created.
        if (address == null || address.trim().isEmpty())
            return null;

        // 去除對面, 括號文字
        if (bStrip) {
            String[] remove = {"對面", "("};
            for (String r : remove) {
                address = removeSuffix(address, r);
            }
        }

        // Create a Geocoder
        Geocoder gcd = new Geocoder(context);

        List<Address> addresses;

        try {
            // Asks for at most one match; an IOException, such as an unreachable geocoding
            // backend, yields null.
            addresses = gcd.getFromLocationName(address, 1);
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (addresses != null && addresses.size() > 0) {
            String[] info = new String[2];
            double lat = addresses.get(0).getLatitude();
            double lng = addresses.get(0).getLongitude();

            // Element 0 is latitude and element 1 longitude, each the decimal string of the
            // double.
            info[0] = "" + lat;
            info[1] = "" + lng;

            return info;
        }

        return null;
    }

    private String removeSuffix(String address,  String suffix) {
        if (address.contains(suffix)) {
            int i = address.indexOf(suffix);

            // A marker at index 0 is kept, so "(rear)" stays whole; elsewhere everything from the
            // first occurrence on is dropped, so "Main St 5(rear)" becomes "Main St 5".
            if (i > 0) {
                address = address.substring(0, i);
            }
        }

        return address;
    }
}
