/*
 * Carries one slice of timestamps and whether it reached the end of the data; the constructor
 * keeps the given array itself, not a copy.
 */
package walk.entity;

public class TimeStampsResponseEntity {

    private long[] data;
    private Boolean reachedEndOfData;

    public TimeStampsResponseEntity(long[] timestamps, Boolean reachedEndOfData) {
        this.data = timestamps;
        this.reachedEndOfData = reachedEndOfData;
    }

    public long[] getData() {
        return data;
    }

    public Boolean getReachedEndOfData() {
        return reachedEndOfData;
    }
}
