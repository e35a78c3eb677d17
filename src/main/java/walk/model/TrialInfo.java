/*
 * Stores a trial's name, age and notes as strings that start empty. It writes and reads them as a
 * trial element with name, age and notes children.
 */
package walk.model;

import nu.xom.Element;

public class TrialInfo {

    private String name = "";
    private String age = "";
    private String notes = "";

    public TrialInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public Element toXML() {
        Element root = new Element("trial");

        Element nameElement = new Element("name");
        nameElement.appendChild(getName());
        root.appendChild(nameElement);

        Element ageElement = new Element("age");
        ageElement.appendChild(getAge());
        root.appendChild(ageElement);

        Element notesElement = new Element("notes");
        notesElement.appendChild(getNotes());
        root.appendChild(notesElement);

        return root;

    }

    public static TrialInfo fromXML(Element root) {
        TrialInfo info = new TrialInfo();

        // Each child is required. A missing one makes getFirstChildElement return null and the
        // getValue call throw, and Session.fromXML catches that and uses an empty TrialInfo
        // instead.
        Element nameElement = root.getFirstChildElement("name");
        info.setName(nameElement.getValue());

        Element ageElement = root.getFirstChildElement("age");
        info.setAge(ageElement.getValue());

        Element notesElement = root.getFirstChildElement("notes");
        info.setNotes(notesElement.getValue());

        return info;
    }
}
