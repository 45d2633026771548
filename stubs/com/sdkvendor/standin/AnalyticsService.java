/*
 * Part of the server stand-in: plays the vendor's analytics server (SdkData.SERVER_ANALYTICS_URL).
 * It takes the SDK's scene posts at /<package>/<channel id>: a "data" param holding base64 JSON,
 * the device facts with a "data" array of events. Each event is kept (with the package and channel
 * it came for) for a person or a test to read.
 */
package com.sdkvendor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class AnalyticsService {
    private final Store store;
    private final StandInServer server;

    AnalyticsService(Store store, StandInServer server) {
        this.store = store;
        this.server = server;
    }

    Reply handle(Request request) throws Reply.Failure {
        String[] parts = request.path.split("/", -1);
        if (parts.length < 2 || parts[1].isEmpty()) {
            return Reply.notFound(request.host + request.path);
        }
        String packageName = parts[1];
        String channel = parts.length > 2 ? parts[2] : "";
        JsonObject report = decode(request);
        JsonArray events = report.has("data") && report.get("data").isJsonArray()
                ? report.getAsJsonArray("data") : new JsonArray();
        for (JsonElement element : events) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject event = element.getAsJsonObject().deepCopy();
            event.addProperty("package", packageName);
            event.addProperty("chid", channel);
            if (report.has("device")) {
                event.add("device", report.get("device"));
            }
            store.analyticsEvents.add(event.toString());
            server.log("[analytics] " + packageName + "/" + channel + " " + event.get("scene"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("received", events.size());
        return Reply.ok(data);
    }

    /**
     * The SDK posts the base64 text without form-encoding it, so its raw value is tried first,
     * then the form-decoded one (whose '+' would have become ' ').
     */
    private static JsonObject decode(Request request) throws Reply.Failure {
        String raw = request.rawBodyParams.get("data");
        String[] candidates = {raw, request.param("data").replace(' ', '+')};
        for (String candidate : candidates) {
            if (candidate == null || candidate.isEmpty()) {
                continue;
            }
            try {
                String json = new String(Base64.getDecoder().decode(candidate), StandardCharsets.UTF_8);
                JsonElement element = JsonParser.parseString(json);
                if (element.isJsonObject()) {
                    return element.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                // try the next form
            }
        }
        throw new Reply.Failure(Checks.BAD_PARAM, "统计数据格式有误");
    }
}
