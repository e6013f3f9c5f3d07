// Stand-in for the Paper API, which no registry here serves.
package org.bukkit.inventory;

public interface InventoryHolder {
}
