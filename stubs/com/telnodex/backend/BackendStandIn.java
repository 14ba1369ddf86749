// Stand-in for the maker's game backend (http://feedback.example/ZYGameServer/app/v2/...) and the fishing game's download host: a local HTTP server the app reaches as its proxy.
package com.telnodex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/** Run from the project folder: java -cp target/classes:fastjson.jar com.telnodex.backend.BackendStandIn [port]. */
public class BackendStandIn {
    private static final File DIR = new File("stubs/backend");
    private static final List<JSONObject> feedback = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8931;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", BackendStandIn::handle);
        server.start();
        System.out.println("Backend stand-in listening on 127.0.0.1:" + port);
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String type = "application/json; charset=utf-8";
        int code = 200;
        byte[] out;
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                System.out.println("POST " + ex.getRequestURI() + " " + body);
                JSONObject in = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
                Object answer = path.contains("/ZYGameServer/app/v2/") ? answer(name, in) : null;
                if (answer == null) {
                    code = 404;
                    answer = new JSONObject();
                }
                out = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
            } else {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
                File file = new File(DIR, "files/" + name);
                if (!name.isEmpty() && file.isFile()) {
                    out = Files.readAllBytes(file.toPath());
                    String guess = URLConnection.guessContentTypeFromName(name);
                    type = guess != null ? guess : "application/octet-stream";
                } else {
                    code = 404;
                    out = new byte[0];
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            out = ("{\"error\":" + JSON.toJSONString(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object answer(String name, JSONObject in) throws IOException {
        String zyno = in.getString("zyno");
        String user = in.getString("userId");
        JSONObject r = new JSONObject(true);
        switch (name) {
            case "getMyFeedbackByPage": {
                List<JSONObject> mine = mine(zyno, user);
                int size = in.getIntValue("pageSize") > 0 ? in.getIntValue("pageSize") : 10;
                int from = (Math.max(in.getIntValue("pageNum"), 1) - 1) * size;
                JSONArray data = new JSONArray();
                for (int i = from; i < Math.min(mine.size(), from + size); i++) {
                    data.add(mine.get(i).clone());
                    mine.get(i).put("read", "1");
                }
                r.put("totalNum", String.valueOf(mine.size()));
                r.put("data", data);
                return r;
            }
            case "getUnreadMessageCount": {
                int n = 0;
                for (JSONObject f : mine(zyno, user)) {
                    n += "0".equals(f.getString("read")) ? 1 : 0;
                }
                r.put("count", String.valueOf(n));
                return r;
            }
            case "commitFeedback": {
                long now = System.currentTimeMillis();
                JSONObject f = new JSONObject(true);
                f.put("zyno", zyno);
                f.put("userId", user);
                f.put("serialNumber", String.valueOf(100001 + feedback.size()));
                f.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
                f.put("state", 0);
                f.put("message", "");
                f.put("read", "1");
                for (String k : new String[] {"content", "type", "source", "img1", "img2", "img3"}) {
                    f.put(k, in.getString(k) != null ? in.getString(k) : "");
                }
                f.put("feedbackTime", now);
                feedback.add(0, f);
                System.out.println("stored feedback serialNumber " + f.getString("serialNumber"));
                r.put("code", "200");
                return r;
            }
            case "replyFeedback":
                r.put("code", "404");
                for (JSONObject f : feedback) {
                    if (f.getString("serialNumber").equals(in.getString("serialNumber"))) {
                        f.put("message", in.getString("message"));
                        f.put("state", 1);
                        f.put("read", "0");
                        r.put("code", "200");
                    }
                }
                return r;
            case "statistics":
                r.put("code", "200");
                return r;
            case "getOnlineParam":
            case "getGameList":
            case "getAdConfig": {
                File file = new File(DIR, "data/" + name + ".json");
                JSONObject byZyno = file.isFile() ? JSON.parseObject(
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField) : null;
                Object body = byZyno != null && zyno != null ? byZyno.get(zyno) : null;
                return body != null ? body : r;
            }
            default:
                return null;
        }
    }

    private static List<JSONObject> mine(String zyno, String user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : feedback) {
            if (Objects.equals(f.getString("zyno"), zyno) && Objects.equals(f.getString("userId"), user)) {
                list.add(f);
            }
        }
        return list;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
