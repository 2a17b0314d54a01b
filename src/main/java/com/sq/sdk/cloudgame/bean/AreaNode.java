package com.sq.sdk.cloudgame.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the area tree: root (-1), country (1), province (2), city (3), district (4). A node
 * that is a selectable area itself carries its AreaInfo.
 */
public class AreaNode {
    public final String name;
    public final int level;
    /**
     * Children are kept in the order they were added.
     */
    public final List<AreaNode> children = new ArrayList<>();
    /**
     * Null for a node that only groups other areas.
     */
    public AreaInfo areaInfo;

    public AreaNode(String name, int level) {
        this.name = name;
        this.level = level;
    }

    /**
     * Returns the first child whose name matches exactly. findChild(null) always returns null.
     */
    public AreaNode findChild(String name) {
        for (AreaNode child : children) {
            if (child.name != null && child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The names of the children at the given level, in order. */
    public ArrayList<String> getChildNames(int level) {
        // Lists only children at exactly this level. For example, getChildNames(2) under a country
        // node lists its provinces.
        ArrayList<String> names = new ArrayList<>();
        for (AreaNode child : children) {
            if (child.level == level) {
                names.add(child.name);
            }
        }
        return names;
    }
}
