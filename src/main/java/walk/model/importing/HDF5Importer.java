/*
 * Reads accelerometer, gyroscope and time datasets for one sensor from an HDF5 file into an Imu,
 * and builds a session for each sensor group the file lists. importImus opens a reader only to
 * list groups, then calls importImu once per group name. importImu opens a second reader and picks
 * one of two dataset layouts from how many groups sit at the file's root. Sessions are keyed by
 * Session id, so if two sessions share an id, only the last one put stays in the map.
 */
package walk.model.importing;

import ch.systemsx.cisd.hdf5.HDF5FactoryProvider;
import ch.systemsx.cisd.hdf5.IHDF5Reader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import walk.model.Imu;
import walk.model.Session;

public class HDF5Importer extends Importer {


    public HDF5Importer(File dataFile) {
        super(dataFile);
    }

    @Override
    public Imu importImu(String serialNumber) {
        Imu.ImuFactory factory = new Imu.ImuFactory();
        System.out.println("serial number: " +serialNumber);
        factory.setSerialNumber(serialNumber);
        factory.setOriginFile(dataFile);

        IHDF5Reader reader = HDF5FactoryProvider.get().openForReading(dataFile);
        String dataPath;

        List<String> rootGroups = reader.getGroupMembers("/");
        System.out.println(rootGroups.size());
        // Exactly three root groups select the layout under /Sensors/<serial>/, and any other
        // count selects /<serial>/Calibrated/. The same test is repeated for the gyroscope and
        // time paths, so all three datasets come from one layout.
        if(rootGroups.size() == 3){
            System.out.println("New sensor accel");
            dataPath = "/Sensors/" + serialNumber + "/Accelerometer/";

        }else{
            System.out.println("Old Sensor accel");
            dataPath = "/" + serialNumber + "/Calibrated/Accelerometers";
        }

        System.out.println(dataPath);
        double[] data = reader.readDoubleArray(dataPath);
        // The dataset arrives as one flat array and is regrouped into x, y, z triples; a length of
        // 10 gives 3 rows and drops the last value.
        double[][] accelData = new double[data.length / 3][3];
        for (int i = 0; i < data.length / 3; i++) {
            accelData[i][0] = data[i * 3];
            accelData[i][1] = data[i * 3 + 1];
            accelData[i][2] = data[i * 3 + 2];
        }
        factory.setAccelerometerData(accelData);
        data = null;



        if(rootGroups.size() == 3){
            System.out.println("New sensor gyro");
            dataPath = "/Sensors/" + serialNumber + "/Gyroscope/";

        }else{
            System.out.println("Old sensor gyro");
            dataPath = "/" + serialNumber + "/Calibrated/Gyroscopes";
        }

        System.out.println(dataPath);

        data = reader.readDoubleArray(dataPath);
        double[][] gyroData = new double[data.length / 3][3];
        for (int i = 0; i < data.length / 3; i++) {
            // Gyroscope readings are converted from degrees to radians, so 90 becomes about
            // 1.5708; accelerometer values are kept as stored.
            gyroData[i][0] = data[i * 3] * Math.PI / 180.0;
            gyroData[i][1] = data[i * 3 + 1] * Math.PI / 180.0;
            gyroData[i][2] = data[i * 3 + 2] * Math.PI / 180.0;
        }
        factory.setGyroscopeData(gyroData);
        data = null;

        if(rootGroups.size() == 3){
            dataPath = "/Sensors/" + serialNumber + "/Time";

        }else{
            dataPath = "/" + serialNumber + "/Time";
        }


        // Times go to the factory exactly as read, with no scaling.
        long[] microseconds = reader.readLongArray(dataPath);
        factory.setMicroseconds(microseconds);
        reader.close();
        return factory.build();
    }

    @Override
    public Map<Integer, Session> importImus() {
        Map<Integer, Session> sessionMap = new HashMap<>();

        // Each session calls importImu, which opens its own reader while this one stays open until
        // every session is read.
        IHDF5Reader reader = HDF5FactoryProvider.get().openForReading(dataFile);

        //Files with a "Processed" group keep their sessions below it
        List<String> rootGroups = reader.getGroupMembers("/");
        if(rootGroups.contains("Processed")){
            // Each member name under /Processed is passed to importImu as the serial number, and
            // importImu builds its dataset paths from that name using the root-count rule.
            List<String> groups = reader.getGroupMembers("/Processed");
            for (String group : groups) {
                Session sesh = new Session(importImu(group));
                sessionMap.put(sesh.getId(), sesh);
            }
        }
        else{
            //Otherwise every root group except the annotations is a session
            for (String groupName : rootGroups) {
                if(groupName.equals("Annotations")){
                    continue;
                }
                Session sesh = new Session(importImu(groupName));
                sessionMap.put(sesh.getId(), sesh);
            }
        }

        reader.close();
        return sessionMap;
    }
}
