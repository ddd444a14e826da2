/*
 * Adds a text label to the left side of a checkable text view by rendering the label string, in a
 * chosen colour, side by side with an optional icon into a bitmap that becomes the left compound
 * drawable. Construction takes the initial label from the content description, the colour from the
 * hint colour and the icon from the left slot. setLabel, setLabelColor and setLabelDrawable each
 * update one value and redraw. The bitmap uses the view's own text size and compound drawable
 * padding, so it matches the view's text.
 */
package me.evdanor.android.labeltext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class LabelCheckedTextView extends CheckedTextView {
    private String label;
    private int labelColor;
    private Drawable sourceLeftDrawable;

    public LabelCheckedTextView(Context context) {
        this(context, null);
    }

    public LabelCheckedTextView(Context context, AttributeSet attrs) {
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
        // A new Paint on each call carries the label colour and the view's text size, so the label
        // matches the view's text.
        Paint textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        float textWidth = textPaint.measureText(text);
        Paint.FontMetrics textFontMetrics = textPaint.getFontMetrics();
        float textHeight = textFontMetrics.descent - textFontMetrics.ascent;
        float textLeading = textFontMetrics.leading - textFontMetrics.ascent;

        // Rounded up to a whole pixel, because the bitmap needs integer dimensions but measured
        // text width is fractional.
        int newBimapWidth = (int) (textWidth%1 == 0 ? textWidth : (textWidth + 1));
        int newBimapHeight = (int) (textHeight%1 == 0 ? textHeight : (textHeight + 1));
        if(leftBitmap != null){
            // Width adds the icon and the gap to the text: text 41 wide, icon 48 wide and padding
            // 8 give 97, with the text drawn from x = 56.
            newBimapWidth += leftBitmap.getWidth()+drawablePadding;
            if(leftBitmap.getHeight() > newBimapHeight){
                newBimapHeight = leftBitmap.getHeight();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(newBimapWidth, newBimapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if(leftBitmap != null){
            // The icon is centred vertically with integer division, so an odd leftover pixel goes
            // below it: height 38 and icon height 21 place it at y = 8.
            canvas.drawBitmap(leftBitmap, 0, (newBimapHeight-leftBitmap.getHeight())/2, null);
            canvas.drawText(text, leftBitmap.getWidth()+drawablePadding, (newBimapHeight-textHeight)/2+textLeading, textPaint);
        }else{
            canvas.drawText(text, 0, ((float)newBimapHeight-textHeight)/2+textLeading, textPaint);
        }
        canvas.save();
        return bitmap;
    }
}
