package walk.service;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import walk.data.DataAccessObject;
import walk.model.Imu;
import walk.model.Segment;
import walk.model.SegmentProcessor;

@Service
public class SegmentService {
    @Autowired
    DataAccessObject dataAccessObject;

    public Integer addSegment(Integer fileId, Integer sessionId, Segment segment){
    dataAccessObject.getFileById(fileId).getSessionById(sessionId).addSegment(segment);
    return segment.getId();
    }

    public boolean processSegment(Integer fileId, Integer sessionId, Integer segmentId){

        Segment segment = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getSegmentById(segmentId);
        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();
        SegmentProcessor.processSegment(segment, imu);

        return segment.getContainsProcessedData();
    }
    public ArrayList<double[]> getElevationHydraData(Integer fileId, Integer sessionId, Integer segmentId){

        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();

        Segment segment = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getSegmentById(segmentId);

        ArrayList<double[]> hydraElevationData = segment.getHydraElevation(imu);

        return hydraElevationData;
    }

    public ArrayList<double[]> getLateralHydraData(Integer fileId, Integer sessionId, Integer segmentId){

        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();

        Segment segment = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getSegmentById(segmentId);

        ArrayList<double[]> hydraDataLateral = segment.getHydraLateral(imu);

        return hydraDataLateral;
    }

    public ArrayList<double[]> getForwardHydraData(Integer fileId, Integer sessionId, Integer segmentId){

        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();

        Segment segment = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getSegmentById(segmentId);

        ArrayList<double[]> hydraDataForward = segment.getHydraForward(imu);

        return hydraDataForward;
    }

    public ArrayList<double[]> getSpatialData(Integer fileId, Integer sessionId, Integer segmentId){

        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();

        Segment segment = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getSegmentById(segmentId);

        ArrayList<double[]> spatialData = segment.getSpatialData(imu);

        return spatialData;
    }
}
