package com.ralnoro.models;

/**
 * The location of a file on a server, as the pickers pass it around: the server name and the file
 * location joined by "@@", e.g. "Workspace @@ /data/in/a.csv @@ FILE".
 */
public class FileLocation {

    /**
     * Matched as plain text with indexOf, not as a regular expression.
     */
    private static final String SEPARATOR = "@@";

    private String serverName;

    private String fileLocation;

    public FileLocation(String serverName, String fileLocation) {
        this.serverName = serverName;
        this.fileLocation = fileLocation;
    }

    /**
     * Reads a value of the form "server @@ location [@@ ...]"; a value without a separator is a
     * location alone, and the server name is then kept.
     */
    public void parseString(String value) {
        int start = value.indexOf(SEPARATOR);
        if (start == -1) {
            // The server name set before is kept, e.g. "/data/a.csv" replaces only the location.
            fileLocation = value.trim();
            return;
        }
        serverName = value.substring(0, start).trim();
        // Text after a second separator is ignored: "W @@ /a.csv @@ FILE" gives server "W" and
        // location "/a.csv".
        int end = value.indexOf(SEPARATOR, start + SEPARATOR.length());
        fileLocation = value.substring(start + SEPARATOR.length(), end == -1 ? value.length() : end).trim();
    }

    public String getServerName() {
        return serverName;
    }

    public String getFileLocation() {
        return fileLocation;
    }
}
