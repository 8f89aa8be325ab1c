/*
 * Shows a label plus a clickable box that displays the current choice as a main text, an optional
 * secondary text and an id. Clicks on the box go to a SelectBoxClickListener, which is given this
 * view through setView so it can later push a selection back through setValues. The value and
 * valueID fields hold that selection for callers to read.
 */
package com.pelremex.mcdonalds.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.services.SelectBoxClickListener;

public class MySelectView extends FrameLayout
{
  boolean touch = false;

  public MySelectView(final Context context) {
    super(context);
  }

  public MySelectView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    init(attrs);
  }

  public MySelectView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    init(attrs);
  }

  /**
   * Stays -1 until setValues stores a real id.
   */
  public long valueID = -1;

  /**
   * The context must be an Activity because of the cast. Only index 0 (android:text) is read, as
   * the label.
   */
  private void init(final AttributeSet attrs) {
    addView(((Activity) getContext()).getLayoutInflater().inflate(R.layout.my_select_view, null));

    final TypedArray theAttrs =
      getContext().obtainStyledAttributes(attrs,
        new int[] {
          android.R.attr.text, android.R.attr.dialogTitle
        });

    ((TextView) findViewById(R.id.text)).setText(theAttrs.getText(0));
    theAttrs.recycle();
    findViewById(R.id.click_box).setClickable(true);
  }

  SelectBoxClickListener listener;

  /**
   * Takes a SelectBoxClickListener, so it overloads View's setOnClickListener rather than
   * overriding it. The click is registered on the inner click_box, not on this frame. The listener
   * must not be null, since setView is called on it at once.
   */
  public void setOnClickListener(final SelectBoxClickListener listener) {
    this.listener = listener;
    listener.setView(this);
    findViewById(R.id.click_box).setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(final View v) {
        listener.click();
      }
    });
  }

  public String value;

  /**
   * A null secondary hides that text with GONE so it takes no space; any other value shows it
   * again.
   */
  public void setValues(final String main, final String secondary, final long id) {
    value = main;
    final TextView mainText = (TextView) findViewById(R.id.main_text);
    mainText.setText(main);
    final TextView secondaryText = (TextView) findViewById(R.id.secondary_text);
    if (secondary != null) {
      secondaryText.setVisibility(VISIBLE);
      secondaryText.setText(secondary);
    } else {
      secondaryText.setVisibility(GONE);
    }
    valueID = id;
  }
}
