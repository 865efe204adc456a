// Stand-in for the Linphone SDK 4.x org.linphone.core.VideoDefinition: a video size (width x height); 0x0 means unknown.
package org.linphone.core;

public class VideoDefinition {

    static final VideoDefinition NONE = new VideoDefinition(0, 0);
    static final VideoDefinition VGA = new VideoDefinition(640, 480);

    private final int width;
    private final int height;

    VideoDefinition(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
