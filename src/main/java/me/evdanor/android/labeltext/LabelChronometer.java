/*
 * Gives a chronometer a fixed left-hand label, separate from its own text, by drawing the label
 * string and an optional icon into a bitmap used as the left compound drawable. Label, label
 * colour and source icon live in three fields, filled in the constructor from the content
 * description, the hint colour and the left slot. showLabel is called after each change to rebuild
 * the image from them. getTextBitmap measures the text with a Paint set to the view's text size,
 * sizes the bitmap to hold both text and icon, and draws both into it.
 */
package me.evdanor.android.labeltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Chronometer;

/**
 * 标签计时器，可以设置标签和标签颜色
 */
public class LabelChronometer extends Chronometer {
    private String label;
    /**
     * Starts as the hint text colour. setLabelColor takes a packed ARGB int, not a resource id,
     * since the value goes straight to Paint.setColor.
     */
    private int labelColor;
    private Drawable sourceLeftDrawable;

    public LabelChronometer(Context context) {
        this(context, null);
    }

    public LabelChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = (String) getContentDescription();
        labelColor = getCurrentHintTextColor();
        sourceLeftDrawable = getCompoundDrawables()[0];
        // Runs only after the three fields are set, because it reads all of them.
        showLabel();
    }

    private void showLabel(){
        // A null or empty label restores the original left drawable.
        if(label != null && label.length() > 0){
            // 生成新的左侧图标
            Drawable newLeftDrawable = new BitmapDrawable(getContext().getResources(), getTextBitmap(getContext(), label, labelColor, getTextSize(), sourceLeftDrawable != null ? LabelTextView.getBitmap(sourceLeftDrawable) : null, getCompoundDrawablePadding()));
            android.graphics.drawable.Drawable drawables[] = getCompoundDrawables();
            setCompoundDrawablesWithIntrinsicBounds(newLeftDrawable, drawables[1], drawables[2], drawables[3]);
        }else{
            android.graphics.drawable.Drawable drawables[] = getCompoundDrawables();
            setCompoundDrawablesWithIntrinsicBounds(sourceLeftDrawable, drawables[1], drawables[2], drawables[3]);
        }
    }

    public void setLabel(String label) {
        this.label = label;
        showLabel();
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        showLabel();
    }

    public void setLabelDrawable(Drawable drawable){
        this.sourceLeftDrawable = drawable;
        showLabel();
    }

    /**
     * 生成文本图片
     * @param text 文本
     * @param textColor 文本颜色
     * @param textSize 文本大小
     * @param leftBitmap 左侧图片
     * @param drawablePadding 图片与文字间距
     * @return 文本图片
     */
    private Bitmap getTextBitmap(Context context, String text, int textColor, float textSize, Bitmap leftBitmap, int drawablePadding){
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics textFontMetrics = textPaint.getFontMetrics();
        float textHeight = textFontMetrics.descent - textFontMetrics.ascent;
        float textLeading = textFontMetrics.leading - textFontMetrics.ascent;

        int newBimapWidth = (int) (textWidth%1 == 0 ? textWidth : (textWidth + 1));
        // The line height gets the same upward rounding, so a 37.5 pixel line gets a 38 pixel
        // bitmap.
        int newBimapHeight = (int) (textHeight%1 == 0 ? textHeight : (textHeight + 1));
        if(leftBitmap != null){
            newBimapWidth += leftBitmap.getWidth()+drawablePadding;
            if(leftBitmap.getHeight() > newBimapHeight){
                newBimapHeight = leftBitmap.getHeight();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(newBimapWidth, newBimapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if(leftBitmap != null){
            canvas.drawBitmap(leftBitmap, 0, (newBimapHeight-leftBitmap.getHeight())/2, null);
            canvas.drawText(text, leftBitmap.getWidth()+drawablePadding, (newBimapHeight-textHeight)/2+textLeading, textPaint);
        }else{
            // Without an icon the text starts at x = 0 and is centred vertically in the rounded
            // height. Height 38 and text height 37.5 add a 0.25 offset to the baseline distance.
            canvas.drawText(text, 0, ((float)newBimapHeight-textHeight)/2+textLeading, textPaint);
        }
        canvas.save();
        return bitmap;
    }
}
