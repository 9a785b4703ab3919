// Stand-in for the telephony engine (com.evrizo.engine, absent): a list of activity diversion mappings.
package com.evrizo.engine;

import java.util.ArrayList;

public class Diversions {
    private final ArrayList<DiversionMapping> items = new ArrayList<>();

    public void add(DiversionMapping mapping) {
        items.add(mapping);
    }

    public DiversionMapping get(int index) {
        return items.get(index);
    }

    public long size() {
        return items.size();
    }
}
