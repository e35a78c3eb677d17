/*
 * Serves windows of a session's IMU samples by index range. It returns accelerometer or gyroscope
 * values on one axis together with their maximum, the matching microsecond timestamps, and the
 * total sample count. Each call resolves the Imu through DataAccessObject and clamps endIndex to
 * the data length. It then sets a flag when that clamp happened, which marks a window running past
 * the end of the data.
 */
package walk.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import walk.data.DataAccessObject;
import walk.entity.ImuDataResponseEntity;
import walk.entity.TimeStampsResponseEntity;
import walk.model.Imu;

@Service
public class SessionService {
    @Autowired
    DataAccessObject dataAccessObject;

    public ImuDataResponseEntity getAccelData(int fileId, int sessionId, int coordinate,
                                              int startIndex, int endIndex){

        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();
        // Rows are samples and coordinate selects the column, so it must be a valid axis index for
        // every row read.
        double[][] allData = imu.getAccelerometer();
        Double max = 0.0;
        Boolean allDataRead = false;
        // The flag is set only when endIndex is strictly greater than the length. For example,
        // with a length of 200, startIndex 100 and endIndex 250, the window becomes 100..200,
        // holds 100 samples, and allDataRead is true. With endIndex exactly 200 the flag stays
        // false.
        if(endIndex > imu.getLength()) {
            endIndex = imu.getLength();
            allDataRead = true;
        }
        // If startIndex is above the clamped endIndex this is negative and the array allocation
        // throws. If the two are equal the window is empty and max stays 0.0.
        int numberOfSamples = (endIndex - startIndex);
        Double[] dataSection = new Double[numberOfSamples];
        int j = 0;
        for(int i = startIndex; i < endIndex; i++){
            double newValue = allData[i][coordinate];
            // The first sample seeds max, so an all-negative window reports its true maximum
            // instead of the initial 0.0.
            if(i == startIndex || max < newValue) max = newValue;
            dataSection[j++] = allData[i][coordinate];
        }

        return new ImuDataResponseEntity(max, dataSection, allDataRead);
    }
    public ImuDataResponseEntity getGyroData(int fileId, int sessionId, int coordinate,
                                             int startIndex, int endIndex){

        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();
        double[][] allData = imu.getGyroscope();

        Boolean allDataRead = false;
        if(endIndex > imu.getLength()) {
            endIndex = imu.getLength();
            allDataRead = true;
        }
        int numberOfSamples = (endIndex - startIndex);
        Double[] dataSection = new Double[numberOfSamples];
        Double max = 0.0;
        int j = 0;
        for(int i = startIndex; i < endIndex; i++){
            double newValue = allData[i][coordinate];
            if(i == startIndex || max < newValue) max = newValue;
            dataSection[j++] = allData[i][coordinate];
        }

        return new ImuDataResponseEntity(max, dataSection, allDataRead);
    }

    public TimeStampsResponseEntity getTimeData(int fileId, int sessionId, int startIndex, int endIndex){
        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();
        long[] timeData = imu.getMicroseconds();


        Boolean readAllData = false;
        // Here the clamp uses the timestamp array's length rather than imu.getLength().
        if(endIndex > timeData.length) {
            endIndex = timeData.length;
            readAllData = true;
        }

        long[] timeDataSection = new long[endIndex - startIndex];

        // The copy takes the same startIndex..endIndex window as the sensor methods, so each
        // timestamp lines up with the sample at that position.
        System.arraycopy(timeData,startIndex,timeDataSection,0,(endIndex - startIndex));

        return new TimeStampsResponseEntity(timeDataSection, readAllData);
    }

    /**
     * This is the upper bound that the windowed methods clamp endIndex against.
     */
    public int getSizeOfData(int fileId, int sessionId){
       return dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu().getLength();
    }
}
