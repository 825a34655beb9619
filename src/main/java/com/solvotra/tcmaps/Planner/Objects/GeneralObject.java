package com.solvotra.tcmaps.Planner.Objects;

/**
 * An id and a name, used as a pager tab title.
 */
public class GeneralObject {

    String id;
    String name;

    public GeneralObject(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
