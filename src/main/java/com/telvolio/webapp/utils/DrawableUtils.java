/*
 * Builds colors and drawables that switch on view state: the checked, pressed or selected state
 * shows one look and every other state shows a default. createStateDrawable chooses the image
 * source. Mipmap names are resolved through ResourceUtils.getMipmapId, and strings containing
 * "http" go to createImageStateDrawable, which fills a StateListDrawable as Glide loads finish.
 * createColorStateDrawable and createColorStateList build the same state pattern from plain
 * colors. Each call returns a new object, and no state is kept between calls.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class DrawableUtils {
    /**
     * Android uses the first spec whose states all match, so the empty default spec must stay
     * last. A pressed view matches states[0] and gets the selected color, while a view in none of
     * the three states falls through to normal.
     */
    public static ColorStateList createColorStateList(int normal, int selected) {
        int[] colors = new int[]{selected, selected, selected, normal};
        int[][] states = new int[4][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_selected};
        states[2] = new int[]{android.R.attr.state_checked};
        states[3] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * Images load asynchronously, so the states are added in whatever order the loads finish and
     * the drawable may be empty at first. As with mipmaps, bgNormal shows when checked, pressed or
     * selected and statePressed otherwise.
     */
    public static StateListDrawable createImageStateDrawable(Context context, String statePressed, String bgNormal) {
        final StateListDrawable stateListDrawable = new StateListDrawable();

        // Fixes the bounds at a 30 dp square, converted to pixels by CommonUtils.dpToPx, before
        // any image has arrived.
        stateListDrawable.setBounds(0, 0, CommonUtils.dpToPx(context, 30.0F), CommonUtils.dpToPx(context, 30.0F));

        // Glide ties each load to context and calls onResourceReady only when the load succeeds,
        // so a failed load adds no entry and its state stays unmatched.
        Glide.with(context)
                .load(bgNormal)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, resource);
                        // invalidateSelf asks the drawable's callback, normally the view showing
                        // it, to redraw so the newly added entry can appear.
                        stateListDrawable.invalidateSelf();
                    }
                });

        Glide.with(context)
                .load(bgNormal)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, resource);
                        stateListDrawable.invalidateSelf();
                    }
                });
        Glide.with(context)
                .load(bgNormal)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, resource);
                        stateListDrawable.invalidateSelf();
                    }
                });
        Glide.with(context)
                .load(statePressed)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // The default entry uses statePressed and matches only when none of the
                        // states above is set, whatever order the loads finish in.
                        stateListDrawable.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_pressed, -android.R.attr.state_selected}, resource);
                        stateListDrawable.invalidateSelf();
                    }
                });

        return stateListDrawable;
    }

    /**
     * Returns an already filled drawable for mipmap names, one that fills later for URLs, or null
     * when a mipmap drawable cannot be obtained.
     */
    public static StateListDrawable createStateDrawable(Context context, String statePressed, String bgNormal) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // If either string contains "http", both are treated as URLs, so a URL paired with a
        // mipmap name sends that name to Glide as well.
        if (statePressed.contains("http") || bgNormal.contains("http")) {
            return createImageStateDrawable(context, statePressed, bgNormal);
        }

        // The drawable from statePressed becomes the default entry below, and the one from
        // bgNormal covers checked, pressed and selected.
        Drawable normal = ContextCompat.getDrawable(context, ResourceUtils.getMipmapId(context, statePressed));
        Drawable pressed = ContextCompat.getDrawable(context, ResourceUtils.getMipmapId(context, bgNormal));
        // If either lookup yields no drawable, the caller gets null instead of a partly filled
        // StateListDrawable.
        if (pressed == null || normal == null) {
            return null;
        }

        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        // The empty state set matches every state, so it is added last and only acts as the
        // fallback.
        stateListDrawable.addState(new int[]{}, normal);

        return stateListDrawable;
    }

    /**
     * The pressed color is used for the checked, pressed and selected states; normal is the
     * default.
     */
    public static StateListDrawable createColorStateDrawable(int normal, int pressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        ColorDrawable backNormal = new ColorDrawable();
        backNormal.setColor(normal);
        ColorDrawable backPressed = new ColorDrawable();
        backPressed.setColor(pressed);
        // The single backPressed instance is shared by all three state entries.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, backPressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, backPressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, backPressed);
        stateListDrawable.addState(new int[]{}, backNormal);
        return stateListDrawable;
    }
}
