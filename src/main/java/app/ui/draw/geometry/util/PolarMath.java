package app.ui.draw.geometry.util;

import app.shapes.GeometryVertex;

/**
 * Polar coordinates in view pixels: angles in degrees in [0, 360), measured from the x axis
 * towards y (clockwise on screen, where y grows downwards).
 */
public class PolarMath {

    public static double angleOf(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        return angle < 0 ? angle + 360 : angle;
    }

    public static GeometryVertex polarPoint(float angleDeg, float radius, GeometryVertex center) {
        double rad = Math.toRadians(angleDeg);
        return new GeometryVertex((float) (center.x + radius * Math.cos(rad)),
                (float) (center.y + radius * Math.sin(rad)));
    }
}
