package com.minevan.bassengineerlite;

/**
 * Only its nested type is used: the encoders take a Device, and every caller passes null.
 */
class Classifier {
    enum Device {}
}
