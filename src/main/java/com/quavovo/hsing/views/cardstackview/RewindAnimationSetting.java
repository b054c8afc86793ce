/*
 * Holds an immutable set of rewind animation values that can only be made through the nested
 * Builder. The Builder starts at Bottom, 500 ms and a decelerating interpolator. Each setter
 * returns the builder for chaining, and build() copies the current values into a new setting.
 */
package com.quavovo.hsing.views.cardstackview;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * How a card comes back onto the stack when it is rewound: from which side, how long, with
 * which interpolator.
 */
public class RewindAnimationSetting {
    public final Direction direction;
    public final int duration;
    public final Interpolator interpolator;

    private RewindAnimationSetting(Direction direction, int duration, Interpolator interpolator) {
        this.direction = direction;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public static class Builder {
        private Direction direction = Direction.Bottom;
        private int duration = Duration.Slow.duration;
        /**
         * Created once per builder, so every setting built from the same builder shares this
         * interpolator instance.
         */
        private Interpolator interpolator = new DecelerateInterpolator();

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public RewindAnimationSetting build() {
            return new RewindAnimationSetting(direction, duration, interpolator);
        }
    }
}
