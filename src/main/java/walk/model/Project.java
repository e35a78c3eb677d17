/*
 * Writes and reads project files. saveProject merges every session from all imported files into
 * one ImportedFile and serializes it under a project root. openImportedFile parses such a file and
 * hands its file element to ImportedFile.fromXml.
 */
package walk.model;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Serializer;

public class Project {

    private static Project INSTANCE = null;

    public static void saveProject(Map<Integer, ImportedFile> importedFileMap, String filename) throws Exception {
        // save imported files
        ImportedFile importedFileToSave = new ImportedFile();
        for (ImportedFile importedFile : importedFileMap.values()) {
            for (Session session : importedFile.getSessionMap().values()) {
                // Sessions are keyed by id, so when two sessions share an id only the one put last
                // is kept.
                importedFileToSave.getSessionMap().put(session.getId(), session);
            }
        }
        // The .walk extension is appended here, so callers pass the name without it.
        File file = new File(filename + ".walk");
        Element root = new Element("project");
        
        Element fileElement = importedFileToSave.toXml();
        
        root.appendChild(fileElement);
        Document xmlDoc = new Document(root);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Serializer serializer = new Serializer(out, "UTF-8");
            // Output is indented by four spaces with lines wrapped near 64 characters.
            // Try-with-resources closes the stream even if writing fails.
            serializer.setIndent(4);
            serializer.setMaxLength(64);
            serializer.write(xmlDoc);
        }
    }

    public static Map<Integer, Session> openImportedFile(String name) throws Exception{
        File file = new File(name);
        Document xmlDoc = new Builder().build(file);
        Element root = xmlDoc.getRootElement();
        System.out.println("root name: " + root.toString());
        return ImportedFile.fromXml(root.getFirstChildElement("file"));
    }
}
