/*
 * Euclidean distance between two points, given either as four coordinates or as two Point2D values
 * that are unpacked and passed on.
 */
package dalmevo.utils;

import java.awt.geom.Point2D;

public class Helper {
    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public static double distance(Point2D.Double p1, Point2D.Double p2) {
        return distance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }
}
