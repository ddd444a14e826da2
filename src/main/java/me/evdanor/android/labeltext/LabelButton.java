/*
 * Turns a button's content description into a coloured text label and draws it, together with any
 * original left icon, into a bitmap that replaces the left compound drawable. The label, its
 * colour (defaulting to the hint colour) and the source icon are held in fields. The constructor
 * and every setter end in showLabel, which rebuilds from those fields, so a new label replaces the
 * old one instead of stacking on it. The other compound drawables are carried over unchanged.
 */
package me.evdanor.android.labeltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 标签按钮，可以设置标签和标签颜色
 */
public class LabelButton extends Button {
    private String label;
    private int labelColor;
    /**
     * Original left drawable, captured in the constructor or given by setLabelDrawable. Null means
     * the label is drawn alone.
     */
    private Drawable sourceLeftDrawable;

    public LabelButton(Context context) {
        this(context, null);
    }

    public LabelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = (String) getContentDescription();
        labelColor = getCurrentHintTextColor();
        sourceLeftDrawable = getCompoundDrawables()[0];
        showLabel();
    }

    private void showLabel(){
        // A null or empty label restores the original left drawable.
        if(label != null && label.length() > 0){
            // 生成新的左侧图标
            Drawable newLeftDrawable = new BitmapDrawable(getContext().getResources(), getTextBitmap(getContext(), label, labelColor, getTextSize(), sourceLeftDrawable != null ? LabelTextView.getBitmap(sourceLeftDrawable) : null, getCompoundDrawablePadding()));
            // Reads the current slots so the top, right and bottom drawables survive the
            // replacement.
            Drawable drawables[] = getCompoundDrawables();
            setCompoundDrawablesWithIntrinsicBounds(newLeftDrawable, drawables[1], drawables[2], drawables[3]);
        }else{
            Drawable drawables[] = getCompoundDrawables();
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
        // Height of one text line from ascent to descent. For ascent -30 and descent 8 this gives
        // 38.
        float textHeight = textFontMetrics.descent - textFontMetrics.ascent;
        float textLeading = textFontMetrics.leading - textFontMetrics.ascent;

        int newBimapWidth = (int) (textWidth%1 == 0 ? textWidth : (textWidth + 1));
        int newBimapHeight = (int) (textHeight%1 == 0 ? textHeight : (textHeight + 1));
        if(leftBitmap != null){
            newBimapWidth += leftBitmap.getWidth()+drawablePadding;
            // A taller left icon sets the bitmap height, and the text is then centred within it.
            if(leftBitmap.getHeight() > newBimapHeight){
                newBimapHeight = leftBitmap.getHeight();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(newBimapWidth, newBimapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if(leftBitmap != null){
            canvas.drawBitmap(leftBitmap, 0, (newBimapHeight-leftBitmap.getHeight())/2, null);
            // Text starts after the icon and the padding. Its baseline is the centring offset plus
            // the baseline distance: height 48, text height 38 and baseline 30 give y = 5 + 30 =
            // 35.
            canvas.drawText(text, leftBitmap.getWidth()+drawablePadding, (newBimapHeight-textHeight)/2+textLeading, textPaint);
        }else{
            canvas.drawText(text, 0, ((float)newBimapHeight-textHeight)/2+textLeading, textPaint);
        }
        canvas.save();
        return bitmap;
    }
}
