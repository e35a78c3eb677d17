/*
 * Exposes the /ImportFile endpoints through ImportFileService. A POST imports the described file
 * and answers with the file's numeric id. A GET by id returns that file's session keys. A POST to
 * /save passes a name to the service to save.
 */
package walk.controller;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import walk.model.ImportedFile;
import walk.service.ImportFileService;

@Controller
@RequestMapping("/ImportFile")
public class ImportingController {

    @Autowired
    ImportFileService importFileService;

    @GetMapping
    public ResponseEntity<String> getHello() {
        return new ResponseEntity("my response body", HttpStatus.OK);
    }

    @PostMapping
    public ResponseEntity<Integer> createNewFilename(@RequestBody ImportedFile importedFile) throws Exception {
        System.out.println(importedFile.getFilename());
        // The filename picks the import path: run1.walk goes to importFileWalk, while run1.csv or
        // any other ending goes to importImuFile. A body without a filename has already thrown
        // NullPointerException at the print above.
        if(importedFile.getFilename().endsWith(".walk")) {
            importFileService.importFileWalk(importedFile);
        }else {
            importFileService.importImuFile(importedFile);
        }
        System.out.println(importedFile.getId());
        // There is no setter for the id; ImportedFile took it from a process-wide counter when the
        // request body was turned into a new instance.
        return new ResponseEntity(importedFile.getId(), HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.GET,value = "/{id}")
    public ResponseEntity<Set<Integer>> getSessionKeys(@PathVariable("id") int fileId) {
        Set<Integer>keys = importFileService.importSessionKeysByFileId(fileId);
        return new ResponseEntity(keys,HttpStatus.OK);
    }

    @RequestMapping(method = RequestMethod.POST,value = "/save")
    public ResponseEntity<String> saveFile(@RequestBody Map<String , Object>payload)throws Exception {
        // Only the "name" entry of the JSON body is used. A non-string value throws
        // ClassCastException, and a missing one passes null to the service and sends an empty
        // body.
        importFileService.saveFile((String)payload.get("name"));
        return new ResponseEntity(payload.get("name"),HttpStatus.OK);
    }
}
