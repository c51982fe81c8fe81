/*
 * Simulated bullet moving in a straight line. Its speed is 20 - 3 * power, so at power 3 each fly
 * call moves it 11 units.
 */
package dalmevo.utils;

public class VirtualBullet {
    double power;
    double direction;
    double velocity;
    double x;
    double y;

    public VirtualBullet(double x, double y, double direction, double power) {
        this.x = x;
        this.y = y;
        this.direction = direction;
        this.power = power;
        this.velocity = 20 - 3 * this.power;
    }

    public void fly() {
        x += Math.sin(direction) * velocity;
        y += Math.cos(direction) * velocity;
    }

}
