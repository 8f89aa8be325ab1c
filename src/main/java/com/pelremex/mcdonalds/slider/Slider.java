/*
 * Home screen fragment that shows the slide carousel. onCreateView finds the SliderView and
 * SliderCounter and registers with Statics.slidesManager. onStart attaches a SliderListener, loads
 * the placeholder bitmap and slide list, and starts a handler loop that advances one slide every
 * four seconds while autoAnimate is true. A touch clears autoAnimate, which stops the loop at its
 * next tick. onStop evicts the shared image cache and recycles the placeholder, and onDestroyView
 * recycles the counter's dot bitmaps, so these must be reloaded before drawing again.
 */
package com.pelremex.mcdonalds.slider;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.ua.R;
import com.pelremex.mcdonalds.MainActivity;
import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.model.Slide;

import java.util.ArrayList;

public class Slider extends Fragment {

    public SliderView sliderView;
    public SliderCounter counterView;
    ArrayList<Slide> slides;

    float startX;
    View layout;
    int width;
    boolean autoAnimate;

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message)
        {
            if(autoAnimate){
                // Moving the offset to -50 makes moveImage target the next slide, and
                // finishAnimation then carries the view a full width to that slide.
                sliderView.moveImage(-50);
                sliderView.finishAnimation();
                counterView.setCurrentIndex(sliderView.getIndex());
                counterView.invalidate();

                // Reschedules itself, so the loop runs until a message arrives while autoAnimate
                // is false.
                handler.sendEmptyMessageDelayed(0, 4000);
            }

            super.handleMessage(message);
        }
    };

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        width = activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        layout = inflater.inflate(R.layout.slider, null);

        counterView = (SliderCounter) layout.findViewById(R.id.slider_counter);
        sliderView  = (SliderView) layout.findViewById(R.id.slider_view);

        Statics.slidesManager.addListener(this);

        return layout;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        ((MainActivity) getActivity()).showMainLogo();
        ((MainActivity) getActivity()).setActive(0);

        sliderView.setOnTouchListener(new SliderListener(sliderView, counterView, this, getActivity()));

        // Reloaded on every start because onStop recycles it.
        sliderView.noImage = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.no_slider);

        slides = Statics.slidesManager.getAllItems();
        sliderView.setImages(slides);
        counterView.setSize(slides.size());

        autoAnimate = true;
        // Clears any pending tick first, so a restart never runs two loops at once.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 4000);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // The cache is static and shared with SliderView, so this empties it for every slider
        // instance.
        SliderView.images.evictAll();
        sliderView.noImage.recycle();

        autoAnimate = false;
    }

    @Override
    public void onDestroyView()
    {
        counterView.defaultImage.recycle();
        counterView.selectedImage.recycle();

        counterView.destroyDrawingCache();
        sliderView.destroyDrawingCache();
        layout.destroyDrawingCache();

        super.onDestroyView();
    }
}
