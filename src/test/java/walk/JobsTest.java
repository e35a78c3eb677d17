/*
 * Runs the service end to end through MockMvc inside one Spring Boot test context. It imports
 * recordings that Recordings writes into a temporary directory, plus HDF5 files from the
 * classpath, then reads back over REST: lengths, slices, timestamps, segments, stride traces, foot
 * trajectories and saved projects. The helpers build on each other: importFile posts a path and
 * parses the file id. importSession appends the first session id to form the URL fragment that
 * later calls extend. processedSegment adds a segment from time 0 and processes it. The
 * imported-file map is static, so sessions from earlier tests stay loaded unless a test clears it.
 */
package walk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import walk.data.DataAccessObject;
import walk.model.BiasMask;
import walk.model.DataMask;
import walk.model.Segment;
import walk.model.Session;

/**
 * The jobs of the service, called through its REST endpoints on recordings written here.
 */
@SpringBootTest
@AutoConfigureMockMvc
class JobsTest {

    /**
     * Expected scaled z of a still Logomatic sample. Recordings writes raw z as -2185, yet the
     * expected value is +2185 times two factors, so the test relies on the import flipping the
     * sign.
     */
    static final double ACCEL_STILL = 2185 * 0.00045776 * 9.80297286843;

    @Autowired
    MockMvc mvc;

    @Autowired
    DataAccessObject dataAccessObject;

    @TempDir
    Path dir;

    ObjectMapper json = new ObjectMapper();

    /**
     * Any status other than 200 fails the assertion, so every helper built on this also checks
     * that the call succeeded.
     */
    String call(MockHttpServletRequestBuilder request) throws Exception {
        return mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }

    String post(String url, String body) throws Exception {
        return call(MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON).content(body));
    }

    JsonNode read(String url) throws Exception {
        return json.readTree(call(get(url)));
    }

    int importFile(Path file) throws Exception {
        // The response body is the new file id as plain text, which is why it is parsed as an
        // integer.
        return Integer.parseInt(post("/ImportFile", "{\"filename\": \"" + file.toAbsolutePath() + "\"}"));
    }

    /** Imports the file and answers "fileId/F/sessionId/S" for its first session. */
    String importSession(Path file) throws Exception {
        int fileId = importFile(file);
        // GET /ImportFile/{id} answers a JSON array of session ids, and only the first is used, so
        // this suits files that yield one session.
        return "fileId/" + fileId + "/sessionId/" + read("/ImportFile/" + fileId).get(0).asInt();
    }

    String walkSession() throws Exception {
        // 12 strides of 150 samples plus 75 trailing still samples gives 12 × 150 + 75 = 1875
        // samples, the length the other tests expect.
        return importSession(Recordings.logomaticWalk(dir.resolve("walk.dat"), 12));
    }

    int createSegment(String session, long endMicroseconds) throws Exception {
        // Every segment starts at 0, so only its end moves which samples are covered.
        return Integer.parseInt(post("/createSegment/" + session,
                "{\"name\": \"w\", \"beginMicroseconds\": 0, \"endMicroseconds\": " + endMicroseconds + "}"));
    }

    /** Imports the walk, marks a segment up to endMicroseconds and processes it. */
    String processedSegment(long endMicroseconds) throws Exception {
        String session = walkSession();
        String segment = session + "/segmentId/" + createSegment(session, endMicroseconds);
        // Processing answers the text "true" on success; a walk too short to process throws
        // instead, as walkOfThreeStridesDoesNotProcess shows.
        assertEquals("true", call(MockMvcRequestBuilders.post("/processSegment/" + segment)));
        return segment;
    }

    static Path resource(String name) throws Exception {
        // Paths.get on the URI works only while the resource is a plain file on disk, as it is
        // under the test classpath.
        return Paths.get(JobsTest.class.getResource("/" + name).toURI());
    }

    /** Counts this process's open file handles on the file. */
    static long openHandles(Path file) throws Exception {
        // Each entry under /proc/self/fd is a symbolic link to a file this process holds open, so
        // this check works only on Linux.
        try (Stream<Path> handles = Files.list(Paths.get("/proc/self/fd"))) {
            return handles.filter(handle -> {
                try {
                    // A descriptor can close between listing and reading its link; the catch then
                    // counts it as no match instead of failing the test.
                    return Files.readSymbolicLink(handle).equals(file.toAbsolutePath());
                } catch (Exception e) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    void serviceAnswers() throws Exception {
        // A bare GET on the import endpoint answers fixed text, which shows the context started
        // and the controller is mapped.
        assertEquals("my response body", call(get("/ImportFile")));
    }

    @Test
    void importsLogomaticRecordingAsOneSession() throws Exception {
        // a partial sample at the end adds no sample
        Path walk = Files.write(Recordings.logomaticWalk(dir.resolve("walk.dat"), 12), new byte[37], StandardOpenOption.APPEND);
        int fileId = importFile(walk);
        assertEquals(1, read("/ImportFile/" + fileId).size());
        assertEquals(1875, read("/dataLength/fileId/" + fileId + "/sessionId/" + read("/ImportFile/" + fileId).get(0).asInt()).asInt());
        // Zero handles after import shows the importer closed the file it read.
        assertEquals(0, openHandles(walk));
    }

    @Test
    void importsYeiRecording() throws Exception {
        // Each row holds hour, minute, seconds, then accel x y z and gyro x y z. The second row's
        // gyro is zero.
        Path yei = Recordings.yei(dir.resolve("yei.dat"), new float[][] {
                {1, 2, 3.5f, 0.5f, 0.25f, 9.75f, 0.125f, 0.5f, 1},
                {1, 2, 3.75f, 1, 0.25f, 9.5f, 0, 0, 0}});
        String session = importSession(yei);
        assertEquals(0, openHandles(yei));
        assertEquals(2, read("/dataLength/" + session).asInt());
        JsonNode time = read("/time/" + session + "/startIndex/0/endIndex/2");
        // Hour 1, minute 2 and second 3.5 give (3600 + 120 + 3.5) × 1,000,000 = 3723500000. The
        // time is stored in microseconds of the day.
        assertEquals(3723500000L, time.get("data").get(0).asLong());
        assertEquals(3723750000L, time.get("data").get(1).asLong());
        // YEI values come back unscaled: accel coordinate 2 of row 0 is row[5] = 9.75, and gyro
        // coordinate 1 is row[7] = 0.5.
        assertEquals(9.75, read("/accel/" + session + "/coordinate/2/startIndex/0/endIndex/1").get("data").get(0).asDouble());
        assertEquals(0.5, read("/gyro/" + session + "/coordinate/1/startIndex/0/endIndex/1").get("data").get(0).asDouble());
        // a header line that never ends is no recording
        Path unended = Files.writeString(dir.resolve("unended.dat"), "x".repeat(200));
        assertThrows(Exception.class, () -> mvc.perform(MockMvcRequestBuilders.post("/ImportFile")
                .contentType(MediaType.APPLICATION_JSON).content("{\"filename\": \"" + unended + "\"}")));
    }

    @Test
    void importsNewLayoutHdf5OneSessionPerProcessedGroup() throws Exception {
        int fileId = importFile(resource("new.h5"));
        assertEquals(0, openHandles(resource("new.h5")));
        JsonNode sessions = read("/ImportFile/" + fileId);
        // The new HDF5 layout gives one session per processed group, and the resource has two.
        assertEquals(2, sessions.size());
        String session = "fileId/" + fileId + "/sessionId/" + sessions.get(1).asInt();
        assertEquals(4, read("/dataLength/" + session).asInt());
        // The expected numbers are the values stored in the resources, read back by sample index.
        assertEquals(1600000000007812L, read("/time/" + session + "/startIndex/1/endIndex/2").get("data").get(0).asLong());
        assertEquals(7.0, read("/accel/" + session + "/coordinate/1/startIndex/2/endIndex/3").get("data").get(0).asDouble());
        assertEquals(Math.PI, read("/gyro/" + session + "/coordinate/0/startIndex/0/endIndex/1").get("data").get(0).asDouble(), 1e-12);
    }

    @Test
    void importsOldLayoutHdf5OneSessionPerRootGroupButAnnotations() throws Exception {
        int fileId = importFile(resource("old.h5"));
        // In the old layout, root groups become sessions except the annotations group, and this
        // resource leaves one.
        assertEquals(1, read("/ImportFile/" + fileId).size());
        String session = "fileId/" + fileId + "/sessionId/" + read("/ImportFile/" + fileId).get(0).asInt();
        assertEquals(23436, read("/time/" + session + "/startIndex/3/endIndex/4").get("data").get(0).asLong());
        assertEquals(11.0, read("/accel/" + session + "/coordinate/2/startIndex/3/endIndex/4").get("data").get(0).asDouble());
        // The looser tolerance allows for the old layout's stored gyro values carrying less
        // precision.
        assertEquals(-Math.PI / 2, read("/gyro/" + session + "/coordinate/1/startIndex/0/endIndex/1").get("data").get(0).asDouble(), 1e-6);
    }

    @Test
    void listsSessionLength() throws Exception {
        assertEquals(1875, read("/dataLength/" + walkSession()).asInt());
    }

    @Test
    void slicesAccelerometerAndCutsAtTheEnd() throws Exception {
        String session = walkSession();
        JsonNode inside = read("/accel/" + session + "/coordinate/2/startIndex/0/endIndex/3");
        // startIndex is inclusive and endIndex exclusive, so 0 to 3 gives three values with the
        // end not reached.
        assertEquals(3, inside.get("data").size());
        assertEquals(false, inside.get("reachedEndOfData").asBoolean());
        JsonNode pastEnd = read("/accel/" + session + "/coordinate/2/startIndex/1870/endIndex/5000");
        // The range is clipped to the 1875 samples, so 1870 to 5000 gives samples 1870 to 1874,
        // five values, and sets reachedEndOfData.
        assertEquals(5, pastEnd.get("data").size());
        assertEquals(ACCEL_STILL, pastEnd.get("maxVal").asDouble(), 1e-9);
        assertEquals(ACCEL_STILL, pastEnd.get("data").get(4).asDouble(), 1e-9);
        assertEquals(true, pastEnd.get("reachedEndOfData").asBoolean());
        // the second half of a swing, where every x is below zero
        JsonNode negative = read("/accel/" + session + "/coordinate/0/startIndex/120/endIndex/125");
        // The first value being the maximum, and below zero, shows maxVal is the largest actual
        // value. A maximum started from zero would fail here.
        assertEquals(negative.get("data").get(0), negative.get("maxVal"));
        assertTrue(negative.get("maxVal").asDouble() < 0);
    }

    @Test
    void slicesGyroscope() throws Exception {
        // the first swing; raw 2499 at its 19th sample, scaled to radians per sample at 150 Hz
        String session = walkSession();
        JsonNode swing = read("/gyro/" + session + "/coordinate/1/startIndex/75/endIndex/150");
        // Samples 75 to 149 are the first stride's 75 swing samples.
        assertEquals(75, swing.get("data").size());
        assertEquals(2499 * 0.054932 * Math.PI / 180 / 150, swing.get("maxVal").asDouble(), 1e-12);
        // Raw gyro y is 2500 sin(2πi/75), which peaks near i = 18.75. At i = 19 it truncates to
        // 2499, so the maximum sits at slice index 19, sample 94.
        assertEquals(swing.get("maxVal"), swing.get("data").get(19));
        assertEquals(false, swing.get("reachedEndOfData").asBoolean());
        // Swing samples 45 to 49 have raw gyro y falling from about -1469 to -2053, so here too
        // the first value is a negative maximum.
        JsonNode negative = read("/gyro/" + session + "/coordinate/1/startIndex/120/endIndex/125");
        assertEquals(negative.get("data").get(0), negative.get("maxVal"));
        assertTrue(negative.get("maxVal").asDouble() < 0);
    }

    @Test
    void slicesTimestamps() throws Exception {
        String session = walkSession();
        // Logomatic times step by 10,000,000 / 150 per sample and are truncated, so sample 2 is
        // 133333.
        assertEquals(json.readTree("{\"data\":[0,66666,133333],\"reachedEndOfData\":false}"),
                read("/time/" + session + "/startIndex/0/endIndex/3"));
        // The last sample, 1874, lies at 1874 × 66666.67 = 124933333; a slice reaching past it
        // returns that one value and marks the end.
        assertEquals(json.readTree("{\"data\":[124933333],\"reachedEndOfData\":true}"),
                read("/time/" + session + "/startIndex/1874/endIndex/1900"));
    }

    @Test
    void marksSegments() throws Exception {
        String session = walkSession();
        int first = createSegment(session, 125000000);
        // Segment ids in a session are consecutive, so a second segment gets the next id.
        assertEquals(first + 1, createSegment(session, 125000000));
    }

    @Test
    void processesSegment() throws Exception {
        processedSegment(125000000);
    }

    @Test
    void processesYeiRecordingOfTheWalkToTheSameStrides() throws Exception {
        String logomatic = processedSegment(125000000);
        // Cutting at "/segmentId" leaves the session fragment of the Logomatic walk for reading
        // its slices.
        String walk = logomatic.substring(0, logomatic.indexOf("/segmentId"));
        float[][] rows = new float[1875][9];
        // Copies the Logomatic walk's already scaled accel and gyro into YEI rows, with hour and
        // minute left at zero.
        for (int coordinate = 0; coordinate < 3; coordinate++) {
            String slice = "/coordinate/" + coordinate + "/startIndex/0/endIndex/1875";
            JsonNode accel = read("/accel/" + walk + slice).get("data");
            JsonNode gyro = read("/gyro/" + walk + slice).get("data");
            for (int i = 0; i < 1875; i++) {
                // Seconds step by 1/150, so the YEI copy keeps the 150 samples per second of the
                // original.
                rows[i][2] = i / 150f;
                rows[i][3 + coordinate] = (float) accel.get(i).asDouble();
                rows[i][6 + coordinate] = (float) gyro.get(i).asDouble();
            }
        }
        String session = importSession(Recordings.yei(dir.resolve("walk-yei.dat"), rows));
        // YEI times step by 6666.67 microseconds, so sample 1874 lies at 12493333 and this end
        // covers the whole copy. The Logomatic end of 125000000 uses its own tenfold time step.
        String segment = session + "/segmentId/" + createSegment(session, 12500000);
        assertEquals("true", call(MockMvcRequestBuilders.post("/processSegment/" + segment)));
        JsonNode expected = read("/forwardHydraData/" + logomatic);
        JsonNode forward = read("/forwardHydraData/" + segment);
        assertEquals(expected.size(), forward.size());
        for (int stride = 0; stride < expected.size(); stride++) {
            assertEquals(expected.get(stride).size(), forward.get(stride).size());
            for (int i = 0; i < expected.get(stride).size(); i++) {
                // The tolerance absorbs the rounding to float when the scaled values were written
                // as YEI rows.
                assertEquals(expected.get(stride).get(i).asDouble(), forward.get(stride).get(i).asDouble(), 1e-6);
            }
        }
    }

    @Test
    void servesStrideTraces() throws Exception {
        String segment = processedSegment(125000000);
        JsonNode elevation = read("/elevationHydraData/" + segment);
        JsonNode lateral = read("/lateralHydraData/" + segment);
        JsonNode forward = read("/forwardHydraData/" + segment);
        // Each array holds one trace per stride, and a 12-stride walk should give at least 12.
        assertTrue(elevation.size() >= 12);
        assertEquals(elevation.size(), lateral.size());
        assertEquals(elevation.size(), forward.size());
        // Each elevation trace starts at zero, and the first stride moves forward by more than
        // 0.05.
        assertEquals(0.0, elevation.get(0).get(0).asDouble());
        assertTrue(forward.get(0).get(forward.get(0).size() - 1).asDouble() > 0.05);
    }

    @Test
    void servesFootTrajectoryOneEntryPerSample() throws Exception {
        JsonNode spatial = read("/getSpatialData/" + processedSegment(125000000));
        // One array per coordinate, x y z, each with one entry for every sample in the segment.
        assertEquals(3, spatial.size());
        for (JsonNode coordinate : spatial) {
            assertEquals(1875, coordinate.size());
        }
    }

    @Test
    void segmentCoversSamplesFromItsBeginUpToItsEnd() throws Exception {
        // 100030000 µs lies between samples 1500 and 1501, so samples 0 to 1500 are processed
        JsonNode spatial = read("/getSpatialData/" + processedSegment(100030000));
        assertEquals(1501, spatial.get(0).size());
    }

    @Test
    void walkOfThreeStridesDoesNotProcess() throws Exception {
        // Three strides give 3 × 150 + 75 = 525 samples, and processing them throws.
        String session = importSession(Recordings.logomaticWalk(dir.resolve("short.dat"), 3));
        String segment = session + "/segmentId/" + createSegment(session, 125000000);
        assertThrows(Exception.class, () -> mvc.perform(MockMvcRequestBuilders.post("/processSegment/" + segment)));
    }

    /** Saves every imported session to dir/name.walk and answers the file's text. */
    String saveProject(String name) throws Exception {
        // The service adds the .walk extension to the given name, so the file is read back under
        // name + ".walk".
        post("/ImportFile/save", "{\"name\": \"" + dir.resolve(name) + "\"}");
        return Files.readString(dir.resolve(name + ".walk"));
    }

    /** Answers the one session of a file. */
    Session onlySession(int fileId) throws Exception {
        JsonNode sessions = read("/ImportFile/" + fileId);
        assertEquals(1, sessions.size());
        // The session is fetched from the data access object itself so the test can check fields
        // the REST answers do not expose.
        return dataAccessObject.getFileById(fileId).getSessionById(sessions.get(0).asInt());
    }

    @Test
    void savesAndReopensProjectOfLogomaticSession() throws Exception {
        // as a fresh service: the project then holds only this test's session
        DataAccessObject.getImportedFileMap().clear();
        // Clearing the static map first means the saved project holds only this session and
        // reopens as exactly one.
        createSegment(walkSession(), 125000000);
        saveProject("project");

        // Reopening the saved .walk through the same import endpoint must restore the samples and
        // the segment.
        Session session = onlySession(importFile(dir.resolve("project.walk")));
        assertEquals(1875, session.getImu().getLength());
        assertEquals(1, session.getSegments().size());
        Segment segment = session.getSegments().values().iterator().next();
        assertEquals("w", segment.getName());
        assertEquals(125000000L, segment.getEndMicroseconds());
    }

    @Test
    void reopensMasksFlagsAndTrialThenSavesAndProcessesThem() throws Exception {
        DataAccessObject.getImportedFileMap().clear();
        Path walk = Recordings.logomaticWalk(dir.resolve("walk.dat"), 12);
        // A hand-written project refers to the walk by its absolute path. It lists the bias mask
        // before the data mask so the read order can be checked.
        Path marked = Files.writeString(dir.resolve("marked.walk"),
                "<project><file><session><session><name>Left foot</name>"
                + "<imu><serialNumber/><file>" + walk.toAbsolutePath() + "</file></imu>"
                + "<segments><segment><name>walk</name>"
                + "<beginMicroseconds>0</beginMicroseconds><endMicroseconds>125000000</endMicroseconds><masks>"
                + "<bias_mask><name>still</name><beginMicroseconds>0</beginMicroseconds><endMicroseconds>4000000</endMicroseconds></bias_mask>"
                + "<data_mask><name>noise</name><beginMicroseconds>1000</beginMicroseconds><endMicroseconds>2000</endMicroseconds></data_mask>"
                + "</masks></segment></segments>"
                + "<flags><flag><microseconds>5000000</microseconds><name>turn</name><note>left early</note></flag></flags>"
                + "<trial><name>Trial 7</name><age>34</age><notes>treadmill</notes></trial>"
                + "<open>false</open></session></session></file></project>");

        int fileId = importFile(marked);
        Session session = onlySession(fileId);
        assertEquals("Left foot", session.getName());
        assertEquals(false, session.isToOpen());
        assertEquals("turn", session.getFlags().get(0).getName());
        assertEquals(5000000L, session.getFlags().get(0).getMicroseconds());
        assertEquals("left early", session.getFlags().get(0).getNote());
        assertEquals("Trial 7", session.getTrialInfo().getName());
        Segment segment = session.getSegments().values().iterator().next();
        // data masks are read first, whatever their order in the file
        assertEquals("noise", ((DataMask) segment.getMasks().get(0)).getName());
        assertEquals(4000000L, ((BiasMask) segment.getMasks().get(1)).getEndMicroseconds());

        // Saving the reopened session must write back every mask, flag, trial and session name.
        String saved = saveProject("again");
        for (String element : new String[] {"<name>noise</name>", "<name>still</name>", "<name>turn</name>",
                "<name>Trial 7</name>", "<notes>treadmill</notes>", "<name>Left foot</name>"}) {
            assertTrue(saved.contains(element), element);
        }
        // The reopened segment, with its masks, must still process.
        assertEquals("true", call(MockMvcRequestBuilders.post("/processSegment/fileId/" + fileId + "/sessionId/"
                + session.getId() + "/segmentId/" + segment.getId())));
    }
}
