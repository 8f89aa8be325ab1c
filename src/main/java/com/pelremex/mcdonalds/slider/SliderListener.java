/*
 * Touch handler for the slider that tells taps from swipes. Once slides exist, any touch stops the
 * auto-advance. A move more than 10 px from the press point marks the gesture as a swipe. During a
 * swipe each move shifts the view by the change in x since the last event, and on release the view
 * finishes its animation and the counter is synced. A release that never moved beyond 10 px counts
 * as a tap and runs the current slide's action through MainActivity.
 */
package com.pelremex.mcdonalds.slider;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.model.Slide;

public class SliderListener implements View.OnTouchListener {

    Activity activity;
    Slider slider;
    SliderCounter counterView;
    SliderView sliderView;

    Point start = new Point();
    Point temp  = new Point();
    /**
     * Last x used for drag deltas; it is set to -1 when a swipe ends so that a move without a
     * fresh press only records its position.
     */
    float startX;

    boolean isClick = true;


    SliderListener(SliderView sliderView, SliderCounter counter, Slider slider, Activity activity)
    {
        this.sliderView = sliderView;
        this.counterView = counter;
        this.slider = slider;
        this.activity   = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if(slider.slides.size() > 0){
            slider.autoAnimate = false;

            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                start.set((int)event.getX(), (int)event.getY());
                isClick = true;
            }

            // a move beyond 10 px turns the touch into a swipe
            if(event.getAction() == MotionEvent.ACTION_MOVE && (Math.abs(event.getX() - start.x) > 10 || Math.abs(event.getY() - start.y) > 10))
                isClick = false;

            // While the view is still settling, events are consumed but do not move it; the tap or
            // swipe state above is still updated.
            if(sliderView.isAnimated()) return true;

            if(event.getAction() == MotionEvent.ACTION_DOWN)
                startX = (int)event.getX();
            else if(event.getAction() == MotionEvent.ACTION_MOVE && !isClick)
            {
                // If the last x was 200 and the finger is now at 170, the view moves by -30 and
                // reveals the next slide.
                if(startX != -1)
                    sliderView.moveImage(event.getX() - startX);
                startX = event.getX();
            }
            else if(event.getAction() == MotionEvent.ACTION_UP){
                if(!isClick)
                {
                    sliderView.finishAnimation();
                    counterView.setCurrentIndex(sliderView.getIndex());
                    counterView.invalidate();
                    startX = -1;
                }
                else
                    onClick();
            }
        }

        // Returns true in every case so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void onClick()
    {
        // After a tap nothing has moved, so getIndex, which returns newIndex, is the slide on
        // screen.
        Slide slide = sliderView.getSlides().get(sliderView.getIndex());

        ((MainActivity) slider.getActivity()).handleAction(slide.getTypeId(), slide.getItemId(), slide.getUrl());
    }
}
