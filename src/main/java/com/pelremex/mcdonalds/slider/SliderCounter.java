/*
 * Row of page-indicator dots drawn under the slider, one bitmap per slide placed 30 dp apart, with
 * the dot at currentIndex drawn using the selected image. setSize resizes the view to fit exactly
 * count dots and resets the selection to the first dot.
 */
package com.pelremex.mcdonalds.slider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.ua.R;

public class SliderCounter extends View {

    public Bitmap defaultImage, selectedImage;

    private int currentIndex;
    private int singleWidth;
    private int count;
    private int leftMargin, topMargin;
    private DisplayMetrics metrics = new DisplayMetrics();
    private ViewGroup.LayoutParams params;


    public SliderCounter(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SliderCounter(Context context, AttributeSet attrs, int defStyle)
    {
        // The display metrics read next come from the activity's window, so this view must be
        // inflated with an Activity context.
        super(context, attrs, defStyle);

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Horizontal spacing per dot in pixels; at density 1.5 it is 45.
        singleWidth = (int) (30*metrics.density);

        leftMargin = 0;
        topMargin  = 0;

        selectedImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tooltip_point_active);
        defaultImage = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.tooltip_point_normal);

        params = getLayoutParams();
    }

    public void setSize(int size)
    {
        params = getLayoutParams();

        count = size;

        // Five slides at 45 px each make the view 225 px wide.
        params.width = singleWidth * size;

        setLayoutParams(params);
        setCurrentIndex(0);
    }

    public void setCurrentIndex(int index)
    {
        // An index at or above count is ignored, leaving the previous dot selected.
        if(index < count)
            currentIndex = index;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // With count 0 nothing is drawn.
        for(int i=0; i<count; i++)
        {
            if(i == currentIndex)
                canvas.drawBitmap(selectedImage, singleWidth*i + leftMargin, topMargin, null);
            else
                canvas.drawBitmap(defaultImage, singleWidth*i + leftMargin, topMargin, null);
        }
    }
}
