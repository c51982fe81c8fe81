/*
 * Holds a point, two numeric values, a label and a flag. The four-argument constructor sets d to
 * 2.0, and neither constructor sets flee, which stays false.
 */
package dalmevo.utils;

public class GForce {
    public double x;
    public double y;
    public double f;
    public double d;
    public String object;
    public boolean flee;

    public GForce(double x, double y, double f, String object) {
        this.x = x;
        this.y = y;
        this.f = f;
        this.d = 2.0;
        this.object = object;
    }

    public GForce(double x, double y, double f, double d, String object) {
        this.x = x;
        this.y = y;
        this.f = f;
        this.d = d;
        this.object = object;
    }
}
