/*
 * Converts a projected TWD97 easting and northing into latitude and longitude in degrees with the
 * inverse transverse Mercator series. It first finds the footpoint latitude fp from the northing,
 * then applies series corrections driven by the scaled easting D. The results come back as
 * strings, latitude first.
 */
package app.ads;

// 座標系統是 TWD97
public abstract class CoordinateConverter {

    public static String[] convertToLatLng(double px, double py)
    {
        String[] result = new String[2];

        double a = 6378137.0;
        double b = 6356752.314245;
        // 121 度 (radian)
        double long0 = 2.111848394913139;
        double k0 = 0.9999;

        // The false easting is removed from px; dy is zero, so the northing is used unchanged.
        double dx = 250000.0;

        double dy = 0;

        // The first eccentricity follows from a and b used as the semi-major and semi-minor axes:
        // e = sqrt(1 - b²/a²).
        double e = Math.pow((1 - Math.pow(b, 2.0) / Math.pow(a, 2.0)), 0.5);

        double x = px - dx;
        double y = py - dy;

        // 計算M
        double M = y / k0;

        // 計算μ
        double mu = M/(a*(1.0 - Math.pow(e, 2.0)/4.0 - 3.0*Math.pow(e, 4.0)/64.0 - 5.0*Math.pow(e, 6.0)/256.0));

        // 計算e1
        double e1 = (1.0 - Math.pow((1.0 - Math.pow(e, 2.0)), 0.5)) /
                (1.0 + Math.pow((1.0 - Math.pow(e, 2.0)), 0.5));

        // 計算J1, J2, J3, J4
        double J1 = (3.0*e1/2.0 - 27.0*Math.pow(e1, 3.0)/32.0);
        double J2 = (21.0*Math.pow(e1, 2.0)/16.0 - 55.0*Math.pow(e1, 4.0)/32.0);
        double J3 = (151.0*Math.pow(e1, 3.0)/96.0);
        double J4 = (1097.0*Math.pow(e1, 4.0)/512.0);

        // 計算fp
        double fp = mu + J1*Math.sin(2.0*mu) + J2*Math.sin(4.0*mu) + J3*Math.sin(6.0*mu) +
                J4*Math.sin(8.0*mu);

        // 計算e'^2
        double e2 = Math.pow((e*a/b), 2);
        // 計算C1
        double C1 = e2*Math.pow(Math.cos(fp), 2);
        // 計算T1
        double T1 = Math.pow(Math.tan(fp), 2);
        // 計算R1
        double R1 = a*(1.0-Math.pow(e, 2.0))/Math.pow((1.0-Math.pow(e, 2.0)*Math.pow(Math.sin(fp), 2.0)), (3.0/2.0));
        // 計算N1
        double N1 = a/Math.pow((1.0-Math.pow(e, 2.0)*Math.pow(Math.sin(fp), 2.0)), 0.5);
        // 計算D
        double D = x/(N1*k0);

        // 計算緯度(Latitude)
        double Q1 = N1*Math.tan(fp)/R1;
        double Q2 = (Math.pow(D, 2.0)/2.0);
        double Q3 = (5.0 + 3.0*T1 + 10.0*C1 - 4.0*Math.pow(C1, 2.0) - 9.0*e2)*Math.pow(D, 4.0)/24.0;
        double Q4 = (61.0 + 90.0*T1 + 298.0*C1 + 45.0*Math.pow(T1, 2.0) - 3.0*Math.pow(C1, 2.0) -
                252.0*e2)*Math.pow(D, 6.0)/720.0;
        // Worked case: px = 250000 and py = 0 give x = 0, M = 0, fp = 0 and D = 0, so every Q term
        // vanishes and the result is latitude 0 and longitude long0, about 121 degrees.
        double lat = fp - Q1*(Q2 - Q3 + Q4);

        // 計算經度(Longitude)
        double Q5 = D;
        double Q6 = (1.0 + 2.0*T1 + C1)*Math.pow(D, 3.0)/6.0;
        double Q7 = (5.0 - 2.0*C1 + 28.0*T1 - 3.0*Math.pow(C1, 2.0) + 8.0*e2 +
                24.0*Math.pow(T1, 2.0))*Math.pow(D, 5.0)/120.0;
        // Dividing by cos(fp) turns the easting series into an angular offset from the central
        // meridian long0.
        double lng = long0 + (Q5 - Q6 + Q7)/Math.cos(fp);

        // 轉換為Degree
        lat = lat * 180.0 / Math.PI;
        lng = lng * 180.0 / Math.PI;

        result[0] = String.valueOf(lat);
        result[1] = String.valueOf(lng);

        return  result;
    }
}
