/*
 * Sets a Royal Mines sidebar and a tab list whose Commissions widget holds three commissions
 * between other widgets, once, so the Commissions widget can be looked at.
 */
package com.alsavex.drivers;

import standin.host.Server;

/** The tab list's Commissions widget in the Dwarven Mines: ./run.sh com.alsavex.drivers.CommissionsDriver */
public class CommissionsDriver implements Runnable {
    @Override
    public void run() {
        Server.setSidebar("§e§lSKYBLOCK", "§705/14/26", " ", " §7⏣ §bRoyal Mines", " ", "Purse: §61,234");
        Server.setTabList("§3§lInfo", "§9§lCommissions:", " §fMithril Miner: §e45%", " §fGoblin Slayer: §aDONE",
                " §fTitanium Miner: §e80%", "", "§9§lPowders:", " Mithril: §21,000");
    }
}
