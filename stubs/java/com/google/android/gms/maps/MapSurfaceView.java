// Part of the stand-in for Play services' maps (play-services-maps, not served here): the plain view
// of MapFragment/SupportMapFragment that draws a GoogleMap (background, tile grid, tile overlays,
// markers, the shown info window, zoom controls); drag pans, a tap on a marker shows its info window.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;

import java.util.List;

final class MapSurfaceView extends View {

    static final float MIN_ZOOM = 0f;
    static final float MAX_ZOOM = 21f;
    private static final int TILE_SIZE = 256;

    private final GoogleMap map;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean laidOutOnce;
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    MapSurfaceView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
    }

    boolean isLaidOutOnce() {
        return laidOutOnce;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOutOnce && right - left > 0 && bottom - top > 0) {
            laidOutOnce = true;
            map.notifyLoaded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        draw(map, canvas, getWidth(), getHeight(), getContext(), density, paint);
    }

    /** A picture of the map at the view's size (640x480 px when there is no laid-out view). */
    static Bitmap render(GoogleMap map, MapSurfaceView view) {
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : 640;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (view != null) {
            draw(map, canvas, width, height, view.getContext(), view.density, new Paint(Paint.ANTI_ALIAS_FLAG));
        } else {
            canvas.drawColor(background(map.mapType()));
        }
        return bitmap;
    }

    private static int background(int mapType) {
        switch (mapType) {
            case GoogleMap.MAP_TYPE_SATELLITE:
                return Color.rgb(46, 74, 46);
            case GoogleMap.MAP_TYPE_HYBRID:
                return Color.rgb(60, 80, 60);
            default:
                return Color.rgb(242, 239, 233);
        }
    }

    /** Size of the whole world in pixels at a zoom level. */
    private static double worldSize(float zoom, float density) {
        return TILE_SIZE * density * Math.pow(2, zoom);
    }

    /** Web Mercator world position (0..1) of a point. */
    private static double[] project(LatLng latLng) {
        double x = (latLng.longitude + 180.0) / 360.0;
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latLng.latitude))));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return new double[]{x, y};
    }

    private static LatLng unproject(double x, double y) {
        double lng = x * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, lng);
    }

    private static PointF toScreen(GoogleMap map, LatLng latLng, int width, int height, float density) {
        double size = worldSize(map.zoom(), density);
        double[] center = project(map.target());
        double[] point = project(latLng);
        return new PointF((float) ((point[0] - center[0]) * size + width / 2.0),
                (float) ((point[1] - center[1]) * size + height / 2.0));
    }

    private static void draw(GoogleMap map, Canvas canvas, int width, int height, Context context, float density,
                             Paint paint) {
        canvas.drawColor(background(map.mapType()));
        if (width <= 0 || height <= 0) {
            return;
        }
        int tileZoom = (int) Math.floor(map.zoom());
        double size = worldSize(map.zoom(), density);
        int tiles = 1 << tileZoom;
        double tileSize = size / tiles;
        double[] center = project(map.target());
        double originX = width / 2.0 - center[0] * size;
        double originY = height / 2.0 - center[1] * size;
        int firstX = (int) Math.floor(-originX / tileSize), lastX = (int) Math.floor((width - originX) / tileSize);
        int firstY = Math.max(0, (int) Math.floor(-originY / tileSize));
        int lastY = Math.min(tiles - 1, (int) Math.floor((height - originY) / tileSize));

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(map.mapType() == GoogleMap.MAP_TYPE_NORMAL ? Color.rgb(220, 216, 208) : Color.rgb(90, 110, 90));
        for (int ty = firstY; ty <= lastY; ty++) {
            for (int tx = firstX; tx <= lastX; tx++) {
                float left = (float) (originX + tx * tileSize), top = (float) (originY + ty * tileSize);
                canvas.drawRect(left, top, (float) (left + tileSize), (float) (top + tileSize), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);

        for (TileOverlay overlay : map.tileOverlays()) {
            for (int ty = firstY; ty <= lastY; ty++) {
                for (int tx = firstX; tx <= lastX; tx++) {
                    int wrappedX = ((tx % tiles) + tiles) % tiles;
                    Bitmap tile = overlay.getTileBitmap(wrappedX, ty, tileZoom);
                    if (tile != null) {
                        float left = (float) (originX + tx * tileSize), top = (float) (originY + ty * tileSize);
                        canvas.drawBitmap(tile, null, new RectF(left, top, (float) (left + tileSize),
                                (float) (top + tileSize)), paint);
                    }
                }
            }
        }

        for (Marker marker : map.markers()) {
            if (marker.getPosition() == null) {
                continue;
            }
            PointF p = toScreen(map, marker.getPosition(), width, height, density);
            Bitmap icon = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
            } else {
                drawPin(canvas, p, density, paint);
            }
        }

        Marker shown = map.shownInfoWindowMarker();
        if (shown != null && shown.getPosition() != null) {
            View window = infoWindowView(map, shown, context);
            window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            PointF p = toScreen(map, shown.getPosition(), width, height, density);
            float markerHeight = shown.getIcon() != null && shown.getIcon().getBitmap() != null
                    ? shown.getIcon().getBitmap().getHeight() : 40 * density;
            canvas.save();
            canvas.translate(p.x - window.getMeasuredWidth() / 2f, p.y - markerHeight - window.getMeasuredHeight());
            window.draw(canvas);
            canvas.restore();
        }

        if (map.getUiSettings().isZoomControlsEnabled()) {
            for (RectF button : zoomButtons(width, height, density)) {
                paint.setColor(Color.WHITE);
                canvas.drawRect(button, paint);
                paint.setColor(Color.DKGRAY);
                paint.setStrokeWidth(3 * density);
                canvas.drawLine(button.left + button.width() / 4, button.centerY(), button.right - button.width() / 4,
                        button.centerY(), paint);
            }
            RectF plus = zoomButtons(width, height, density)[0];
            canvas.drawLine(plus.centerX(), plus.top + plus.height() / 4, plus.centerX(),
                    plus.bottom - plus.height() / 4, paint);
        }
    }

    private static void drawPin(Canvas canvas, PointF p, float density, Paint paint) {
        float r = 10 * density;
        Path pin = new Path();
        pin.moveTo(p.x, p.y);
        pin.lineTo(p.x - r * 0.8f, p.y - r * 2.2f);
        pin.lineTo(p.x + r * 0.8f, p.y - r * 2.2f);
        pin.close();
        paint.setColor(Color.rgb(219, 68, 55));
        canvas.drawPath(pin, paint);
        canvas.drawCircle(p.x, p.y - r * 2.6f, r, paint);
        paint.setColor(Color.rgb(120, 20, 15));
        canvas.drawCircle(p.x, p.y - r * 2.6f, r / 3f, paint);
    }

    /** The adapter's window, its contents in a white frame, or the title and snippet. */
    private static View infoWindowView(GoogleMap map, Marker marker, Context context) {
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter();
        View window = adapter != null ? adapter.getInfoWindow(marker) : null;
        if (window != null) {
            return window;
        }
        View contents = adapter != null ? adapter.getInfoContents(marker) : null;
        LinearLayout frame = new LinearLayout(context);
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setBackgroundColor(Color.WHITE);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        if (contents != null) {
            frame.addView(contents);
        } else {
            TextView title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setText(marker.getTitle());
            frame.addView(title);
            if (marker.getSnippet() != null) {
                TextView snippet = new TextView(context);
                snippet.setTextColor(Color.DKGRAY);
                snippet.setText(marker.getSnippet());
                frame.addView(snippet);
            }
        }
        return frame;
    }

    private static RectF[] zoomButtons(int width, int height, float density) {
        float size = 40 * density, margin = 12 * density;
        float left = width - margin - size;
        return new RectF[]{
                new RectF(left, height - margin - 2 * size, left + size, height - margin - size),
                new RectF(left, height - margin - size, left + size, height - margin)};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downX, y - downY) > 8 * density) {
                    dragged = true;
                }
                if (dragged) {
                    double size = worldSize(map.zoom(), density);
                    double[] center = project(map.target());
                    double newX = center[0] - (x - lastX) / size;
                    double newY = Math.max(0, Math.min(1, center[1] - (y - lastY) / size));
                    map.setCamera(unproject(newX, newY), map.zoom());
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    tap(x, y);
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void tap(float x, float y) {
        if (map.getUiSettings().isZoomControlsEnabled()) {
            RectF[] buttons = zoomButtons(getWidth(), getHeight(), density);
            if (buttons[0].contains(x, y)) {
                map.setCamera(map.target(), map.zoom() + 1);
                return;
            }
            if (buttons[1].contains(x, y)) {
                map.setCamera(map.target(), map.zoom() - 1);
                return;
            }
        }
        List<Marker> markers = map.markers();
        Marker hit = null;
        for (Marker marker : markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            PointF p = toScreen(map, marker.getPosition(), getWidth(), getHeight(), density);
            float half = marker.getIcon() != null && marker.getIcon().getBitmap() != null
                    ? marker.getIcon().getBitmap().getWidth() / 2f : 12 * density;
            float tall = marker.getIcon() != null && marker.getIcon().getBitmap() != null
                    ? marker.getIcon().getBitmap().getHeight() : 40 * density;
            if (x >= p.x - half && x <= p.x + half && y >= p.y - tall && y <= p.y) {
                hit = marker;
            }
        }
        if (hit != null) {
            hit.showInfoWindow();
        } else {
            Marker shown = map.shownInfoWindowMarker();
            if (shown != null) {
                shown.hideInfoWindow();
            }
        }
    }
}
