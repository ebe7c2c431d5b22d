package cn.com.jalrenia.island.util;

import android.animation.TypeEvaluator;

/**
 * Interpolates x, width and height linearly (an overshooting fraction above 1 goes past the end).
 * At fraction 1 the values are the end values exactly: the service hides the big island only when
 * the animated values equal them.
 */
public class IslandPostionEvaluator implements TypeEvaluator<IslandPostion> {
    @Override
    public IslandPostion evaluate(float fraction, IslandPostion start, IslandPostion end) {
        return new IslandPostion(start.getX() + fraction * (end.getX() - start.getX()),
                start.getWidth() + fraction * (end.getWidth() - start.getWidth()),
                start.getHeight() + fraction * (end.getHeight() - start.getHeight()));
    }
}
