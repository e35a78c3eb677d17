/*
 * Read-only REST endpoints over one session of an imported file, each delegating to
 * SessionService. They return the sample count, a window of accelerometer or gyroscope values for
 * one coordinate, and the timestamps in a window. Windows are given as startIndex and endIndex
 * path segments. How the bounds are treated, and when reachedEndOfData is set, is up to the
 * service. A client can read the data length first and then page through the data in windows.
 */
package walk.controller;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import walk.entity.ImuDataResponseEntity;
import walk.entity.TimeStampsResponseEntity;
import walk.service.SessionService;

@RestController
public class SessionController {

    @Autowired
    SessionService sessionService;

    @RequestMapping(method = RequestMethod.GET, value = "/dataLength/fileId/{fileId}/sessionId/{sessionId}")
    public Integer getSizeOfData(@PathVariable("fileId") int fileId,@PathVariable("sessionId") int sessionId){
        // Unlike the other handlers, this returns a bare Integer, which Spring writes directly as
        // the body with status 200; a null count gives an empty body.
        return sessionService.getSizeOfData(fileId, sessionId);
    }

    /**
     * The coord segment selects one axis and is interpreted by the service; for example
     * /accel/fileId/0/sessionId/1/coordinate/2/startIndex/0/endIndex/500 asks for one axis over
     * that index window.
     */
    @RequestMapping(method = RequestMethod.GET,
            value = "/accel/fileId/{fileId}/sessionId/{sessionId}/coordinate/{coord}/startIndex/{startIndex}/endIndex/{endIndex}")
    public ResponseEntity<ImuDataResponseEntity> getAccelData(@PathVariable("fileId") int fileId,
                                                             @PathVariable("sessionId") int sessionId,
                                                             @PathVariable("coord") int coordinate,
                                                             @PathVariable("startIndex") int startIndex,
                                                             @PathVariable("endIndex") int endIndex) {

        // The response bundles the window's values with their maximum and the end-of-data marker,
        // so a client can scale a plot and know when to stop paging.
        ImuDataResponseEntity response = sessionService.getAccelData(fileId, sessionId, coordinate, startIndex,
                endIndex);
        return new ResponseEntity(response ,HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.GET,
            value = "/gyro/fileId/{fileId}/sessionId/{sessionId}/coordinate/{coord}/startIndex/{startIndex}/endIndex/{endIndex}")
    public ResponseEntity<ImuDataResponseEntity> getGyroData(@PathVariable("fileId") int fileId,
                                                             @PathVariable("sessionId") int sessionId,
                                                             @PathVariable("coord") int coordinate,
                                                             @PathVariable("startIndex") int startIndex,
                                                             @PathVariable("endIndex") int endIndex) {

        // Same shape as the accelerometer endpoint, read through getGyroData.
        ImuDataResponseEntity response = sessionService.getGyroData(fileId, sessionId, coordinate, startIndex,
                endIndex);
        return new ResponseEntity(response ,HttpStatus.OK);
    }

    /**
     * This path has no coordinate segment; only the window bounds and ids reach getTimeData.
     */
    @RequestMapping(method = RequestMethod.GET,
            value = "/time/fileId/{fileId}/sessionId/{sessionId}/startIndex/{startIndex}/endIndex/{endIndex}")
    public ResponseEntity<TimeStampsResponseEntity> getTimeStamps(@PathVariable("fileId") int fileId,
                                                             @PathVariable("sessionId") int sessionId,
                                                             @PathVariable("startIndex") int startIndex,
                                                             @PathVariable("endIndex") int endIndex) {

        TimeStampsResponseEntity response = sessionService.getTimeData(fileId, sessionId, startIndex,
                endIndex);
        return new ResponseEntity(response ,HttpStatus.OK);
    }
}
