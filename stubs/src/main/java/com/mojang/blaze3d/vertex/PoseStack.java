// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class; only what the mod calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** 2D only: x' = scaleX * x + offsetX (the stand-in renderer needs no rotation or depth). */
public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] last = {0, 0, 1, 1};

    public void pushPose() {
        stack.push(last.clone());
    }

    public void popPose() {
        last = stack.pop();
    }

    public void translate(float x, float y, float z) {
        last[0] += last[2] * x;
        last[1] += last[3] * y;
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        last[2] *= x;
        last[3] *= y;
    }

    public float x(float x) {
        return last[0] + last[2] * x;
    }

    public float y(float y) {
        return last[1] + last[3] * y;
    }

    public float scaleX() {
        return last[2];
    }

    public float scaleY() {
        return last[3];
    }
}
