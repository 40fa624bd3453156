// Stand-in for the mobile ads SDK's full-screen ad callback (the SDK cannot be had here).
package g0;

/** Told when a full-screen ad is dismissed (b), shown (e) or fails to show (c). */
public interface k_2 {
    void b();

    void e();

    void c(b_2 error);
}
