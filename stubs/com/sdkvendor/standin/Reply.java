/*
 * Part of the server stand-in (stands in for the vendor's passport, pay, analytics, file and U8
 * auth servers). One HTTP reply: status, content type and body. ok and error build the envelope
 * the SDK's ResponseBase reads, {"code":200,"msg":"","data":{...}}; an error keeps an empty data
 * object so callers that read the data bean still get one.
 */
package com.sdkvendor.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class Reply {
    private static final Gson GSON = new Gson();

    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply ok(JsonObject data) {
        return envelope(200, "", data == null ? new JsonObject() : data);
    }

    static Reply error(int code, String msg) {
        return envelope(code, msg, new JsonObject());
    }

    static Reply json(JsonObject object) {
        return new Reply(200, "application/json; charset=UTF-8", GSON.toJson(object).getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String html) {
        return new Reply(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    static Reply notFound(String what) {
        return new Reply(404, "text/plain; charset=UTF-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply envelope(int code, String msg, JsonObject data) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("msg", msg);
        root.add("data", data);
        return json(root);
    }

    /**
     * Thrown by a handler to answer with an error envelope.
     */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
