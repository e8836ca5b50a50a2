/*
 * Eases an animation with a decaying cosine: the value starts at 0 and swings around 1 with
 * shrinking swings.
 */
package com.miterex.sdk.uisdk.animation;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {
            double mAmplitude = 1;
            double mFrequency = 10;

            public BounceInterpolator(double amplitude, double frequency) {
                mAmplitude = amplitude;
                mFrequency = frequency;
            }

            /**
             * Computes 1 - e^(-time/amplitude)·cos(frequency·time), which gives 0 at time 0; a
             * larger amplitude slows the decay and a larger frequency gives more swings.
             */
            public float getInterpolation(float time) {
                return (float)(-1 * Math.pow(Math.E, -time/ mAmplitude) *
                                Math.cos(mFrequency * time) + 1);
            }
        }
