/*
 * Draws a seek bar with its own layout: a scaled label image that follows the thumb and carries a
 * centred text mark, a green text box on the left, a red one on the right, and a custom thumb
 * drawable. Every measure pass loads the label bitmap first, then places the track from the bitmap
 * height, then places the side boxes from the track. All sizes are taken as parts of 1024 across
 * and 271 down of the measured size, and onDraw and onTouchEvent both rely on the resulting
 * rectangles. The view stays invisible until its second measure pass. A short tap jumps the
 * progress to the tapped spot, or to 0 or max inside the side boxes.
 */
package evlanex.activity.OrderOperate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.evlanex.securities.mBroker.R;

import app.log.RdLog;

/**
 * 自訂 SeekBar — 支援左綠/右紅標籤與置中圖片標籤
 */
public class LabeledSeekbar extends SeekBar {

    // ====== Drawable 相關 ======
    private Drawable progressDrawable;
    private Drawable thumbDrawable;
    // ====== Bitmap 相關 ======
    private BitmapDrawable labelDrawable;
    private Bitmap labelBitmap;
    // ====== 文字相關 ======
    private String separatorText = "─";
    private int labelColor = Color.WHITE;
    private float labelTextSize = 32;
    /**
     * Pixels per progress unit, set in layoutTrack; onTouchEvent treats a release closer than this
     * to the press as a tap.
     */
    float stepWidth = 1;
    private int labelHalfWidth = 0;
    // ====== 旗標 ======
    private int measureCount = 0;
    private boolean labelsEnabled = true;
    // 左側文字
    private String leftLabel = "";
    private int leftLabelColor = Color.GREEN;
    // 右側文字
    private String rightLabel = "";
    private int rightLabelColor = Color.RED;
    private float sideTextSize = 32;
    // 寬高尺寸
    private int measuredWidth;
    private int measuredHeight;
    // Paint 物件
    private Paint centerPaint = new Paint(); // 中央標籤用
    private Paint leftPaint; // 左側文字
    private Paint rightPaint; // 右側文字
    private Paint bitmapPaint; // 圖片用
    // Rect 物件
    private Rect trackRect;
    private Rect centerTextBounds; // 中央標籤邊界
    private Rect leftTextBounds; // 左側文字邊界
    private Rect rightTextBounds; // 右側文字邊界
    private Rect leftRect; // 左側文字區域
    private Rect rightRect; // 右側文字區域
    // 點位資訊
    private Point labelPosition;
    /**
     * X of the thumb on the track, recomputed in each onDraw and passed to layoutThumb.
     */
    private float thumbX; // 拖拉 thumb 位置

    public LabeledSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);

        centerPaint.setColor(this.labelColor);
        centerPaint.setTextSize(this.labelTextSize);
        centerPaint.setAntiAlias(true);           // 啟用抗鋸齒
        centerPaint.setDither(true);            // 啟用抖動

        bitmapPaint = new Paint();

        trackRect = new Rect();
        centerTextBounds = new Rect();

        labelPosition = new Point();
        // Forced true just before the check, so the side paints, bounds and boxes below are
        // created before onMeasure and onDraw use them.
        this.labelsEnabled = true;
        if (labelsEnabled) {
            // Left Label
            leftPaint = new Paint();
            leftPaint.setColor(leftLabelColor);
            leftPaint.setTextSize(sideTextSize);
            leftPaint.setAntiAlias(true);
            leftPaint.setDither(true);

            leftTextBounds = new Rect();
            // Left Rect
            leftRect = new Rect();

            // Right Label
            rightPaint = new Paint();
            rightPaint.setColor(rightLabelColor);
            rightPaint.setTextSize(sideTextSize);
            rightPaint.setAntiAlias(true);
            rightPaint.setDither(true);

            rightTextBounds = new Rect();
            // Right Rect
            rightRect = new Rect();
        }

        // 測量完成前先隱藏
        setVisibility(INVISIBLE);
    }

    /**
     * 第二次測量之後才顯示元件
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Counts measure passes; the view turns visible once the count reaches 2.
        measureCount++;

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        // In the layout editor the bitmap is never loaded and visibility never switches on, so
        // onDraw keeps falling back to the base class.
        if (isInEditMode()) return;

        // 載入圖片並配置各區域
        loadLabelBitmap(this.measuredWidth, this.measuredHeight);
        // Order matters here: layoutTrack needs labelBitmap's height and does nothing while it is
        // null, and layoutSideRects builds on trackRect.
        layoutTrack(this.measuredWidth, this.measuredHeight, this.labelsEnabled);
        layoutSideRects(this.measuredWidth, this.measuredHeight);

        if (measureCount >= 2) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Until a measure pass has loaded the bitmap, and in the editor, the plain SeekBar drawing
        // is used.
        if (labelBitmap == null) {
            super.onDraw(canvas);
            return;
        }

        // ====== 計算標籤位置 ======
        thumbX = trackRect.left + ((float) getProgress() / getMax()) * trackRect.width();
        this.labelHalfWidth = labelBitmap.getWidth() / 2;
        labelPosition.x = (int) thumbX - labelHalfWidth;
        // 限制 label 位置在 SeekBar 範圍內
        if (labelPosition.x < 0) {
            labelPosition.x = 0;
        }
        if (labelPosition.x > measuredWidth - labelBitmap.getWidth()) {
            labelPosition.x = measuredWidth - labelBitmap.getWidth();
        }
        labelPosition.y = getPaddingTop();

        // 確保 Bounds 正確
        Rect progressbarBounds = progressDrawable.getBounds();
        // When the progress drawable's bounds differ from trackRect, both rectangles are logged
        // and the bounds are reset, so the bar is always drawn over the computed track.
        if (progressbarBounds.right != trackRect.right ||
                progressbarBounds.bottom != trackRect.bottom ||
                progressbarBounds.left != trackRect.left ||
                progressbarBounds.top != trackRect.top) {
            RdLog.debug("RDLog",String.format("[不一致的範圍]progressbarBounds top: %s bottom :%s left :%s right :%s rectbarBounds :top: %s bottom :%s left :%s right :%s",progressbarBounds.top,progressbarBounds.bottom,progressbarBounds.left,progressbarBounds.right,trackRect.top,trackRect.bottom,trackRect.left,trackRect.right));

            progressDrawable.setBounds(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom);
        }
        progressDrawable.draw(canvas);

        // ====== 繪製中央圖片標籤與文字 ======
        centerPaint.getTextBounds(separatorText, 0, separatorText.length(), centerTextBounds);
        // 繪製 bitmap
        canvas.drawBitmap(labelBitmap, labelPosition.x, labelPosition.y,bitmapPaint);

        // 繪製中央文字置中
        float textDrawWidth = Math.max(labelTextSize, centerTextBounds.width());
        float textDrawHeight = Math.max(labelTextSize, centerTextBounds.height());
        float startX = labelBitmap.getWidth() / 2 - textDrawWidth / 2 ;
        float startY = labelBitmap.getHeight() / 2 + textDrawHeight / 2;

        canvas.drawText(separatorText, labelPosition.x + startX, labelPosition.y + startY, centerPaint);

        // ====== 左右文字的繪製 ======
        if (labelsEnabled) {
            // Each side label is centred in its box in the same way.
            leftPaint.getTextBounds(leftLabel, 0, leftLabel.length(), leftTextBounds);
            textDrawWidth = Math.max(sideTextSize, leftTextBounds.width());
            textDrawHeight = Math.max(sideTextSize, leftTextBounds.height());
            startX = leftRect.width() / 2 - textDrawWidth / 2;
            startY = leftRect.height() / 2 + textDrawHeight / 2;
            canvas.drawText(leftLabel, leftRect.left + startX , leftRect.top + startY, leftPaint);

            rightPaint.getTextBounds(rightLabel, 0, rightLabel.length(), rightTextBounds);
            textDrawWidth = Math.max(sideTextSize, rightTextBounds.width());
            textDrawHeight = Math.max(sideTextSize, rightTextBounds.height());
            startX = rightRect.width() / 2 - textDrawWidth / 2 ;
            startY = rightRect.height() / 2  + textDrawHeight / 2;
            canvas.drawText(rightLabel, rightRect.left + startX , rightRect.top + startY, rightPaint);
        }
        // 繪製拖曳物件
        layoutThumb(trackRect.width(), measuredHeight, thumbX);
        thumbDrawable.draw(canvas);
    }

    private void layoutSideRects(int totalWidth, int totalHeight) {
        if (!labelsEnabled) return;

        // Left Rect
        leftRect.left = 0 + getPaddingLeft();
        // Each side box is 82/271 of the height tall, centred on the track's vertical middle, and
        // ends 34/1024 of the width short of the track. On 1024 by 271 with no padding the track
        // runs from y 220 to 243, so the left box spans x 0 to 119 and y 190 to 273, and the right
        // box spans x 905 to 1024.
        leftRect.top = (trackRect.top + trackRect.height() / 2) - ((totalHeight * 82 / 271) / 2);
        leftRect.right = trackRect.left - (34 * totalWidth / 1024);
        leftRect.bottom = trackRect.bottom - trackRect.height() / 2 + (totalHeight * 82 / 271) / 2;

        // Right Rect
        rightRect.left = trackRect.right + (34 * totalWidth / 1024);
        rightRect.top = leftRect.top;
        rightRect.right = totalWidth - getPaddingRight();
        rightRect.bottom = leftRect.bottom;
    }

    private void loadLabelBitmap(int width, int height) {
        // A new scaled bitmap is made on every measure pass, 332/1024 of the width by 128/271 of
        // the height, which is 332 by 128 on a 1024 by 271 view. The cast requires the resource to
        // load as a BitmapDrawable.
        labelDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.mbkui_seekbar_label);
        labelBitmap = Bitmap.createScaledBitmap(labelDrawable.getBitmap(), 332 * width / 1024, 128 * height / 271, false);
    }

    private void layoutThumb(int trackWidth, int totalHeight, float thumbLeft) {
        // The left edge is thumbX minus the SeekBar thumb offset, moved right by 13/1024 of the
        // width.
        int offsetThumbLeft = (int) thumbLeft - getThumbOffset() + 13 * measuredWidth / 1024;
        if (isEnabled()) {
            // The drawable is fetched on every call, so a change in enabled state shows on the
            // next draw.
            thumbDrawable = getResources().getDrawable(R.drawable.mbkui_seekbar_thumb_normal);
        } else {
            thumbDrawable = getResources().getDrawable(R.drawable.mbkui_seekbar_thumb_disable);
        }
        int h = totalHeight;
        // The thumb runs from 3/271 of the height above the bottom of the label image down to the
        // view's bottom, and its width keeps the drawable's intrinsic aspect ratio at that height.
        int top = labelBitmap.getHeight() + getPaddingTop() - 3 * totalHeight / 271;
        int w = (h - top) * thumbDrawable.getIntrinsicWidth() / thumbDrawable.getIntrinsicHeight();
        thumbDrawable.setBounds(offsetThumbLeft, top, w + offsetThumbLeft, h);
    }

    private void layoutTrack(int combinedWidth, int combinedHeight, boolean enabledSideText) {
        if (labelBitmap != null) {
            // Side labels reserve 153/1024 of the width on each side; without them only 1/20 is
            // reserved. On 1024 by 271 with no padding: left 153, top 128 + 92 = 220, right 871,
            // bottom 243.
            int offset = (enabledSideText) ? 153 * combinedWidth / 1024 : combinedWidth / 20;
            trackRect.left = 0 + getPaddingLeft() + offset;
            trackRect.top = (labelBitmap.getHeight()) + getPaddingTop() + 92 * combinedHeight / 271;
            trackRect.right = trackRect.left + combinedWidth - getPaddingRight() - getPaddingLeft() - offset - offset;
            trackRect.bottom = trackRect.top + 23 * combinedHeight / 271 - getPaddingBottom();
            // Both operands are int, so the quotient is truncated before it is stored: a 718-wide
            // track with max 100 gives 7, not 7.18.
            stepWidth = trackRect.width() / getMax();
            // 讀取背景拉條
            progressDrawable = getProgressDrawable();
            progressDrawable.setBounds(trackRect.left, trackRect.top, trackRect.right, trackRect.bottom);
        }
    }

    /**
     * 觸碰事件 重寫手動處理
     * 點一下滾條就會自動跑到位置
     */
    float touchDownX = 0;
    float touchUpX = 0;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果不需要 sideLabel 直接呼叫父類別的 onTouchEvent
        if (!labelsEnabled) return super.onTouchEvent(event);
        // Only the press and the release are examined. Moves go straight to the base class, and
        // other actions such as cancel are logged and then passed on as well.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = event.getX();
                // A drag longer than one step goes to the base class. A short tap jumps straight
                // to 0 or max in the side boxes, or to the tapped track position. After a tap the
                // base class still handles the up event, and the jump is applied afterwards.
                if (Math.abs(touchUpX - touchDownX) > stepWidth) {
                    break;
                }
                if (touchUpX < leftRect.right) {
                    return finishTap(event, 0);
                }
                if (touchUpX > rightRect.left) {
                    return finishTap(event, getMax());
                }
                // The tap position is clamped to the track and multiplied by max before the
                // division, so integer division keeps precision: x 512 on the track above gives
                // 359 * 100 / 718 = 50.
                int progress = Math.min(Math.max((int) (event.getX() - trackRect.left), 0), trackRect.width());
                progress *= getMax();
                progress /= trackRect.width();
                return finishTap(event, progress);
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                RdLog.error("RDLOG","[LabeledSeekbar][onTouch][default]ACT="+event.getAction());
        }
        return super.onTouchEvent(event);
    }

    private boolean finishTap(MotionEvent event, int progress) {
        // The base class may set its own progress while handling the event, so the setProgress
        // call that follows is what makes the tap value win; the base class result is returned.
        boolean handled = super.onTouchEvent(event);
        setProgress(progress);
        return handled;
    }
}
