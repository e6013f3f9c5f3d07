// Stand-in for the Paper API, which no registry here serves.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getValue();
}
