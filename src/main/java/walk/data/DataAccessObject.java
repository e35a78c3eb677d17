/*
 * Keeps imported files in memory, keyed by id. The map is static, so every instance and the static
 * getter share one store, which request threads can use concurrently.
 */
package walk.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Repository;

import walk.model.ImportedFile;

@Repository
public class DataAccessObject {

    private static Map<Integer, ImportedFile> importedFileMap = new ConcurrentHashMap<>();

    public void addImportedFile(ImportedFile importedFile) {
        // A file whose id is already stored replaces the earlier entry.
        importedFileMap.put(importedFile.getId(), importedFile);
    }

    public static Map<Integer, ImportedFile> getImportedFileMap() {
        return importedFileMap;
    }

    public ImportedFile getFileById(int id) {
        return importedFileMap.get(id);
    }


}
