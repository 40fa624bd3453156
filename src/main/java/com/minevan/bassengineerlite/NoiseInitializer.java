/*
 * Fills eight Gaussian values from a clock-seeded Random and passes them, with the counts and
 * weights buffers, to Classifier.run; exceptions are swallowed. bufferSize must stay declared
 * before the two arrays it sizes.
 */
package com.minevan.bassengineerlite;

import android.content.Context;

import java.util.Random;

public class NoiseInitializer {

    String lastLabel = "";
    int bufferSize = 64;
    int divisor = 20;
    int cursor = 0;
    int[] counts = new int[bufferSize];
    int[] weights = new int[bufferSize];

    public Context context;

    public NoiseInitializer(Context context, Classifier.Device device) {
        this.context = context;
    }

    void fillRandomInit(int topk) {
        try {
            lastLabel = "";
            float[] randomInputs = new float[8];
            Random rand = new Random(System.currentTimeMillis());
            for (int i = 0; i < 8; i++) {
                randomInputs[i] = (float) rand.nextGaussian();
            }
            Classifier.run(randomInputs, counts, weights);
        } catch (Exception e) {
        }
    }


}
