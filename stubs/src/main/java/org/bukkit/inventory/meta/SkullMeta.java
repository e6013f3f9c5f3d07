// Stand-in for the Paper API, which no registry here serves.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {

    private OfflinePlayer owner;

    public void setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
    }
}
