package app.shapes;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolygonShapeTest {

    static PolygonShape square() { // (100,100) (100,300) (300,300) (300,100) around (200,200)
        PolygonShape s = new PolygonShape();
        s.allocate(4);
        s.initPoints(null, 400, 400);
        return s;
    }

    static GeometryVertex v(float x, float y) {
        return new GeometryVertex(x, y);
    }

    @Test
    public void hitTestsAndContains() {
        PolygonShape s = square();
        assertTrue(s.hitPoint(v(130, 290)));
        assertEquals(1, s.selectedIndex);
        assertFalse(s.hitPoint(v(200, 200)));
        assertTrue(s.contains(v(200, 200)));
        assertFalse(s.contains(v(350, 200)));
        assertTrue(s.isNearHandle(s.getHandle()));
        assertFalse(s.isNearHandle(v(200, 200)));
    }

    @Test
    public void handleRotatesAroundTheCenter() {
        PolygonShape s = square();
        s.rotateHandleTo(v(300, 100)); // vertex 0 sits at 225 degrees; the handle is taken to 315
        assertEquals(90, s.rotation, 0.01);
        assertEquals(300, s.getPoint(0).x, 0.01);
        assertEquals(100, s.getPoint(0).y, 0.01);
        assertEquals(100, s.getPoint(2).x, 0.01);
    }

    @Test
    public void scalingStopsPastTheLimits() {
        PolygonShape s = square(); // radius 141, max 400 (view width), min 200
        assertTrue(s.scaleTo(16)); // distances x4
        assertEquals(-200, s.getPoint(0).x, 0.01);
        assertFalse(s.scaleTo(20)); // radius 566 > 400: no more growing
        assertTrue(s.scaleTo(0.01f)); // radius 57
        assertFalse(s.scaleTo(0.001f)); // below 200: no more shrinking
        PolygonShape line = new PolygonShape();
        line.allocate(2);
        line.initPoints(null, 400, 400);
        assertFalse(line.scaleTo(4));
    }

    @Test
    public void freeShapeClosesAtEightPointsAndUndoReopens() {
        PolygonShape s = new PolygonShape();
        s.allocate(9);
        for (int i = 0; i < 7; i++) assertTrue(s.addPoint(v(i * 10, i % 2 * 50)));
        assertFalse(s.isClosed());
        assertFalse(s.contains(v(15, 20))); // open outline holds nothing
        assertTrue(s.addPoint(v(0, 60)));
        assertTrue(s.isClosed());
        assertFalse(s.addPoint(v(5, 5)));
        assertTrue(s.removeLastPoint());
        assertEquals(7, s.getPointCount());
        assertFalse(s.isClosed());
        assertFalse(square().removeLastPoint()); // presets have nothing to undo
    }
}
