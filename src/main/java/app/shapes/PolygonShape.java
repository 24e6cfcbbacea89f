/*
 * Models one editable shape on an Android canvas: a circle, a two-point line, an outline drawn
 * point by point, or a fixed polygon. Each vertex is kept twice, as displayed in points and as an
 * unrotated copy in polarPoints, both around a shared center. The usual order is allocate to size
 * the arrays, then initPoints or initPointsWithMargin to copy or lay out vertices, then touch
 * handling. In that phase hitPoint picks a vertex, moveSelected or movePoint moves it,
 * rotateHandleTo turns the shape through the handle, and translate and scaleTo move and resize it.
 * movePoint re-derives the center, the unrotated copies, the handle and the guide lines in that
 * order, and getPath and getGuidePath turn the current state into Android paths for drawing.
 */
package app.shapes;

import android.graphics.Path;
import app.ui.draw.geometry.util.PolarMath;
import java.util.ArrayList;
import java.util.List;

public class PolygonShape {
    /**
     * Number of vertices in use; allocate sizes the arrays by type, so they may be longer and
     * loops stop here rather than at points.length.
     */
    public int pointCount;
    /**
     * Shape kind set through allocate: 1 is a circle whose single vertex carries the radius, 2 a
     * two-point line, 9 a shape built with addPoint, and other values polygons laid out by
     * initPoints.
     */
    public int type = 0;
    /**
     * Vertices as displayed, rotation included; entries at or past pointCount may be null.
     */
    public GeometryVertex[] points = new GeometryVertex[0];
    public GeometryVertex[] polarPoints = new GeometryVertex[0];//存储未旋转时的点
    /**
     * Rotation pivot and bounding-box middle; its radius is half the box diagonal, kept by
     * updateBounds and scaleTo.
     */
    public GeometryVertex center = new GeometryVertex(0, 0, 0);
    /**
     * Drag handle set by updateHandle at margin plus 30 beyond the first vertex's unrotated
     * distance, turned by rotation; null until then.
     */
    public GeometryVertex handle;
    public boolean closed;
    public int selectedIndex = -1;//编辑状态下用来选中的点的顶点索引号
    /**
     * Angle of the unrotated first vertex around center, set in updateHandle and subtracted in
     * rotateHandleTo so that rotation is relative to it.
     */
    public float baseAngle;
    /**
     * Current turn in degrees, kept in [0,360); polarPoints turned by this angle give points.
     */
    public float rotation = 0;
    /**
     * Cached path returned by getPath, cleared and refilled on each call.
     */
    public Path path;
    public boolean complete=false;//图形描点完毕,就显示所有点
    /**
     * scaleTo refuses to shrink any further once center.radius is below this.
     */
    public float minRadius=200;
    /**
     * Extra distance between the shape and its handle, set by initPointsWithMargin.
     */
    public float margin;
    public float maxRadius;//能显示的最大半径
    /**
     * Last factor accepted by scaleTo; a new factor above it counts as growing, one below it as
     * shrinking.
     */
    public float scale;
    /**
     * Shift applied by applyOffset to the vertices in both arrays.
     */
    public float offsetX,offsetY;
    public int variant=0;//图形变体
    public GeometryVertex[] guidePoints;//显示变体的辅助线
    public GeometryVertex[] extraGuidePoints;//显示变体的辅助线
    /**
     * Cached path reused by getGuidePath.
     */
    public Path guidePath;

    /**
     * Returns null once n reaches pointCount or when no array exists, so callers must check the
     * result.
     */
    public GeometryVertex getPoint(int n){
        if(points!=null&&n<pointCount){
            return points[n];
        }else return null;
    }
    public PolygonShape() {

    }

    /**
     * Stores the variant and rebuilds the guide lines; false from updateGuides means getGuidePath
     * must not be used yet.
     */
    public boolean setVariant(int variant){
        this.variant=variant;
        return updateGuides();
    }

    /**
     * Clears all state first, then sizes both arrays to type, so type 2 holds two vertices, type 9
     * holds nine, and types 10 to 13 hold more slots than the four they use. center is recreated
     * because reset set it to null.
     */
    public void allocate(int type) {
        reset();
        this.type = type;
        points = new GeometryVertex[type];
        polarPoints = new GeometryVertex[type];
        center = new GeometryVertex(0, 0, 0);
    }

    public final void updateHandle() {
        // Distance is taken from the unrotated copy, so the handle radius stays fixed during
        // rotation; a first vertex 100 from center with margin 20 gives a radius of 150.
        float radius = (float) (Math.hypot(polarPoints[0].x - center.x, polarPoints[0].y - center.y) + margin + 30.0);
        baseAngle = (float) PolarMath.angleOf(polarPoints[0].x - center.x, polarPoints[0].y - center.y);
        // The handle sits at the base angle plus the current rotation, which is the ray of the
        // rotated first vertex.
        GeometryVertex newHandle = PolarMath.polarPoint((baseAngle + rotation) % 360, radius, center);
        // The existing handle object is reused, so a reference obtained from getHandle sees the
        // move.
        if (handle == null) {
            handle = new GeometryVertex(newHandle.x, newHandle.y, radius);
        } else {
            handle.x = newHandle.x;
            handle.y = newHandle.y;
            handle.radius = radius;
        }
    }


    /**
     * True when p falls within any vertex's radius; for a circle this is the filled disc.
     */
    public final boolean hitsAnyCircle(GeometryVertex p) {
        for (int i = 0; i < pointCount; i++) {
            if (Math.hypot(p.x - points[i].x, p.y - points[i].y) <= points[i].radius) {
                return true;
            }
        }
        return false;
    }

    /**
     * Even-odd ray test: each edge whose x-range contains p.x and which lies below p on screen
     * (larger y) flips the result, so an odd count means inside.
     */
    public final boolean isInsidePolygon(GeometryVertex p) {
        boolean inside = false;
        double x;
        for (int i = 0, j = 0; i < pointCount; i++) {
            x = 0;
            // Wraps the last vertex back to vertex 0 so the ring of edges is closed.
            j = (i + 1) >= pointCount ? 0 : (i + 1);

            //求出直线斜率
            if (points[j].x != points[i].x)
                x = (points[j].y - points[i].y) / (points[j].x - points[i].x);

            // The half-open x test counts a vertex shared by two edges only once and rejects
            // vertical edges, so the zero slope left for them is never used.
            if (((points[i].x <= p.x && p.x < points[j].x) || (points[j].x <= p.x && p.x < points[i].x))
                    && p.y < points[i].y + x * (p.x - points[i].x)) {
                inside = !inside;
            }
        }
        return inside;
    }

    public GeometryVertex[] getPoints() {
        return points;
    }

    public int getType() {
        return type;
    }

    /**
     * A hit sets selectedIndex as a side effect for moveSelected; a miss leaves the previous
     * selection in place.
     */
    public boolean hitPoint(GeometryVertex p) {
        if (p == null) return false;
        if (type == 1) {//circle
            // A touch on the edge selects the circle's only vertex, so moveSelected resizes it.
            if (Math.abs(Math.hypot(p.x - points[0].x, p.y - points[0].y) - points[0].radius) <= 50) {
                selectedIndex = 0;
                return true;
            }
        } else {
            // Picks the lowest-indexed vertex within 50 units and stops early at the first null
            // slot.
            for (int i = 0; i < pointCount; i++) {
                if (points[i] == null) return false;
                if (Math.hypot(p.x - points[i].x, p.y - points[i].y) <= 50) {
                    selectedIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Needs a handle, which initPoints sets up through updateHandle.
     */
    public void rotateHandleTo(GeometryVertex touchXy) {
        float baseR=(float) Math.hypot(handle.x - center.x, handle.y - center.y);
        float r=(float) Math.hypot(touchXy.x-center.x,touchXy.y-center.y);
        // Projects the touch onto the circle the handle already lies on, so dragging changes only
        // its angle; a touch at twice the handle distance puts the handle halfway along that ray.
        handle.x=(center.x+(baseR*(touchXy.x-center.x)/r));
        handle.y=(center.y+(baseR*(touchXy.y-center.y)/r));
        // Rotation is measured from baseAngle and wrapped; a handle at 30 degrees with baseAngle
        // 350 gives (30-350+360)%360 = 40.
        rotation = ((float) PolarMath.angleOf(handle.x - center.x, handle.y - center.y) - baseAngle + 360) % 360;
        float x,y,dx,dy,angle,newAngle,newRadius;
        for (int i = 0; i < pointCount; i++) {
            System.out.println("----x:"+polarPoints[i].x+"y:"+polarPoints[i].y);
            System.out.println("----x2:"+points[i].x+"y2:"+points[i].y);
            x = polarPoints[i].x;
            y = polarPoints[i].y;
            dx=x-center.x;
            dy=y-center.y;
            // A vertex at the pivot has no angle and stays where it is.
            if(dx==0&&dy==0)continue;
            else {
                angle= (float) PolarMath.angleOf(dx,dy);
                // Each displayed vertex is rebuilt from its unrotated copy turned by rotation;
                // points are overwritten in place while polarPoints stay unchanged.
                newAngle=(rotation + angle) % 360;
                //恢复旋转，加上旋转角
                newRadius= (float) Math.hypot(polarPoints[i].x - center.x, polarPoints[i].y - center.y);
                System.out.println("angle:"+rotation+"oldAngle:"+angle+"totalAngel:"+newAngle);
                GeometryVertex newVertex=PolarMath.polarPoint(newAngle, newRadius, center);
                points[i].x = newVertex.x;
                points[i].y = newVertex.y;
            }
        }
    }

    public GeometryVertex getHandle() {
        return handle == null ? new GeometryVertex(0, 0, 0) : handle;
    }

    public Path getPath() {
        // Returns null while no vertex exists; otherwise the same Path object is returned each
        // time, cleared and refilled.
        if(pointCount<=0)return null;
        if (path == null) {
            path = new Path();
        }
        path.reset();
        switch (type){
            case 1://circle
                path.addCircle(points[0].x, points[0].y, points[0].radius, Path.Direction.CCW);
                break;
            // Type 9 draws vertices in insertion order, skipping null slots, and joins back to the
            // first only once closed, which also marks the shape complete.
            case 9:
                path.moveTo(points[0].x, points[0].y);
                for (int i = 1; i < pointCount; i++) {
                    if(points[i]==null)continue;
                    path.lineTo(points[i].x, points[i].y);
                }
                if(closed) {
                    path.lineTo(points[0].x, points[0].y);
                    complete=true;
                }
                break;
            default:
                path.moveTo(points[0].x, points[0].y);
                // Polygons start at vertex 0 and then run from the last vertex down to vertex 0,
                // tracing the outline in reverse index order.
                for (int i = pointCount - 1; i < pointCount && i >= 0; i--) {
                    path.lineTo(points[i].x, points[i].y);
                }
                path.close();
        }
        path.close();
        return path;
    }
    public int getPointCount() {
        return pointCount;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isFirstSelected() {
        return selectedIndex==0;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * Sets arrays, center and handle to null, so allocate must follow before any geometry call;
     * type, variant, scale, offsets, margin and guides are kept.
     */
    public final void reset() {
        closed=false;
        center=null;
        handle=null;
        polarPoints=null;
        points=null;
        pointCount=0;
        path=null;
        selectedIndex=-1;
        baseAngle=0;
        rotation=0;
        complete=false;
    }
    public boolean removeLastPoint() {
        // Only type 9 shapes lose points; removing one reopens the outline so addPoint can
        // continue.
        if(type!=9||pointCount<=0)return false;
        else {
            points[--pointCount] = null;
            closed=false;
            return true;
        }
    }

    /**
     * Tests nearness to the first two vertices only, which is the two-point line type.
     */
    public final boolean isNearSegment(GeometryVertex p) {
        // Rejects p at once when it is more than 50 units past both ends on the same side in x or
        // in y.
        if((p.x-points[0].x>50&&p.x-points[1].x>50)
                ||(points[0].x-p.x>50&&points[1].x-p.x>50)
                ||(p.y-points[0].y>50&&p.y-points[1].y>50)
                ||(points[0].y-p.y>50&&points[1].y-p.y>50)
                )return false;
        // Vertical and horizontal lines are decided by plain distance on one axis, since the check
        // above already limits the other axis.
        if(points[1].x==points[0].x&&Math.abs(points[0].x-p.x)<50){
            return true;
        }
        if(points[1].y==points[0].y&&Math.abs(points[0].y-p.y)<50){
            return true;
        }
        float angle2 = (float) PolarMath.angleOf(points[1].x - points[0].x, points[1].y - points[0].y);
        float angle1 = (float) PolarMath.angleOf(p.x - points[0].x, p.y - points[0].y);
        // Otherwise p counts as near when its direction from point 0 is within 10 degrees of the
        // segment's direction, either way round 0/360.
        return Math.abs(angle2-angle1)<10||Math.abs(angle2-angle1)>350;
    }

    /**
     * Polygons can be hit in their interior only when closed, so an open type 9 outline never
     * contains a point.
     */
    public boolean contains(GeometryVertex p) {
        switch (type) {
            case 1:
                return hitsAnyCircle(p);
            case 2:
                return isNearSegment(p);
            default:
                return closed&&isInsidePolygon(p);
        }
    }

    /**
     * Moves the displayed and unrotated vertices together with center and handle, so rotation,
     * baseAngle and handle radius stay valid; the handle must exist.
     */
    public void translate(float deltaX, float deltaY) {
        for (GeometryVertex p : points) {
            if(p==null)continue;
            p.x += deltaX;
            p.y += deltaY;
        }
        for (GeometryVertex p : polarPoints) {
            if(p==null)continue;
            p.x += deltaX;
            p.y += deltaY;
        }
        center.x += deltaX;
        center.y += deltaY;
        handle.x += deltaX;
        handle.y += deltaY;
        updateGuides();
    }

    /**
     * recalculate bound box,center and radius
     */
    public final void updateBounds() {
        // Circles and lines keep the center set elsewhere; only closed polygons are recentered.
        switch (type) {
            case 1:
                break;
            case 2:
                break;
            default:
                if(!closed)return;
                float[] bounds = new float[4];
                bounds[0] = points[0].x;
                bounds[1] = points[0].y;
                bounds[2] = points[0].x;
                bounds[3] = points[0].y;
                float centerX = center.x;
                float centerY = center.y;
                // The scan stops at the first null slot, so only the filled prefix counts.
                for (GeometryVertex v : points) {
                    if(v==null)break;
                    if (bounds[0] > v.x) bounds[0] = v.x;
                    if (bounds[1] > v.y) bounds[1] = v.y;
                    if (bounds[2] < v.x) bounds[2] = v.x;
                    if (bounds[3] < v.y) bounds[3] = v.y;
                }
                centerX = (bounds[0] + bounds[2]) / 2;
                centerY = (bounds[1] + bounds[3]) / 2;
                // center is changed in place, so anything holding this object follows it.
                center.x = centerX;  //set new center
                center.y = centerY;
                // Vertices (100,100), (300,100) and (300,200) give center (200,150) and radius
                // hypot(100,50), about 111.8.
                center.radius = (float) Math.hypot((bounds[0] - bounds[2]) / 2.0, (bounds[1] - bounds[3]) / 2.0);
        }
    }

    /**
     * Only slots below pointCount are written, which is why addPoint raises the count first.
     * points keeps the given object itself while polarPoints gets a clone, so in-place moves of
     * the displayed vertex leave its unrotated copy alone.
     */
    public final void setPoint(int index, GeometryVertex point){
        if(points!=null&&index<pointCount){
            points[index]=point;
            try {
                polarPoints[index]= point.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    public List<GeometryVertex> getPointList(){
        List<GeometryVertex> list=new ArrayList<>();
        // Walks the whole array rather than pointCount and drops null slots.
        for (int i = 0; i < points.length; i++) {
            if(points[i]!=null)list.add(points[i]);
        }
        return list;
    }

    public int getVariant() {
        return variant;
    }

    public boolean isNearHandle(GeometryVertex p){
        // The handle responds only once the shape is complete, and a touch within 50 units counts
        // as a hit.
        return complete&&Math.hypot(p.x-handle.x,p.y-handle.y)<=50;
    }

    public void moveSelected(GeometryVertex p) {
        movePoint(selectedIndex,p);
    }

    /**
     * 变体辅助线
     * 可在结果为true时使用，否则下标会越界
     */
    public final boolean updateGuides(){
        // Only two-point lines with a nonzero variant have guides.
        if(type!=2||variant==0)return false;
        if(points[0]==null)return  false;
        if(guidePoints==null){
            guidePoints=new GeometryVertex[4];
            guidePoints[0]=new GeometryVertex();
            guidePoints[1]=new GeometryVertex();
            guidePoints[2]=new GeometryVertex();
            guidePoints[3]=new GeometryVertex();
        }
        float angle0,h,d,xp,yp,gxp,gyp;
        // The midpoint of the line and its length d; every guide is sized as a fraction of d.
        xp=(points[0].x+points[1].x)/2;
        yp=(points[0].y+points[1].y)/2;
        d= (float) Math.hypot(points[0].x-points[1].x,points[0].y-points[1].y);
        angle0=0;
        GeometryVertex gp0,gp1;
        // Equal y means a horizontal line, where angle0 stays 0 and the side points lie straight
        // above and below the midpoint; a line from (0,100) to (200,100) gives (100,80) and
        // (100,120).
        if(yp==points[0].y){//横边
             gp0=new GeometryVertex(xp,yp-d*0.1f);
             gp1=new GeometryVertex(xp,yp+d*0.1f);
            //gp0,gp1在交点两侧
        }else {
            // Otherwise the side points are turned 90 degrees either way from the line direction,
            // each 0.1 of d from the midpoint.
            angle0 = (float) PolarMath.angleOf(points[0].x - points[1].x, points[0].y - points[1].y);
            //gp0,gp1在交点两侧
            gp0= PolarMath.polarPoint((angle0 - 90 + 360) % 360, d*0.1f, new GeometryVertex(xp, yp));
            gp1= PolarMath.polarPoint((angle0 + 90) % 360, d*0.1f, new GeometryVertex(xp, yp));
        }
        if(variant==1){
            float angle2,angle3;
            // Variant 1 anchors its strokes on the side point with the smaller y, while variant 2
            // below uses the larger one.
            if(gp0.y<gp1.y){//gp0 smaller
                guidePoints[0]=gp0;
                guidePoints[1]=gp1;
                angle2=(angle0+60)%360;
                angle3=(angle0+120)%360;
            }else {
                guidePoints[0]=gp1;
                guidePoints[1]=gp0;
                angle2=(angle0-60+360)%360;
                angle3=(angle0-120+360)%360;
            }
            angle3=angle3%360;
            // Two short strokes 0.05 of d long leave the anchor at 60 and 120 degrees from the
            // line direction, mirrored when the side points swap; in the example above they are 10
            // long.
            guidePoints[2]= PolarMath.polarPoint(angle2, d*0.05f,new GeometryVertex(guidePoints[0].x,guidePoints[0].y));
            guidePoints[3]= PolarMath.polarPoint(angle3, d*0.05f,new GeometryVertex(guidePoints[0].x,guidePoints[0].y));
        }else if(variant==2){
            float angle2,angle3;
            if(gp0.y>gp1.y){//gp0 larger
                guidePoints[0]=gp0;
                guidePoints[1]=gp1;
                angle2=(angle0+60)%360;
                angle3=(angle0+120)%360;
            }else {
                guidePoints[0]=gp1;
                guidePoints[1]=gp0;
                angle2=(angle0-60+360)%360;
                angle3=(angle0-120+360)%360;
            }
            angle3=angle3%360;
            guidePoints[2]= PolarMath.polarPoint(angle2, d*0.05f,new GeometryVertex(guidePoints[0].x,guidePoints[0].y));
            guidePoints[3]= PolarMath.polarPoint(angle3, d*0.05f,new GeometryVertex(guidePoints[0].x,guidePoints[0].y));
        }else if(variant==3){
            // Variant 3 draws both sets: guidePoints anchored at gp0, and extraGuidePoints
            // anchored at gp1 with mirrored angles.
            if(extraGuidePoints==null){
                extraGuidePoints=new GeometryVertex[4];
                extraGuidePoints[0]=new GeometryVertex();
                extraGuidePoints[1]=new GeometryVertex();
                extraGuidePoints[2]=new GeometryVertex();
                extraGuidePoints[3]=new GeometryVertex();
            }
            guidePoints[0]=gp0;
            guidePoints[1]=gp1;
            float angle2=(angle0+60)%360,
                    angle3=(angle0+120)%360;
            guidePoints[2]= PolarMath.polarPoint(angle2, d*0.05f,new GeometryVertex(guidePoints[0].x,guidePoints[0].y));
            guidePoints[3]= PolarMath.polarPoint(angle3, d*0.05f,new GeometryVertex(guidePoints[0].x,guidePoints[0].y));
            extraGuidePoints[0]=gp1;
            extraGuidePoints[1]=gp0;
            angle2=(angle0-60+360)%360;
            angle3=(angle0-120+360)%360;
            extraGuidePoints[2]= PolarMath.polarPoint(angle2, d*0.05f,new GeometryVertex(extraGuidePoints[0].x,extraGuidePoints[0].y));
            extraGuidePoints[3]= PolarMath.polarPoint(angle3, d*0.05f,new GeometryVertex(extraGuidePoints[0].x,extraGuidePoints[0].y));

        }
        return true;
    }

    /**
     * A negative index, such as selectedIndex with nothing selected, does nothing.
     */
    public void movePoint(int index, GeometryVertex p) {
        if(index<0)return;
        if (index < pointCount) {
            if (type == 1) {//circle
                // A circle is resized rather than moved: the new radius is the touch distance from
                // the unchanged vertex and is written to both copies.
                float r = (float) Math.hypot(p.x - points[index].x, p.y - points[index].y);
                points[index].radius = r;
                polarPoints[index].radius = r;
            } else {
                // Other vertices take the given object itself, so later changes to p also move the
                // vertex.
                points[index] = p;
            }
        }
        // Recentering runs first so the unrotated copies below are measured from the new center.
        updateBounds();
        //refresh polar coordinates
        float angle;
        for (int i = 0; i < pointCount; i++) {
            // Each displayed vertex is un-rotated about the center and stored as a fresh unrotated
            // copy; a raw angle of 10 with rotation 40 gives -30, which wraps to 330.
            angle = (float) PolarMath.angleOf(points[i].x - center.x, points[i].y - center.y) - rotation;
            if (angle < 0) angle += 360;
            polarPoints[i] = PolarMath.polarPoint(angle, (float) Math.hypot(points[i].x - center.x, points[i].y - center.y), center);
        }
        // The handle and guides are rebuilt last because both read the refreshed vertices.
        updateHandle();
        updateGuides();
    }

    /**
     * guidePoints must have been filled by an updateGuides call that returned true.
     */
    public Path getGuidePath(){
        if(guidePath==null){
            guidePath=new Path();
        }
        guidePath.reset();
        // Three strokes fan out from guidePoints[0]: the cross line through the midpoint and the
        // two short angled strokes.
        guidePath.moveTo(guidePoints[0].x,guidePoints[0].y);
        guidePath.lineTo(guidePoints[1].x,guidePoints[1].y);
        guidePath.moveTo(guidePoints[0].x,guidePoints[0].y);
        guidePath.lineTo(guidePoints[2].x,guidePoints[2].y);
        guidePath.moveTo(guidePoints[0].x,guidePoints[0].y);
        guidePath.lineTo(guidePoints[3].x,guidePoints[3].y);
        if(variant==3){
            guidePath.moveTo(extraGuidePoints[0].x,extraGuidePoints[0].y);
            guidePath.lineTo(extraGuidePoints[1].x,extraGuidePoints[1].y);
            guidePath.moveTo(extraGuidePoints[0].x,extraGuidePoints[0].y);
            guidePath.lineTo(extraGuidePoints[2].x,extraGuidePoints[2].y);
            guidePath.moveTo(extraGuidePoints[0].x,extraGuidePoints[0].y);
            guidePath.lineTo(extraGuidePoints[3].x,extraGuidePoints[3].y);
        }
        return guidePath;
    }

    public boolean addPoint(GeometryVertex p) {
        // Only type 9 takes new points, and none once it is closed.
        if(type!=9)return false;
        if(closed)return false;
        pointCount++;
        setPoint(pointCount-1,p);
        // The eighth point closes and completes the shape on its own.
        if(pointCount>=8){
            closed=true;
            complete=true;
        }
        return true;

    }

    /**
     * Shifts every non-null vertex in both arrays by the stored offset through each vertex's
     * translate.
     */
    public final void applyOffset(){
        for (GeometryVertex v : points) {
            if(v==null)continue;
            v.translate(offsetX,offsetY);
        }
        for (GeometryVertex v : polarPoints) {
            if(v==null)continue;
            v.translate(offsetX,offsetY);
        }
    }

    /**
     * 根据类型初始化起始点
     */
    public void initPointsWithMargin(GeometryVertex[] points,int viewW,int viewH,int margin,int type){
        // The margin must be stored before initPoints so the handle it places already includes it.
        this.margin=margin;
        initPoints(points,viewW,viewH);
        // The layout is then shifted right by maxRadius, which initPoints sets to the view width,
        // and down by the view height.
        offsetX=maxRadius;
        offsetY=viewH;
        applyOffset();
    }


    /**
     * 根据类型初始化起始点
     */
    public void initPoints(GeometryVertex[] points,int viewW,int viewH){
        // Requires allocate to have sized the arrays for type. A supplied array is copied only
        // when its length matches the type's vertex count; otherwise a default layout inside the
        // view is used. Positions use integer division, so an 801-wide view gives viewW/4 = 200.
        maxRadius=viewW;
        boolean copy=true;
        if(type==2){//path
            pointCount=2;
            if(points==null||points.length!=pointCount) {
                copy=false;
                setPoint(0, new GeometryVertex(viewW / 4, viewH * 3 / 4));
                setPoint(1, new GeometryVertex(viewW * 3 / 4, viewH /4));
            }
            complete=false;
        }else if(type==3){
            pointCount=3;
            closed=true;
            complete=true;
            if(points==null||points.length!=pointCount){
                copy=false;
                // Triangle vertices sit viewH/3 from the view center at 0, 240 and 120 degrees; a
                // 600-high view gives a distance of 200.
                float r=viewH/3;
                setPoint(0,PolarMath.polarPoint(0,r,new GeometryVertex(viewW/2,viewH/2)));
                setPoint(1,PolarMath.polarPoint(240,r,new GeometryVertex(viewW/2,viewH/2)));
                setPoint(2,PolarMath.polarPoint(120,r,new GeometryVertex(viewW/2,viewH/2)));
            }
            complete=true;

        }else if (type==1){
            pointCount=1;
            closed=true;
            // A circle's center is fixed to the middle of the view and its single vertex holds
            // radius viewH/4 as its third argument.
            center.x=viewW/2;
            center.y=viewH/2;
            if(points==null||points.length!=pointCount){
                copy=false;
                setPoint(0,new GeometryVertex(center.x,center.y,viewH/4));
            }
            complete=false;
        }else if(type==4){
            pointCount=4;
            closed=true;
            complete=true;
            if(points==null||points.length!=pointCount){
                copy=false;
                // An 800 by 600 view gives corners (200,150), (200,450), (600,450) and (600,150).
                setPoint(0,new GeometryVertex(viewW/4,viewH/4));
                setPoint(1,new GeometryVertex(viewW/4,viewH*3/4));
                setPoint(2,new GeometryVertex(viewW*3/4,viewH*3/4));
                setPoint(3,new GeometryVertex(viewW*3/4,viewH/4));
            }
        }else if(type==5){
            pointCount=5;
            closed=true;
            complete=true;
            if(points==null||points.length!=pointCount){
                copy=false;
                float r=viewH/3;
                // Pentagon vertices step 72 degrees around the view center at distance viewH/3.
                setPoint(0,PolarMath.polarPoint(0,r,new GeometryVertex(viewW/2,viewH/2)));
                setPoint(1,PolarMath.polarPoint(288,r,new GeometryVertex(viewW/2,viewH/2)));
                setPoint(2,PolarMath.polarPoint(216,r,new GeometryVertex(viewW/2,viewH/2)));
                setPoint(3,PolarMath.polarPoint(144,r,new GeometryVertex(viewW/2,viewH/2)));
                setPoint(4,PolarMath.polarPoint(72,r,new GeometryVertex(viewW/2,viewH/2)));
            }
        }else if(type==6){
            pointCount=6;
            closed=true;
            complete=true;
            if(points==null||points.length!=pointCount){
                copy=false;
                // Six points form an L-shaped outline inside the same quarter-to-three-quarter box
                // as the square.
                setPoint(0,new GeometryVertex(viewW/4,viewH/4));
                setPoint(1,new GeometryVertex(viewW/4,viewH*3/4));
                setPoint(2,new GeometryVertex(viewW*3/4,viewH*3/4));
                setPoint(3,new GeometryVertex(viewW*3/4,viewH/2));
                setPoint(4,new GeometryVertex(viewW/2,viewH/2));
                setPoint(5,new GeometryVertex(viewW/2,viewH/4));
            }
        }else if(type==8){
            pointCount=8;
            closed=true;
            complete=true;
            if(points==null||points.length!=pointCount){
                copy=false;
                // Eight points trace a C-shaped outline between a fifth and four fifths of the
                // view height.
                setPoint(0,new GeometryVertex(viewW/4,viewH/5));
                setPoint(1,new GeometryVertex(viewW/4,viewH*4/5));
                setPoint(2,new GeometryVertex(viewW*3/4,viewH*4/5));
                setPoint(3,new GeometryVertex(viewW*3/4,viewH*3/5));
                setPoint(4,new GeometryVertex(viewW/2,viewH*3/5));
                setPoint(5,new GeometryVertex(viewW/2,viewH*2/5));
                setPoint(6,new GeometryVertex(viewW*3/4,viewH*2/5));
                setPoint(7,new GeometryVertex(viewW*3/4,viewH/5));
            }
        }else if(type==10){
            // Types 10 to 13 are four-point outlines that differ only in where their corners are
            // placed.
            pointCount=4;
            closed=true;
            complete=true;
            if(points==null||points.length!=pointCount){
                copy=false;
                setPoint(0,new GeometryVertex(viewW/3,viewH/5));
                setPoint(1,new GeometryVertex(viewW/4,viewH*4/5));
                setPoint(2,new GeometryVertex(viewW*3/4,viewH*4/5));
                setPoint(3,new GeometryVertex(viewW*2/3,viewH*1/5));
            }
        }else if(type==11){
            pointCount=4;
            closed=true;
            complete=true;
            if(points==null||points.length!=pointCount){
                copy=false;
                setPoint(0,new GeometryVertex(viewW/3,viewH*2/5));
                setPoint(1,new GeometryVertex(viewW/4,viewH*4/5));
                setPoint(2,new GeometryVertex(viewW*3/4,viewH*4/5));
                setPoint(3,new GeometryVertex(viewW*2/3,viewH*2/5));
            }
        }else if(type==12){
            pointCount=4;
            closed=true;
            complete=true;
            if(points==null||points.length!=pointCount){
                copy=false;
                setPoint(0,new GeometryVertex(viewW/4,viewH/4));
                setPoint(1,new GeometryVertex(viewW/4,viewH/2));
                setPoint(2,new GeometryVertex(viewW*3/4,viewH/2));
                setPoint(3,new GeometryVertex(viewW*3/4,viewH/4));
            }
        }else if(type==13){
            pointCount=4;
            closed=true;
            complete=true;
            if(points==null||points.length!=pointCount){
                copy=false;
                setPoint(0,new GeometryVertex(viewW/4,viewH/5));
                setPoint(1,new GeometryVertex(viewW*7/24,viewH*4/5));
                setPoint(2,new GeometryVertex(viewW*3/4,viewH*4/5));
                setPoint(3,new GeometryVertex(viewW*2/3,viewH*1/5));
            }
        }else if(points!=null&&points.length>=1&&points.length<=8){
            pointCount=points.length;
            closed=true;
            complete=true;
        }  else {
            // With nothing usable, a single open point is started at a quarter of the view.
            pointCount=1;
            closed=false;
            complete=false;
            setPoint(0, new GeometryVertex(viewW / 4, viewH / 4));
            copy=false;
        }
        // Copying goes through setPoint, so each vertex also gets its unrotated clone.
        if(copy){
            for (int i = 0; i < points.length; i++) {
                setPoint(i,points[i]);
            }
        }
        // Bounds are computed first so the handle is placed around the final center.
        updateBounds();
        updateHandle();
    }

    /**
     * For type 9 this marks the shape complete whichever value is passed.
     */
    public void setClosed(boolean closed) {
        this.closed = closed;
        if(type==9)complete=true;
    }

    public boolean scaleTo(float f) {
        // Circles, lines and type 0 cannot be scaled.
        if(type==0
                ||type==2
                ||type==1)return false;
        // Growth stops once center.radius exceeds maxRadius and shrinking once it falls below
        // minRadius; direction is judged against the previous factor.
        if(scale<f&&center.radius>maxRadius){
            return false;
        }
        if(scale>f&&center.radius<minRadius){
            return  false;
        }
        scale=f;
        System.out.println("scale:"+f+"radius:"+center.radius);
        float r,angle;
        // f acts as an area factor on the current positions: distances from the center grow by
        // sqrt(f), so f = 4 doubles them, and repeated calls compound.
        for (int i = 0; i < pointCount; i++) {
            r= (float) Math.hypot(points[i].x-center.x,points[i].y-center.y);
            angle= (float) PolarMath.angleOf(points[i].x-center.x,points[i].y-center.y);
            r= (float) (r*Math.sqrt(f));
            points[i]=PolarMath.polarPoint(angle,r,center);
            //we should get new polar
            polarPoints[i]=PolarMath.polarPoint((angle-rotation+360)%360,r,center);

        }
        updateHandle();
        // center.radius is scaled by the same sqrt(f), so the limit checks above track the new
        // size.
        center.radius= (float) (center.radius*Math.sqrt(f));
        return true;
    }
}
