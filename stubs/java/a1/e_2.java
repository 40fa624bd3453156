// Stand-in for the consent SDK's form error (the SDK cannot be had here).
package a1;

/** A consent error; the stand-in gives one only when a form is asked for. */
public class e_2 {
}
