/*
 * Holds one imported file: its name, an optional java.io.File, and its sessions keyed by session
 * id. It writes those sessions to XML with XOM and reads them back. toXml nests each session's XML
 * under a single session element inside file. fromXml reads that element's children into a fresh
 * map keyed by each session's own id. Name, file and id are not part of the XML, and fromXml
 * returns only the map, leaving any instance untouched.
 */
package walk.model;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import nu.xom.Element;
import nu.xom.Elements;

/**
 * Class for containing details for a single imported file.
 */
public class ImportedFile {

    private String filename;
    private static int numberOfFiles = 0;
    /**
     * Each new instance takes the next value of a static counter starting at 0, so the first file
     * gets id 0 and the second id 1; the counter lives only as long as the process.
     */
    private Integer id = numberOfFiles++;
    private Map<Integer, Session> sessionMap = new HashMap<>();

    private File file;

    public Element toXml() {
        Element root = new Element("file");

        Element sessionsElement = new Element("session");
        // Sessions are written in HashMap key order, not insertion order.
        for (Integer key: sessionMap.keySet()) {
            sessionsElement.appendChild(sessionMap.get(key).toXML());
        }
        root.appendChild(sessionsElement);

        return root;
    }

    public static Map<Integer,Session> fromXml(Element root) throws Exception {
        Map<Integer, Session> sessionMap = new HashMap<Integer, Session>();

        // A root without a session child throws NullPointerException on the next line.
        Element sessionsContainerElement = root.getFirstChildElement("session");
        Elements sessionElements = sessionsContainerElement.getChildElements();
        System.out.println("Number of sessions: " + sessionElements.size());
        for (int i=0; i < sessionElements.size(); i++) {
            Element element = sessionElements.get(i);
            Session session = Session.fromXML(element);
            // Sessions sharing an id collapse: the later one overwrites the earlier in the map.
            sessionMap.put(session.getId(), session);
        }

        return sessionMap;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public Session getSessionById(int id) {
        return sessionMap.get(id);
    }

    public Collection<Session> getSessions() {

        // A live view of the map's values, so it reflects sessions added or removed later.
        return sessionMap.values();
    }

    public void setSessions(Map<Integer, Session> session) {
        // The given map is stored as is, not copied, so later changes by the caller show up here.
        this.sessionMap = session;
    }

    public Map<Integer, Session> getSessionMap(){ return this.sessionMap; }

    public void addSegment(int sessionId, Segment segment){
        // An unknown sessionId makes get return null, and the call then throws
        // NullPointerException.
        this.sessionMap.get(sessionId).addSegment(segment);
    }

    public Integer getId(){ return this.id; }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

}
