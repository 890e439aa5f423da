package app.ads;

/**
 * Mutable holder pairing a double value with an int count, with no validation.
 */
public class MapPoint {
    public double value;
    public int count;
}
