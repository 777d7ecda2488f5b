// Stand-in for Minecraft's camera: at the player's eyes, with a real perspective projection (70 degrees).
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 forward = new Vec3(0, 0, 1);
    private float aspect = 16f / 9f;
    private float fov = 70f;

    /** Follows the entity's eyes and look each frame. */
    public void setup(Entity entity, float aspect, float fov) {
        this.position = entity.getEyePosition();
        this.forward = entity.getViewVector(1.0f);
        this.aspect = aspect;
        this.fov = fov;
    }

    public Vec3 position() { return position; }

    /** Projection times view rotation, for camera-relative positions. */
    public Matrix4f getViewRotationProjectionMatrix(Matrix4f dest) {
        return dest.setPerspective((float) Math.toRadians(fov), aspect, 0.05f, 1024f)
                .lookAlong((float) forward.x, (float) forward.y, (float) forward.z, 0, 1, 0);
    }
}
