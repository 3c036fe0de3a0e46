/*
 * Sends an audio echo report as JSON to the analysis endpoint and ignores the outcome.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Reports to the server's analysis.
 */
public class AnalysisRequest {

    public void uploadAudioEcho(AudioEchoInfo info) {
        // Gson turns the info's fields into the body; post is package-private in HttpRequest and
        // reachable here from the same package.
        new HttpRequest(null).post("/analysis/audioEcho", new Gson().toJsonTree(info).getAsJsonObject(),
                new HttpCallback() {
                    @Override
                    public void success(Call call, Response response) {
                        // Closing the response frees okhttp's connection, since the body is never
                        // read.
                        response.close();
                    }

                    @Override
                    public void fail(Call call, int errorCode) {
                    }
                });
    }
}
