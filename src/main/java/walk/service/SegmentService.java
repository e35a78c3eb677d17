/*
 * Runs per-segment operations within one session of an imported file. Each method resolves the
 * file and then the session by id through DataAccessObject, and then delegates either to Session,
 * SegmentProcessor or Segment. Segments are added to a session and processed against that
 * session's Imu. They are then read back as lists of double arrays for elevation, lateral, forward
 * and spatial views. Each of these views is computed from the segment together with the same
 * session Imu.
 */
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

    /**
     * The id is read from the segment after Session.addSegment has run, so the caller gets
     * whatever id the segment holds once it has been added.
     */
    public Integer addSegment(Integer fileId, Integer sessionId, Segment segment){
    dataAccessObject.getFileById(fileId).getSessionById(sessionId).addSegment(segment);
    return segment.getId();
    }

    public boolean processSegment(Integer fileId, Integer sessionId, Integer segmentId){

        // The segment and the Imu are looked up through separate chains. Both must come from the
        // same file and session so that processing uses that session's sensor data.
        Segment segment = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getSegmentById(segmentId);
        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();
        // Processing reports no result itself, so the outcome is read from the segment's
        // processed-data flag afterwards.
        SegmentProcessor.processSegment(segment, imu);

        return segment.getContainsProcessedData();
    }
    /**
     * Every view getter passes the session Imu to the segment rather than relying on data held by
     * the segment alone.
     */
    public ArrayList<double[]> getElevationHydraData(Integer fileId, Integer sessionId, Integer segmentId){

        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();

        Segment segment = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getSegmentById(segmentId);

        return segment.getHydraElevation(imu);
    }

    public ArrayList<double[]> getLateralHydraData(Integer fileId, Integer sessionId, Integer segmentId){

        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();

        Segment segment = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getSegmentById(segmentId);

        return segment.getHydraLateral(imu);
    }

    public ArrayList<double[]> getForwardHydraData(Integer fileId, Integer sessionId, Integer segmentId){

        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();

        Segment segment = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getSegmentById(segmentId);

        return segment.getHydraForward(imu);
    }

    public ArrayList<double[]> getSpatialData(Integer fileId, Integer sessionId, Integer segmentId){

        Imu imu = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getImu();

        Segment segment = dataAccessObject.getFileById(fileId).getSessionById(sessionId).getSegmentById(segmentId);

        return segment.getSpatialData(imu);
    }
}
