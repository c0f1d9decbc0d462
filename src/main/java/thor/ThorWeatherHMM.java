/*
 * Supplies WeatherHMM with fixed probability rows for the HAPPY, ANGRY and DRUNK moods: one
 * four-entry emission row and one three-entry transition row per mood, returned as the shared
 * constant arrays.
 */
package thor;

public class ThorWeatherHMM extends WeatherHMM {

    /**
     * Each emission row sums to 1.0, e.g. 0.75 + 0.15 + 0.05 + 0.05 for HAPPY; keep that when
     * editing.
     */
    private static final double[] HAPPY_EMISSIONS = { 0.75, 0.15, 0.05, 0.05 };
    private static final double[] ANGRY_EMISSIONS = { 0.05, 0.20, 0.70, 0.05 };
    private static final double[] DRUNK_EMISSIONS = { 0.10, 0.40, 0.10, 0.40 };

    /**
     * Each transition row also sums to 1.0, e.g. 0.05 + 0.70 + 0.25 for ANGRY.
     */
    private static final double[] HAPPY_XITIONS = { 0.70, 0.25, 0.05 };
    private static final double[] ANGRY_XITIONS = { 0.05, 0.70, 0.25 };
    private static final double[] DRUNK_XITIONS = { 0.20, 0.20, 0.60 };

    public ThorWeatherHMM() {
        setName("Thor Weather");
    }

    @Override
    double[] getEmissionsProbabilitiesForMood(Mood mood) {
        switch(mood) {
        case HAPPY:
            return HAPPY_EMISSIONS;
        case ANGRY:
            return ANGRY_EMISSIONS;
        case DRUNK:
            return DRUNK_EMISSIONS;
        default:
            // Moods other than the three listed end here; with assertions disabled the method
            // returns null.
            assert(false);
            return null;
        }
    }

    @Override
    double[] getTransitionProbabilitiesForMood(Mood mood) {
        switch(mood) {
        case HAPPY:
            return HAPPY_XITIONS;
        case ANGRY:
            return ANGRY_XITIONS;
        case DRUNK:
            return DRUNK_XITIONS;
        default:
            assert(false);
            return null;
        }
    }

    static void sop(Object x) { System.out.println(x); }
}
