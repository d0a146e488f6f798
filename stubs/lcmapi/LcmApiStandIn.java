/*
 * Stand-in for lcm-api, the plantation programme's server, which can't be had here: a small working
 * replacement of its six endpoints (POST /lcm-api/api/<endpoint>.php/, JSON in and out) on 127.0.0.1.
 * Users come from stubs/users.json; tokens, sites and reports are kept in memory.
 * Start it alone with the command in README.md; the tests start it themselves.
 */
package lcmapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LcmApiStandIn {

    private static final String[] SPECIES = {"Neem", "Teak", "Pongamia", "Bamboo", "Tamarind", "Custard Apple"};

    private final HttpServer server;
    private final JSONArray users;
    private final Set<String> tokens = new HashSet<>();
    public final Map<String, JSONObject> sites = new LinkedHashMap<>();
    public final List<JSONObject> progress = new ArrayList<>();
    public final List<JSONObject> survival = new ArrayList<>();

    public LcmApiStandIn(int port, Path usersFile) throws IOException, JSONException {
        users = new JSONArray(new String(Files.readAllBytes(usersFile), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/lcm-api/api/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String endpoint = exchange.getRequestURI().getPath().replaceAll("^/lcm-api/api/|\\.php/?$", "");
            if (!exchange.getRequestMethod().equals("POST")) {
                answer = message("Only POST is served.");
            } else {
                answer = answer(endpoint, new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
        } catch (JSONException e) {
            answer = new JSONObject(Collections.singletonMap("message", "Bad request: " + e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String endpoint, JSONObject request) throws JSONException {
        if (endpoint.equals("login")) {
            return login(request.optString("email"), request.optString("password"));
        }
        if (!tokens.contains(request.optString("jwt"))) {
            return message("Access denied: the token is missing or not valid.");
        }
        request.remove("jwt");
        String name = request.optString("name_of_the_plantation").trim();
        switch (endpoint) {
            case "plantation-form1-new-site-registration":
                if (name.isEmpty()) {
                    return message("The plantation name is required.");
                }
                if (sites.containsKey(name)) {
                    return message("The plantation \"" + name + "\" is already registered.");
                }
                sites.put(name, request);
                return message("New site \"" + name + "\" registered.");
            case "name-of-plantation2":
                return new JSONObject().put("data", new JSONArray(sites.keySet()));
            case "species-list":
                return new JSONObject().put("data", new JSONArray(SPECIES));
            case "progress-of-plantation":
                return report(progress, name, request, "Progress");
            case "survival-of-plantations":
                return report(survival, name, request, "Survival");
            default:
                return message("Unknown endpoint: " + endpoint);
        }
    }

    private JSONObject login(String email, String password) throws JSONException {
        JSONObject login = new JSONObject(), data = new JSONObject(), district = new JSONObject();
        login.put("message", "Login failed: wrong e-mail or password.");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("email").equalsIgnoreCase(email) && user.getString("password").equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                login.put("message", "Successful login.").put("jwt", token);
                data.put("name", user.getString("name")).put("email", user.getString("email"))
                        .put("mobile", user.getString("mobile")).put("department", user.getString("department"));
                district.put("distric_name", user.getString("district")).put("mandal_name", user.getString("mandal"))
                        .put("gp_name", user.getString("gram_panchayat")).put("vill_name", user.getString("village"));
            }
        }
        return new JSONObject().put("login", login).put("data", data).put("district", district);
    }

    private JSONObject report(List<JSONObject> reports, String name, JSONObject request, String what) throws JSONException {
        if (!sites.containsKey(name)) {
            return message("No plantation named \"" + name + "\" is registered.");
        }
        reports.add(request);
        return message(what + " of \"" + name + "\" saved.");
    }

    private static JSONObject message(String message) throws JSONException {
        return new JSONObject().put("message", message);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9001;
        new LcmApiStandIn(port, Paths.get("stubs", "users.json"));
        System.out.println("lcm-api stand-in on http://127.0.0.1:" + port + "/lcm-api/api/");
    }
}
