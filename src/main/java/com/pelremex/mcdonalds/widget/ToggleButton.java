/*
 * Lays out a horizontal row of equally wide tabs with exactly one active at a time. init must run
 * before any click or changeTab call. It inflates one tab per entry of images, sends their clicks
 * to onClick and makes tab 0 active. The active tab is marked by disabling its view and by setting
 * the whole row's background to the matching entry of tab_images. changeTab moves that state and
 * reports the new index to the listener.
 */
package com.pelremex.mcdonalds.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.Statics;

import java.util.ArrayList;

public class ToggleButton extends LinearLayout implements View.OnClickListener
{
  /**
   * Receives the index of the tab that has just become active.
   */
  public static interface OnClickListener
  {
    public abstract void click(int n);
  }

  private Activity activity;

  private ArrayList<View> buttons;

  /**
   * Index of the active tab; that tab's view is kept disabled.
   */
  private int activeTab = 0;

  private OnClickListener listener;

  /**
   * Tab count, taken from images.length; strings and tab_images must have at least this many
   * entries.
   */
  private int size;

  private int[] tab_images;

  public ToggleButton(final Context context) {
    super(context);
  }

  public ToggleButton(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public ToggleButton(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Reads images, strings and tab_images in parallel by index. images must not be empty, because
   * tab 0 is activated at the end.
   */
  public void init(final Activity activity, final int[] images, final int[] strings, final int[] tab_images, final OnClickListener listener) {
    setOrientation(HORIZONTAL);
    this.tab_images = tab_images;
    setGravity(Gravity.CENTER);
    setPadding(0, 0, 0, 0);
    this.listener = listener;
    size = images.length;
    buttons = new ArrayList<View>();
    for (int i = 0; i < size; i++) {

      // The view is inflated with no parent, and addView then gives it LinearLayout.LayoutParams,
      // so the casts below only work after addView.
      final View layout = activity.getLayoutInflater().inflate(R.layout.toggle_button, null);
      addView(layout);
      buttons.add(layout);

      ((LinearLayout.LayoutParams) layout.getLayoutParams()).width = 0;
      ((LinearLayout.LayoutParams) layout.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
      ((LinearLayout.LayoutParams) layout.getLayoutParams()).weight = 1.0f;
      ((LinearLayout) layout).setGravity(Gravity.CENTER);
      layout.setOnClickListener(this);
      ((TextView) layout.findViewById(R.id.text)).setTypeface(Statics.robotoBold);

      ((TextView) layout.findViewById(R.id.text)).setText(strings[i]);
      // Uses smaller 14dp text when there are exactly three tabs.
      if (size == 3) {
        ((TextView) layout.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      }
      // An image id of 0 means no icon, and the ImageView is hidden with GONE.
      if (images[i] != 0) {
        ((ImageView) layout.findViewById(R.id.image)).setImageResource(images[i]);
      } else {
        ((ImageView) layout.findViewById(R.id.image)).setVisibility(GONE);
      }
    }
    // Tab 0 starts active without calling the listener.
    buttons.get(0).setEnabled(false);
    setBackgroundResource(tab_images[0]);
  }

  @Override
  public void onClick(final View view) {
    // Finds the clicked tab by reference identity.
    for (int i = 0; i < size; i++) {
      if (buttons.get(i) == view) {
        changeTab(i);
        break;
      }
    }
  }

  /**
   * Example: if tab 0 is active and tab 2 is clicked, tab 0 is enabled again, tab 2 is disabled,
   * click(2) is called and the background becomes tab_images[2]. Because the active tab is
   * disabled, it normally gets no clicks, but a direct call still notifies the listener.
   */
  public void changeTab(final int i) {
    buttons.get(activeTab).setEnabled(true);
    activeTab = i;
    buttons.get(activeTab).setEnabled(false);
    listener.click(i);
    setBackgroundResource(tab_images[i]);
  }
}
