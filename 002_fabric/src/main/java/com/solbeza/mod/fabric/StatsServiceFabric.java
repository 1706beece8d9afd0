/*
 * Holds one process-wide snapshot of player statistics in an AtomicReference. set replaces the
 * whole immutable Stats object in one step, and get returns the last one stored, so a reader never
 * sees fields mixed from two snapshots. Before the first set, get returns a placeholder: class
 * "Unknown", race "None", offline, every counter and rate zero, and money "$0". Stats computes
 * nothing itself, so values such as pvpKDR, totalKills and the per-hour rates are kept exactly as
 * the caller passes them, whether or not they agree with the raw counts.
 */
package com.solbeza.mod.fabric;

import java.util.concurrent.atomic.AtomicReference;

public final class StatsServiceFabric {
    private StatsServiceFabric() {}

    /**
     * Every field is final and assigned once in the constructor, so a snapshot cannot change after
     * it is published through CURRENT and may be read from any thread.
     */
    public static final class Stats {
        public final String clazz;
        public final String race;
        public final long playtimeSeconds;
        public final boolean isOnline;
        public final int pveKills;
        public final int pveDeaths;
        public final int pvpKills;
        public final int pvpDeaths;
        public final double pvpKDR;
        public final int environmentDeaths;
        public final double killsPerHourPVE;
        public final double killsPerHourPVP;
        public final int totalKills;
        public final int totalDeaths;
        public final String moneyDisplay;

        public Stats(String clazz,
                     String race,
                     long playtimeSeconds,
                     boolean isOnline,
                     int pveKills,
                     int pveDeaths,
                     int pvpKills,
                     int pvpDeaths,
                     double pvpKDR,
                     int environmentDeaths,
                     double killsPerHourPVE,
                     double killsPerHourPVP,
                     int totalKills,
                     int totalDeaths,
                     String moneyDisplay) {
            this.clazz = clazz;
            this.race = race;
            this.playtimeSeconds = playtimeSeconds;
            this.isOnline = isOnline;
            this.pveKills = pveKills;
            this.pveDeaths = pveDeaths;
            this.pvpKills = pvpKills;
            this.pvpDeaths = pvpDeaths;
            this.pvpKDR = pvpKDR;
            this.environmentDeaths = environmentDeaths;
            this.killsPerHourPVE = killsPerHourPVE;
            this.killsPerHourPVP = killsPerHourPVP;
            this.totalKills = totalKills;
            this.totalDeaths = totalDeaths;
            this.moneyDisplay = moneyDisplay;
        }

        /**
         * For callers without a race: takes the same arguments in the same order minus race, and
         * delegates with race set to "None".
         */
        public Stats(String clazz,
                     long playtimeSeconds,
                     boolean isOnline,
                     int pveKills,
                     int pveDeaths,
                     int pvpKills,
                     int pvpDeaths,
                     double pvpKDR,
                     int environmentDeaths,
                     double killsPerHourPVE,
                     double killsPerHourPVP,
                     int totalKills,
                     int totalDeaths,
                     String moneyDisplay) {
            this(clazz,
                    "None",
                    playtimeSeconds,
                    isOnline,
                    pveKills,
                    pveDeaths,
                    pvpKills,
                    pvpDeaths,
                    pvpKDR,
                    environmentDeaths,
                    killsPerHourPVE,
                    killsPerHourPVP,
                    totalKills,
                    totalDeaths,
                    moneyDisplay);
        }
    }

    /**
     * The placeholder means get() returns null only after a caller has passed null to set().
     */
    private static final AtomicReference<Stats> CURRENT = new AtomicReference<>(
            new Stats(
                    "Unknown",
                    "None",
                    0,
                    false,
                    0,
                    0,
                    0,
                    0,
                    0.0,
                    0,
                    0.0,
                    0.0,
                    0,
                    0,
                    "$0"
            )
    );

    /**
     * Returns the shared instance without copying it; callers hold the same object, which cannot
     * be altered.
     */
    public static Stats get() {
        return CURRENT.get();
    }

    /**
     * Last writer wins. The new snapshot fully replaces the old one, so no field from the previous
     * value is kept or merged, and null is stored as given.
     */
    public static void set(Stats s) {
        CURRENT.set(s);
    }
}
