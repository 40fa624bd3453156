/*
 * Turns the shared MainActivity.tracks list into one 136-float input and hands it to
 * Classifier.run together with the counts and weights buffers. buildLayerInputs first works out a
 * pitch delta for each track. It then lays out eight noise values, one value per track from offset
 * 8, a matching flag 64 slots later, and padding up to slot 72. Any exception is swallowed,
 * including one from a list too long for the array, and in that case no classifier call happens.
 */
package com.minevan.bassengineerlite;

import android.content.Context;

import java.util.Random;

public class FeatureEncoder {

    String lastLabel = "";
    /**
     * Must stay declared above counts and weights, because field initializers run in order and
     * both arrays take their length from this value.
     */
    int bufferSize = 64;
    int divisor = 20;
    int cursor = 0;
    int[] counts = new int[bufferSize];
    int[] weights = new int[bufferSize];

    public Context context;

    public FeatureEncoder(Context context, Classifier.Device device) {
        this.context = context;
    }

    void buildLayerInputs(int topk) {
        try {
            lastLabel = "";
            float[] deltas = new float[MainActivity.tracks.size()];
            int last_valid = -1000;
            for (int i = 0; i < MainActivity.tracks.size(); i++) {
                if (MainActivity.tracks.get(i).selectedScaleIndex > 0) {
                    if (last_valid < 0) {
                        deltas[i] = 0.0f;
                    } else {
                        // Delta from the previous track whose index is above 0, scaled by divisor:
                        // indices 5 then 9 give (9 - 5) / 20 = 0.2. Tracks with an index of 0 or
                        // below get no delta and do not move last_valid.
                        deltas[i] = (float) (MainActivity.tracks.get(i).selectedScaleIndex - last_valid) / divisor;
                    }
                    last_valid = MainActivity.tracks.get(i).selectedScaleIndex;
                } else {
                    deltas[i] = 0.0f;
                }
            }
            int emb_size = MainActivity.tracks.size();
            int start_index = 8;
            int end_index = start_index + MainActivity.tracks.size();
            float[] input = new float[136];
            // Seeded with the clock, so two calls in the same millisecond produce the same noise.
            Random rand = new Random(System.currentTimeMillis());
            for (int i = 0; i < start_index; i++) {
                input[i] = (float) rand.nextGaussian();
            }
            // second half (offset 64) marks whether a step holds a note
            for (int i = start_index; i < end_index; i++) {
                int j = i - start_index;
                // A checked track gets -1 with flag 1 whatever its scale, so the scale and the
                // delta only matter for unchecked tracks.
                if (MainActivity.tracks.get(j).checked) {
                    input[i] = -1.0f;
                    input[i + 64] = 1.0f;
                } else {
                    if (MainActivity.tracks.get(j).selectedScale.equals("-") || MainActivity.tracks.get(j).selectedScale.equals("P")) {
                        input[i] = 0.0f;
                        input[i + 64] = -1.0f;
                    } else {
                        input[i] = deltas[j];
                        input[i + 64] = 1.0f;
                    }
                }
            }
            for (int i = end_index; i < 72; i++) {
                input[i] = 0.0f;
                input[i + 64] = -1.0f;
            }
            Classifier.run(input, counts, weights);
        } catch (Exception e) {
        }
    }


}
