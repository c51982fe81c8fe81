/*
 * Predicts the enemy's path as an arc, turning its heading each tick by the change seen between
 * its last two scans. updateEnemy saves the previous heading before taking the new record and
 * scores simulated bullets against the scanned position. run steps the enemy forward along the arc
 * until a bullet could reach it, then aims the real gun and fires, or fires a simulated bullet
 * when this gun is not active.
 */
package dalmevo.utils;

import java.awt.Color;
import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.util.Utils;

public class CircularGun extends VirtualGun {
    public double oldEnemyHeading;
    // The enemy record is shared and overwritten by each scan, so the gun keeps the last heading.
    double lastEnemyHeading;

    public CircularGun(AdvancedRobot r, Enemy e, Color col) {
        this.r = r;
        this.e = e;
        this.col = col;
        name = "Circular";
    }

    @Override
    public void run() {
        rating = (double) hits / (hits + misses);
        coolDown();
        if (e == null) return;

        for (VirtualBullet bullet : vBullets) {
            bullet.fly();
        }

        double power = Math.min(3, r.getEnergy());
        double x = r.getX(),
                y = r.getY(),
                enemyHeading = e.heading,
                headingChange = enemyHeading - this.oldEnemyHeading,
                velocity = e.velocity,
                ticks = 0,
                battleFieldHeight = r.getBattleFieldHeight(),
                battleFieldWidth = r.getBattleFieldWidth();
        double predX = e.x, predY = e.y;

        while (++ticks * (20 - 3 * power) < Point2D.Double.distance(x, y, predX, predY)) {
            predX += Math.sin(enemyHeading) * velocity;
            predY += Math.cos(enemyHeading) * velocity;
            enemyHeading += headingChange;

            if (predX < 18.0 || predY < 18.0 || predX > battleFieldWidth - 18.0
                    || predY > battleFieldHeight - 18.0) {

                predX = Math.min(Math.max(18.0, predX),
                        battleFieldWidth - 18.0);
                predY = Math.min(Math.max(18.0, predY),
                        battleFieldHeight - 18.0);
                break;
            }
        }

        this.heading = Utils.normalAbsoluteAngle(Math.atan2(predX - r.getX(),
                predY - r.getY()));

        if (active) {
            double gunTurn = heading - r.getGunHeadingRadians();
            // atan2 of sine and cosine wraps the turn into -pi..pi so the gun takes the short way.
            // With an aim of 0.1 and the gun at 6.2, the turn is about 0.18 instead of -6.1.
            r.setTurnGunRightRadians(Math.atan2(Math.sin(gunTurn), Math.cos(gunTurn)));
            fire(power);
        } else {
            fireV(power);
        }
    }

    @Override
    public void updateEnemy(Enemy e) {
        // On the first scan there is no earlier heading, so old and new are set equal and the
        // predicted turn starts at zero.
        if (this.e != null) {
            this.oldEnemyHeading = this.lastEnemyHeading;
        } else {
            this.oldEnemyHeading = e.heading;
        }
        this.lastEnemyHeading = e.heading;
        this.e = e;
        for (int i = 0; i < vBullets.size(); i++) {
            VirtualBullet bullet = vBullets.get(i);
            // A simulated bullet counts as a hit within 25 units of the enemy's scanned position,
            // and as a miss once it reaches or passes a battlefield edge.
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
