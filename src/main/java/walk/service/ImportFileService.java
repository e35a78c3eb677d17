/*
 * Imports a recorded file into the shared store, either as a walk project file or as raw IMU data,
 * attaches the resulting sessions keyed by integer id to the ImportedFile and then registers it
 * with DataAccessObject. It can also save all registered files as one project and list the session
 * keys of a stored file.
 */
package walk.service;

import java.io.File;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import walk.data.DataAccessObject;
import walk.model.ImportedFile;
import walk.model.Project;
import walk.model.Session;
import walk.model.importing.Importer;

@Service
public class ImportFileService {
    @Autowired
    DataAccessObject dataAccessObject;

    public void importFileWalk(ImportedFile importedFile) throws Exception {
        // Any exception from decoding propagates before the add below, so a file that fails to
        // open is not registered.
        Map<Integer, Session> sessionMap = Project.openImportedFile(importedFile.getFilename());

        System.out.println("Importing file from walk");
        importedFile.setSessions(sessionMap);
        dataAccessObject.addImportedFile(importedFile);
    }

    public void importImuFile(ImportedFile importedFile) throws Exception {
        System.out.println("Importing file from imu");
        File file = new File(importedFile.getFilename());
        // The importer is picked from the File, and its importImus result becomes the session map
        // exactly as in the walk path.
        Importer importer = Importer.getImporter(file);

        Map<Integer, Session> sessionMap = importer.importImus();

        importedFile.setSessions(sessionMap);

        dataAccessObject.addImportedFile(importedFile);
    }

    public void saveFile(String name) throws Exception {

        // This reads the imported-file map through the static DataAccessObject accessor rather
        // than the injected instance, and passes it to Project.saveProject.
        Project.saveProject(DataAccessObject.getImportedFileMap(), name);

    }


    public Set<Integer> importSessionKeysByFileId(int id) {

        return dataAccessObject.getFileById(id).getSessionMap().keySet();
    }
}
