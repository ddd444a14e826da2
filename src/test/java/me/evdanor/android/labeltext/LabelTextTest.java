/*
 * Builds each label and clear widget from attributes that name a content description and a
 * launcher icon, then checks the drawables the widgets produce. Label widgets must show a left
 * bitmap with the icon and text to its right, must take any icon through setLabelDrawable, and
 * must drop the bitmap once both icon and label are gone. Clear widgets must show a right icon
 * only while there is text and must accept a new one. Tapping that icon must empty the text while
 * still passing the touch to an outside listener.
 */
package me.evdanor.android.labeltext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivomex.foods.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Native graphics: the label's text is measured and drawn with real fonts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelTextTest {
	private static final Class<?>[] LABELS = { LabelTextView.class, LabelEditText.class, LabelButton.class,
			LabelCheckedTextView.class, LabelChronometer.class, LabelDigitalClock.class,
			LabelAutoCompleteTextView.class, LabelMultiAutoCompleteTextView.class };
	private static final Class<?>[] CLEARS = { LabelClearTextView.class, LabelClearEditText.class,
			LabelClearButton.class, LabelClearCheckedTextView.class, LabelClearChronometer.class,
			LabelClearDigitalClock.class, LabelClearClearAutoCompleteTextView.class,
			LabelClearMultiAutoCompleteTextView.class };
	/** ic_launcher: 48 x 48, #E8731A. */
	private static final int ICON = 48, ICON_COLOR = 0xFFE8731A;

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Builds the widget through its (Context, AttributeSet) constructor, with "Name" as the
	 * content description and ic_launcher on the given drawable side.
	 */
	private TextView widget(Class<?> type, int drawableAttr) throws Exception {
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.contentDescription, "Name")
				.addAttribute(drawableAttr, "@drawable/ic_launcher").build();
		return (TextView) type.getConstructor(android.content.Context.class, AttributeSet.class).newInstance(activity, attrs);
	}

	@Test
	public void contentDescriptionIsDrawnAsTheLabelBesideTheLeftIcon() throws Exception {
		for (Class<?> type : LABELS) {
			TextView view = widget(type, android.R.attr.drawableLeft);
			Bitmap label = ((BitmapDrawable) view.getCompoundDrawables()[0]).getBitmap();
			// The text is expected to start after the icon and the compound padding; with a
			// padding of 4 that is x = 52.
			int textLeft = ICON + view.getCompoundDrawablePadding();
			assertTrue(type.getSimpleName(), label.getWidth() > textLeft);
			// Samples the middle of the 48-pixel icon, at x = 24, which must have the icon's
			// colour.
			assertEquals(type.getSimpleName(), ICON_COLOR, label.getPixel(ICON / 2, label.getHeight() / 2));
			boolean textDrawn = false;
			for (int x = textLeft; x < label.getWidth(); x++) {
				for (int y = 0; y < label.getHeight(); y++) {
					// The top byte is alpha, so any pixel right of textLeft that is not fully
					// transparent counts as drawn text.
					textDrawn |= label.getPixel(x, y) >>> 24 != 0;
				}
			}
			assertTrue(type.getSimpleName(), textDrawn);
		}
	}

	@Test
	public void labelTakesAnyIconAndCanBeRemoved() throws Exception {
		for (Class<?> type : LABELS) {
			TextView view = widget(type, android.R.attr.drawableLeft);
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(0xFF1A73E8);
			shape.setSize(20, 20);
			type.getMethod("setLabelDrawable", Drawable.class).invoke(view, shape);
			Bitmap label = ((BitmapDrawable) view.getCompoundDrawables()[0]).getBitmap();
			// x = 10 is the middle of the 20-pixel shape, so a blue pixel there shows the new icon
			// replaced the launcher one.
			assertEquals(type.getSimpleName(), 0xFF1A73E8, label.getPixel(10, label.getHeight() / 2));
			type.getMethod("setLabelDrawable", Drawable.class).invoke(view, (Drawable) null);
			type.getMethod("setLabel", String.class).invoke(view, (String) null);
			// With both icon and label gone the left drawable must be removed, and the empty label
			// below must leave none either.
			assertNull(type.getSimpleName(), view.getCompoundDrawables()[0]);
			type.getMethod("setLabel", String.class).invoke(view, "");
			assertNull(type.getSimpleName(), view.getCompoundDrawables()[0]);
		}
	}

	@Test
	public void clearIconShowsWithTextAndClearsItWhenTapped() throws Exception {
		for (Class<?> type : CLEARS) {
			TextView view = widget(type, android.R.attr.drawableRight);
			// The clear widgets also draw the label on the left, built from the content
			// description.
			assertTrue(view.getCompoundDrawables()[0] instanceof BitmapDrawable);
			view.setText("");
			assertNull(type.getSimpleName(), view.getCompoundDrawables()[2]);
			final List<Integer> touches = new ArrayList<Integer>();
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					touches.add(event.getAction());
					// Returning false lets the view handle the touch itself, so the clear still
					// happens while both events are recorded.
					return false;
				}
			});
			view.setText("abc");
			assertNotNull(type.getSimpleName(), view.getCompoundDrawables()[2]);
			Drawable newIcon = activity.getResources().getDrawable(R.drawable.ic_launcher);
			type.getMethod("setClearDrawable", Drawable.class).invoke(view, newIcon);
			assertEquals(type.getSimpleName(), newIcon, view.getCompoundDrawables()[2]);
			view.layout(0, 0, 300, 60);
			// Aims at the middle of the 48-pixel clear icon inside the right padding; with a
			// padding of 10 that is x = 300 - 10 - 24 = 266, and y = 30 is mid-height.
			int x = 300 - view.getPaddingRight() - ICON / 2;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 30, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 30, 0));
			assertEquals(type.getSimpleName(), "", view.getText().toString());
			assertNull(type.getSimpleName(), view.getCompoundDrawables()[2]);
			assertEquals(type.getSimpleName(), 2, touches.size());
		}
	}
}
