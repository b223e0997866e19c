// Test-side replacement for the app's backend (www.cityparking.example): an HTTP server on the JDK's com.sun.net.httpserver, reached through the JVM proxy setting, answering from stubs/backend/data.json.
package com.galsatix.hzbc.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Serves the REST endpoints the app calls. Requests come in proxy form (absolute URIs) or plain,
 * and are routed by path; each answer is computed from the request and the data file, which is
 * read on every request (system property {@code backend.data}, default stubs/backend/data.json).
 */
public class BackendServer {

    private static HttpServer server;

    /**
     * Starts the server once per JVM on the port that http.proxyPort names (a free one if that is
     * taken) and points http.proxyHost/http.proxyPort at it. Robolectric loads test classes once
     * per sandbox, so the call is handed to the copy on the system class loader.
     */
    public static synchronized void start() throws Exception {
        if (onSystemLoader("start")) {
            return;
        }
        if (server != null) {
            return;
        }
        String host = System.getProperty("http.proxyHost", "127.0.0.1");
        try {
            server = HttpServer.create(new InetSocketAddress(host, Integer.getInteger("http.proxyPort", 0)), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress(host, 0), 0);
        }
        server.createContext("/", BackendServer::handle);
        server.start();
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static synchronized void stop() throws Exception {
        if (!onSystemLoader("stop") && server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static boolean onSystemLoader(String method) throws Exception {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (BackendServer.class.getClassLoader() == system) {
            return false;
        }
        system.loadClass(BackendServer.class.getName()).getMethod(method).invoke(null);
        return true;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            JSONObject request = (type != null && type.contains("x-www-form-urlencoded")) || text.isEmpty()
                    ? fields(text, new JSONObject()) : new JSONObject(text);
            fields(exchange.getRequestURI().getRawQuery(), request);
            String file = System.getProperty("backend.data", "stubs/backend/data.json");
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            answer = answer(exchange.getRequestURI().getPath(), request,
                    exchange.getRequestHeaders().getFirst("SESSIONNO"), data);
            if (answer == null) {
                status = 404;
                answer = result("01", "404", "接口不存在", null);
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"resType\":\"01\",\"code\":\"500\",\"msg\":\"" + e.toString().replace("\"", "'") + "\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String answer(String path, JSONObject request, String token, JSONObject data) throws JSONException {
        switch (path) {
            case "/jst-park-app/switch/list":
                return ok(new JSONObject().put("functionList", data.getJSONArray("switches")));
            case "/jst-park-app/advert/queryAdvert":
                JSONArray adverts = new JSONArray();
                for (JSONObject advert : list(data.getJSONArray("adverts"))) {
                    if (advert.getString("position").equals(request.optString("type"))) {
                        adverts.put(advert);
                    }
                }
                return ok(new JSONObject().put("haveMall", data.getString("haveMall")).put("advertList", adverts));
            case "/jst-park-app/park/querypark":
                return parks(request, data.getJSONArray("parks"));
            case "/jst-park-app/news/queryNewsList":
                List<JSONObject> news = list(data.optJSONArray("news"));
                news.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
                return ok(new JSONObject().put("newsList", new JSONArray(news)));
            case "/jst-park-app/msg/getSystemBulletin":
                JSONObject notice = data.optJSONObject("notice");
                return notice == null ? result("01", "404", "暂无公告", null) : ok(notice);
            case "/app/rest/version/queryLatestVersionInfo":
                JSONObject latest = null;
                for (JSONObject version : list(data.getJSONArray("versions"))) {
                    String number = version.getString("appLatestVersion");
                    if (version.getString("appId").equals(request.optString("appId"))
                            && version.getString("osType").equals(request.optString("osType"))
                            && compare(number, request.optString("version", "0")) > 0
                            && (latest == null || compare(number, latest.getString("appLatestVersion")) > 0)) {
                        latest = version;
                    }
                }
                return result("00", "200", "成功", latest == null ? JSONObject.NULL : latest);
            case "/shopping-mall-app/shop/queryShopClassifyList":
                return ok(new JSONObject().put("classifyList", data.getJSONArray("mallClassifications")));
            case "/shopping-mall-app/channel/queryChannelList":
                return ok(data.getJSONArray("mallChannels"));
        }
        JSONObject user = null;
        for (JSONObject candidate : list(data.getJSONArray("users"))) {
            if (candidate.getString("token").equals(token)) {
                user = candidate;
            }
        }
        String expired = result("09", "2001", "登录已失效，请重新登录", null);
        switch (path) {
            case "/jst-park-app/park/queryorderlist":
                return user == null ? expired : orders(request, user.getJSONArray("parkOrders"));
            case "/jst-park-app/charge/queryCharge":
                return user == null ? expired : orders(request, user.getJSONArray("chargeOrders"));
            case "/jst-park-app/parkorder/payment":
                if (user == null) {
                    return expired;
                }
                for (JSONObject order : list(user.getJSONArray("parkOrders"))) {
                    if (order.getString("ordid").equals(request.optString("orderId"))
                            && Arrays.asList("04", "08").contains(order.getString("ordstatus"))) {
                        return ok(new JSONObject().put("parkpayssn", "PS" + now() + order.getString("ordid")));
                    }
                }
                return result("01", "500", "订单无需缴费", "");
            case "/jst-park-app/car/list":
                return user == null ? expired : ok(new JSONObject().put("carList", user.getJSONArray("cars")));
            case "/app/rest/member/home/info":
                return user == null ? expired : ok(user.getJSONObject("info"));
            case "/jst-park-app/home/info":
                return user == null ? expired : ok(user.getJSONObject("reply"));
            case "/shopping-mall-app/goods/shoppingcartlist":
                return user == null ? expired : ok(new JSONObject().put("total", user.getInt("cartTotal")));
            case "/app/rest/qccr/washCar":
            case "/app/rest/qccr/tyres":
            case "/app/rest/qccr/maintain":
                String service = path.substring(path.lastIndexOf('/') + 1);
                return user == null ? expired : ok(new JSONObject().put("url", data.getJSONObject("carService").getString(service)));
        }
        return null;
    }

    /** Parks of the asked type within range metres of gps ("lng,lat"), nearest first, range = distance. */
    private static String parks(JSONObject request, JSONArray parks) throws JSONException {
        String[] at = request.getString("gps").split(",");
        double range = Double.parseDouble(request.optString("range", "3000"));
        String type = request.optString("type");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject park : list(parks)) {
            String[] gps = park.getString("gps").split(",");
            double distance = distance(Double.parseDouble(at[1]), Double.parseDouble(at[0]),
                    Double.parseDouble(gps[1]), Double.parseDouble(gps[0]));
            if ((type.isEmpty() || type.equals(park.getString("type"))) && distance <= range) {
                found.add(new JSONObject(park.toString()).put("range", String.valueOf(Math.round(distance))));
            }
        }
        found.sort((a, b) -> Long.compare(Long.parseLong(a.optString("range")), Long.parseLong(b.optString("range"))));
        return ok(new JSONObject().put("parklist", new JSONArray(found)));
    }

    /** The user's orders whose status is one of ordstatus ("03,04"), one page of them, with the server time. */
    private static String orders(JSONObject request, JSONArray orders) throws JSONException {
        List<String> statuses = Arrays.asList(request.optString("ordstatus").split(","));
        int size = Integer.parseInt(request.optString("pageSize", "100"));
        int skip = (Integer.parseInt(request.optString("currentPage", "1")) - 1) * size;
        JSONArray page = new JSONArray();
        for (JSONObject order : list(orders)) {
            if ((statuses.contains("") || statuses.contains(order.getString("ordstatus"))) && skip-- <= 0 && page.length() < size) {
                page.put(order);
            }
        }
        return ok(new JSONObject().put("respTime", now()).put("ordlist", page));
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Compares dotted version numbers part by part ("1.10.0" is newer than "1.9.0"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** Puts form or query fields ("a=1&b=2") into the given object. */
    private static JSONObject fields(String text, JSONObject fields) throws Exception {
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] nameValue = pair.split("=", 2);
            fields.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
        }
        return fields;
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private static String ok(Object data) throws JSONException {
        return result("00", "200", "成功", data);
    }

    private static String result(String resType, String code, String msg, Object data) throws JSONException {
        JSONObject result = new JSONObject().put("resType", resType).put("code", code).put("msg", msg);
        return (data == null ? result : result.put("data", data)).toString();
    }
}
