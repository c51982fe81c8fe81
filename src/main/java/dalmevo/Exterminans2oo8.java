/*
 * Drives a Robocode robot that moves by summing fixed-strength pulls and pushes, which the code
 * calls gravity forces, and fires through several virtual guns. Each scan does four things in
 * order: it locks the radar, makes the best-rated gun active, records the enemy's state, and runs
 * every gun. After that it moves toward the point that the forces in the shared forces list
 * produce. The wall and corner forces are rebuilt in run(). The enemy force and the short-lived
 * flee forces are added or moved by the scan handler and removed on robot death or when the robot
 * leaves their radius.
 */
package dalmevo;

import dalmevo.utils.AverageLinearGun;
import dalmevo.utils.CircularGun;
import dalmevo.utils.Enemy;
import dalmevo.utils.GForce;
import dalmevo.utils.HeadOnGun;
import dalmevo.utils.Helper;
import dalmevo.utils.SimpleLinearGun;
import dalmevo.utils.VirtualGun;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.LinkedList;
import java.util.Random;

import robocode.AdvancedRobot;
import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.WinEvent;
import robocode.util.Utils;

public class Exterminans2oo8 extends AdvancedRobot {
    Random random = new Random();
    /**
     * Gravity forces
     */
    LinkedList<GForce> forces = new LinkedList<GForce>();
    /**
     * Stays null until the first scan, bullet hit or ram, and is set back to null when any robot
     * dies.
     */
    Enemy enemy;
    LinkedList<VirtualGun> vGuns = new LinkedList<VirtualGun>();

    /**
     * Keeps pointing at the previously chosen gun until a scan finds a higher rating.
     */
    VirtualGun activeGun = null;
    /**
     * Last target handed to moveTo, kept only so onPaint can draw a line to it.
     */
    double[] movement = new double[2];

    /**
     * The light, medium and dark arrays share indices, so index i always gives three shades of one
     * hue for radar, body and gun.
     */
    Color lightColors[] = new Color[9];
    Color darkColors[];
    Color mediumColors[];

    /**
     * Index of the palette in use; changeColor() uses it to avoid picking the same colour twice in
     * a row.
     */
    int curCol;
    
    public Exterminans2oo8() {
        // light colors
        lightColors[0] = new Color(0xfc, 0xe9, 0x4f );
        lightColors[1] = new Color(0xfc, 0xaf, 0x3e );
        lightColors[2] = new Color(0xe9, 0xb9, 0x6e );
        lightColors[3] = new Color(0x8a, 0xe2, 0x34 );
        lightColors[4] = new Color(0x72, 0x9f, 0xcf );
        lightColors[5] = new Color(0xad, 0x7f, 0xa8 );
        lightColors[6] = new Color(0xef, 0x29, 0x29 );
        lightColors[7] = new Color(0xee, 0xee, 0xec );
        lightColors[8] = new Color(0x88, 0x8a, 0x85 );
        
        // medium colors
        mediumColors = new Color[9];
        mediumColors[0] = new Color(0xed, 0xd4, 0x00 );
        mediumColors[1] = new Color(0xf5, 0x79, 0x00 );
        mediumColors[2] = new Color(0xc1, 0x7d, 0x11 );
        mediumColors[3] = new Color(0x73, 0xd2, 0x16 );
        mediumColors[4] = new Color(0x34, 0x65, 0xa4 );
        mediumColors[5] = new Color(0x75, 0x50, 0x7b );
        mediumColors[6] = new Color(0xcc, 0x00, 0x00 );
        mediumColors[7] = new Color(0xd3, 0xd7, 0xcf );
        mediumColors[8] = new Color(0x55, 0x57, 0x53 );
        
        // dark colors
        darkColors = new Color[9];
        darkColors[0] = new Color(0xc4, 0xa0, 0x00 );
        darkColors[1] = new Color(0xce, 0x5c, 0x00 );
        darkColors[2] = new Color(0x8f, 0x59, 0x02 );
        darkColors[3] = new Color(0x4e, 0x9a, 0x06 );
        darkColors[4] = new Color(0x20, 0x4a, 0x87 );
        darkColors[5] = new Color(0x5c, 0x35, 0x66 );
        darkColors[6] = new Color(0xa4, 0x00, 0x00 );
        darkColors[7] = new Color(0xba, 0xbd, 0xb6 );
        darkColors[8] = new Color(0x2e, 0x34, 0x36 );
  
        // The enemy field is still null here, so each gun starts with no target and gets one later
        // through g.updateEnemy in onScannedRobot.
        vGuns.add(new HeadOnGun(this, enemy, lightColors[0]));
        vGuns.add(new CircularGun(this, enemy, lightColors[1]));
        vGuns.add(new SimpleLinearGun(this, enemy, lightColors[2]));
        vGuns.add(new AverageLinearGun(this, enemy, lightColors[3]));
    }

    public void run() {
        changeColor();
        // Decoupling gun and radar from the body lets the radar lock and the gun aim while the
        // body turns for movement.
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);
        setAdjustRadarForRobotTurn(true);

        // Set up forces
        // Clean the list in case of new round
        forces.clear();


        // BOTTOM
        forces.add(new GForce(getBattleFieldWidth()/4, 0, 30, "bottom wall left"));
        // Strength 30 on a wall point shifts the target 30 pixels toward that point, because
        // antiGravity subtracts the away-pointing unit vector times f.
        forces.add(new GForce(getBattleFieldWidth()/2, 0, 30, "bottom wall center"));
        forces.add(new GForce((getBattleFieldWidth()/4)*3, 0, 30, "bottom wall right"));

        //TOP
        forces.add(new GForce(getBattleFieldWidth()/4, getBattleFieldHeight(), 30, "top wall left"));
        forces.add(new GForce(getBattleFieldWidth()/2, getBattleFieldHeight(), 30, "top wall center"));
        forces.add(new GForce((getBattleFieldWidth()/4)*3, getBattleFieldHeight(), 30, "top wall right"));

        //LEFT
        forces.add(new GForce(0, getBattleFieldHeight()/4, 30, "left wall top"));
        forces.add(new GForce(0, getBattleFieldHeight()/2, 30, "left wall center"));
        forces.add(new GForce(0, (getBattleFieldHeight()/4)*3, 30, "left wall bottom"));

        //RIGHT
        forces.add(new GForce(getBattleFieldWidth(), getBattleFieldHeight()/4, 30, "right wall top"));
        forces.add(new GForce(getBattleFieldWidth(), getBattleFieldHeight()/2, 30, "right wall center"));
        forces.add(new GForce(getBattleFieldWidth(), (getBattleFieldHeight()/4)*3, 30, "right wall bottom"));

        //CORNERS
        forces.add(new GForce(0, 0, 30, "lower left corner"));
        forces.add(new GForce(0, getBattleFieldHeight(), 30, "upper left corner"));
        forces.add(new GForce(getBattleFieldWidth(), 0, 30, "lower right corner"));
        forces.add(new GForce(getBattleFieldWidth(), getBattleFieldHeight(), 30, "upper right corner"));
        
        // Main loop
        while(true) {
            // Radar turning
            turnRadarRightRadians(Double.POSITIVE_INFINITY);
            //Impose anti-gravity
            moveTo(antiGravity());
            for(VirtualGun gun : vGuns) {
                gun.run();	
            }
        }
    }

    /** anti-gravity stuff **/
    private double[] antiGravity() {
        // The result starts at the robot's own position, so each force only offsets that position
        // and the return value is an absolute target point.
        double[] f = {0, 0};
        f[0] = this.getX();
        f[1] = this.getY();

        // Walking backward keeps later indices valid while entries are removed. A flee force is
        // dropped once the robot is farther from it than |f|, so a strength of -100 lasts until
        // the robot is 100 pixels away.
        for(int i = forces.size() - 1; i >= 0; i--) {
            GForce tF = forces.get(i);
            if(tF.flee && Helper.distance(this.getX(), this.getY(), tF.x, tF.y) > Math.abs(tF.f)) {
                forces.remove(tF);
            }
        }

        for(GForce tF : forces) {
            double dx = this.getX() - tF.x;
            double dy = this.getY() - tF.y;
            double distance = Math.sqrt(dx * dx + dy * dy);
            // Normalizing removes distance falloff: a force at 10 pixels and one at 500 pixels
            // move the target by the same |f|.
            dx /= distance;
            dy /= distance;
            f[0] -= dx * tF.f;
            f[1] -= dy * tF.f;
        }
        return f;
    }

    /** Physical movement stuff **/
    private void moveTo(double to_x, double to_y) {
        movement[0] = to_x;
        movement[1] = to_y;
        // atan2(dx, dy) gives the Robocode compass bearing (0 = north, clockwise). Subtracting the
        // heading and wrapping through atan2(sin, cos) keeps the turn in [-π, π], so the robot
        // never turns more than half a circle.
        double theta = Math.atan2(to_x - this.getX(), to_y - this.getY()) - this.getHeadingRadians();
        setTurnRightRadians(Math.atan2(Math.sin(theta), Math.cos(theta)));
        setAhead(Math.sqrt(((to_x - this.getX())*(to_x - this.getX())) + ((to_y - this.getY())*(to_y - this.getY()))));
    }

    private void moveTo(double point[]) {
        // Arrays of any other length are ignored and no move is issued.
        if(point.length == 2) moveTo(point[0], point[1]);
    }

    /** Shooting stuff **/
    private void targetHeadOn(Enemy e) {
        double theta = Math.atan2(e.x - this.getX(), e.y - this.getY()) - this.getGunHeadingRadians();
        setTurnGunRightRadians(Math.atan2(Math.sin(theta), Math.cos(theta)));
    }

    /** Radar stuff **/
    private void updateEnemy(ScannedRobotEvent e) {
        if(enemy == null) enemy = new Enemy(e.getName());
        // Heading plus relative bearing gives the absolute bearing in degrees. Projecting the scan
        // distance along it turns our position into the enemy's field coordinates.
        enemy.x = this.getX() + Math.sin(Math.toRadians((this.getHeading() + e.getBearing()) % 360)) * e.getDistance();
        enemy.y = this.getY() + Math.cos(Math.toRadians((this.getHeading() + e.getBearing()) % 360)) * e.getDistance();

        enemy.energy = e.getEnergy();
        enemy.velocity = e.getVelocity();
        enemy.bearing = e.getBearingRadians();
        enemy.heading = e.getHeadingRadians();
        enemy.distance = e.getDistance();
    }

    private void setRobotForce() {
        GForce enemyForce = null;
        // Forces are matched by their object label. If several share the enemy's name, the last
        // one found is updated.
        for(int i = 0; i < forces.size(); i++) {
            if(forces.get(i).object.equals(enemy.name)) enemyForce = forces.get(i);
        }
        if(enemyForce == null) {
            // A strength of -45 pushes the movement target 45 pixels away from the enemy on every
            // later antiGravity call.
            forces.add(new GForce(enemy.x, enemy.y, -45, enemy.name));
        } else {
            enemyForce.x = enemy.x;
            enemyForce.y = enemy.y;
        }
    }

    private void wideLock(ScannedRobotEvent e) {
        double offset = Utils.normalRelativeAngle(getHeadingRadians() + e.getBearingRadians() - getRadarHeadingRadians());
        // Overshoots the enemy by an angle sized to about 36 pixels at its distance, capped at
        // π/4. At 360 pixels alpha is atan(0.1) ≈ 0.0997 rad, so the beam sweeps past the target
        // and the next scan still catches it.
        double alpha = Math.min(Math.atan(36 / e.getDistance()), Math.PI / 4);
        setTurnRadarRightRadians(offset + (offset < 0 ? - alpha : alpha));
    }

    /** Events **/
    public void onScannedRobot(ScannedRobotEvent e) {
        //Wide lock
        wideLock(e);


        /* Update virtual guns */
        //Find the most powerful one
        double gunpower = -Double.MAX_VALUE;
        for(VirtualGun g : vGuns) {
            g.setActive(false);
            // The strict comparison means that when ratings tie, the earliest gun in vGuns wins.
            if(gunpower < g.getRating()) {
                activeGun = g;
                gunpower = g.getRating();
            }
        }
        if(activeGun != null)
            activeGun.setActive(true);

        // Compares the stored energy with the new reading before updateEnemy overwrites it. Any
        // drop is taken as a possible shot, and a fleeing repulsor of -100 is placed at the
        // current movement target.
        if(enemy != null && enemy.energy > e.getEnergy()) {
            double[] f = antiGravity();
            GForce f1 = new GForce(f[0], f[1], -100, "possible point where enemy shot at");
            f1.flee = true;
            forces.add(f1);
        }

        //Update our enemy
        this.updateEnemy(e);

        //Update robot's anti-gravity force
        this.setRobotForce();


        //Update and run virtual guns
        for(VirtualGun g : vGuns) {
            // A real shot takes a turn, in which onRobotDeath may clear the enemy.
            if(enemy == null) break;
            g.updateEnemy(enemy);
            g.run();
        }

        double[] p = antiGravity();
        // factor is 0 to 19, so both axes get the same offset from -10 to +9. The jitter therefore
        // always runs along the diagonal.
        int factor = random.nextInt(20);
        p[0] += -10 + factor;
        p[1] += -10 + factor;
        moveTo(p);

    }

    public void onHitByBullet(HitByBulletEvent e) {
        changeColor();
        
    }

    public void onBulletHit(BulletHitEvent e) {
        if(enemy == null) enemy = new Enemy(e.getName());
        // Keeps the stored energy current after our own hit, so the drop is not later read as an
        // enemy shot.
        enemy.energy = e.getEnergy();
    }

    public void onHitWall(HitWallEvent e) {
    	changeColor();
    }

    public void onHitRobot(HitRobotEvent e) {
        changeColor();
        if(enemy == null) enemy = new Enemy(e.getName());
        // Same reason as in onBulletHit: energy lost by ramming must not look like an enemy shot.
        enemy.energy = e.getEnergy();
    }

    public void onRobotDeath(RobotDeathEvent e) {
        //Court-martial our deceased force
        for(int i = 0; i < forces.size(); i++) {
            GForce tF = forces.get(i);
            if(tF.object.equals(e.getName())) forces.remove(tF);
        }
        // Clearing the enemy makes the next scan build a fresh Enemy and a fresh -45 force under
        // the new name.
        enemy = null;
    }

    public void onSkippedTurn(SkippedTurnEvent e) {
        System.out.println("Oh noes! Forced to skip a turn");
    }

    public void onWin(WinEvent e) {
    	// Steps through all nine palettes, and each blocking turnRight(10) spends turns so every
    	// colour is visible.
    	for (int i=0; i<mediumColors.length; i++) {
	        changeColor(i);
	        turnRight(10);
    	}
        printGunStats();
    }
    
    public void onDeath(DeathEvent e) {
        printGunStats();
    }

    public void onPaint(Graphics2D g) {
        g.setColor(Color.RED);
        // Red line from the robot to its last movement target.
        g.drawLine((int) this.getX(), (int) this.getY(), (int) movement[0], (int) movement[1]);
        for(GForce f : forces) {
            g.setColor(Color.GREEN);
            g.fillOval((int) f.x - 1, (int) f.y - 1, 2, 2);
            g.setColor(Color.YELLOW);
            // Circle radius is |f|. Yellow means pull, red means push, and blue marks a flee
            // force, overriding the other two.
            if(f.f < 0) g.setColor(Color.RED);
            if(f.flee) g.setColor(Color.BLUE);
            g.drawOval((int) (f.x - Math.abs(f.f)), (int) (f.y - Math.abs(f.f)), (int) Math.abs(f.f) * 2, (int) Math.abs(f.f) * 2);
        }
        int x = 2;
        for(VirtualGun gun : vGuns) {
            gun.paint(g);
            g.setColor(gun.getColor());
            // Gun labels are spaced 100 pixels apart along y = 10 in list order.
            g.drawString(gun.getName(), x, 10);
            x += 100;
        }
    }

    /** Helper functions **/
    private double getBulletTravelTime(double distance, double power) {
        // Bullet speed is 20 − 3·power, and the tick count is rounded up. Distance 400 at power 2
        // gives speed 14, and 400/14 ≈ 28.6 rounds to 29.
        return Math.ceil(distance/(20 - (3 * power)));
    }

    private void changeColor() {
    	// nextInt(length-1) yields 0 to 7, so index 8 is only reached through onWin. The loop
    	// repeats until the pick differs from curCol.
    	int c = random.nextInt(mediumColors.length-1);
    	while (c == curCol) {
    		c = random.nextInt(mediumColors.length-1);
    	}

        changeColor(c);
    }
    
    private void changeColor(int i) {
    	// Indices that are too large are clamped to the last palette; only the upper bound is
    	// checked.
    	if (i >= mediumColors.length) i = mediumColors.length-1;
        curCol = i;
        setBodyColor(mediumColors[i]);
        setGunColor(darkColors[i]);
        setRadarColor(lightColors[i]);
        setBulletColor(lightColors[i]);
    }

    public void fire_advanced(double enemy_path_distance) {
        // Farther shots get less power. Between 150 and 300 pixels with energy at or below 15, and
        // between 50 and 150 with energy at or below 5, no shot is fired at all.
        if(enemy_path_distance > 300) {
            fire(0.5);
        } else if(enemy_path_distance > 150) {
            if(this.getEnergy() > 50) {
                fire(2);
            } else if(this.getEnergy() > 15) {
                fire(1);
            }
        } else if(enemy_path_distance > 50) {
            if(this.getEnergy() > 50) {
                fire(3);
            } else if(this.getEnergy() > 15) {
                fire(2);
            } else if(this.getEnergy() > 5) {
                fire(0.5);
            }
        } else {
            // Within 50 pixels, two full-power fire calls are made in sequence.
            fire(3);
            fire(3);
        }
    }

    private void printGunStats() {
        System.out.println("-------------");
        System.out.println("Gun statistics:");
        for(VirtualGun g : vGuns){
            System.out.println("#"+ g.getName() + ": ");
            System.out.println("##" + g.getHits() + " hits, " + g.getMisses() + " misses" + " ==> Rating of " + g.getRating());
        }
        System.out.println("-------------");
    }
}
