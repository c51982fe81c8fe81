/*
 * Aims at where the enemy will be if it keeps moving along the mean of its last 20 scanned
 * headings at the mean of its last 20 speeds. updateEnemy stores each scan in bounded histories
 * and scores simulated bullets against the new position. run cools the gun, moves those bullets
 * and projects the enemy forward until a bullet could reach it. It then either turns and fires the
 * real gun or launches a simulated shot.
 */
package dalmevo.utils;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.LinkedList;

import robocode.AdvancedRobot;
import robocode.util.Utils;

public class AverageLinearGun extends VirtualGun {
    /**
     * Each list holds at most 20 recent scans, because updateEnemy drops the oldest entry before
     * adding a new one.
     */
    LinkedList<Double> directions = new LinkedList<>();
    LinkedList<Double> velocities = new LinkedList<>();

    public AverageLinearGun(AdvancedRobot r, Enemy e, Color col) {
        this.r = r;
        this.e = e;
        this.col = col;
        name = "AverageLinear";
    }

    @Override
    public void run() {
        // Until a bullet has been scored, hits and misses are both 0, so the rating is 0/0 = NaN.
        rating = (double) hits / (hits + misses);
        coolDown();
        if (e == null) return;

        for (VirtualBullet bullet : vBullets) {
            bullet.fly();
        }

        double sumSines = 0, sumCosines = 0, avgDirection, sumVelocities = 0, avgVelocity;
        // Headings are averaged as unit vectors, so 0.1 and 2*pi - 0.1 give north, not pi.
        for (double direction : directions) {
            sumSines += Math.sin(direction);
            sumCosines += Math.cos(direction);
        }
        avgDirection = Math.atan2(sumSines, sumCosines);

        for (double velocity : velocities) {
            sumVelocities += velocity;
        }
        // With no scans the lists are empty; the velocity average is then 0/0 = NaN, which spreads
        // into the aim.
        avgVelocity = sumVelocities / velocities.size();

        double power = Math.min(3, r.getEnergy());
        double x = r.getX(),
                y = r.getY(),
                ticks = 0,
                battleFieldHeight = r.getBattleFieldHeight(),
                battleFieldWidth = r.getBattleFieldWidth();
        double predX = e.x, predY = e.y;

        // The prediction moves one tick at a time until a bullet could have flown as far as the
        // target is away. At power 3 the bullet speed is 11, so a still target 330 away stops the
        // loop after 30 ticks.
        while (++ticks * (20 - 3 * power) < Point2D.Double.distance(x, y, predX, predY)) {
            predX += Math.sin(avgDirection) * avgVelocity;
            predY += Math.cos(avgDirection) * avgVelocity;

            // A predicted point less than 18 units from a wall is clamped back inside and
            // projection ends there, because a robot's centre never gets closer to a wall than
            // that.
            if (predX < 18.0 || predY < 18.0 || predX > battleFieldWidth - 18.0
                    || predY > battleFieldHeight - 18.0) {

                predX = Math.min(Math.max(18.0, predX),
                        battleFieldWidth - 18.0);
                predY = Math.min(Math.max(18.0, predY),
                        battleFieldHeight - 18.0);
                break;
            }
        }

        heading = Utils.normalAbsoluteAngle(Math.atan2(predX - x, predY - y));

        if (active) {
            double gunTurn = heading - r.getGunHeadingRadians();
            r.setTurnGunRightRadians(Math.atan2(Math.sin(gunTurn), Math.cos(gunTurn)));
            fire(power);
        } else {
            fireV(power);
        }
    }

    @Override
    public void updateEnemy(Enemy e) {
        this.e = e;
        if (directions.size() == 20) {
            directions.removeFirst();
        }
        directions.add(this.e.heading);

        if (velocities.size() == 20) {
            velocities.removeFirst();
        }
        velocities.add(this.e.velocity);

        for (int i = 0; i < vBullets.size(); i++) {
            VirtualBullet bullet = vBullets.get(i);
            if (Helper.distance(bullet.x, bullet.y, this.e.x, this.e.y) < 25) {
                hits++;
                vBullets.remove(bullet);
            } else if (bullet.x <= 0 || bullet.y <= 0
                    || bullet.x >= r.getBattleFieldWidth()
                    || bullet.y >= r.getBattleFieldHeight()) {
                misses++;
                vBullets.remove(bullet);
            }
        }
    }
}
