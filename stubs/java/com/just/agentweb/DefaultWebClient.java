// Stand-in for AgentWeb's DefaultWebClient (AgentWeb 4.x, not served): how links to other apps open.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays { ASK }
}
