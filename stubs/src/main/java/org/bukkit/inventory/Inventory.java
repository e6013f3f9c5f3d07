// Stand-in for the Paper API, which no registry here serves.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

public class Inventory {

    final Component title;
    private final ItemStack[] items;

    public Inventory(int size, Component title) {
        this.title = title;
        items = new ItemStack[size];
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /**
     * First empty slot only, failing when full; Paper merges stacks and returns leftovers.
     */
    public void addItem(ItemStack item) {
        setItem(Arrays.asList(items).indexOf(null), item);
    }

    @Override
    public String toString() {
        return "\"" + Server.plain(title) + "\": " + IntStream.range(0, items.length).filter(i -> items[i] != null)
                .mapToObj(i -> i + " " + items[i]).collect(Collectors.joining(", "));
    }
}
