// Stand-in for Minecraft for this project: a player's hunger (food level, saturation, exhaustion).
package net.minecraft.world.food;

public class FoodData {
    public int foodLevel = 20;
    public float saturation = 5f;
    public float exhaustion;

    public float m_150380_() {
        return exhaustion;
    }

    public void m_150378_(float exhaustion) {
        this.exhaustion = exhaustion;
    }

    public void eat(int nutrition) {
        foodLevel = Math.min(20, foodLevel + nutrition);
        saturation = Math.min(foodLevel, saturation + nutrition);
    }
}
