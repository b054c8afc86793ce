package com.sq.image.glide;

/**
 * Rounded corners for ImageOptions.roundTransform: the radius in px, and per corner a flag that
 * keeps that corner square (GlideLoader hands them to CornerTransform).
 */
public class PartitionRound {
    public float radius;
    public boolean roundTopLeft;
    public boolean roundTopRight;
    public boolean roundBottomLeft;
    public boolean roundBottomRight;

    public PartitionRound(float radius) {
        this.radius = radius;
    }

    public void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.roundTopLeft = topLeft;
        this.roundTopRight = topRight;
        this.roundBottomLeft = bottomLeft;
        this.roundBottomRight = bottomRight;
    }
}
