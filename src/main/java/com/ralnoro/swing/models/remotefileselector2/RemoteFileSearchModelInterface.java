package com.ralnoro.swing.models.remotefileselector2;

/**
 * A searchable remote file server whose results can go stale: isRefreshNeeded tells a view to
 * search again before showing them.
 */
public interface RemoteFileSearchModelInterface extends com.ralnoro.swing.models.remotefileselector.RemoteFileSearchModelInterface {

    /**
     * True until a search has run or when the results are stale; then call loadFileInfo.
     */
    boolean isRefreshNeeded();
}
