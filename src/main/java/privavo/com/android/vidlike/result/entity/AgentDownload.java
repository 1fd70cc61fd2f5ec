/*
 * Public fields only, with no logic; a pullTime missing from the reply reads as 0.
 */
package privavo.com.android.vidlike.result.entity;

/**
 * Reply of downloader/download/agentDownload: the server fetches the file named by title itself
 * and the app asks for its copy after pullTime minutes.
 */
public class AgentDownload {
    public String title;
    public int pullTime;
}
