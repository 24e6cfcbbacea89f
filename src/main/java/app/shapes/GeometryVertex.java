package app.shapes;

/**
 * A point of a shape in view pixels; radius is a circle's radius, or how far a point counts as
 * touched.
 */
public class GeometryVertex implements Cloneable {
    public float x;
    public float y;
    public float radius;

    public GeometryVertex() {
    }

    public GeometryVertex(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public GeometryVertex(float x, float y, float radius) {
        this(x, y);
        this.radius = radius;
    }

    public void translate(float dx, float dy) {
        x += dx;
        y += dy;
    }

    @Override
    public GeometryVertex clone() throws CloneNotSupportedException {
        return (GeometryVertex) super.clone();
    }
}
