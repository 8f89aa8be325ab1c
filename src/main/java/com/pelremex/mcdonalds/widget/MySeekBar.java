/*
 * Shows a labelled integer picker built from an inflated layout that holds a label, a SeekBar and
 * a value text. The SeekBar always runs from 0 to max - min, so a value v sits at progress v -
 * min, and every progress change writes min + progress back into the value text. getValue reads
 * the number back by parsing that text. setMin and setMax each recompute the bar length from both
 * fields, so calling them in either order gives the same range.
 */
package com.pelremex.mcdonalds.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralnotra.ua.R;

public class MySeekBar extends FrameLayout implements SeekBar.OnSeekBarChangeListener
{
  /**
   * True only between onStartTrackingTouch and onStopTrackingTouch, that is, while the user is
   * dragging the thumb.
   */
  boolean touch = false;

  public MySeekBar(final Context context) {
    super(context);
  }

  int min = 0;
  int max = 15;

  public MySeekBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    init(attrs);
  }

  public MySeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    init(attrs);
  }

  /**
   * Casts the context to Activity to get its inflater, so the view must be created in an Activity.
   * Only index 0 (android:text) of the requested attributes is read; it becomes the label.
   */
  private void init(final AttributeSet attrs) {
    addView(((Activity) getContext()).getLayoutInflater().inflate(R.layout.my_seek_bar, null));

    final TypedArray theAttrs =
      getContext().obtainStyledAttributes(attrs,
        new int[] {
          android.R.attr.text, android.R.attr.max, android.R.attr.progress
        });

    ((TextView) findViewById(R.id.text)).setText(theAttrs.getText(0));
    theAttrs.recycle();
    ((SeekBar) findViewById(R.id.seek)).setOnSeekBarChangeListener(this);
  }

  /**
   * Uses the current max, so with max 15, setMin(5) gives a bar of 0..10.
   */
  public void setMin(final int min) {
    this.min = min;
    ((SeekBar) findViewById(R.id.seek)).setMax(max - min);
  }

  /**
   * Resets progress to 0 before changing the bar length.
   */
  public void setMax(final int max) {
    this.max = max;
    ((SeekBar) findViewById(R.id.seek)).setProgress(0);
    ((SeekBar) findViewById(R.id.seek)).setMax(max - min);
  }

  /**
   * Example with min 5: setValue(8) shows "8" and puts the thumb at progress 3.
   */
  public void setValue(final int progress) {
    ((TextView) findViewById(R.id.edit)).setText(String.valueOf(progress));
    // the seek bar itself always starts at 0, so shift by min
    ((SeekBar) findViewById(R.id.seek)).setProgress(progress - min);
    ((SeekBar) findViewById(R.id.seek)).invalidate();
  }

  /**
   * Runs for user drags and for setProgress calls alike, so the text always matches min +
   * progress; with min 5, progress 3 shows "8".
   */
  public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
    ((TextView) findViewById(R.id.edit)).setText(String.valueOf(min + progress));
  }

  public int getValue() {
    return Integer.valueOf(((String) ((TextView) findViewById(R.id.edit)).getText()));
  }

  public void onStartTrackingTouch(final SeekBar seekBar) {
    touch = true;
  }

  public void onStopTrackingTouch(final SeekBar seekBar) {
    touch = false;
  }
}
