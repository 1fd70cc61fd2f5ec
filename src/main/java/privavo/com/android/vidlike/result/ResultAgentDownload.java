/*
 * Typed server reply: the inherited status fields plus an AgentDownload payload.
 */
package privavo.com.android.vidlike.result;

import privavo.com.android.vidlike.result.entity.AgentDownload;

public class ResultAgentDownload extends ResultEntity {
    public AgentDownload result;
}
