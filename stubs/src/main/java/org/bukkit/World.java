// Stand-in for the Paper API, which no registry here serves.
package org.bukkit;

public class World {

    public void setTime(long time) {
        Bukkit.getServer().print("world time " + time);
    }

    public void setStorm(boolean storm) {
        Bukkit.getServer().print("world storm " + storm);
    }

    public void setThundering(boolean thundering) {
        Bukkit.getServer().print("world thundering " + thundering);
    }

    /**
     * Fixed at 0, 64, 0 here; Paper returns the world's own spawn.
     */
    public Location getSpawnLocation() {
        return new Location(0, 64, 0);
    }

    public void strikeLightning(Location location) {
        Bukkit.getServer().print("world lightning at " + location);
    }
}
