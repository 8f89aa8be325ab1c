/*
 * Custom view that draws the slide carousel and animates between slides. moveImage adds to a drag
 * offset and picks the neighbour in the direction of the drag, wrapping at both ends.
 * finishAnimation then steps the offset by a tenth of the screen width every 20 ms until it
 * reaches either a full width or zero, and only then commits newIndex as the shown index. onDraw
 * takes bitmaps from the static image cache, asks the cache to download any that are missing and
 * draws a centred placeholder in their place. isAnimated lets the touch listener ignore input
 * while a transition runs.
 */
package com.pelremex.mcdonalds.slider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.pelremex.mcdonalds.Statics;
import com.pelremex.mcdonalds.images.ImageCache;
import com.pelremex.mcdonalds.images.SlidesImages;
import com.pelremex.mcdonalds.model.Slide;

import java.util.ArrayList;

/**
 * Horizontal pager. offset holds the drag offset in pixels; the current slide is drawn at that
 * offset, with the revealed neighbour beside it.
 */
public class SliderView extends View {

    /**
     * Shared by all instances and created once from the first context; the Slider fragment evicts
     * it on stop.
     */
    public static ImageCache images;

    /**
     * oldIndex is the slide shown at rest, and newIndex is the one the current drag or animation
     * is heading to.
     */
    private int oldIndex, newIndex;
    private boolean animated = false;
    private ArrayList<Slide> slides = new ArrayList<Slide>(10);
    private int width, height;

    private float offset;

    private Rect from, rect;
    public Bitmap noImage;

    public SliderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // Leaves 92 dp of the screen height for the rest of the UI.
        height = (int) (Statics.height - 92*Statics.metrics.density);

        if(images == null)
            images = new SlidesImages((Activity) context);

        rect  = new Rect();
        from  = new Rect();

        setClickable(true);

        // Slides are loaded at construction too, so the view has data before setImages runs.
        setSlides(Statics.slidesManager.getAllItems());
    }

    public SliderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public void moveImage(float delta)
    {
        offset += delta;

        // A positive offset (dragged right) reveals the previous slide and a negative one the
        // next; when a delta pulls back toward zero, the target falls back to the current slide.
        if(delta > 0 && offset > 0)
            newIndex = getSideIndex(-1);
        else if(delta < 0 && offset < 0)
            newIndex = getSideIndex(+1);
        else
            newIndex = oldIndex;

        invalidate();
    }

    public int getSideIndex(int inc){
        int res = oldIndex + inc;

        // Wraps around: with 4 slides, stepping back from 0 gives 3 and stepping forward from 3
        // gives 0.
        if(res < 0)
            res = getSlides().size()-1;
        if(res >= getSlides().size())
            res = 0;

        return res;
    }

    public int getFinishMoveDirection()
    {
        // Gives -1, 0 or 1 following the sign of the offset.
        return  (int)Math.signum(offset);
    }

    public void finishAnimation()
    {
        animated = true;

        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message message) {
                invalidate();
                super.handleMessage(message);
            }
        };

        // With width and Statics.width both 1080, dragging left to -200 toward a new index gives
        // direction -1 and result -1080, so each step adds -108 until the offset is within 108 of
        // -1080. A snap back from -200 flips the direction to +1 and aims for 0.
        int result = 0, direction = getFinishMoveDirection();

        // slide on to the next image, or snap back when the index did not change
        if(newIndex != oldIndex) result = direction * width;
        else direction = -(int)Math.signum(offset);

        final int finalDirection = direction, finalResult = result;

        // The first step runs on a new thread, but later steps are posted to the handler created
        // on the calling thread, and each step posts a redraw message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                offset += finalDirection*(Statics.width*0.1);

                // Once within one step of the target, the offset resets to zero and the target
                // index becomes current, so the view rests on the new slide with no shift.
                if(Math.abs(offset - finalResult) < Statics.width * 0.1)
                {
                    offset = 0;
                    oldIndex = newIndex;
                    animated = false;
                }
                else
                    handler.postDelayed(this, 20);

                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        Bitmap middle = null, left = null, right = null;

        if(getSlides().size() > 0)
        {
            if(offset < 0)
            {
                // Neighbour bitmaps are looked up only while the offset exposes that side.
                right =  images.get(getSlides().get(getSideIndex(+1)));
                if(right == null)
                    images.downloadImage(getSlides().get(getSideIndex(1)), getSlides().get(getSideIndex(1)).getLocalPathImage(), this);
            }

            // A missing bitmap starts a download that is passed this view, and the placeholder is
            // drawn meanwhile.
            if((middle =  images.get(getSlides().get(oldIndex))) == null)
                images.downloadImage(getSlides().get(oldIndex), getSlides().get(oldIndex).getLocalPathImage(), this);

            if(offset > 0)
            {
                left  =  images.get(getSlides().get(getSideIndex(-1)));

                if(left == null)
                    images.downloadImage(getSlides().get(getSideIndex(-1)), getSlides().get(getSideIndex(-1)).getLocalPathImage(), this);
            }

            if(getSlides().size() != 0)
            {
                if(middle != null)
                {
                    // The current slide is scaled to fill the full width and height, shifted by
                    // the offset.
                    rect.set((int)offset, 0, (int)(width + offset), height);
                    from.set(0, 0, middle.getWidth(), middle.getHeight());

                    canvas.drawBitmap(middle, from , rect, null);
                }
                else
                {
                    // The placeholder keeps its own size and is centred in the slot; a width of
                    // 1080 and a 200 px placeholder leave 440 px on each side.
                    rect.set((int)offset + (width-noImage.getWidth())/2, (height-noImage.getHeight())/2,
                            (int)(width + offset) - (width-noImage.getWidth())/2, height - (height-noImage.getHeight())/2);
                    from.set(0, 0, noImage.getWidth(), noImage.getHeight());

                    canvas.drawBitmap(noImage, from, rect, null);
                }

                if(offset > 0)
                {
                    if(left != null)
                    {
                        // The previous slide sits one width to the left of the current one and
                        // ends at the offset.
                        rect.set((int)offset-width, 0, (int)(offset), height);
                        from.set(0, 0, left.getWidth(), left.getHeight());
                        canvas.drawBitmap(left, from, rect, null);
                    }
                    else
                    {

                        rect.set((int)offset + (width-noImage.getWidth())/2 - width, (height-noImage.getHeight())/2,
                                (int)(offset) - (width-noImage.getWidth())/2, height - (height-noImage.getHeight())/2);
                        from.set(0, 0, noImage.getWidth(), noImage.getHeight());

                        canvas.drawBitmap(noImage, from, rect, null);
                    }
                }

                if(offset < 0)
                {
                    if(right != null)
                    {
                        // The next slide starts at the current slide's right edge, width + offset.
                        rect.set(width + (int)offset, 0, width + (int)(width+offset), height);
                        from.set(0, 0, right.getWidth(), right.getHeight());

                        canvas.drawBitmap(right, from, rect, null);
                    }
                    else
                    {
                        rect.set(width + (int)offset + (width-noImage.getWidth())/2, (height-noImage.getHeight())/2,
                                width + (int)(width + offset) - (width-noImage.getWidth())/2, height - (height-noImage.getHeight())/2);
                        from.set(0, 0, noImage.getWidth(), noImage.getHeight());

                        canvas.drawBitmap(noImage, from, rect, null);
                    }

                }
            }
        }

        super.onDraw(canvas);
    }

    public void setImages(ArrayList<Slide> slides)
    {
        setSlides(slides);

        // Resets both indices so a new list is always shown from its first slide.
        oldIndex = 0;
        newIndex = 0;

        invalidate();
    }

    public boolean isAnimated()
    {
        return animated;
    }

    public int getIndex()
    {
        return newIndex;
    }

    public ArrayList<Slide> getSlides() {
        return slides;
    }

    public void setSlides(ArrayList<Slide> slides) {
        this.slides = slides;
    }
}
