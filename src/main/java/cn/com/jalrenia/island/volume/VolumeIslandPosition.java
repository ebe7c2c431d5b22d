/*
 * Holds the volume island layout that VolumeIslandSetting stores as Gson JSON: which side the two
 * images sit on and their top margins in pixels, defaulting to side 0 with 300 and 600.
 */
package cn.com.jalrenia.island.volume;

public class VolumeIslandPosition {
    /**
     * 0 selects the left images; the settings screen writes 1 for right, and any non-zero value is
     * treated as right.
     */
    public int volumePosition = 0;
    public int volumePluseY = 300;
    public int volumeMinusY = 600;

    public int getVolumePosition() {
        return volumePosition;
    }

    public void setVolumePosition(int volumePosition) {
        this.volumePosition = volumePosition;
    }

    public int getVolumePluseY() {
        return volumePluseY;
    }

    public void setVolumePluseY(int volumePluseY) {
        this.volumePluseY = volumePluseY;
    }

    public int getVolumeMinusY() {
        return volumeMinusY;
    }

    public void setVolumeMinusY(int volumeMinusY) {
        this.volumeMinusY = volumeMinusY;
    }
}
