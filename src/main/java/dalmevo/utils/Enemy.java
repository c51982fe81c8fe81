/*
 * Mutable record of one scanned opponent, holding its position, energy, motion, bearing, distance
 * and name.
 */
package dalmevo.utils;

public class Enemy {
    public double x;
    public double y;
    public double energy;
    public double velocity;
    public double heading;
    public double bearing;
    public double distance;
    public String name;

    public Enemy(String name) {
        this.name = name;
    }
}
