/*
 * Groups one Imu with its segments keyed by id, its flags, trial details and an open state, and
 * saves or restores all of it as a session XML element. fromXML first rebuilds the Imu through
 * Imu.fromXML, which re-imports the recording and throws if that fails. It then restores segments,
 * flags, trial info and the open flag.
 */
package walk.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Element;
import nu.xom.Elements;

public class Session {
	private static Integer numberOfSessions = 0;
	private Integer id;
	private String name;
	private Imu imu;
	private Map<Integer, Segment> segmentMap;
	private List<Flag> flags;
	private TrialInfo trialInfo = new TrialInfo();
	private boolean open = true;
	private boolean toOpen = true;
	
	public Session(Imu i){
		imu = i;
		// Ids come from a static counter shared by all sessions, so each new session, including
		// one being loaded, gets the next number and a default name built from it.
		id = numberOfSessions++;
		name = "Session" + id;
		segmentMap = new HashMap<Integer, Segment>();
		flags = new ArrayList<Flag>();
	}

	public Element toXML() {
		Element root = new Element("session");
		
		Element nameElement = new Element("name");
		nameElement.appendChild(name);
		root.appendChild(nameElement);
		
		// get IMU
		root.appendChild(imu.toXML());
		
		// get segments
		Element segmentsElement = new Element("segments");
		// segmentMap is a HashMap, so segments are written in its iteration order, not in time
		// order.
		for (Segment s : this.getSegments().values()) {
			segmentsElement.appendChild(s.toXML());
		}
		
		root.appendChild(segmentsElement);
		
		// get flags
		Element flagsElement = new Element("flags");
		for (Flag flag : this.getFlags()) {
			flagsElement.appendChild(flag.toXML());
		}
		
		root.appendChild(flagsElement);
		
		root.appendChild(trialInfo.toXML());
		
		Element openElement = new Element("open");
		openElement.appendChild(Boolean.toString(open));
		root.appendChild(openElement);
		return root;
	}
	
	public static Session fromXML(Element root) throws Exception {
		Element name = root.getFirstChildElement("name");
		System.out.println(name);
		
		Element imuElement = root.getFirstChildElement("imu");
		System.out.println(imuElement);
		Session session = new Session(Imu.fromXML(imuElement));
		
		session.setName(root.getFirstChildElement("name").getValue());
		
		Elements segmentElements = root.getFirstChildElement("segments").getChildElements();
		for (int i = 0; i < segmentElements.size(); i++) {
			// Loaded segments are keyed by the fresh id each one gets on creation, since no id is
			// saved.
			Segment newSegment = Segment.fromXML(segmentElements.get(i));
			session.getSegments().put(newSegment.getId(), newSegment);
		}
		
		Elements flagElements = root.getFirstChildElement("flags").getChildElements();
		for (int i = 0; i < flagElements.size(); i++) {
			session.getFlags().add(Flag.fromXML(flagElements.get(i)));
		}
		
		// A missing or malformed trial element falls back to an empty TrialInfo instead of failing
		// the whole load.
		try{
			Element trialElement = root.getFirstChildElement("trial");
			session.setTrialInfo(TrialInfo.fromXML(trialElement));
		}catch(Exception e){
			e.printStackTrace();
			session.setTrialInfo(new TrialInfo());
		}

		Element openElement = root.getFirstChildElement("open");
		// The saved open value goes into toOpen, not open, so open keeps its default of true.
		session.setToOpen(Boolean.parseBoolean(openElement.getValue()));

		return session;
	}
	
	public void addSegment(Segment segment){
		segmentMap.put(segment.getId(), segment);
	}

	public Integer getId(){
		return id;
	}

	@Override
    public String toString() {
        return name;
    }
	
	public Map<Integer,Segment> getSegments(){
		return segmentMap;
	}

	public Segment getSegmentById(Integer id) {

		return segmentMap.get(id);
	}

	public void addFlag(Flag flag) {

		flags.add(flag);
	}
	
	public List<Flag> getFlags(){
		if (flags == null)
			flags = Collections.synchronizedList(new ArrayList<Flag>());
		return flags;
	}

	public TrialInfo getTrialInfo() {
		return trialInfo;
	}

	public void setTrialInfo(TrialInfo trialInfo) {
		this.trialInfo = trialInfo;
	}

	public void setName(String name) {

		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Imu getImu() {
		return imu;
	}

	public boolean isOpen() {
		return open;
	}
	
	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isToOpen() {
		return toOpen;
	}

	public void setToOpen(boolean toOpen) {
		this.toOpen = toOpen;
	}
}
