/*
 * Holds one deity's display data, preferred sacrifice item, traits and favor. The constructor and
 * setters turn a null description or item id into "", and a null or empty symbol into "*", so
 * those getters never return null; name is stored as given. Favor starts at 50, and every write
 * through setFavor or addFavor is clamped to 0..100.
 */
package com.obbelix.rexligion.religion;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A single deity within a religion. Favor (0..100) starts at 50.
 */
public class Deity {
    private final String id;
    private String name;
    private String description;
    private String symbol;      // single display symbol, defaults to "*"
    private int colorRgb;       // 0xRRGGBB
    private String preferredSacrificeItemId; // item id
    /**
     * Insertion-ordered and free of duplicates; getTraits hands out this same set, so callers that
     * change it change the deity.
     */
    private final Set<DeityTrait> traits = new LinkedHashSet<>();
    private int favor; // 0..100 — the deity's warmth toward its faithful
    private long lastWorshipMillis; // accepted worship of this deity

    public Deity(String id, String name, String description, String symbol, int colorRgb,
                 String preferredSacrificeItemId, Set<DeityTrait> traits) {
        this.id = id;
        this.name = name;
        this.description = description == null ? "" : description;
        this.symbol = symbol == null || symbol.isEmpty() ? "*" : symbol;
        this.colorRgb = colorRgb;
        this.preferredSacrificeItemId = preferredSacrificeItemId == null ? "" : preferredSacrificeItemId;
        // A null argument leaves the set empty; elements are copied, so later changes to the
        // caller's set don't reach this one.
        if (traits != null) this.traits.addAll(traits);
        this.favor = 50;
        // Uses wall-clock time, so a new deity counts as worshipped at the moment it is created.
        this.lastWorshipMillis = System.currentTimeMillis();
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public void setName(String n) { this.name = n; }
    public String getDescription() { return description; }
    public void setDescription(String d) { this.description = d == null ? "" : d; }
    public String getSymbol() { return symbol; }
    public void setSymbol(String s) { this.symbol = s == null || s.isEmpty() ? "*" : s; }
    public int getColorRgb() { return colorRgb; }
    public void setColorRgb(int c) { this.colorRgb = c; }
    public String getPreferredSacrificeItemId() { return preferredSacrificeItemId; }
    public void setPreferredSacrificeItemId(String id) {
        this.preferredSacrificeItemId = id == null ? "" : id;
    }
    public Set<DeityTrait> getTraits() { return traits; }

    public int getFavor() { return favor; }
    /**
     * Clamps the value, e.g. 130 becomes 100 and -5 becomes 0.
     */
    public void setFavor(int f) { this.favor = Math.max(0, Math.min(100, f)); }
    /**
     * Clamps through setFavor, e.g. favor 85 plus 30 ends at 100.
     */
    public void addFavor(int delta) { setFavor(this.favor + delta); }

    public long getLastWorshipMillis() { return lastWorshipMillis; }
    public void setLastWorshipMillis(long ms) { this.lastWorshipMillis = ms; }
    /** Records accepted worship of this deity. */
    public void markWorshipped(long nowMs) { this.lastWorshipMillis = nowMs; }
}
