/*
 * REST endpoints for the segments of one session in an imported file. Every path carries fileId
 * and sessionId, and all but the create call also carry segmentId. The ids pass unchanged to
 * SegmentService, which does the work. A POST creates a segment from the JSON body and returns its
 * id. A second POST processes a segment by id. Four GETs read its elevation, lateral, forward or
 * spatial series. Each handler answers 200 OK with whatever the service returns, so failures reach
 * the client only as exceptions the service throws.
 */
package walk.controller;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import walk.model.Segment;
import walk.service.SegmentService;

@RestController
public class SegmentController {


    @Autowired
    SegmentService segmentService;

    @RequestMapping(method = RequestMethod.POST, value = "/createSegment/fileId/{fileId}/sessionId/{sessionId}")
    public ResponseEntity<Integer> createSegmentPost(@PathVariable("fileId") int fileId,
                                                     @PathVariable("sessionId") int sessionId,
                                                     @RequestBody Segment segment) {
        // The segment fields come from the request body. The id returned is whatever
        // SegmentService assigns, and a null id gives an empty body.
        Integer id = segmentService.addSegment(fileId, sessionId, segment);
        return new ResponseEntity(id, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.POST, value = "/processSegment/fileId/{fileId}/sessionId/{sessionId}/segmentId/{segmentId}")
    public ResponseEntity<String> processSegmentPost(@PathVariable("fileId") int fileId,
                                                     @PathVariable("sessionId") int sessionId,
                                                     @PathVariable("segmentId") int segmentId) {

        // The outcome is sent as the plain text true or false with status 200 either way, so a
        // client must read the body, not the status, to learn whether processing succeeded.
        Boolean success = segmentService.processSegment(fileId, sessionId, segmentId);
        return new ResponseEntity(success.toString(), HttpStatus.OK);
    }

    /**
     * This handler and the lateral and forward ones share one shape: the same three ids in, and a
     * list of double arrays out. That list is serialized as a JSON array of arrays, such as
     * [[0.1,2.3],[0.2,2.4]].
     */
    @RequestMapping(method = RequestMethod.GET, value = "/elevationHydraData/fileId/{fileId}/sessionId/{sessionId}/segmentId/{segmentId}")
    public ResponseEntity<ArrayList<double[]>> getElevationData(@PathVariable("fileId") int fileId,
                                                                @PathVariable("sessionId") int sessionId,
                                                                @PathVariable("segmentId") int segmentId) {
        ArrayList<double[]> elevationData = segmentService.getElevationHydraData(fileId, sessionId, segmentId);
        return new ResponseEntity(elevationData, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/lateralHydraData/fileId/{fileId}/sessionId/{sessionId}/segmentId/{segmentId}")
    public ResponseEntity<ArrayList<double[]>> getLateralHydra(@PathVariable("fileId") int fileId,
                                                                @PathVariable("sessionId") int sessionId,
                                                                @PathVariable("segmentId") int segmentId) {
        // Only the SegmentService getter differs from the elevation endpoint; the length of each
        // inner array is set by the service.
        ArrayList<double[]> lateralData = segmentService.getLateralHydraData(fileId, sessionId, segmentId);
        return new ResponseEntity(lateralData, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/forwardHydraData/fileId/{fileId}/sessionId/{sessionId}/segmentId/{segmentId}")
    public ResponseEntity<ArrayList<double[]>> getForwardData(@PathVariable("fileId") int fileId,
                                                                @PathVariable("sessionId") int sessionId,
                                                                @PathVariable("segmentId") int segmentId) {
        // Same form again, read through getForwardHydraData.
        ArrayList<double[]> forwardData = segmentService.getForwardHydraData(fileId, sessionId, segmentId);
        return new ResponseEntity(forwardData, HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.GET, value = "/getSpatialData/fileId/{fileId}/sessionId/{sessionId}/segmentId/{segmentId}")
    public ResponseEntity<ArrayList<double[]>> getSpatialData(@PathVariable("fileId") int fileId,
                                                                @PathVariable("sessionId") int sessionId,
                                                                @PathVariable("segmentId") int segmentId) {
        // Spatial data uses the same list-of-arrays form as the other series, although its path
        // starts with getSpatialData rather than a data suffix.
        ArrayList<double[]> spatialData = segmentService.getSpatialData(fileId, sessionId, segmentId);
        return new ResponseEntity(spatialData, HttpStatus.OK);
    }



}
