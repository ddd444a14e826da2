/*
 * Puts a label into the left compound slot of an EditText as a single bitmap, with an optional
 * icon in front of it. The starting label comes from the content description, its colour from the
 * hint colour, and the icon from the drawable already in the left slot. setLabel, setLabelColor
 * and setLabelDrawable each change one input and redraw through showLabel. The icon is converted
 * by LabelTextView.getBitmap and merged with the text by getTextBitmap.
 */
package me.evdanor.android.labeltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带标签的EditText
 */
public class LabelEditText extends EditText {
    /**
     * Kept outside the left slot, which holds the composed label, so the icon can be restored or
     * recomposed.
     */
    private Drawable sourceLeftDrawable;
    private String label;
    private int labelColor;

    public LabelEditText(Context context) {
        this(context, null);
    }

    public LabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A content description that is not a String makes this cast throw ClassCastException.
        label = (String) getContentDescription();
        labelColor = getCurrentHintTextColor();

        Drawable[] drawables = getCompoundDrawables();
        // Captured before showLabel overwrites the left slot.
        this.sourceLeftDrawable = drawables[0];

        showLabel();
    }

    /**
     * 显示标签
     */
    private void showLabel(){
        if(label != null && label.length() > 0){
            // The label is drawn at the view's own text size.
            Drawable newLeftDrawable = new BitmapDrawable(getContext().getResources(), getTextBitmap(getContext(), label, labelColor, getTextSize(), sourceLeftDrawable != null?LabelTextView.getBitmap(sourceLeftDrawable):null, getCompoundDrawablePadding()));

            Drawable[] drawables = getCompoundDrawables();
            setCompoundDrawablesWithIntrinsicBounds(newLeftDrawable, drawables[1], drawables[2], drawables[3]);
        }else{
            Drawable[] drawables = getCompoundDrawables();
            // An empty or null label puts the saved icon, possibly null, back into the left slot.
            setCompoundDrawablesWithIntrinsicBounds(sourceLeftDrawable, drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * 设置标签
     * @param label
     */
    public void setLabel(String label) {
        this.label = label;
        showLabel();
    }

    /**
     * 设置标签文字颜色
     * @param labelColor
     */
    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
        showLabel();
    }

    /**
     * 设置标签图标
     * @param drawable
     */
    public void setLabelDrawable(Drawable drawable) {
        this.sourceLeftDrawable = drawable;
        showLabel();
    }

    /**
     * Builds a bitmap wide enough for the icon, the padding and the text, as tall as the taller of
     * the two, and draws both vertically centred.
     */
    private Bitmap getTextBitmap(Context context, String text, int textColor, float textSize, Bitmap leftBitmap, int drawablePadding){
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        float theTextWidth = textPaint.measureText(text);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float theTextHeight = (fm.descent - fm.ascent);
        // Baseline offset from the top: with ascent -24, descent 6 and leading 2, height is 30 and
        // offset 26.
        float theTextLeading = (fm.leading - fm.ascent);

        int newBimapWidth;
        // Rounds width up: 80.6 gives 81, and an exact 80.0 stays 80.
        if(theTextWidth % 1f == 0){
            newBimapWidth = (int) theTextWidth;
        }else{
            newBimapWidth = (int) theTextWidth+1;
        }

        int newBimapHeight;
        if(theTextHeight % 1f == 0){
            newBimapHeight = (int) theTextHeight;
        }else {
            newBimapHeight = (int) theTextHeight+1;
        }

        if(leftBitmap != null){
            newBimapWidth += (leftBitmap.getWidth() + drawablePadding);
            if(leftBitmap.getHeight() > newBimapHeight){
                // An icon taller than the text raises the bitmap height to the icon's height.
                newBimapHeight = leftBitmap.getHeight();
            }
        }

        Bitmap textBitmap = Bitmap.createBitmap(newBimapWidth, newBimapHeight, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        if(leftBitmap != null){
            // The icon is drawn at x 0 and centred vertically.
            textCanvas.drawBitmap(leftBitmap, 0, (newBimapHeight-leftBitmap.getHeight())/2, null);
            // Text begins after the icon and padding; with height 40 and text height 30, the
            // baseline is 5 + 26 = 31.
            textCanvas.drawText(text, leftBitmap.getWidth()+drawablePadding, (newBimapHeight-theTextHeight)/2f + theTextLeading, textPaint);
        }else{
            textCanvas.drawText(text, 0, (newBimapHeight-theTextHeight)/2f + theTextLeading, textPaint);
        }

        textCanvas.save();
        return textBitmap;
    }
}
