/*
 * Runs PerfDriver with the server's time updates sent every 40 ticks, set before super.run
 * registers its hook.
 */
package com.alsavex.drivers;

import standin.host.Server;

/** A server sending its time updates every 40 ticks, as one running at 10 TPS: ./run.sh com.alsavex.drivers.LagDriver */
public class LagDriver extends PerfDriver {
    @Override
    public void run() {
        Server.timeUpdateInterval = 40;
        super.run();
    }
}
