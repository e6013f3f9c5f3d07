// Stand-in for the Paper API, which no registry here serves.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    private final HumanEntity whoClicked;
    private final InventoryView view;
    private final int slot;

    public InventoryClickEvent(HumanEntity whoClicked, InventoryView view, int slot) {
        this.whoClicked = whoClicked;
        this.view = view;
        this.slot = slot;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public InventoryView getView() {
        return view;
    }

    /**
     * Reads the top inventory only; Paper resolves the slot across both inventories.
     */
    public ItemStack getCurrentItem() {
        return view.getTopInventory().getItem(slot);
    }
}
