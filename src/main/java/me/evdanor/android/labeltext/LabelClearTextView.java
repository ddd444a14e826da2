/*
 * Extends the labelled text view with a right-side clear icon that empties the text when tapped.
 * The constructor installs an internal touch listener through the overridden setOnTouchListener,
 * which hands that first listener to the superclass and stores any later one so the internal
 * listener can forward events to it. The clear icon is taken from the right compound slot, and a
 * text watcher shows it only while the text is non-empty; setClearDrawable re-runs this setup.
 */
package me.evdanor.android.labeltext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带标签和清除功能的TextView
 */
public class LabelClearTextView extends LabelTextView {
    /**
     * Icon used for the clear button; while null, the right slot is emptied and no watcher runs.
     */
    private Drawable clearDrawable;
    private MyTextWatcher myTextWatcher;
    // 第一次设置（来自自身）交给父类，之后设置的监听器保存起来由内部监听器转发
    private boolean fromMe = true;
    private OnTouchListener onTouchListener;

    public LabelClearTextView(Context context) {
        this(context, null);
    }

    public LabelClearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This must stay the first setOnTouchListener call, because fromMe routes only the first
        // call to the superclass; the field initializer has already run once super() has returned.
        setOnTouchListener(new MyOnTouchListener());
        // Index 2 is the right slot; if the layout set no right drawable, the clear feature stays
        // off until setClearDrawable is called.
        clearDrawable = getCompoundDrawables()[2];
        showClearDrawable();
    }

    /**
     * 显示清除按钮
     */
    private void showClearDrawable() {
        if(clearDrawable != null){
            if(myTextWatcher == null){
                myTextWatcher = new MyTextWatcher();
            }
            // Removing first keeps the watcher from being registered twice when this method runs
            // again.
            this.removeTextChangedListener(myTextWatcher);
            this.addTextChangedListener(myTextWatcher);
            // Setting the same text fires afterTextChanged, so the icon's visibility matches the
            // current text at once.
            setText(this.getText().toString());
        }else {
            if(myTextWatcher != null){
                this.removeTextChangedListener(myTextWatcher);
            }

            Drawable[] drawables = this.getCompoundDrawables();
            this.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
        }
    }

    /**
     * 拦截OnTouch事件以实现清除功能
     */
    private class MyOnTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /**
             * 如果显示了清除按钮，点击按钮区域时清除文本
             */
            boolean result = false;
            // The second check means the icon is currently shown, which the watcher allows only
            // for non-empty text.
            if(clearDrawable != null && getCompoundDrawables()[2] != null){
                switch (event.getAction()){
                    case MotionEvent.ACTION_UP:
                        int curX = (int) event.getX();
                        int curY = (int) event.getY();

                        // The icon is taken to be vertically centred: height 100 and icon height
                        // 40 give top 30, so taps with y from 30 to 70 hit.
                        int rightDrawableTop = (getHeight() - clearDrawable.getIntrinsicHeight()) / 2;
                        // Horizontal hit band: width 300, right padding 10 and icon width 40
                        // accept x from 250 to 290.
                        if(curX >= (getWidth()-(clearDrawable.getIntrinsicWidth()+getPaddingRight()))
                                && curX <= getWidth()-getPaddingRight()
                                && curY >= rightDrawableTop
                                && curY <= getHeight()-rightDrawableTop
                                && getText().toString().length() > 0){
                            setText("");
                        }
                        break;
                }
            }

            // result is still false here, so the outer listener sees every event, including the
            // ACTION_UP that cleared the text, and its return value decides whether the event is
            // consumed.
            if(!result && onTouchListener != null){
                result = onTouchListener.onTouch(v, event);
            }
            return result;
        }
    }

    /**
     * 文本监听器
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Drawable[] drawables = getCompoundDrawables();
            // The current icon shows only for non-empty text; the checks avoid resetting the
            // drawables on every keystroke.
            if(s.toString().length() > 0){
                if(drawables[2] != clearDrawable){
                    setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], clearDrawable, drawables[3]);
                }
            }else{
                if(drawables[2] != null){
                    setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
                }
            }
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        if(fromMe){
            super.setOnTouchListener(l);
            fromMe = false;
        }else{
            // Replaces the forwarded listener; passing null stops forwarding.
            onTouchListener = l;
        }
    }

    public void setClearDrawable(Drawable clearDrawable) {
        // Passing null removes the icon and the watcher.
        this.clearDrawable = clearDrawable;
        showClearDrawable();
    }
}
