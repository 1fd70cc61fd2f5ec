/*
 * Example: url "A/", groupName "g" and remoteFilename "f.mp4" give "A/g/f.mp4". No separator is
 * added between url and groupName, so url must carry its own.
 */
package privavo.com.android.vidlike.result.entity;

/**
 * Reply of downloader/download/getAgentDownloadUrl: the server copy of the file named by title
 * lies at url + groupName + "/" + remoteFilename.
 */
public class AgentDownloadUrl {
    public String title;
    public String url;
    public String groupName;
    public String remoteFilename;
}
