/*
 * Calls the robot's methods directly, without an engine, through Bot. Bot fixes the robot at (400,
 * 300) on an 800 by 600 field, lets each test set its energy, and records fire powers instead of
 * firing. The private antiGravity method and VirtualGun's heading field are reached by reflection.
 * The tests check fire power against distance and energy, the skipped-turn message, the
 * anti-gravity target and flee-point removal, heading averaging across north, cleanup on a robot's
 * death, and painting by the colours of chosen pixels.
 */
package dalmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import dalmevo.utils.AverageLinearGun;
import dalmevo.utils.Enemy;
import dalmevo.utils.GForce;
import dalmevo.utils.VirtualGun;
import robocode.RobotDeathEvent;
import robocode.SkippedTurnEvent;

/** Calls on a robot outside a battle, for what the engine's API doesn't show. */
public class Exterminans2oo8Test {
    /** The robot at (400, 300), with the energy and the shots in the test's hands. */
    static class Bot extends Exterminans2oo8 {
        double energy = 100;
        List<Double> shots = new ArrayList<>();

        public double getX() { return 400; }
        public double getY() { return 300; }
        public double getEnergy() { return energy; }
        public double getBattleFieldWidth() { return 800; }
        public double getBattleFieldHeight() { return 600; }
        public double getGunCoolingRate() { return 0.1; }
        /**
         * Recording powers lets fire_advanced be checked without a battle.
         */
        public void fire(double power) { shots.add(power); }
    }

    /**
     * A fresh Bot per call, so shots never carry over between cases.
     */
    List<Double> fireAdvanced(double distance, double energy) {
        Bot bot = new Bot();
        bot.energy = energy;
        bot.fire_advanced(distance);
        return bot.shots;
    }

    @Test
    public void fireAdvancedPowerFollowsDistanceAndEnergy() {
        // At distance 200, energy 60 gives power 2, energy 30 gives 1 and energy 10 gives no shot;
        // at distance 50, even energy 1 yields two shots of power 3.
        assertEquals(Arrays.asList(0.5), fireAdvanced(400, 10));
        assertEquals(Arrays.asList(2.0), fireAdvanced(200, 60));
        assertEquals(Arrays.asList(1.0), fireAdvanced(200, 30));
        assertEquals(Arrays.asList(), fireAdvanced(200, 10));
        assertEquals(Arrays.asList(3.0), fireAdvanced(100, 60));
        assertEquals(Arrays.asList(0.5), fireAdvanced(100, 10));
        assertEquals(Arrays.asList(), fireAdvanced(100, 5));
        assertEquals(Arrays.asList(3.0, 3.0), fireAdvanced(50, 1));
    }

    @Test
    public void skippedTurnIsReported() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped to capture the message; the finally restores it even if the call
        // throws.
        System.setOut(new PrintStream(printed));
        try {
            new Bot().onSkippedTurn(new SkippedTurnEvent(7));
        } finally {
            System.setOut(out);
        }
        assertEquals("Oh noes! Forced to skip a turn", printed.toString().trim());
    }

    @Test
    public void antiGravitySumsThePushesAndDropsPassedFleePoints() throws Exception {
        Bot bot = new Bot();
        bot.forces.add(new GForce(0, 300, 30, "left wall center"));
        bot.forces.add(new GForce(400, 400, -45, "sample.SpinBot"));
        GForce flee = new GForce(550, 300, -100, "possible point where enemy shot at");
        flee.flee = true;
        bot.forces.add(flee);
        // antiGravity is private, so it is opened by reflection.
        Method antiGravity = Exterminans2oo8.class.getDeclaredMethod("antiGravity");
        antiGravity.setAccessible(true);
        double[] target = (double[]) antiGravity.invoke(bot);
        // With the three forces the target is (370, 255), and afterwards only two forces remain,
        // so the flee point was removed.
        assertEquals(370, target[0], 1e-9);
        assertEquals(255, target[1], 1e-9);
        assertEquals(2, bot.forces.size());
    }

    @Test
    public void averageLinearGunAveragesHeadingsAcrossNorth() throws Exception {
        Enemy enemy = new Enemy("sample.Walls");
        enemy.x = 500;
        enemy.y = 300;
        enemy.velocity = 8;
        VirtualGun gun = new AverageLinearGun(new Bot(), enemy, Color.RED);
        // The two headings lie either side of north; a plain mean of 0.1 and 2π − 0.1 is π, due
        // south, which the assertion below rejects.
        for (double heading : new double[] {0.1, 2 * Math.PI - 0.1}) {
            enemy.heading = heading;
            gun.updateEnemy(enemy);
        }
        gun.run();
        // The gun's aim is a field of VirtualGun, read by reflection.
        Field aim = VirtualGun.class.getDeclaredField("heading");
        aim.setAccessible(true);
        // The enemy east of the robot runs north, so the gun aims north of east.
        assertTrue(aim.getDouble(gun) > 0 && aim.getDouble(gun) < Math.PI / 2);
    }

    @Test
    public void robotDeathDropsItsForceAndTheEnemy() {
        Bot bot = new Bot();
        bot.forces.add(new GForce(0, 300, 30, "left wall center"));
        bot.forces.add(new GForce(100, 100, -45, "sample.Walls"));
        bot.enemy = new Enemy("sample.Walls");
        // The force whose object name matches the dead robot goes, the wall force stays, and the
        // tracked enemy is cleared.
        bot.onRobotDeath(new RobotDeathEvent("sample.Walls"));
        assertEquals(1, bot.forces.size());
        assertEquals("left wall center", bot.forces.get(0).object);
        assertNull(bot.enemy);
    }

    @Test
    public void paintShowsTargetForcesBulletsAndGuns() {
        Bot bot = new Bot();
        bot.movement = new double[] {400, 500};
        GForce flee = new GForce(100, 100, -100, "possible point where enemy shot at");
        flee.flee = true;
        bot.forces.add(flee);
        bot.forces.add(new GForce(600, 400, -45, "sample.SpinBot"));
        bot.forces.add(new GForce(700, 100, 30, "right wall top"));
        // Firing virtual gun 0 gives onPaint a bullet to draw.
        bot.vGuns.get(0).fireV(3);
        // TYPE_INT_RGB returns opaque pixels, so they match Color.getRGB of opaque colours.
        BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        bot.onPaint(g);
        assertEquals(Color.RED.getRGB(), image.getRGB(400, 400));
        assertEquals(Color.BLUE.getRGB(), image.getRGB(200, 100));
        assertEquals(Color.RED.getRGB(), image.getRGB(645, 400));
        assertEquals(Color.YELLOW.getRGB(), image.getRGB(730, 100));
        assertEquals(bot.lightColors[0].getRGB(), image.getRGB(397, 300));
        for (int gun = 0; gun < 4; gun++) {
            boolean named = false;
            // Each gun's name must appear in its light colour inside its own 100-pixel strip
            // across the top 12 rows.
            for (int x = 2 + 100 * gun; x < 100 * (gun + 1); x++) {
                for (int y = 0; y < 12; y++) named |= image.getRGB(x, y) == bot.lightColors[gun].getRGB();
            }
            assertTrue(bot.vGuns.get(gun).getName(), named);
        }
    }
}
