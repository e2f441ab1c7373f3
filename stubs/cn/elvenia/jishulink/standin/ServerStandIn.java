/*
 * Stands in for the app's server, which can't be had: a plain in-memory JSON store on 127.0.0.1,
 * built on okhttp3.mockwebserver.MockWebServer, for runs and tests of both server layers.
 *
 * Every answer is HTTP 200 with the envelope {"rc": <int>, "ret": <payload>}. Nothing in here
 * knows any path: what comes back is only what was seeded or sent.
 *
 * Seed format (a JSON object; given as text to start, or one entry at a time to seed):
 *   key   "/portal/user/42/profile"        a path, without the query, as the request sends it
 *                                          (base path included, percent-encoding kept);
 *         "GET /portal/user/42/profile"    the same for one HTTP method only (wins over the path).
 *   value any JSON                         answered as {"rc":0,"ret":<value>};
 *         {"@rc": 1026, "ret": ...}        answered as {"rc":1026,"ret":...} ("ret" may be left out);
 *         {"@body": <value>}               answered as <value> itself, without the envelope (for
 *                                          the answers the app reads without it, RetrofitUtil.getStrApi).
 *   Example: {"POST /portal/user/login": {"@rc": 1026}, "/portal/user/42/profile": {"userId": "42"}}
 *
 * A PUT or POST with a body stores that body under its path (a JSON body as JSON, any other body,
 * form or multipart, as its raw text), replacing what was there; a later request to the path
 * gets it back as ret. A request is answered from "METHOD path", else from "path"; a path with
 * nothing stored answers {"rc":0} (no ret).
 *
 * Every request is logged (method, path, query, body, headers): see requests() and findRequests().
 * start() sets the system property jishulink.server to url(), which NetAddrManager.server uses to
 * point the app's server addresses here; shutdown() clears it.
 */
package cn.elvenia.jishulink.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Headers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class ServerStandIn {
    public static final String SERVER_PROPERTY = "jishulink.server";

    /**
     * One request as the stand-in got it. query is null when the request had none.
     */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Headers headers;

        Request(String method, String path, String query, String body, Headers headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final Map<String, JsonElement> documents = Collections.synchronizedMap(new HashMap<String, JsonElement>());
    private final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private MockWebServer server;
    private String url;

    public void start(String seedJsonOrNull) throws IOException {
        if (seedJsonOrNull != null) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(seedJsonOrNull).getAsJsonObject().entrySet()) {
                documents.put(key(e.getKey()), e.getValue());
            }
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        url = "http://127.0.0.1:" + server.getPort();
        System.setProperty(SERVER_PROPERTY, url);
    }

    /**
     * Stores one document, as one entry of the seed format (json is JSON text).
     */
    public void seed(String path, String json) {
        documents.put(key(path), new JsonParser().parse(json));
    }

    /**
     * The address, e.g. "http://127.0.0.1:45678", without a trailing slash.
     */
    public String url() {
        return url;
    }

    public void shutdown() throws IOException {
        System.clearProperty(SERVER_PROPERTY);
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    public List<Request> requests() {
        return new ArrayList<Request>(requests);
    }

    /**
     * The requests whose path contains pathPart, in the order they came.
     */
    public List<Request> findRequests(String pathPart) {
        List<Request> found = new ArrayList<Request>();
        for (Request r : requests) {
            if (r.path.contains(pathPart)) {
                found.add(r);
            }
        }
        return found;
    }

    /**
     * "get /a" and "GET  /a" both become "GET /a"; a bare path stays as it is.
     */
    private static String key(String key) {
        String k = key.trim();
        int space = k.indexOf(' ');
        return space < 0 ? k : k.substring(0, space).toUpperCase() + " " + k.substring(space + 1).trim();
    }

    private MockResponse answer(RecordedRequest request) {
        String target = request.getPath();
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        String query = q < 0 ? null : target.substring(q + 1);
        String method = request.getMethod();
        String body = request.getBody().clone().readUtf8();
        requests.add(new Request(method, path, query, body, request.getHeaders()));

        if (("PUT".equals(method) || "POST".equals(method)) && !body.isEmpty()) {
            documents.put(path, bodyDocument(request.getHeader("Content-Type"), body));
        }
        JsonElement doc = documents.get(method + " " + path);
        if (doc == null) {
            doc = documents.get(path);
        }

        String text;
        if (doc != null && doc.isJsonObject() && doc.getAsJsonObject().has("@body")) {
            text = doc.getAsJsonObject().get("@body").toString();
        } else {
            JsonObject envelope = new JsonObject();
            if (doc != null && doc.isJsonObject() && doc.getAsJsonObject().has("@rc")) {
                envelope.add("rc", doc.getAsJsonObject().get("@rc"));
                if (doc.getAsJsonObject().has("ret")) {
                    envelope.add("ret", doc.getAsJsonObject().get("ret"));
                }
            } else {
                envelope.addProperty("rc", 0);
                if (doc != null) {
                    envelope.add("ret", doc);
                }
            }
            text = envelope.toString();
        }
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(text);
    }

    /**
     * A JSON body as JSON; anything else, or JSON that does not parse, as its text.
     */
    private static JsonElement bodyDocument(String contentType, String body) {
        if (contentType != null && contentType.contains("json")) {
            try {
                return new JsonParser().parse(body);
            } catch (RuntimeException notJson) {
                // kept as text below
            }
        }
        return new com.google.gson.JsonPrimitive(body);
    }
}
