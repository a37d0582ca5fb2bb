/*
 * Provides a finger-drawing view in which touch events build Stroke paths, each carrying its own
 * color and width. Finished strokes go into a list that onDraw paints over a bitmap created in
 * onSizeChanged, and undo and redo move the last stroke between that list and undoneStrokes.
 * showClearDialog asks for confirmation before emptying the strokes. getViewBitmap renders a view
 * into a bitmap, and saveBitmapToGallery writes it to MediaStore as a PNG and returns the new URI
 * string. The constructor runs initPaint, which creates paint and currentStroke; touch, draw and
 * setter calls rely on both.
 */
package com.abc.sketchbook.views;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.LayoutMode;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.bottomsheets.BottomSheet;
import com.tucapps.sketchbook.R;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class DrawingView extends View {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private Paint paint;
    private Paint bitmapPaint;
    private Bitmap bitmap;
    private Canvas drawingCanvas;
    /**
     * Strokes removed by undo, newest last; redo takes them back from the end.
     */
    private final ArrayList<Stroke> undoneStrokes = new ArrayList<>();
    private Stroke currentStroke;
    /**
     * Finished strokes in drawing order; onDraw paints them first to last, so later strokes cover
     * earlier ones.
     */
    private ArrayList<Stroke> strokes = new ArrayList<>();
    /**
     * Width in pixels given to new strokes; it is 20 until setStrokeWidthDp converts a dp value.
     */
    private float strokeWidth = 20.0F;
    /**
     * URI string of the last successful gallery save; while it is null, getResult throws.
     */
    public String result;
    private int brushColor = Color.BLACK;

    public final void showClearDialog() {
        Context context = getContext();
        BottomSheet bottomSheet = new BottomSheet(LayoutMode.WRAP_CONTENT);
        MaterialDialog dialog = new MaterialDialog(context, bottomSheet);
        dialog.title(R.string.clear_drawing, null);
        dialog.message(R.string.clear_drawing_prompt, null, null);
        // Confirming empties the in-progress path and the finished strokes but keeps
        // undoneStrokes, so redo can still bring strokes back after a clear.
        dialog.positiveButton(R.string.clear, null, it -> {
            if (this.currentStroke != null) {
                this.currentStroke.reset();
            }
            this.strokes.clear();
            this.invalidate();
            return Unit.INSTANCE;
        });
        // The negative button runs the dialog's own back handling through BackAction.
        dialog.negativeButton(R.string.back_text, null, new BackAction(dialog));
        dialog.show();
    }

    public final void createCameraDirectory() {
        File externalStorage = Environment.getExternalStorageDirectory();
        if (externalStorage != null) {
            // mkdirs creates both DCIM and Camera as needed.
            File directory = new File(externalStorage, "DCIM/Camera");
            if (!directory.exists()) {
                directory.mkdirs();
            }
        }
    }

    public final Bitmap getViewBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // The bitmap matches the view's current size; a view not yet laid out has a width or
        // height of 0, and createBitmap then throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            // Opaque white is used when the view has no background.
            canvas.drawColor(Color.WHITE);
        }

        // The view draws on top of the background, so a DrawingView saves as its strokes over
        // white or over its own background.
        view.draw(canvas);
        return bitmap;
    }

    private final boolean saveBitmap(Bitmap bitmap, OutputStream stream) {
        // A null stream, from a failed openOutputStream, writes nothing. Errors are printed and
        // not rethrown; the result tells whether the whole image was written.
        boolean saved = false;
        if (stream != null) {
            try {
                // PNG is lossless, so the quality value of 90 has no effect.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
                saved = false;
            }
        }
        return saved;
    }

    public final String saveBitmapToGallery(Bitmap bitmap) {
        try {
            createCameraDirectory();
            ContentResolver resolver = this.getContext().getContentResolver();
            // Example: a save at 5,000,123 ms is named Sketch_app_5000.png; two saves within the
            // same second get the same name.
            String fileName = "Sketch_app_" + System.currentTimeMillis() / 1000L + ".png";
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // DATE_ADDED is in seconds, matching the division above.
            contentValues.put(MediaStore.MediaColumns.DATE_ADDED,
                    System.currentTimeMillis() / 1000L);

            // An earlier save's URI is dropped, so a failed save never returns it.
            this.result = null;
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null) {
                OutputStream stream = resolver.openOutputStream(uri);
                boolean saved = this.saveBitmap(bitmap, stream);
                // The row is updated with the same values after the write, whether or not the
                // write succeeded.
                this.getContext().getContentResolver().update(uri, contentValues, null, null);
                if (saved) {
                    this.setResult(uri.toString());
                }
            }
            // If insert returned null or the image was not written, getResult throws.
            return this.getResult();
        } catch (Throwable thrown) {
            // Checked exceptions pass out unchanged, such as FileNotFoundException from
            // openOutputStream, and so does the exception from getResult.
            throw sneakyThrow(thrown);
        }
    }

    public final String getResult() {
        String value = this.result;
        if (value == null) {
            // This throws UninitializedPropertyAccessException, so a null value is never returned.
            Intrinsics.throwUninitializedPropertyAccessException("result");
        }
        return value;
    }

    public final void setResult(String value) {
        this.result = value;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Color and width are fixed at touch-down, so later changes only affect the next
            // stroke.
            case MotionEvent.ACTION_DOWN:
                this.currentStroke.setColor(this.brushColor);
                this.currentStroke.setWidth(this.strokeWidth);
                // Clears any path left on the stroke, for example after the clear dialog reset it,
                // before the new start point is set.
                this.currentStroke.reset();
                this.currentStroke.moveTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The stroke object itself is stored, so a fresh Stroke must replace currentStroke
                // before the next gesture; otherwise the next ACTION_DOWN would reset the stored
                // path.
                this.strokes.add(this.currentStroke);
                this.currentStroke = new Stroke(this.brushColor, this.strokeWidth);
                break;
            case MotionEvent.ACTION_MOVE:
                this.currentStroke.lineTo(x, y);
                break;
            default:
                // For any other action, such as ACTION_CANCEL, there is no redraw and false
                // reports the event as not consumed.
                return false;
        }

        this.invalidate();
        return true;
    }

    public final float setStrokeWidthDp(float dpValue) {
        // Example: 10 dp at density 2.0 gives 20 px, which is returned.
        this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                this.getResources().getDisplayMetrics());
        this.paint.setStrokeWidth(this.strokeWidth);
        return this.strokeWidth;
    }

    private final void initPaint() {
        this.paint = new Paint();

        this.currentStroke = new Stroke(this.brushColor, this.strokeWidth);
        this.paint.setColor(this.brushColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painted first, so every stroke appears on top of the bitmap.
        canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.bitmapPaint);

        for (Stroke stroke : this.strokes) {
            // paint is shared, so width and color are set again for each stroke before it is
            // drawn.
            this.paint.setStrokeWidth(stroke.getWidth());
            this.paint.setColor(stroke.getColor());
            canvas.drawPath(stroke, this.paint);
        }

        // The stroke in progress is drawn last, on top, and is skipped while empty, for example
        // before the first touch or after a clear.
        if (!this.currentStroke.isEmpty()) {
            this.paint.setStrokeWidth(this.currentStroke.getWidth());
            this.paint.setColor(this.currentStroke.getColor());
            canvas.drawPath(this.currentStroke, this.paint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change creates a new blank bitmap; its earlier contents are not carried over.
        this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        this.drawingCanvas = new Canvas(this.bitmap);
    }

    public final void setBrushColor(int colorCode) {
        this.brushColor = colorCode;
        // onDraw sets the paint color from each stroke, so the visible color comes from the
        // stroke, fixed at touch-down.
        this.paint.setColor(this.brushColor);
    }

    public final void undo() {
        if (this.strokes.size() > 0) {
            // Example: strokes [A, B, C] become [A, B] after undo, with undone [C]; redo then puts
            // C back at the end.
            this.undoneStrokes.add(this.strokes.remove(this.strokes.size() - 1));
            this.invalidate();
        }

    }

    public final void redo() {
        if (this.undoneStrokes.size() > 0) {
            this.strokes.add(this.undoneStrokes.remove(this.undoneStrokes.size() - 1));
            this.invalidate();
        }

    }

    public DrawingView(Context ctx, AttributeSet attributeSet) {
        super(ctx, attributeSet);
        // Must run here, because onTouchEvent and onDraw use currentStroke and paint without null
        // checks.
        this.initPaint();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /** A path that keeps its own color and stroke width. */
    public final class Stroke extends Path {
        private int color;
        private float width;

        public final float getWidth() {
            return this.width;
        }

        public final void setWidth(float width) {
            this.width = width;
        }

        public final int getColor() {
            return this.color;
        }

        public final void setColor(int color) {
            this.color = color;
        }

        /**
         * Stroke is an inner class, so each instance holds a reference to its enclosing
         * DrawingView.
         */
        public Stroke(int color, float width) {
            super();
            this.color = color;
            this.width = width;
        }
    }
}
