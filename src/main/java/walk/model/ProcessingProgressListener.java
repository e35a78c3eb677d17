/*
 * Keeps one integer progress count that callers overwrite, add to, or set to 100 on completion,
 * with no bounds applied.
 */
package walk.model;

public class ProcessingProgressListener {

    int progress = 0;

    public ProcessingProgressListener() {
    }

    public void updateSegmentProgress(int progress) {
        this.progress = progress;
    }

    public void increment(int inc) {
        progress += inc;
    }

    public int getProgress() {
        return progress;
    }

    public void setCompleted() {
        progress = 100;
    }
}
