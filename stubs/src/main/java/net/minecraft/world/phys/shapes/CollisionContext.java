// Stand-in for Minecraft for this project: who asks for a shape (carries nothing here).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {};
    }
}
