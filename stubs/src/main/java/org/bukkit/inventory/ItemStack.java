// Stand-in for the Paper API, which no registry here serves.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {

    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /**
     * Never null in this stub; Paper gives null for air.
     */
    public ItemMeta getItemMeta() {
        if (meta != null) return meta;
        return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta;
    }

    @Override
    public String toString() {
        return hasItemMeta() ? Server.plain(meta.displayName()) : type.name();
    }
}
