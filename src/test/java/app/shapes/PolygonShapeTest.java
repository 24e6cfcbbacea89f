/*
 * Exercises PolygonShape geometry: shape(type) allocates a shape and, for every type but the
 * free-form 9, lays out preset points in a 400x400 area. Tests then hit-test, rotate, scale, drag
 * and edit points and read back coordinates, rotation and radius. Type 9 is built point by point
 * and closes itself when the eighth point is added.
 */
package app.shapes;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class) // getPath draws into android.graphics.Path
public class PolygonShapeTest {

    static PolygonShape shape(int type) { // type 4: (100,100) (100,300) (300,300) (300,100)
        PolygonShape s = new PolygonShape();
        s.allocate(type);
        if (type != 9) s.initPoints(null, 400, 400);
        return s;
    }

    static GeometryVertex v(float x, float y) {
        return new GeometryVertex(x, y);
    }

    @Test
    public void hitTestsRotationScalingAndFreeShape() {
        PolygonShape s = shape(4);
        // (130,290) lies near the second corner (100,300), so that corner becomes selected; the
        // centre is inside the shape but is not a vertex.
        assertTrue(s.hitPoint(v(130, 290)) && s.selectedIndex == 1);
        assertTrue(s.contains(v(200, 200)));
        assertFalse(s.hitPoint(v(200, 200)) || s.contains(v(350, 200)));
        assertTrue(s.isNearHandle(s.getHandle()));
        s.rotateHandleTo(v(300, 100)); // 225 to 315 degrees
        assertEquals(90, s.rotation, 0.01);
        // Turning the handle by 90 degrees about the centre (200,200) moves the first corner from
        // x 100 to x 300.
        assertEquals(300, s.getPoint(0).x, 0.01);
        s = shape(4); // radius 141, max 400, min 200
        assertTrue(s.scaleTo(16));
        // Scale 16 pushes the first corner to x -200; 20 is refused.
        assertEquals(-200, s.getPoint(0).x, 0.01);
        assertFalse(s.scaleTo(20));
        assertTrue(s.scaleTo(0.01f));
        // 0.001 is refused, as is scaling type 2 by 4; a preset shape cannot drop its last point.
        assertFalse(s.scaleTo(0.001f) || shape(2).scaleTo(4) || s.removeLastPoint());
        s = shape(9);
        // Seven points alternate between y 0 and y 50 along the x axis.
        for (int i = 0; i < 7; i++) s.addPoint(v(i * 10, i % 2 * 50));
        assertFalse(s.contains(v(15, 20))); // still open
        assertTrue(s.addPoint(v(0, 60)) && s.isClosed()); // the eighth closes it
        assertFalse(s.addPoint(v(5, 5)));
        // Removing a point reopens the closed shape.
        assertTrue(s.removeLastPoint());
        assertFalse(s.isClosed());
        assertEquals(7, s.getPointCount());
    }

    @Test
    public void circleEdgeResizesPresetFitsTheHeightSegmentNearTheAxis() {
        PolygonShape s = shape(1); // center (200,200), radius 100
        assertTrue(s.hitPoint(v(300, 200)));
        s.moveSelected(v(350, 200));
        // Dragging the edge point from x 300 to x 350 sets the radius to its distance from the
        // centre, 150.
        assertEquals(150, s.getPoint(0).radius, 0.01);
        s = new PolygonShape();
        s.allocate(12);
        s.initPoints(null, 800, 400);
        // On an 800x400 area the second preset point of type 12 sits at y 200, half the height.
        assertEquals(200, s.getPoint(1).y, 0.01);
        s = shape(2);
        s.setPoint(0, v(100, 100));
        s.setPoint(1, v(300, 98)); // rightwards, just above the x axis
        assertTrue(s.contains(v(200, 101))); // just below it
    }

    @Test
    public void marginOffsetIsAppliedOnceNotOnEveryPath() {
        PolygonShape s = new PolygonShape();
        s.allocate(4);
        s.initPointsWithMargin(null, 400, 400, 10, 4); // offsets (400, 400)
        s.getPath();
        s.getPath();
        // A corner at 100 plus the 400 offset gives 500; applying the offset on each of the two
        // getPath calls would have given 900.
        assertEquals(500, s.getPoint(0).x, 0.01);
        assertEquals(500, s.getPoint(0).y, 0.01);
    }
}
