package cn.com.jalrenia.island.util;

/**
 * Position and size of the island (x, width, height) as animated between the small pill and the
 * big card.
 */
public class IslandPostion {
    private final float x;
    private final float width;
    private final float height;

    public IslandPostion(float x, float width, float height) {
        this.x = x;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
