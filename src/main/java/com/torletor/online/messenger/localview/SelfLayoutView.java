package com.torletor.online.messenger.localview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring chart. Each part gets an arc proportional to its value, followed by a gap of gapAngle
 * degrees. Drawing starts at the top (-90°), runs clockwise, and each later part gets a lower
 * alpha.
 */
public class SelfLayoutView extends View {

    // 角度数据
    private long[] parts;
    private float[] angles;
    /**
     * Every part reserves one gap, so n parts use n degrees of the circle for gaps.
     */
    private float gapAngle = 1.0f;// 间隙角度

    // 画笔
    private Paint arcPaint;
    private Paint gapPaint;
    private RectF arcBounds;
    private int strokeWidth;// 环的宽度
    private int partColor;
    private int diameter;// 直径
    private float startAngle;
    private int viewWidth;
    private int viewHeight;

    public SelfLayoutView(Context context) {
        this(context, null);
    }

    public SelfLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The alpha byte here is always overwritten by withAlpha in onDraw, so only the RGB bits
        // take effect.
        partColor = 0x07566BEE;
        startAngle = -90;
    }

    /** 计算角度 */
    private void computeAngles() {
        // Example: parts {1,1,1,1} gives 360 - 4 = 356 degrees to share, so each angle is 89. If
        // every part is zero, total is zero and the parts share the circle equally.
        angles = new float[parts.length];
        long total = 0;
        for (long part : parts) {
            total += part;
        }

        float anglesTotal = 360.0f - parts.length * gapAngle;
        for (int i = 0; i < angles.length; i++) {
            angles[i] = total == 0 ? anglesTotal / parts.length : parts[i] * 1.0f / total * anglesTotal;
        }
    }

    // 用 ratio 替换颜色的 alpha 通道
    private int withAlpha(int color, float ratio) {
        // << binds tighter than &, and & tighter than |, so RGB is kept and the alpha byte is
        // replaced. Example: a ratio of 0.5 gives alpha (int) 127.5 = 127.
        return 0xffffff & color | (int) (255.0f * ratio) << 24;
    }

    /** 进行初始化，包括环的宽度、画笔初始化等 */
    private void initialize() {
        initPaints();
    }

    /** * 画间隙 * @param canvas */
    private void drawGap(Canvas canvas) {
        canvas.drawArc(arcBounds, startAngle, gapAngle, false, gapPaint);
        // Advancing past the gap makes the next part start after it.
        startAngle += gapAngle;
    }

    /** * 画环 * @param canvas * @param sweepAngle 扫过的角度 * @param color 环的颜色 */
    private void drawPart(Canvas canvas, float sweepAngle, int color) {
        arcPaint.setColor(color);
        // A square of the diameter, centred in the view and inset by strokeWidth on every side so
        // the centred stroke stays inside the view.
        float left = (viewWidth - diameter) / 2f, top = (viewHeight - diameter) / 2f;
        arcBounds.set(left + strokeWidth, top + strokeWidth, left + diameter - strokeWidth, top + diameter - strokeWidth);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
        startAngle += sweepAngle;
    }

    /** * 画笔的初始化 */
    private void initPaints() {
        arcBounds = new RectF();
        // Stroke is one eighth of the smaller side. For example, 400 px gives 50.
        strokeWidth = (int) (diameter * 1f / 8);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gapPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (parts != null) {
            // drawPart and drawGap advance startAngle, so it must be reset here. Otherwise each
            // redraw would start where the last one ended and the ring would rotate.
            startAngle = -90;
            float alphaRatio = 1f;
            // With n parts, alpha drops by 1/(n+1) per part, so the last part keeps 1/(n+1) and is
            // never fully transparent. With four parts: 1, 0.8, 0.6, 0.4.
            float delt = 1f / (angles.length + 1);
            for (float angle : angles) {
                drawPart(canvas, angle, withAlpha(partColor, alphaRatio));
                drawGap(canvas);
                alphaRatio -= delt;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        diameter = Math.min(viewWidth, viewHeight);
        // Stroke width and paints depend on the size, so they are rebuilt on every size change.
        initialize();
    }

    /** 设置需要显示的各个部分大小，在setter方法中，有一些初始化的工作。 */
    public void setParts(long[] parts) {
        // parts must not be null. An empty array is replaced by four parts of 1, so the ring shows
        // four equal segments instead of nothing.
        if (parts.length == 0) {
            this.parts = new long[] { 1, 1, 1, 1 };
        } else {
            this.parts = parts;
        }
        computeAngles();
        invalidate();
    }

}
