package app.ads;

/**
 * Mutable holder pairing a double value with an int index, with no validation.
 */
public class MapPoint {
    public double value;
    public int index;
}
