// Stand-in for the mobile ads SDK's initialisation status (the SDK cannot be had here).
package m0;

/** Initialisation always completes, so the status carries nothing. */
public class b_2 {
}
