/*
 * Draws a five-axis radar chart of driving-habit scores onto a square SurfaceView and reports taps
 * on the axis names. drawSM stores the bean and sizes, then either draws at once or, on its first
 * call, builds the paints and registers a surface callback whose surfaceCreated runs the draw.
 * Each draw locks the shared canvas and paints the background, border and grid. The five axis
 * methods then each draw an end dot, a spoke and an optional name while computing that score's
 * data point, and drawPaths fills the slices between those points before the canvas is posted.
 * Name positions saved while drawing are the tap targets onTouchEvent maps to the listener.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bean.DriveHabitsBean;
import com.bean.Point;
import com.utils.Tools;

public class MySurfaceView extends SurfaceView {
    private int width;//控件宽度
    private int center;//中心点

    /**
     * Grid divisions per side: space is the inner square's side divided by this, so 20 lines are
     * drawn each way, and the last of each set lies on the far border.
     */
    private final int num = 20;//核心网格数量绘制等分数
    /**
     * Pixel inset of the border square from the view's edges, set by drawSM; a score of 100 puts a
     * data point on this square.
     */
    private float padding;//核心区域距离边框的距离
    private float space;//每一个网格的间距
    /**
     * How far the axis end dots sit outside the border square; drawSM sets it to three times the
     * dot radius.
     */
    private int paddingPoint;//圆点移位距离
    /**
     * When true, the five axis names are drawn and their positions saved, and onTouchEvent needs
     * those positions before it reacts to taps.
     */
    private boolean isText;//判断是否绘制文字

    private Paint surfacePaint;//外边框area
    private Paint pointPaint;//圆点
    private Paint pathPointPaint;//圆点连线path上面的小圆点
    private Paint connectLinePaint;//连接线path
    private Paint pathPaint0;//path填充
    private Paint pathPaint1;//path填充
    private Paint pathPaint2;//path填充
    private Paint pathPaint3;//path填充
    private Paint pathPaint4;//path填充
    private Paint textPaint;//绘制文字
    private Paint borderPaint;//绘制政策核心线
    private Paint linePaint; //绘制政策核心线间隔线
    /**
     * 15sp converted to pixels for the screen density when the view is constructed.
     */
    private float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());//默认字体大小

    /**
     * Stays null until init runs on the first drawSM call; drawSM uses that to choose between
     * drawing now and setting up the surface.
     */
    private SurfaceHolder holder;
    private DriveHabitsBean bean;
    private OnTextClickListener listener;


    private float mRadius;

    //控制-操控点
    private Point pointCK;
    /**
     * Each point field is rebuilt on every draw and all five must exist before drawPaths runs;
     * each label field holds where its name was drawn (left end of the baseline) and stays null
     * until a draw runs with isText true.
     */
    private Point labelCK;
    //文明-操控点
    private Point pointWM;
    private Point labelWM;
    //安全-操控点
    private Point pointAQ;
    private Point labelAQ;
    //护车-操控点
    private Point pointHC;
    private Point labelHC;
    //预判-操控点
    private Point pointYP;
    private Point labelYP;
    /**
     * Canvas locked from the holder for the draw in progress; null between draws, and
     * surfaceDestroyed clears it so a later draw locks a fresh one.
     */
    private Canvas canvas;

    public MySurfaceView(Context context) {
        this(context, null);
    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //设置surface
    private void init() {
        //设置surface边框颜色
        surfacePaint = new Paint();
        surfacePaint.setStyle(Paint.Style.STROKE);
        surfacePaint.setColor(Color.parseColor("#ffffff"));
        //设置绘制园点
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setDither(true);
        pointPaint.setColor(Color.parseColor("#979797"));
        pointPaint.setStyle(Paint.Style.FILL);
        //设置绘制连接线
        connectLinePaint = new Paint();
        connectLinePaint.setStyle(Paint.Style.FILL);
        connectLinePaint.setColor(Color.parseColor("#979797"));
        connectLinePaint.setStrokeWidth(2);
        //设置绘制数据连接线上面的小圆点
        pathPointPaint = new Paint();
        pathPointPaint.setStyle(Paint.Style.FILL);
        pathPointPaint.setColor(Color.parseColor("#f66000"));
        pathPointPaint.setStrokeWidth(1);
        //设置数据填充0
        pathPaint0 = new Paint();
        // Five fill colours, one per slice in drawPaths; slices 0 and 3 share the same colour.
        pathPaint0.setAntiAlias(true);
        pathPaint0.setDither(true);
        pathPaint0.setColor(Color.parseColor("#50c6c4"));
        pathPaint0.setStyle(Paint.Style.FILL);
        //设置数据填充1
        pathPaint1 = new Paint();
        pathPaint1.setAntiAlias(true);
        pathPaint1.setDither(true);
        pathPaint1.setColor(Color.parseColor("#39bebc"));
        pathPaint1.setStyle(Paint.Style.FILL);
        //设置数据填充2
        pathPaint2 = new Paint();
        pathPaint2.setAntiAlias(true);
        pathPaint2.setDither(true);
        pathPaint2.setColor(Color.parseColor("#25b1af"));
        pathPaint2.setStyle(Paint.Style.FILL);
        //设置数据填充3
        pathPaint3 = new Paint();
        pathPaint3.setAntiAlias(true);
        pathPaint3.setDither(true);
        pathPaint3.setColor(Color.parseColor("#50c6c4"));
        pathPaint3.setStyle(Paint.Style.FILL);
        //设置数据填充4
        pathPaint4 = new Paint();
        pathPaint4.setAntiAlias(true);
        pathPaint4.setDither(true);
        pathPaint4.setColor(Color.parseColor("#6cd2d0"));
        pathPaint4.setStyle(Paint.Style.FILL);
        /*
         * 绘制文字
         */
        //设置绘制的文字
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#6e6e6e"));
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(2);
        /**
         * 绘制数据边框
         */
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        // An 8-digit colour string is read as ARGB, so the leading 1a gives the border and grid
        // lines a low alpha.
        borderPaint.setColor(Color.parseColor("#1a6cd2d0"));
        borderPaint.setStrokeWidth(2);

        //网格线
        linePaint = new Paint();
        linePaint.setStrokeWidth(1);
        linePaint.setColor(Color.parseColor("#1a6cd2d0"));

        // Registering the callback here defers the first draw until the surface exists; the
        // transparent format requests a surface with an alpha channel.
        holder = this.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Tools.Log("SurfaceHolder", "surfaceCreated");
                // The first draw happens here because drawSM's first call only runs init; bean and
                // padding are already set by then, and width comes from onMeasure.
                drawSMT();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Tools.Log("SurfaceHolder", "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Tools.Log("SurfaceHolder", "surfaceDestroyed");
                canvas = null;
            }
        });
    }

    /**
     * 开始绘制
     */
    private void drawSMT() {
        // Order matters: the grid goes first so the slices cover it, and the five axis methods
        // must run before drawPaths because they compute the points it reads.
        try {
            // drawSM may already hold a locked canvas; otherwise one is locked here. If lockCanvas
            // gives null because no surface is ready, the first draw call throws and the catch
            // only logs.
            if (canvas == null) {
                canvas = holder.lockCanvas();
            }
            canvas.drawColor(Color.parseColor("#222831"));//画布背景颜色
            canvas.drawRect(padding, padding, width - padding, width - padding, borderPaint);

            // Example: width 1000 and padding 100 give space (1000 - 200) / 20 = 40 pixels.
            space = (width - padding * 2) / num;

            drawHorizontalLine();//绘制横线
            drawVerticalLine();//绘制竖线
            drawYuPan();//绘制预判
            drawAnQuan();
            drawWenMing();
            drawCaoKong();
            drawHuChe();
            drawPaths();
            // Posting releases the lock; clearing the field makes the next draw lock again.
            holder.unlockCanvasAndPost(canvas);//内容一次显示
            canvas = null;
        } catch (Exception e) {
            Tools.Log("SurfaceHolder", "drawSMT error: " + e);
            // On failure, a canvas that is still locked is posted so the surface is not left
            // locked.
            if (canvas != null) {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception ignored) {
                }
                canvas = null;
            }
        }

    }

    private void drawTexts() {

    }

    //绘制数据区域
    private void drawPaths() {
        // Five triangles fan out from the centre, each joining two neighbouring scores in the
        // order HC, YP, AQ, WM, CK and back to HC, so together they fill the score polygon; the
        // 5-pixel dots then mark each score on top.
        Path path0 = new Path();
        path0.moveTo(center, center);
        path0.lineTo(pointHC.getX(), pointHC.getY());
        path0.lineTo(pointYP.getX(), pointYP.getY());
        path0.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path0, pathPaint0);
        Path path1 = new Path();
        path1.moveTo(center, center);
        path1.lineTo(pointYP.getX(), pointYP.getY());
        path1.lineTo(pointAQ.getX(), pointAQ.getY());
        path1.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path1, pathPaint1);
        Path path2 = new Path();
        path2.moveTo(center, center);
        path2.lineTo(pointAQ.getX(), pointAQ.getY());
        path2.lineTo(pointWM.getX(), pointWM.getY());
        path2.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path2, pathPaint2);
        Path path3 = new Path();
        path3.moveTo(center, center);
        path3.lineTo(pointWM.getX(), pointWM.getY());
        path3.lineTo(pointCK.getX(), pointCK.getY());
        path3.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path3, pathPaint3);
        Path path4 = new Path();
        path4.moveTo(center, center);
        path4.lineTo(pointCK.getX(), pointCK.getY());
        path4.lineTo(pointHC.getX(), pointHC.getY());
        path4.close(); // 使这些点构成封闭的多边形
        canvas.drawPath(path4, pathPaint4);
        canvas.drawCircle(pointHC.getX(), pointHC.getY(), 5, pathPointPaint);
        canvas.drawCircle(pointYP.getX(), pointYP.getY(), 5, pathPointPaint);
        canvas.drawCircle(pointWM.getX(), pointWM.getY(), 5, pathPointPaint);
        canvas.drawCircle(pointAQ.getX(), pointAQ.getY(), 5, pathPointPaint);
        canvas.drawCircle(pointCK.getX(), pointCK.getY(), 5, pathPointPaint);
    }


    private void drawHuChe() {
        float alpha = 18;
        // r is the horizontal reach from the centre to the dot column just left of the border.
        // Dividing by cos 18° and then applying Pythagoras reduces to r × tan 18°, the dot's rise
        // above the centre line; for example, r 400 gives about 130.
        float r = center - (padding - paddingPoint);
        float len = (float) (r / Math.cos(Math.PI * alpha / 180));
        //勾股定理
        float sinAlpha = (float) Math.sqrt(len * len - r * r);
        canvas.drawCircle(padding - paddingPoint, center - sinAlpha, mRadius, pointPaint);//绘制园点
        canvas.drawLine(center, center, padding - paddingPoint, center - sinAlpha, connectLinePaint);//绘制连接线
        if (isText) {
            float titleWidth = textPaint.measureText("护车");
            // The name ends 25 pixels left of the dot, using its measured width; the same
            // coordinates are saved as the tap target.
            canvas.drawText("护车", padding - paddingPoint - titleWidth - 25, center - sinAlpha + 10, textPaint);
            labelHC = new Point(padding - paddingPoint - titleWidth - 25, center - sinAlpha + 10);
        }
        r = center - padding;
        len = (float) (r / Math.cos(Math.PI * alpha / 180));
        //勾股定理
        sinAlpha = (float) Math.sqrt(len * len - r * r);
        // Same offset, recomputed from the border instead of the dot column and scaled by
        // score/100. Example: center 500, padding 100, score 50 give an offset of 400 × tan 18° ≈
        // 130, so the point is about (300, 435); score 0 is the centre.
        pointHC = new Point(center - (center - padding) * bean.getEscortcar() / 100, center - sinAlpha * bean.getEscortcar() / 100);
    }

    private void drawCaoKong() {
        float alpha = 36;
        // Lower-left axis: r is the vertical reach to the row just below the border, and r × tan
        // 36° is how far left of the centre the dot sits.
        float r = center - (padding - paddingPoint);
        float len = (float) (r / Math.cos(Math.PI * alpha / 180));
        //勾股定理
        float sinAlpha = (float) Math.sqrt(len * len - r * r);
        //绘制圆点（static float cx, float cy, float radius, Paint paint）
        //圆心的x坐标, 圆心的y坐标, 圆的半径, 绘制时所使用的画笔
        canvas.drawCircle(center - sinAlpha, width - (padding - paddingPoint), mRadius, pointPaint);//绘制园点
        canvas.drawLine(center, center, center - sinAlpha, width - (padding - paddingPoint), connectLinePaint);//绘制连接线
        if (isText) {
            float titleWidth = textPaint.measureText("操控");
            // The name is centred under the dot, 50 pixels lower.
            canvas.drawText("操控", center - sinAlpha - titleWidth / 2, width - (padding - paddingPoint) + 50, textPaint);
            labelCK = new Point(center - sinAlpha - titleWidth / 2, width - (padding - paddingPoint) + 50);
        }
        r = center - padding;
        len = (float) (r / Math.cos(Math.PI * alpha / 180));
        //勾股定理
        sinAlpha = (float) Math.sqrt(len * len - r * r);
        // Example: center 500, padding 100, score 50 give an offset of 400 × tan 36° ≈ 291, so the
        // point is about (355, 700); score 100 reaches the bottom border.
        pointCK = new Point(center - sinAlpha * bean.getControl() / 100, center + (center - padding) * bean.getControl() / 100);
    }

    /**
     * Mirror of drawCaoKong on the lower right, adding the tan 36° offset instead of subtracting
     * it.
     */
    private void drawWenMing() {
        float alpha = 36;
        float r = center - (padding - paddingPoint);
        float len = (float) (r / Math.cos(Math.PI * alpha / 180));
        //勾股定理
        float sinAlpha = (float) Math.sqrt(len * len - r * r);
        //绘制圆点（static float cx, float cy, float radius, Paint paint）
        //圆心的x坐标, 圆心的y坐标, 圆的半径, 绘制时所使用的画笔
        canvas.drawCircle(center + sinAlpha, width - (padding - paddingPoint), mRadius, pointPaint);//绘制园点
        canvas.drawLine(center, center, center + sinAlpha, width - (padding - paddingPoint), connectLinePaint);//绘制连接线
        if (isText) {
            float titleWidth = textPaint.measureText("文明");
            canvas.drawText("文明", center + sinAlpha - titleWidth / 2, width - (padding - paddingPoint) + 50, textPaint);
            labelWM = new Point(center + sinAlpha - titleWidth / 2, width - (padding - paddingPoint));
        }
        r = center - padding;
        len = (float) (r / Math.cos(Math.PI * alpha / 180));
        //勾股定理
        sinAlpha = (float) Math.sqrt(len * len - r * r);
        // Score 100 puts the point on the bottom border at x ≈ center + 0.73 × (center - padding).
        pointWM = new Point(center + sinAlpha * bean.getCivilization() / 100, center + (center - padding) * bean.getCivilization() / 100);
    }

    /**
     * Mirror of drawHuChe on the upper right; the name starts 20 pixels right of the dot.
     */
    private void drawAnQuan() {
        float alpha = 18;
        float r = center - (padding - paddingPoint);
        float len = (float) (r / Math.cos(Math.PI * alpha / 180));
        //勾股定理
        float sinAlpha = (float) Math.sqrt(len * len - r * r);
        //绘制圆点（static float cx, float cy, float radius, Paint paint）
        //圆心的x坐标, 圆心的y坐标, 圆的半径, 绘制时所使用的画笔
        canvas.drawCircle(width - (padding - paddingPoint), center - sinAlpha, mRadius, pointPaint);//绘制园点
        canvas.drawLine(center, center, width - (padding - paddingPoint), center - sinAlpha, connectLinePaint);//绘制连接线
        if (isText) {
            textPaint.measureText("安全");
            canvas.drawText("安全", width - (padding - paddingPoint) + 20, center - sinAlpha + 10, textPaint);
            labelAQ = new Point(width - (padding - paddingPoint) + 20, center - sinAlpha + 10);
        }
        r = center - padding;
        len = (float) (r / Math.cos(Math.PI * alpha / 180));
        //勾股定理
        sinAlpha = (float) Math.sqrt(len * len - r * r);
        // Score 100 reaches the right border at center + (center - padding), raised above the
        // centre by (center - padding) × tan 18°.
        pointAQ = new Point(center + (center - padding) * bean.getSafety() / 100, center - sinAlpha * bean.getSafety() / 100);
    }

    /**
     * Top axis, straight up with no angle: the dot sits on the row above the border, the name is
     * centred 30 pixels above it, and the data point rises (center - padding) × score/100, e.g.
     * 400 × 0.8 = 320 pixels for a score of 80.
     */
    private void drawYuPan() {
        //绘制圆点（static float cx, float cy, float radius, Paint paint）
        //圆心的x坐标, 圆心的y坐标, 圆的半径, 绘制时所使用的画笔
        canvas.drawCircle(center, padding - paddingPoint, mRadius, pointPaint);
        canvas.drawLine(center, center, center, padding - paddingPoint, connectLinePaint);
        if (isText) {
            float titleWidth = textPaint.measureText("预判");
            canvas.drawText("预判", center - titleWidth / 2, padding - paddingPoint - 30, textPaint);
            labelYP = new Point(center - titleWidth / 2, padding - paddingPoint - 30);
        }
        pointYP = new Point(center, center - (center - padding) * bean.getPrediction() / 100);
    }

    /**
     * 绘制横线
     */
    private void drawHorizontalLine() {
        for (int i = 0; i < num; i++) {
            canvas.drawLine(padding, space * (i + 1) + padding, width - padding, padding + space * (i + 1), linePaint);
        }
    }

    /**
     * 绘制竖线
     */
    private void drawVerticalLine() {
        for (int i = 0; i < num; i++) {
            canvas.drawLine(space * (i + 1) + padding, padding, padding + space * (i + 1), width - padding, linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored and the view is made square with the measured width; center
        // is width / 2 in whole pixels and serves as both x and y of the chart centre.
        width = MeasureSpec.getSize(widthMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);
        center = width / 2;
        setMeasuredDimension(width, width);
    }


    /**
     * Stores the inputs for the draw methods. The paddingPoint field is taken from mRadius, while
     * the padding inset uses the paddingPoint argument plus 10 dp. The first call, with no holder
     * yet, only runs init, and drawing waits for surfaceCreated; later calls lock a canvas and
     * redraw at once.
     */
    public void drawSM(Context context, DriveHabitsBean bean, int mRadius, int paddingPoint, boolean isText, OnTextClickListener listener) {
        this.bean = bean;
        this.mRadius = mRadius;
        this.paddingPoint = mRadius * 3;
        this.isText = isText;
        this.listener = listener;
        padding = Tools.dp2px(context, 10 + paddingPoint);
        if (holder != null) {
            canvas = holder.lockCanvas();
            drawSMT();
        } else {
            init();
        }
    }

    /**
     * Taps count only once a listener is set and a draw with isText has saved all five name
     * positions. On ACTION_DOWN, each name owns a box from 50 px left to 150 px right of its x and
     * from 50 px above to 100 px below its baseline; boxes are tried in the order HC, YP, AQ, WM,
     * CK, and the first hit fires. Example: a name at (100, 400) catches x 50–250, y 350–500. The
     * result is always super's.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        //进行绑定
        if (isText && listener != null && labelHC != null && labelYP != null && labelAQ != null && labelWM != null && labelCK != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                //返回相对于自身左上角的x坐标
                float eventX = event.getX(); // 获取触摸事件发生的x坐标
                float eventY = event.getY(); // 获取触摸事件发生的y坐标
                //左右上下
                if (eventX <= labelHC.getX() + 150 && eventX >= labelHC.getX() - 50 && eventY <= labelHC.getY() + 100 && eventY >= labelHC.getY() - 50) {
                    listener.onEscortcar(bean);
                } else if (eventX <= labelYP.getX() + 150 && eventX >= labelYP.getX() - 50 && eventY <= labelYP.getY() + 100 && eventY >= labelYP.getY() - 50) {
                    listener.onPrediction(bean);
                } else if (eventX <= labelAQ.getX() + 150 && eventX >= labelAQ.getX() - 50 && eventY <= labelAQ.getY() + 100 && eventY >= labelAQ.getY() - 50) {
                    listener.onSafety(bean);
                } else if (eventX <= labelWM.getX() + 150 && eventX >= labelWM.getX() - 50 && eventY <= labelWM.getY() + 100 && eventY >= labelWM.getY() - 50) {
                    listener.onCivilization(bean);
                } else if (eventX <= labelCK.getX() + 150 && eventX >= labelCK.getX() - 50 && eventY <= labelCK.getY() + 100 && eventY >= labelCK.getY() - 50) {
                    listener.onControl(bean);
                }
            }
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * One callback per axis, fired from onTouchEvent with the bean last passed to drawSM.
     */
    public interface OnTextClickListener {
        void onPrediction(DriveHabitsBean bean);

        void onControl(DriveHabitsBean bean);

        void onEscortcar(DriveHabitsBean bean);

        void onCivilization(DriveHabitsBean bean);

        void onSafety(DriveHabitsBean bean);
    }
}
