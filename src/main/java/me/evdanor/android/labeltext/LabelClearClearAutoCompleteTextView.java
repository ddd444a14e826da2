/*
 * Gives a labelled auto-complete field a tap-to-clear icon in its right compound slot. The icon
 * comes from that slot at construction or from setClearDrawable. A text watcher shows the icon
 * while the text is non-empty and hides it when the text is empty. A touch listener installed once
 * in the constructor empties the field when a finger lifts inside the icon. Later
 * setOnTouchListener calls are only stored and run after that check, so they never displace it.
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
 * 拥有标签和可清除内容的AutoCompleteTextView
 */
public class LabelClearClearAutoCompleteTextView extends LabelAutoCompleteTextView {
    private View.OnTouchListener onTouchListener;// 触摸监听器
	private MyTextWatcher myTextWatcher;// 内容改变监听器
    /**
     * True at first because field initializers run before the constructor body, so the
     * constructor's call is the one passed to the View; it becomes false after that call.
     */
    private boolean fromMe = true;// 是否从当前类设置触摸监听器
    private Drawable clearDrawable;// 清除的图标

    /**
     * 构造方法
     * @param context 上下文
     */
    public LabelClearClearAutoCompleteTextView(Context context) {
        this(context, null);
    }

    /**
     * 构造方法
     * @param context 上下文
     * @param attributeSet AttributeSet
     */
    public LabelClearClearAutoCompleteTextView(Context context, AttributeSet attributeSet) {
    	super(context, attributeSet);
    	setOnTouchListener(new MyOnTouchListener());// 给自己设置触摸监听器为MyOnTouchListener，以实现清除按钮的点击功能，同时处理用户自己设置的触摸监听器，也就是程序中调用的setOnTouchListener();
    	// Index 2 is the right slot of the left, top, right, bottom array, so a right drawable
    	// from the layout becomes the clear icon; with none, showClearDrawable empties the slot
    	// and adds no watcher.
    	clearDrawable = getCompoundDrawables()[2];
    	showClearDrawable();
    }
    
    /** 
     * 显示清除按钮 
     */
    private void showClearDrawable(){
    	if(clearDrawable != null){// 如果有清除的图标
    		if(myTextWatcher == null) myTextWatcher = new MyTextWatcher();// 创建内容改变监听器
    		// Removing before adding keeps a single registration when setClearDrawable is called
    		// more than once.
    		removeTextChangedListener(myTextWatcher);
    		addTextChangedListener(myTextWatcher);// 添加内容改变监听器
    		// Re-setting the same text fires the watcher immediately, so the icon reflects the
    		// current content without waiting for an edit.
    		setText(getText().toString());
    	}else{
    		if(myTextWatcher != null) removeTextChangedListener(myTextWatcher);// 删除内容改变监听器
    		Drawable[] drawables = getCompoundDrawables();// 获取自己的Drawabl
    		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);// 把右边的Drawable设置为null
    	}
    }

	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener) {
		if(fromMe){// 如果是在构造方法中设置的，也就是给自己设置触摸监听器为MyOnTouchListener，以实现清除按钮的点击功能
			super.setOnTouchListener(onTouchListener);
			fromMe = false;
		}else{// 如果是在程序中调用setOnTouchListener();，则只保存到OnTouchListener中，并不设置给自己，不然当前的setOnTouchListener会被覆盖
			// Passing null here stops the delegation, while the internal listener stays installed.
			this.onTouchListener = onTouchListener;
		}
	}
    
	/** 
     * 设置清除的图标 
     * @param clearDrawable 清除的图标 
     */
    public void setClearDrawable(Drawable clearDrawable) {
    	this.clearDrawable = clearDrawable;
    	showClearDrawable();
    }
    
    /**
     * 触摸监听器
     */
    private class MyOnTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			boolean handled = false;// 是否已处理
			if(clearDrawable != null && getCompoundDrawables()[2] != null){// 如果有清除的图标并且当前的AutoCompleteTextView的右边有Drawable
				switch (event.getAction()) {//获取事件的类型 
				case MotionEvent.ACTION_DOWN:
				    break;
				case MotionEvent.ACTION_UP:// 手指抬起的时候
					int curX = (int)event.getX();// 获取当前的X坐标
	                int curY = (int)event.getY();// 获取当前的Y坐标
	                // Centres the icon vertically. For example, with a height of 60 and an icon of
	                // 40 by 40, the top is 10. With a width of 300 and right padding 10, the hit
	                // box is x 250 to 290 and y 10 to 50.
	                int rightDrawableTop = (getHeight() - clearDrawable.getIntrinsicHeight()) / 2;// 获取自己右边Drawable上边界的Y坐标
	                // 清除按钮区域：X坐标大于 (自身宽度 - LabelText右边的填充距离 - 清除按钮的宽) 并且 X坐标小于 (自身宽度 - LabelText右边的填充距离) 然后 Y坐标大于 清除按钮上边界的Y坐标 并且Y坐标小于 (自身高度 - 清除按钮上边界的Y坐标)
	                if (curX >= (getWidth() - (clearDrawable.getIntrinsicWidth() + getPaddingRight())) && curX <= (getWidth() - getPaddingRight()) && curY >= rightDrawableTop && curY <= (getHeight() - rightDrawableTop) && getText().toString().length() > 0) { 
	                	// Emptying the text triggers the watcher, which removes the icon.
	                	setText("");
	                }
					break;
				default:
				    break;
				}
			}
			// The stored listener receives every event, including the clearing lift, and its
			// result is returned. Otherwise false is returned, so the default touch handling still
			// runs.
			if(!handled && onTouchListener != null) return onTouchListener.onTouch(view, event);
			return handled;
		}
    }
    
    /**
     * 内容改变监听器
     */
    private class MyTextWatcher implements TextWatcher{
		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable editable) {
			Drawable[] drawables = getCompoundDrawables();// 获取自己的Drawabl
			// The drawables are reset only when the current icon must appear or vanish, and the
			// other slots stay.
			if (editable.toString().length() > 0){// 如果当前的内容长度大于0
	            if(drawables[2] != clearDrawable)// 但如果自己右边目前不是清除图标
	            	setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], clearDrawable, drawables[3]);
			} else if(drawables[2] != null){// 但如果内容长度不大于0并且自己右边有Drawable
				setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);// 则清除右边有Drawable
			}
		}
    }
}
