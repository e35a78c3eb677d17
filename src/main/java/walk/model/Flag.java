/*
 * Holds a named, annotated point in time in microseconds with a selection state, and converts to
 * and from a flag XML element through XOM. The XML carries microseconds, name and note. The
 * selected state is not saved, so a loaded flag starts unselected.
 */
package walk.model;

import nu.xom.Element;

public class Flag {

    /**
     * Defaults used by a flag that is created and never set: time -1, name Default, note none.
     */
    private long microseconds = -1;
    private String name = "Default";
    private String note = "none";
    private boolean selected = false;

    public long getMicroseconds() {
        return microseconds;
    }

    public void setMicroseconds(long microseconds) {
        this.microseconds = microseconds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static Flag fromXML(Element root) {

        Flag flag = new Flag();

        Element microsecondsElement = root.getFirstChildElement("microseconds");
        // A missing child element throws NullPointerException on getValue, and non-numeric
        // microseconds throw NumberFormatException. Either way nothing is returned, so a flag
        // loads whole or not at all.
        flag.microseconds = Long.parseLong(microsecondsElement.getValue());

        Element nameElement = root.getFirstChildElement("name");
        flag.name = nameElement.getValue();

        Element noteElement = root.getFirstChildElement("note");
        flag.note = noteElement.getValue();

        return flag;

    }

    public Element toXML() {

        Element root = new Element("flag");

        Element microsecondsElement = new Element("microseconds");
        // The time is written as decimal text, so 1500000 becomes the string 1500000, which
        // fromXML parses back unchanged.
        microsecondsElement.appendChild(this.microseconds + "");
        root.appendChild(microsecondsElement);

        Element nameElement = new Element("name");
        nameElement.appendChild(this.name);
        root.appendChild(nameElement);

        Element noteElement = new Element("note");
        noteElement.appendChild(this.note);
        root.appendChild(noteElement);

        return root;

    }
}
