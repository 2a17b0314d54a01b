package tracking;

/**
 * When a frame gap counts as a stall: longer than threshold ms. A run whose stall time exceeds
 * ratio of its play time, once it played standardPlayTime ms, counts as a stuttering run.
 */
public class TrackingConfig {
    /**
     * Defaults in numbers: after 60000 ms played, a run stutters once its stalls (gaps over 200
     * ms) add up to more than 3000 ms.
     */
    private int threshold = 200;
    private float ratio = 0.05f;
    private int standardPlayTime = 60000;

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getStandardPlayTime() {
        return standardPlayTime;
    }

    public void setStandardPlayTime(int standardPlayTime) {
        this.standardPlayTime = standardPlayTime;
    }
}
