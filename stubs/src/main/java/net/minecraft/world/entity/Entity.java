// Stand-in for Minecraft's entity: position and look.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private double x, y, z;
    private float yRot, xRot;

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    /**
     * This is fixed, unlike Minecraft, where it follows entity type and pose.
     */
    public float getEyeHeight() { return 1.62f; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 position() { return new Vec3(x, y, z); }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    /** The unit vector the entity looks along: yaw 0 faces +Z, positive pitch looks down. */
    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored; Minecraft interpolates the rotation by it.
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(yRot);
        double c = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * c, -Math.sin(pitch), Math.cos(yaw) * c);
    }
}
