/*
 * Marks a microsecond range of a Segment. The range is checked against the segment's bounds and
 * attached to it when built, and converts to and from a data_mask XML element via XOM. Apart from
 * its element name and its own default-name counter, it behaves like BiasMask. That includes the
 * selected flag, which lives in memory only and is never written to XML.
 */
package walk.model;

import nu.xom.Element;

public class DataMask implements Mask {

    private Long beginMicroseconds;
    private Long endMicroseconds;

    private boolean selected;
    private Segment parent;
    private String name;
    /**
     * Counts every checked DataMask built in the process, separately from the bias mask counter,
     * giving default names such as Data Mask 3.
     */
    private static int count = 0;

    /**
     * Leaves every field null and attaches to no segment; setParent and the setters fill it in
     * afterwards.
     */
    public DataMask() { }

    public DataMask(Segment parent, Long beginMicroseconds, Long endMicroseconds) {
        // A mask may begin exactly at the parent's begin or end exactly at its end; only a range
        // reaching beyond either bound throws IndexOutOfBoundsException.
        if (beginMicroseconds < parent.getBeginMicroseconds() || endMicroseconds > parent.getEndMicroseconds()) {
            throw new IndexOutOfBoundsException("Mask must be within the bounds of its parent region.");
        }
        this.parent = parent;
        this.beginMicroseconds = beginMicroseconds;
        this.endMicroseconds = endMicroseconds;
        // The counter is bumped before use, so the first checked mask is Data Mask 1, not Data
        // Mask 0.
        this.name = "Data Mask " + (++count);

        // Attaching comes after the fields are set, so the parent receives a complete mask.
        parent.addMask(this);
    }

    @Override
    public Long getBeginMicroseconds() {
        return this.beginMicroseconds;
    }

    @Override
    public Long getEndMicroseconds() {
        return this.endMicroseconds;
    }

    public void setBeginMicroseconds(Long beginMicroseconds) {
        this.beginMicroseconds = beginMicroseconds;
    }

    public void setEndMicroseconds(Long endMicroseconds) {
        this.endMicroseconds = endMicroseconds;
    }

    public void setParent(Segment s) { this.parent = s; }

    @Override
    public Segment getParent() {
        return parent;
    }

    @Override
    public void setSelected(boolean bool) {
        this.selected = bool;
    }

    @Override
    public boolean getSelected() {
        return this.selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString(){
        return name;
    }

    /**
     * XML save/load methods
     */

    public Element toXML() {

        Element root = new Element("data_mask");

        Element nameElement = new Element("name");
        nameElement.appendChild(this.name);
        root.appendChild(nameElement);

        Element beginMicrosecondsElement = new Element("beginMicroseconds");
        // Bounds are written as decimal text. A null bound becomes the text null, which fromXML
        // cannot parse and rejects with NumberFormatException.
        beginMicrosecondsElement.appendChild(this.beginMicroseconds+"");
        root.appendChild(beginMicrosecondsElement);

        Element endMicrosecondsElement = new Element("endMicroseconds");
        endMicrosecondsElement.appendChild(this.endMicroseconds+"");
        root.appendChild(endMicrosecondsElement);

        return root;

    }

    public static DataMask fromXML(Element root, Segment parent) {

        Element nameElement = root.getFirstChildElement("name");
        // A missing name, beginMicroseconds or endMicroseconds child throws NullPointerException
        // on getValue.
        String name = nameElement.getValue();

        Element beginMicrosecondsElement = root.getFirstChildElement("beginMicroseconds");
        Long beginMicroseconds = Long.parseLong(beginMicrosecondsElement.getValue());

        Element endMicrosecondsElement = root.getFirstChildElement("endMicroseconds");
        Long endMicroseconds = Long.parseLong(endMicrosecondsElement.getValue());

        // Rebuilding through the checking constructor means a saved mask outside the given
        // parent's range makes loading throw. Each load also moves the default-name counter on.
        DataMask m = new DataMask(parent, beginMicroseconds, endMicroseconds);
        m.setName(name);

        return m;
    }


}
