/*
 * Base class for guns that compare aiming methods by firing simulated bullets alongside, or
 * instead of, real ones. Subclasses set a heading, then call fire when active or fireV when not.
 * Both add a VirtualBullet, and that bullet's later hits and misses give the rating.
 */
package dalmevo.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;

import robocode.AdvancedRobot;

public abstract class VirtualGun {
    AdvancedRobot r;
    Enemy e;
    Color col;
    LinkedList<VirtualBullet> vBullets = new LinkedList<>();
    double rating;
    int hits, misses;
    double heading;
    double virtualHeat;
    boolean active = false;
    String name = "Unnamed Gun";

    public VirtualGun() { }

    public VirtualGun(AdvancedRobot r, Enemy e, Color col) {
        this.r = r;
        this.e = e;
        this.col = col;
    }

    public void run() {
        coolDown();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void updateEnemy(Enemy e) {
        this.e = e;
    }

    public void fireV(double power) {
        // A simulated shot needs virtual heat at zero. Firing at power 3 adds 1.6, which at a
        // cooling rate of 0.1 takes 16 coolDown calls to clear.
        if (virtualHeat != 0) return;
        vBullets.add(new VirtualBullet(r.getX(), r.getY(), heading, power));
        virtualHeat += 1 + power / 5;
    }

    public void fire(double power) {
        // The real gun fires only when its heat is zero. Virtual heat is then set to the robot's
        // gun heat, so the two cool together.
        if (r.getGunHeat() != 0) return;
        r.fire(power);
        vBullets.add(new VirtualBullet(r.getX(), r.getY(), heading, power));
        this.virtualHeat = r.getGunHeat();
    }

    public void paint(Graphics2D g) {
        for (VirtualBullet bullet : vBullets) {
            g.setColor(col);
            g.drawOval((int) bullet.x - 3, (int) bullet.y - 3, 6, 6);
        }
    }

    public void coolDown() {
        virtualHeat -= r.getGunCoolingRate();
        if (virtualHeat < 0) virtualHeat = 0;
    }

    public double getRating() {
        return this.rating;
    }

    public int getHits() {
        return this.hits;
    }

    public int getMisses() {
        return this.misses;
    }

    public String getName() {
        return this.name;
    }

    public Color getColor() {
        return this.col;
    }
}
