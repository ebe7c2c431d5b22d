package cn.com.jalrenia.island.util;

import android.animation.TypeEvaluator;

/**
 * Interpolates x, width and height linearly (an overshooting fraction above 1 goes past the end).
 * At fraction 1 it returns the end values exactly: the service hides the big island only when
 * the animated values equal them.
 */
public class IslandPostionEvaluator implements TypeEvaluator<IslandPostion> {
    @Override
    public IslandPostion evaluate(float fraction, IslandPostion start, IslandPostion end) {
        if (fraction == 1f) {
            return new IslandPostion(end.getX(), end.getWidth(), end.getHeight());
        }
        return new IslandPostion(start.getX() + fraction * (end.getX() - start.getX()),
                start.getWidth() + fraction * (end.getWidth() - start.getWidth()),
                start.getHeight() + fraction * (end.getHeight() - start.getHeight()));
    }
}
