/*
 * Aims straight at the enemy's last scanned position, with no prediction of its motion. run cools
 * the gun, moves simulated bullets and then fires for real when active, or otherwise fires
 * virtually. updateEnemy takes each new scan and scores bullets within 25 units as hits and those
 * leaving the field as misses.
 */
package dalmevo.utils;

import java.awt.Color;

import robocode.AdvancedRobot;

public class HeadOnGun extends VirtualGun {

    public HeadOnGun(AdvancedRobot r, Enemy e, Color col) {
        this.r = r;
        this.e = e;
        this.col = col;
        name = "HeadOn";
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

        // atan2 gives -pi..pi here, which is not normalised to 0..2pi. The gun turn and bullet
        // motion only use sine and cosine of it, so both ranges act the same.
        this.heading = Math.atan2(e.x - r.getX(), e.y - r.getY());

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
