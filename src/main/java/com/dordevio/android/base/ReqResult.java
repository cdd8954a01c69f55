/*
 * Carries a statistics reply to callbacks; serverResult is null when the body did not parse.
 */
package com.dordevio.android.base;

public class ReqResult {
    private final ServerResult serverResult;

    public ReqResult(ServerResult serverResult) {
        this.serverResult = serverResult;
    }

    public ServerResult getServerResult() {
        return serverResult;
    }
}
