/*
 * Assumes the enemy keeps its latest scanned heading and speed, and steps it forward in a straight
 * line until a bullet could reach it. run does this after cooling the gun and moving simulated
 * bullets, then fires the real gun when active or a simulated one when not. updateEnemy replaces
 * the enemy record and scores simulated bullets.
 */
package dalmevo.utils;

import java.awt.Color;
import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.util.Utils;

public class SimpleLinearGun extends VirtualGun {

    public SimpleLinearGun(AdvancedRobot r, Enemy e, Color col) {
        this.r = r;
        this.e = e;
        this.col = col;
        name = "SimpleLinear";
    }

    @Override
    public void run() {
        rating = (double) hits / (hits + misses);
        coolDown();
        if (e == null) return;

        for (VirtualBullet bullet : vBullets) {
            bullet.fly();
        }

        // Power is capped by the robot's energy, so a robot with 1.2 energy fires at 1.2 and its
        // bullets fly at 16.4.
        double power = Math.min(3, r.getEnergy());
        double x = r.getX(),
                y = r.getY(),
                enemyHeading = e.heading,
                velocity = e.velocity,
                ticks = 0,
                battleFieldHeight = r.getBattleFieldHeight(),
                battleFieldWidth = r.getBattleFieldWidth();
        double predX = e.x, predY = e.y;

        // Stops at the first tick where bullet travel reaches the distance to the predicted point,
        // so both the target's motion and the bullet's flight time shape the aim.
        while (++ticks * (20 - 3 * power) < Point2D.Double.distance(x, y, predX, predY)) {
            predX += Math.sin(enemyHeading) * velocity;
            predY += Math.cos(enemyHeading) * velocity;

            if (predX < 18.0 || predY < 18.0 || predX > battleFieldWidth - 18.0
                    || predY > battleFieldHeight - 18.0) {

                predX = Math.min(Math.max(18.0, predX),
                        battleFieldWidth - 18.0);
                predY = Math.min(Math.max(18.0, predY),
                        battleFieldHeight - 18.0);
                break;
            }
        }

        // Headings in Robocode are measured clockwise from north, which is why atan2 takes dx
        // before dy.
        this.heading = Utils.normalAbsoluteAngle(Math.atan2(predX - x, predY - y));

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
