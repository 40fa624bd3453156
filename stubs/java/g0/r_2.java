// Stand-in for the mobile ads SDK's request configuration (the SDK cannot be had here).
package g0;

import java.util.List;

/** Holds the test device ids; its builder hands back what it was given. */
public class r_2 {
    final List<String> testDeviceIds;

    public r_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    /** A builder that starts from this configuration. */
    public a_2 f() {
        return new a_2(testDeviceIds);
    }

    public static class a_2 {
        List<String> testDeviceIds;

        a_2(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
        }

        /** Sets the test device ids. */
        public a_2 e(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
            return this;
        }

        /** Builds the configuration. */
        public r_2 a() {
            return new r_2(testDeviceIds);
        }
    }
}
