/*
 * Draws a text label, optionally preceded by a left icon, into one bitmap and installs it as the
 * left compound drawable of an auto-complete text field. The constructor reads the label from the
 * content description, the colour from the current hint colour and the icon from the left slot,
 * then calls showLabel. Each setter changes one of these three fields and calls showLabel again.
 * showLabel builds the bitmap through getTextBitmap, which sizes it from the view's text size and
 * compound padding, and keeps the top, right and bottom drawables as they are.
 */
package me.evdanor.android.labeltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class LabelAutoCompleteTextView extends AutoCompleteTextView {
    private String label;
    private int labelColor;
    /**
     * Left icon as it was before any label was drawn. It is kept apart from the left slot, which
     * holds the generated bitmap, so rebuilding a label starts from this icon and does not nest
     * earlier label images.
     */
    private Drawable sourceLeftDrawable;

    public LabelAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public LabelAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = (String) getContentDescription();
        labelColor = getCurrentHintTextColor();
        // Must be read before showLabel replaces the left slot.
        sourceLeftDrawable = getCompoundDrawables()[0];
        showLabel();
    }

    private void showLabel(){
        // A null or empty label puts the original left drawable back.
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

    private Bitmap getTextBitmap(Context context, String text, int textColor, float textSize, Bitmap leftBitmap, int drawablePadding){
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics textFontMetrics = textPaint.getFontMetrics();
        float textHeight = textFontMetrics.descent - textFontMetrics.ascent;
        // Baseline offset from the top of the text box. Ascent is negative, so with ascent -30 and
        // leading 0 this is 30.
        float textLeading = textFontMetrics.leading - textFontMetrics.ascent;

        // Rounds the measured width up to whole pixels: 40.3 becomes 41.3 and is truncated to 41,
        // while an exact 40.0 stays 40.
        int newBimapWidth = (int) (textWidth%1 == 0 ? textWidth : (textWidth + 1));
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
            canvas.drawText(text, 0, ((float)newBimapHeight-textHeight)/2+textLeading, textPaint);
        }
        canvas.save();
        return bitmap;
    }
}
