/*
 * Extends the label button with a right-side clear icon that is visible only while the text is
 * non-empty and that erases the text when a touch is released over it. The icon is taken from the
 * right slot at construction or set later with setClearDrawable. showClearDrawable attaches a text
 * watcher that shows or hides the icon; with no icon, it detaches the watcher and empties the
 * slot. An internal touch listener does the hit test and then forwards each event to any listener
 * the caller registered through setOnTouchListener.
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
 * 具有清除功能的标签按钮
 */
public class LabelClearButton extends LabelButton {
    /**
     * True only while the constructor installs the internal touch listener. Afterwards,
     * setOnTouchListener stores the caller's listener instead of replacing the internal one.
     */
    private boolean fromMe;
    private Drawable clearDrawable;
    private OnTouchListener onTouchListener;
    private MyTextWatcher myTextWatcher;

    public LabelClearButton(Context context) {
    	this(context, null);
    }

	public LabelClearButton(Context context, AttributeSet attrs) {
		super(context, attrs);		
        fromMe = true;		
		setOnTouchListener(new MyOnTouchListener());

        clearDrawable = getCompoundDrawables()[2];
		showClearDrawable();
	}	
	
	/**
	 * 显示清除按钮图标
	 */
	private void showClearDrawable(){
		if(clearDrawable != null){
	        if(myTextWatcher == null) myTextWatcher = new MyTextWatcher();
	        // Removing before adding keeps the watcher registered once when setClearDrawable is
	        // called repeatedly.
	        removeTextChangedListener(myTextWatcher);
	        addTextChangedListener(myTextWatcher);
	        // Setting the same text fires afterTextChanged, so the icon state matches the current
	        // text at once.
	        setText(getText().toString());
		}else{
	        if(myTextWatcher != null) removeTextChangedListener(myTextWatcher);
	        Drawable drawables[] = getCompoundDrawables();
	        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
		}
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		if(fromMe){
			super.setOnTouchListener(l);
			fromMe = false;
		}else{
			this.onTouchListener = l;
		}
	}
	
	/**
	 * 设置清除按钮图标
	 */
	public void setClearDrawable(Drawable clearDrawable){
		this.clearDrawable = clearDrawable;
		showClearDrawable();
	}

	/** 
	 * 文本框内容改变监听器 
	 */  
    private class MyTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			Drawable drawables[] = getCompoundDrawables();
			// Non-empty text shows the current clear icon and empty text hides it. The slot is only
			// reset when it differs.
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

    /** 
	 * 触摸监听器 
	 */  
    private class MyOnTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			if(clearDrawable != null && getCompoundDrawables()[2] != null){
				switch (event.getAction()) {  
					case MotionEvent.ACTION_UP: {  
						int curX = (int)event.getX();  
						int curY = (int)event.getY();  
		
						int rightDrawableTop = (getHeight() - clearDrawable.getIntrinsicHeight())/2;  
		
						// The hit box is the icon's width to the left of the right padding, with
						// the icon's height centred vertically. Width 300, height 100, a 40x40
						// icon and padding 10 accept x from 250 to 290 and y from 30 to 70.
						if (curX >= getWidth() - (clearDrawable.getIntrinsicWidth() + getPaddingRight())  
								&& curX <= (getWidth() - getPaddingRight())  
								&& curY >= rightDrawableTop  
								&& curY <= getHeight() - rightDrawableTop
								&& getText().toString().length() > 0) {
							LabelClearButton.this.setText("");
						}
					}
				}
			}
			if(!result && onTouchListener != null){
				result = onTouchListener.onTouch(v, event);
			}
			return result;
		}
	}
}
