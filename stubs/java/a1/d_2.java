// Stand-in for the consent SDK's request parameters (the SDK cannot be had here).
package a1;

/** Parameters of a consent information update: one flag, which the stand-in keeps. */
public class d_2 {
    final boolean flag;

    d_2(boolean flag) {
        this.flag = flag;
    }

    /** Builder for the parameters. */
    public static class a_2 {
        boolean flag = false;

        public a_2 b(boolean flag) {
            this.flag = flag;
            return this;
        }

        public d_2 a() {
            return new d_2(flag);
        }
    }
}
