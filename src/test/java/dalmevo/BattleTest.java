/*
 * Runs three real battles once before all tests and lets the tests only read what each Battle
 * listener gathered: five rounds against SittingDuck, ten against SpinBot and five in a five-robot
 * melee, all on an 800 by 600 field through an engine rooted at target. Turn by turn, a Battle
 * keeps the robot's printed output, its body colours per round, and counts of radar aim, wall
 * closeness and distance. At the end it keeps the robot's own results. hits and statistics then
 * parse the printed output.
 */
package dalmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.RoundStartedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.util.Utils;

/** Real battles through Robocode's engine on target/robots, read from its events. */
public class BattleTest {
    /**
     * Used both to load the robot from the repository and to pick its line out of the sorted
     * results.
     */
    static final String ME = "dalmevo.Exterminans2oo8*";
    /**
     * Filled in fightAll with the alpha byte masked off, so it compares directly with body colours
     * masked the same way.
     */
    static final List<Integer> MEDIUM = new ArrayList<>();
    static RobocodeEngine engine;
    static Battle duck, spin, melee;

    /** What one battle showed of the robot. */
    static class Battle extends BattleAdaptor {
        BattleResults results;
        StringBuilder out = new StringBuilder();
        /**
         * One list per round, holding body colours in the order they appeared with consecutive
         * repeats collapsed.
         */
        List<List<Integer>> colors = new ArrayList<>();
        /**
         * These count only turns where both robots[0] and robots[1] are alive.
         */
        int turns, radarOnEnemy, nearWall;
        double travelled;

        public void onRoundStarted(RoundStartedEvent e) {
            colors.add(new ArrayList<Integer>());
        }

        public void onTurnEnded(TurnEndedEvent e) {
            IRobotSnapshot[] robots = e.getTurnSnapshot().getRobots();
            // Snapshot 0 is taken as this robot, listed first in fight; in the melee, robots[1] is
            // only SpinBot.
            IRobotSnapshot me = robots[0], enemy = robots[1];
            out.append(me.getOutputStreamSnapshot());
            List<Integer> round = colors.get(colors.size() - 1);
            int color = me.getBodyColor() & 0xffffff;
            // color is an int, so the Integer from the list is unboxed and compared by value.
            if (round.isEmpty() || round.get(round.size() - 1) != color) round.add(color);
            if (!me.getState().isAlive() || !enemy.getState().isAlive()) return;
            turns++;
            // atan2(dx, dy) measures clockwise from north, as Robocode headings do; an enemy due
            // east gives atan2(positive, 0) = π/2.
            double bearing = Math.atan2(enemy.getX() - me.getX(), enemy.getY() - me.getY());
            // The radar counts as on the enemy when it points within 45 degrees either side of the
            // bearing.
            if (Math.abs(Utils.normalRelativeAngle(bearing - me.getRadarHeading())) < Math.PI / 4) radarOnEnemy++;
            // 800 and 600 match the battlefield built in fight; a turn counts when any edge is
            // under 40 pixels away.
            if (Math.min(Math.min(me.getX(), 800 - me.getX()), Math.min(me.getY(), 600 - me.getY())) < 40) nearWall++;
            // Velocity is pixels per turn, so summing its magnitude gives the distance covered.
            travelled += Math.abs(me.getVelocity());
        }

        public void onBattleCompleted(BattleCompletedEvent e) {
            for (BattleResults r : e.getSortedResults()) {
                if (r.getTeamLeaderName().equals(ME)) results = r;
            }
        }

        /** The named gun's hits, summed over the statistics printed at each round's end. */
        int hits(String gun) {
            // A line such as "#Circular:   ##12 hits" adds 12; each round's printout is summed.
            Matcher m = Pattern.compile("#" + gun + ": \\s*##(\\d+) hits").matcher(out);
            int hits = 0;
            while (m.find()) hits += Integer.parseInt(m.group(1));
            return hits;
        }

        /** How many times the robot printed its gun statistics. */
        int statistics() {
            // Splitting on the marker gives one more piece than there are occurrences.
            return out.toString().split("Gun statistics:").length - 1;
        }
    }

    static Battle fight(int rounds, String robots) {
        Battle battle = new Battle();
        engine.addBattleListener(battle);
        // The true flag makes runBattle wait until the battle ends, so the listener holds complete
        // data on return.
        engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600),
                engine.getLocalRepository(ME + "," + robots)), true);
        // The listener is removed so the next battle's events don't reach it.
        engine.removeBattleListener(battle);
        return battle;
    }

    @BeforeClass
    public static void fightAll() {
        // A robot instance is built only to read its colour list.
        for (Color c : new Exterminans2oo8().mediumColors) MEDIUM.add(c.getRGB() & 0xffffff);
        engine = new RobocodeEngine(new File("target"));
        duck = fight(5, "sample.SittingDuck");
        spin = fight(10, "sample.SpinBot");
        melee = fight(5, "sample.SpinBot,sample.Walls,sample.Crazy,sample.Fire");
    }

    @AfterClass
    public static void close() {
        engine.close();
    }

    @Test
    public void locksRadarAndWinsEveryRoundAgainstSittingDuck() {
        // Five is the round count of the duck battle, so every round must be a first place.
        assertEquals(5, duck.results.getFirsts());
        assertTrue(duck.results.getBulletDamage() > 0);
        assertTrue(duck.radarOnEnemy > 0.9 * duck.turns);
    }

    @Test
    public void virtualGunsScoreAndCircularGunPredictsTheTurn() {
        for (String gun : new String[] {"HeadOn", "Circular", "SimpleLinear", "AverageLinear"}) {
            assertTrue(gun, spin.hits(gun) > 0);
        }
        // At least one gun must report a nonzero miss count.
        assertTrue(spin.out.toString().matches("(?s).*##\\d+ hits, [1-9]\\d* misses.*"));
        assertTrue(spin.hits("Circular") >= 1.5 * spin.hits("SimpleLinear"));
    }

    @Test
    public void antiGravityKeepsTheRobotMovingAndOffTheWalls() {
        // Average speed must exceed 3 pixels per turn.
        assertTrue(spin.travelled > 3 * spin.turns);
        assertTrue(spin.nearWall < 0.1 * spin.turns);
    }

    @Test
    public void colourChangesAtEachRoundStartAndOnHits() {
        int changes = 0;
        for (List<Integer> round : spin.colors) {
            // Each round's first colour must be one of the first eight medium colours.
            assertTrue(MEDIUM.subList(0, 8).contains(round.get(0)));
            changes += round.size() - 1;
        }
        // At most nine colours a round come from victory dances; the rest are hits.
        assertTrue(changes > 9 * spin.results.getFirsts());
    }

    @Test
    public void victoryDanceShowsEveryColourSetThenTheStatistics() {
        for (List<Integer> round : duck.colors) {
            // The robot may hit a wall after its dance and take another colour.
            assertTrue(Collections.indexOfSubList(round, MEDIUM) >= 0);
        }
        // One statistics printout per round.
        assertEquals(5, duck.statistics());
        // Each round ends in a win or a death, and both print the statistics.
        assertEquals(10, spin.statistics());
    }

    @Test
    public void meleeRunsToItsResultsWithoutErrors() {
        // One colour list per round started, so all five rounds ran.
        assertEquals(5, melee.colors.size());
        assertTrue(melee.results.getRank() >= 1);
        assertEquals(5, melee.statistics());
        // The output is the failure message, so an exception's text is shown.
        assertFalse(melee.out.toString(), melee.out.toString().contains("Exception"));
    }
}
