/*
 * Typed server reply: the inherited status fields plus an AgentDownloadUrl payload.
 */
package privavo.com.android.vidlike.result;

import privavo.com.android.vidlike.result.entity.AgentDownloadUrl;

public class ResultAgentDownloadUrl extends ResultEntity {
    public AgentDownloadUrl result;
}
