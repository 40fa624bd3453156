/*
 * Builds a 72-float input and passes it, with the counts and weights buffers, to Classifier.run.
 * The input holds eight clock-seeded Gaussian values, then one value per entry of
 * MainActivity.tracks (1 when flagS is set, -1 otherwise), then -1 padding.
 */
package com.minevan.bassengineerlite;

import android.content.Context;

import java.util.Random;

public class SignalEncoder {

    String lastLabel = "";
    int bufferSize = 64;
    int divisor = 20;
    int cursor = 0;
    int[] counts = new int[bufferSize];
    int[] weights = new int[bufferSize];

    public Context context;

    public SignalEncoder(Context context, Classifier.Device device) {
        this.context = context;
    }

    void buildInputVector(int topk) {
        try {
            lastLabel = "";
            int emb_size = MainActivity.tracks.size();
            int start_index = 8;
            int end_index = start_index + emb_size;
            // Fits at most 64 tracks. A longer list overruns the array, the catch swallows the
            // exception, and Classifier.run is not called.
            float[] input = new float[72];
            Random rand = new Random(System.currentTimeMillis());
            for (int i = 0; i < start_index; i++) {
                input[i] = (float) rand.nextGaussian();
            }
            for (int i = start_index; i < end_index; i++) {
                int j = i - start_index;
                if (MainActivity.tracks.get(j).flagS) {
                    input[i] = 1.0f;
                } else {
                    input[i] = -1.0f;
                }
            }
            for (int i = end_index; i < 72; i++) {
                input[i] = -1.0f;
            }
            Classifier.run(input, counts, weights);
        } catch (Exception e) {
        }
    }
}
