// Stand-in for Minecraft for this project: an item kind (stack size, durability, food value); its id lives in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
    private final int maxStackSize;
    private final int maxDamage;
    private final int nutrition;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.nutrition = properties.nutrition;
    }

    public boolean m_41472_() {
        // Needs nutrition above zero here; the game counts any item given food properties.
        return nutrition > 0;
    }

    public boolean isEdible() {
        return m_41472_();
    }

    public int getNutrition() {
        return nutrition;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public static class Properties {
        public int maxStackSize = 64;
        public int maxDamage;
        public int nutrition;

        public Properties() {
        }

        public Properties stacksTo(int maxStackSize) {
            // No check here; the game throws when stacksTo follows durability.
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties food(int nutrition) {
            this.nutrition = nutrition;
            return this;
        }
    }
}
