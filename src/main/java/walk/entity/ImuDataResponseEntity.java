/*
 * Carries one window of IMU values back to the client: the values, a maximum supplied by the
 * caller, and whether the window reached the end of the data. Jackson serializes it through its
 * getters. Since reachedEndOfData has no setter, only the three-argument constructor sets it.
 */
package walk.entity;

public class ImuDataResponseEntity {

    private Double maxVal;
    private Double[] data;
    private Boolean reachedEndOfData;

    public ImuDataResponseEntity() {}

    public ImuDataResponseEntity(Double maxVal, Double[] data, Boolean reachedEndOfData) {
        this.maxVal = maxVal;
        this.data = data;
        this.reachedEndOfData = reachedEndOfData;
    }

    public Double getMaxVal() {
        return maxVal;
    }

    public void setMaxVal(Double maxVal) {
        this.maxVal = maxVal;
    }

    public Double[] getData() {
        return data;
    }

    public void setData(Double[] data) {
        this.data = data;
    }

    public Boolean getReachedEndOfData() {
        return reachedEndOfData;
    }
}
