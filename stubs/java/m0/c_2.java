// Stand-in for the mobile ads SDK's initialisation listener (the SDK cannot be had here).
package m0;

/** Told when initialisation is complete. */
public interface c_2 {
    void a(b_2 status);
}
