// Stand-in for the trained model that the encoders ran (the model is not in this project).
package com.minevan.bassengineerlite;

import java.util.Arrays;
import java.util.Random;

/**
 * The encoders take a Device, and every caller passes null. run reads an encoder's vector and
 * fills its counts and weights; the callers place the notes in the scale.
 */
class Classifier {
    enum Device {}

    /**
     * Slots 0-7 of the vector are noise. When the vector is longer than the counts, its last
     * counts.length slots mark each step: +1 sounds. A vector of noise alone lets the noise
     * decide. Each step's count (1 to 12) comes from the noise, so runs differ. A step sounds
     * where its weight is 1 and rests where it is 0.
     */
    static void run(float[] input, int[] counts, int[] weights) {
        Random noise = new Random(Arrays.hashCode(Arrays.copyOf(input, 8)));
        int marks = input.length - counts.length;
        for (int j = 0; j < counts.length; j++) {
            boolean sounding = marks > 0 ? input[marks + j] == 1.0f : noise.nextInt(4) != 0;
            counts[j] = 1 + noise.nextInt(12);
            weights[j] = sounding ? 1 : 0;
        }
    }
}
