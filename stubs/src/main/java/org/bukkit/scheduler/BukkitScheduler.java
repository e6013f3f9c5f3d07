// Stand-in for the Paper API, which no registry here serves.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    public void runTask(Plugin plugin, Runnable task) {
        task.run();
    }
}
