// Stand-in for the mobile ads SDK's ad request (the SDK cannot be had here).
package g0;

/** An ad request; it carries nothing, since nothing is fetched. */
public class g_2 {
    /** Builder for the request. */
    public static class a_2 {
        public g_2 g() {
            return new g_2();
        }
    }
}
