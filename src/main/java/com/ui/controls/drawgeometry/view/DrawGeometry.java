package com.ui.controls.drawgeometry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import app.shapes.GeometryVertex;
import app.shapes.PolygonShape;
import lib.ui.widget.listener.RevokeStateListener;

/**
 * Draws and edits one PolygonShape. A preset type is laid out over the whole view; a free shape
 * (type 9) gets a point per tap and closes at its eighth point or on a tap on its first point.
 * Otherwise a touch drags a vertex (a circle's radius), the rotation handle or the whole shape.
 * Only a free shape's points can be undone.
 */
public class DrawGeometry extends View {
    private static final int DRAG_NONE = 0, DRAG_HANDLE = 1, DRAG_VERTEX = 2, DRAG_SHAPE = 3;
    private final PolygonShape shape = new PolygonShape();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RevokeStateListener revokeStateListener;
    private int dragMode;
    private float lastX, lastY;

    public DrawGeometry(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xF9, 0x3F, 0x25));
        paint.setStrokeWidth(4);
    }

    public void setOnRevokeStateListener(RevokeStateListener listener) {
        revokeStateListener = listener;
    }

    /** The shape's points in view pixels, in vertex order. */
    public List<GeometryVertex> getVertex() {
        return shape.getPointList();
    }

    public void setGeometryType(int type) {
        shape.allocate(type);
        if (type != 0 && type != 9 && getWidth() > 0) {
            shape.initPoints(null, getWidth(), getHeight());
        }
        onShapeChanged();
    }

    /** The guide variant (0 none, 1-3) drawn across a line (type 2). */
    public void setLineDirection(int direction) {
        shape.setVariant(direction);
        invalidate();
    }

    /** Removes the last point of a free shape. */
    public void revoke() {
        if (shape.removeLastPoint()) {
            onShapeChanged();
        }
    }

    public void clear() {
        shape.allocate(shape.getType());
        if (revokeStateListener != null) {
            revokeStateListener.onRevokeAll();
        }
        onShapeChanged();
    }

    private void onShapeChanged() {
        if (revokeStateListener != null) {
            revokeStateListener.onRevokeStateChanged(shape.getType() == 9 && shape.getPointCount() > 0);
        }
        invalidate();
    }

    /** A preset is laid out again for the new size; a free shape keeps its points. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (shape.getType() != 9) {
            setGeometryType(shape.getType());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        GeometryVertex p = new GeometryVertex(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (shape.getType() == 9 && !shape.isClosed()) {
                    if (shape.getPointCount() > 2 && shape.hitPoint(p) && shape.isFirstSelected()) {
                        shape.setClosed(true);
                    } else {
                        shape.addPoint(p);
                    }
                    if (shape.isClosed()) {
                        shape.updateBounds();
                        shape.updateHandle();
                    }
                    dragMode = DRAG_NONE;
                    onShapeChanged();
                    return true;
                }
                if (shape.getPointCount() == 0) {
                    return false;
                }
                // The handle lies 30 beyond vertex 0, so a vertex within reach wins over it.
                dragMode = shape.hitPoint(p) ? DRAG_VERTEX
                        : shape.isNearHandle(p) ? DRAG_HANDLE : shape.contains(p) ? DRAG_SHAPE : DRAG_NONE;
                lastX = p.x;
                lastY = p.y;
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_HANDLE) {
                    shape.rotateHandleTo(p);
                } else if (dragMode == DRAG_VERTEX) {
                    // A circle's only point is its center; dragging sets the radius.
                    shape.moveSelected(p);
                } else if (dragMode == DRAG_SHAPE) {
                    shape.translate(p.x - lastX, p.y - lastY);
                    lastX = p.x;
                    lastY = p.y;
                }
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = shape.getPath();
        if (path == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        if (shape.updateGuides()) {
            canvas.drawPath(shape.getGuidePath(), paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (GeometryVertex v : shape.getPointList()) {
            canvas.drawCircle(v.x, v.y, 10, paint);
        }
        if (shape.isComplete()) {
            canvas.drawCircle(shape.getHandle().x, shape.getHandle().y, 16, paint);
        }
    }
}
