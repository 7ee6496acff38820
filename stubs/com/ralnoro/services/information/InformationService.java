// Stand-in for the information (metadata) search service: searches the files of an in-memory folder tree by name, description or keywords, under a folder, within a range of modification dates.
package com.ralnoro.services.information;

import com.ralnoro.iom.SAS.FileEntry;
import com.ralnoro.iom.SAS.FileService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Finds the files of a FileService tree. The search context names what the text is looked for in:
 * "Name", "Desc" (the description) or "Keywords"; the text matches when contained, ignoring case.
 */
public class InformationService {

    private final FileService fileService;

    public InformationService(FileService fileService) {
        this.fileService = fileService;
    }

    public FileService getFileService() {
        return fileService;
    }

    /**
     * The files (FileEntry) in the folder at the path, and in its subfolders when recursive, that
     * match the text in the context and were modified from the first date to the second (a null
     * date sets no limit), in folder order. None when the path names no folder.
     */
    public List search(String text, String context, String path, boolean recursive, Date from, Date to) {
        List found = new ArrayList();
        FileEntry folder = fileService.getFile(path == null ? fileService.getPathSeparator() : path);
        if (folder != null && folder.isFolder()) {
            search(folder, text == null ? "" : text.toLowerCase(Locale.ROOT), context, recursive, from, to, found);
        }
        return found;
    }

    private void search(FileEntry folder, String text, String context, boolean recursive, Date from, Date to, List found) {
        List children = folder.getChildren();
        for (int i = 0; i < children.size(); i++) {
            FileEntry entry = (FileEntry) children.get(i);
            if (entry.isFolder()) {
                if (recursive) {
                    search(entry, text, context, true, from, to, found);
                }
            } else if (matches(entry, text, context) && inRange(entry.getModified(), from, to)) {
                found.add(entry);
            }
        }
    }

    private static boolean matches(FileEntry entry, String text, String context) {
        if ("Desc".equals(context)) {
            return contains(entry.getDescription(), text);
        }
        if ("Keywords".equals(context)) {
            String[] keywords = entry.getKeywords();
            for (int i = 0; i < keywords.length; i++) {
                if (contains(keywords[i], text)) {
                    return true;
                }
            }
            return false;
        }
        return contains(entry.getName(), text);
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }

    private static boolean inRange(Date modified, Date from, Date to) {
        if (from == null && to == null) {
            return true;
        }
        return modified != null && (from == null || !modified.before(from)) && (to == null || !modified.after(to));
    }
}
