package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

/**
 * Stand-in for the Lottie animation renderer, which is not rebuilt here: it draws nothing, but
 * b() plays the animation for the time its raw JSON gives (frames op - ip at fr frames a second),
 * so listeners get its start and end as with the real view.
 */
public class LottieAnimationView extends ImageView {

    public enum CacheStrategy { None }

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimation(int rawRes) {
        setAnimation(rawRes, CacheStrategy.None);
    }

    public void setAnimation(int rawRes, CacheStrategy cacheStrategy) {
        try (Scanner scanner = new Scanner(getResources().openRawResource(rawRes), "UTF-8")) {
            JSONObject composition = new JSONObject(scanner.useDelimiter("\\A").next());
            double frames = composition.getDouble("op") - composition.getDouble("ip");
            animator.setDuration((long) (frames * 1000 / composition.getDouble("fr")));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not an animation: " + getResources().getResourceName(rawRes), e);
        }
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    /** Plays the animation. */
    public void b() {
        animator.start();
    }
}
