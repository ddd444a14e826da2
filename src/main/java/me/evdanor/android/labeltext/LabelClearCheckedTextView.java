/*
 * Adds a clear icon on the right of the labelled checkable text view; it appears while there is
 * text and, when a touch lifts over it, empties the text. clearDrawable holds the icon even while
 * the slot is blank, so the watcher can put it back as soon as text reappears. Touch handling is
 * split: the constructor's setOnTouchListener call installs the internal listener on the view,
 * later calls only save the caller's listener, and the internal listener passes every event on to
 * it.
 */
package me.evdanor.android.labeltext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LabelClearCheckedTextView extends LabelCheckedTextView {
    private boolean fromMe;
    private Drawable clearDrawable;
    private OnTouchListener onTouchListener;
    private MyTextWatcher myTextWatcher;

    public LabelClearCheckedTextView(Context context) {
    	this(context, null);
    }

	public LabelClearCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        fromMe = true;
		setOnTouchListener(new MyOnTouchListener());

        // Read after the superclass constructor, which changes only the left slot, so this is the
        // right drawable from the layout.
        clearDrawable = getCompoundDrawables()[2];
		showClearDrawable();
	}	
	
	/**
	 * 显示清除按钮图标
	 */
	private void showClearDrawable(){
		if(clearDrawable != null){
	        if(myTextWatcher == null) myTextWatcher = new MyTextWatcher();
	        removeTextChangedListener(myTextWatcher);
	        addTextChangedListener(myTextWatcher);
	        setText(getText().toString());
		}else{
	        if(myTextWatcher != null) removeTextChangedListener(myTextWatcher);
	        Drawable drawables[] = getCompoundDrawables();
	        // Without an icon the watcher is removed and the right slot cleared, and the touch
	        // handler skips its hit test because clearDrawable is null.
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
			// The current icon shows for non-empty text and hides for empty text. Drawables are only
			// reset when the slot differs.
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
			// The hit test runs only when an icon is set and the right slot is currently filled.
			if(clearDrawable != null && getCompoundDrawables()[2] != null){
				switch (event.getAction()) {  
					case MotionEvent.ACTION_UP: {  
						int curX = (int)event.getX();  
						int curY = (int)event.getY();  
		
						int rightDrawableTop = (getHeight() - clearDrawable.getIntrinsicHeight())/2;  
		
						if (curX >= getWidth() - (clearDrawable.getIntrinsicWidth() + getPaddingRight())  
								&& curX <= (getWidth() - getPaddingRight())  
								&& curY >= rightDrawableTop  
								&& curY <= getHeight() - rightDrawableTop
								&& getText().toString().length() > 0) {
							// Clearing the text triggers the watcher, which then empties the right
							// slot.
							LabelClearCheckedTextView.this.setText("");
						}
					}
				}
			}
			if(!result && onTouchListener != null){
				// The internal handler never marks an event consumed, so a caller's listener
				// decides the return value for every event.
				result = onTouchListener.onTouch(v, event);
			}
			return result;
		}
	}
}
