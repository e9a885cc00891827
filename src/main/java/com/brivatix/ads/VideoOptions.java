package com.brivatix.ads;

import android.view.Gravity;

/**
 * video options
 */
public final class VideoOptions {
    public final boolean startMuted;
    public final int soundGravity;

    /**
     * Values are copied from the builder once, so changing the builder after build() leaves this
     * instance untouched. Passing a null builder throws.
     */
    public VideoOptions(Builder builder) {
        startMuted = Builder.extractStartMuted(builder);
        soundGravity = Builder.extractSoundGravity(builder);
    }

    /**
     * get if the video start playing in muted mode
     *
     * @return true to start playing in muted mode
     */
    public boolean getStartMuted() {
        return startMuted;
    }

    /**
     * get the gravity for video mute button
     *
     * @return the sound gravity
     */
    public int getSoundGravity() {
        return soundGravity;
    }

    /**
     * The builder class to obtain a {@link VideoOptions}.
     */
    public static final class Builder {
        /**
         * Defaults: the video plays with sound and the mute button sits at Gravity.START.
         */
        public boolean startMuted = false;
        public int soundGravity = Gravity.START;

        public static boolean extractStartMuted(Builder builder) {
            return builder.startMuted;
        }

        public static int extractSoundGravity(Builder builder) {
            return builder.soundGravity;
        }

        /**
         * Set video start playing in muted mode flag. The default value is false
         *
         * @param startMuted true when video start playing in muted mode.
         * @return a reference to this Builder.
         */
        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        /**
         * Set the gravity of the mute button.
         *
         * @param gravity The gravity of mute button.
         * @return The builder class to obtain a {@link VideoOptions}
         */
        public Builder setSoundGravity(int gravity) {
            // Any int is stored as given, with no check that it is a valid Gravity value.
            this.soundGravity = gravity;
            return this;
        }

        /**
         * @return the video options
         */
        public VideoOptions build() {
            return new VideoOptions(this);
        }
    }
}
