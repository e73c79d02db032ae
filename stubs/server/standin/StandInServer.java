/*
 * Stand-in for the app's outside hosts: the restaurant backend (Server.java, /json/...), the banner API
 * (BannerFetcher.kt, /api/...), the beacon/push data server (BeaconServer, /json/ReadBeaconData), the HiNet
 * event service (HinetManager, POST /hinet/...), the beacon-notify library's server (ServerConnection, /notify/...)
 * and its update XML (LibUpdater), and the SyreNo SOAP service (BeaconReporter, POST /soap). It serves on 127.0.0.1
 * only, from the files in stubs/server/data; a data value starting with "/images/" is served as a URL on this
 * server, and the images are small generated one-colour PNGs. Posted forms, uploaded photos, HiNet events, the
 * library's logs and SOAP calls are kept in memory.
 *
 * Point the app at it with the system properties backend.url, banner.url, beacon.url, hinet.url, notify.url,
 * notify.testbed.url, update.url and soap.url (setHostProperties() sets them all). Start it in-process with
 * start(port) (0 = any free port) or run
 *   java -cp <gson jar> stubs/server/standin/StandInServer.java [port] [data folder]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * All state is static and shared by the pool threads that run the handlers. The request logs,
 * uploads and generated images stay for the life of the JVM, and stop() does not clear them, so a
 * later start() still sees earlier entries. baseUrl, setHostProperties and the fallback in origin
 * read the running server, so start() must come first.
 */
public final class StandInServer {
    /**
     * This is a relative path, resolved against the working directory, so the default data folder
     * is found only when the process runs from the folder that holds stubs.
     */
    public static final Path DEFAULT_DATA = Paths.get("stubs", "server", "data");
    /**
     * These are the four question keys that every toilet-photo answer carries. A key missing from
     * toilet-photos.json is filled with an empty photo, so the answer always has all four.
     */
    private static final String[] TOILET_QUESTIONS = {"q8_1", "q8_5", "q8_12", "q8_8"};

    private static final Gson gson = new Gson();
    /**
     * The lists are synchronized because handlers run on several pool threads. A caller that
     * iterates forms() must still synchronize on the list itself, as Collections.synchronizedList
     * requires for iteration.
     */
    private static final List<Map<String, String>> forms = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> hinetEvents = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keys are full request paths such as /uploads/1.jpg, which is exactly what the /uploads/
     * context looks up.
     */
    private static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /**
     * Generated PNGs are cached by request path, so each name is drawn once and then served from
     * memory.
     */
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private static HttpServer server;
    private static ExecutorService executor;
    /**
     * start() sets this before any handler can run, and read() resolves every data file against
     * it.
     */
    private static Path data;

    private StandInServer() {
    }

    /** Starts on 127.0.0.1 with the data of stubs/server/data; returns the bound port. */
    public static int start(int port) throws IOException {
        // Port 0 lets the system choose a free port; the number actually bound is what comes back.
        return start(port, DEFAULT_DATA);
    }

    /** A server already running is kept and its port returned. */
    public static synchronized int start(int port, Path dataFolder) throws IOException {
        // A second call with another port or folder changes nothing, and the earlier data folder
        // stays in use.
        if (server != null)
            return server.getAddress().getPort();
        data = dataFolder;
        // Binding to the loopback address makes the server reachable only from this machine. A
        // backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/json/", StandInServer::json);
        // The banner data passes through served, so its /images/ paths become absolute URLs on the
        // host the client used.
        server.createContext("/api/getBannersByAppId", exchange -> send(exchange, 200, "application/json", served(exchange, read("banners.json"))));
        server.createContext("/hinet/", StandInServer::hinet);
        server.createContext("/notify/", StandInServer::notify);
        // Update XML of the beacon-notify library (LibUpdater, setting update.url)
        server.createContext("/notify-demo/update-changelog.xml", exchange -> send(exchange, 200, "text/xml", read("update-changelog.xml")));
        server.createContext("/images/", StandInServer::image);
        server.createContext("/soap", StandInServer::soap);
        // A stored photo is sent back as image/jpeg whatever bytes were posted. An unknown path
        // gets 404 with an empty body.
        server.createContext("/uploads/", exchange -> {
            byte[] bytes = uploads.get(exchange.getRequestURI().getPath());
            send(exchange, bytes == null ? 404 : 200, "image/jpeg", bytes == null ? new byte[0] : bytes);
        });
        // The handler threads are daemons, so they do not keep the JVM alive on their own.
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server == null)
            return;
        // stop(0) closes at once without waiting for exchanges in progress, and shutdownNow
        // interrupts the handler threads. Clearing server lets a later start() create a fresh one,
        // while the kept logs stay.
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** http://127.0.0.1:port of the running server. */
    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points every host setting of the app at the running server. */
    public static void setHostProperties() {
        // backend, beacon and hinet get the bare origin. The other settings get the prefix of
        // their context, for example banner.url ending in /api/ to fit the /api/getBannersByAppId
        // context.
        String base = baseUrl();
        System.setProperty("backend.url", base);
        System.setProperty("banner.url", base + "/api/");
        System.setProperty("beacon.url", base);
        System.setProperty("hinet.url", base);
        System.setProperty("notify.url", base + "/notify");
        System.setProperty("notify.testbed.url", base + "/notify");
        System.setProperty("update.url", base + "/notify-demo/update-changelog.xml");
        System.setProperty("soap.url", base + "/soap");
    }

    /** Every form posted to WriteForm, oldest first, as its multipart fields. */
    public static List<Map<String, String>> forms() {
        // The live synchronized list is returned, so it keeps growing with later posts.
        return forms;
    }

    /** Every body posted under /hinet/, prefixed with its path and a blank line. */
    public static List<String> hinetEvents() {
        return hinetEvents;
    }

    public static void main(String[] args) throws IOException {
        // Both arguments are optional. The first is the port (default 0, any free port) and the
        // second is the data folder. A non-numeric port throws NumberFormatException.
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA);
        String base = baseUrl();
        System.out.println("Stand-in server on " + base);
        System.out.println("App settings: -Dbackend.url=" + base + " -Dbanner.url=" + base + "/api/ -Dbeacon.url=" + base + " -Dhinet.url=" + base);
        System.out.println("Beacon-notify settings: -Dnotify.url=" + base + "/notify -Dnotify.testbed.url=" + base + "/notify"
                + " -Dupdate.url=" + base + "/notify-demo/update-changelog.xml");
        System.out.println("SyreNo settings: -Dsoap.url=" + base + "/soap");
    }

    /**
     * Dispatch is first by exact name, then by prefix for the photo paths that carry an ID.
     * Anything else gets 404 with an empty body.
     */
    private static void json(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // For the path /json/ReadRestaurantToiletPhoto/12 this gives
        // "ReadRestaurantToiletPhoto/12".
        String name = path.substring("/json/".length());
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        switch (name) {
            case "ReadRestaurantListCache":
                send(exchange, 200, "application/json", served(exchange, read("restaurants.json")));
                return;
            case "ReadRestaurantListCacheMd5": {
                JsonObject result = new JsonObject();
                result.addProperty("Result", 0);
                result.addProperty("Message", "");
                // The hash covers the same served text that ReadRestaurantListCache returns,
                // including the rewritten image URLs. It therefore matches a cached list only when
                // both were fetched through the same Host.
                result.addProperty("Md5", md5(served(exchange, read("restaurants.json"))));
                send(exchange, 200, "application/json", result.toString());
                return;
            }
            case "ReadRestaurantPhotoList": {
                // String.valueOf turns a missing Id into "null", which is looked up as that key
                // instead of throwing. No entry gives an empty array.
                JsonElement photos = object("photos.json").get(String.valueOf(query.get("Id")));
                send(exchange, 200, "application/json", served(exchange, (photos == null ? new JsonArray() : photos).toString()));
                return;
            }
            case "ReadSurvayCategoryItemList":
                // The survey files are sent as stored, with no image-URL rewriting.
                send(exchange, 200, "application/json", read("survey-categories.json"));
                return;
            case "ReadSurvayDetailItemList":
                send(exchange, 200, "application/json", read("survey-details.json"));
                return;
            case "ReadFoodTypeList":
                send(exchange, 200, "application/json", typeList("FoodTypes"));
                return;
            case "ReadFriendlyTypeList":
                send(exchange, 200, "application/json", typeList("FriendlyTypes"));
                return;
            case "ReadBeaconData":
                send(exchange, 200, "application/json", served(exchange, read("beacon-data.json")));
                return;
            case "WriteForm":
                writeForm(exchange);
                return;
            case "UploadFormPhoto":
                uploadFormPhoto(exchange);
                return;
        }
        if (name.startsWith("ReadRestaurantToiletPhoto/")) {
            // The ID is everything after the first slash, so ReadRestaurantToiletPhoto/12 looks up
            // "12". An ID absent from the file gives null, and then all four questions get empty
            // photos.
            JsonObject stored = object("toilet-photos.json").getAsJsonObject(name.substring(name.indexOf('/') + 1));
            JsonObject toilet = new JsonObject();
            for (String question : TOILET_QUESTIONS)
                toilet.add(question, stored != null && stored.has(question) ? stored.get(question) : photo("", ""));
            send(exchange, 200, "application/json", served(exchange, toilet.toString()));
        } else if (name.startsWith("ReadRestaurantParkingPhoto/")) {
            JsonElement parking = object("parking-photos.json").get(name.substring(name.indexOf('/') + 1));
            // An unknown ID gets one empty photo object rather than 404.
            send(exchange, 200, "application/json", served(exchange, (parking == null ? photo("", "") : parking).toString()));
        } else {
            send(exchange, 404, "text/plain", "");
        }
    }

    /**
     * Keeps the form. A suggestion (CatId 2) naming a restaurant already in the list and not yet confirmed
     * (Confirm::false) gets Result -1 and a question; any other form gets Result 0.
     */
    private static void writeForm(HttpExchange exchange) throws IOException {
        // Only POST is accepted; any other method gets 405 with an empty body.
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "");
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        // Each part's bytes are decoded as UTF-8, whatever charset the part declares.
        for (Map.Entry<String, byte[]> part : multipart(exchange).entrySet())
            form.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
        // The form is stored before any check, so forms() also holds forms that were answered with
        // -1.
        forms.add(form);
        Map<String, String> other = new LinkedHashMap<>();
        // Other holds key::value pairs joined by <>. For example,
        // "RestaurantName::Foo<>Confirm::false" gives RestaurantName=Foo and Confirm=false. A
        // missing Other becomes "null", which yields no pairs. A pair with no :: or an empty key
        // is skipped, and a repeated key keeps its last value.
        for (String pair : String.valueOf(form.get("Other")).split("<>")) {
            int separator = pair.indexOf("::");
            if (separator > 0)
                other.put(pair.substring(0, separator), pair.substring(separator + 2));
        }
        JsonObject response = new JsonObject();
        response.addProperty("Result", 0);
        response.addProperty("Message", "");
        String suggested = other.get("RestaurantName");
        // Only an unconfirmed suggestion is checked. Posting the same name again with
        // Confirm::true skips the lookup and gets Result 0.
        if ("2".equals(form.get("CatId")) && "false".equals(other.get("Confirm")) && suggested != null) {
            for (JsonElement restaurant : JsonParser.parseString(read("restaurants.json")).getAsJsonArray()) {
                // Only the suggested name is trimmed; the rest must equal StoreName exactly, case
                // included. Each match sets the same two fields, so duplicate restaurants give the
                // same answer.
                if (restaurant.getAsJsonObject().get("StoreName").getAsString().equals(suggested.trim())) {
                    response.addProperty("Result", -1);
                    response.addProperty("Message", "「" + suggested.trim() + "」已在餐廳名單中，仍要推薦嗎？");
                }
            }
        }
        send(exchange, 200, "application/json", response.toString());
    }

    /** Keeps the part Photo and answers its URL on this server; no photo gets an empty answer. */
    private static void uploadFormPhoto(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "");
            return;
        }
        // A Photo part that is absent or empty gets 200 with an empty body, and nothing is stored.
        byte[] photo = multipart(exchange).get("Photo");
        if (photo == null || photo.length == 0) {
            send(exchange, 200, "text/plain", "");
            return;
        }
        // Names count up from the number of stored uploads: the first is /uploads/1.jpg and the
        // second /uploads/2.jpg.
        String path = "/uploads/" + (uploads.size() + 1) + ".jpg";
        uploads.put(path, photo);
        // The URL is built from the request's Host, so the client fetches it at the same address
        // it posted to.
        send(exchange, 200, "text/plain", origin(exchange) + path);
    }

    /** Answers every POST with the authresult the app parses into hinetauthmodel. */
    private static void hinet(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // An entry looks like "/hinet/Login\n\n" followed by the posted body.
        hinetEvents.add(exchange.getRequestURI().getPath() + "\n\n" + body);
        // userData carries the number of events kept so far, this one included, so the first POST
        // answers 1 and the second 2.
        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<authresult><result>0</result><userData>"
                + hinetEvents.size() + "</userData></authresult>";
        send(exchange, 200, "text/xml", reply);
    }

    // ---- Beacon-notify library server (ServerConnection): form posts of LicenseKey and Data ----

    private static final List<String> notifyLogs = Collections.synchronizedList(new ArrayList<>());

    /** Every click and detection log posted under /notify/, as "<name>\n\n<JSON>" (detection logs unpacked). */
    public static List<String> notifyLogs() {
        return notifyLogs;
    }

    /**
     * VerifyLicenseKey always refuses (MessageCode 1, URL-encoded JSON). CheckoutProjectUpdateTime?ProjectId= answers
     * <xml>time</xml>; DownloadBeaconTable / DownloadBeaconEvent answer the project's beacons (and, for events, its
     * events) from notify-data.json as Base64 of [4-byte little-endian length][gzip(JSON)] inside an XML element, or
     * an empty element for an unknown project. The two logs are kept.
     */
    private static void notify(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/notify/".length());
        // This call is answered for any method, before the body is read. The project is chosen by
        // the query's ProjectId, and an unknown project gets 404.
        if (name.equals("CheckoutProjectUpdateTime")) {
            JsonObject project = object("notify-data.json").getAsJsonObject(query(exchange.getRequestURI().getRawQuery()).get("ProjectId"));
            if (project == null)
                send(exchange, 404, "text/plain", "");
            else
                send(exchange, 200, "text/xml", "<xml>" + project.get("updatetime").getAsString() + "</xml>");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "");
            return;
        }
        // The body is parsed as a URL-encoded form with the same parser used for query strings.
        Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // A missing Data field becomes the text "null".
        String data = String.valueOf(form.get("Data"));
        switch (name) {
            case "VerifyLicenseKey": {
                JsonObject information = new JsonObject();
                information.addProperty("MessageCode", "1");
                information.addProperty("MessageText", "License key refused");
                JsonObject answer = new JsonObject();
                answer.add("Information", information);
                answer.add("mProjectInfoList", new JsonArray());
                // The JSON, such as {"Information":{"MessageCode":"1",...},"mProjectInfoList":[]},
                // is sent URL-encoded as text/plain.
                send(exchange, 200, "text/plain", URLEncoder.encode(answer.toString(), StandardCharsets.UTF_8));
                return;
            }
            case "DownloadBeaconTable":
            case "DownloadBeaconEvent": {
                // Data must be a JSON object. Its projectid is read as a string and used as the
                // key into notify-data.json.
                JsonElement projectId = JsonParser.parseString(data).getAsJsonObject().get("projectid");
                JsonObject project = projectId == null ? null : object("notify-data.json").getAsJsonObject(projectId.getAsString());
                if (project == null) {
                    send(exchange, 200, "text/xml", "<string xmlns=\"urn:notify\" />");
                    return;
                }
                JsonObject answer = new JsonObject();
                answer.add("beacon_list", project.get("beacon_list"));
                // DownloadBeaconTable always gets an empty event_list; only DownloadBeaconEvent
                // gets the project's events.
                answer.add("event_list", name.equals("DownloadBeaconEvent") ? project.get("event_list") : new JsonArray());
                String json = served(exchange, answer.toString());
                ByteArrayOutputStream packed = new ByteArrayOutputStream();
                // The prefix is json.length() as a little-endian int. A 300-character JSON, 0x12C,
                // gives the bytes 2C 01 00 00.
                packed.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(json.length()).array());
                // Closing the gzip stream through try-with-resources writes its trailer into
                // packed before toByteArray reads it.
                try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
                    gzip.write(json.getBytes(StandardCharsets.UTF_8));
                }
                send(exchange, 200, "text/xml", "<string xmlns=\"urn:notify\">" + Base64.getEncoder().encodeToString(packed.toByteArray()) + "</string>");
                return;
            }
            case "SendLogTriggerBeaconEvent":
                // Click logs are kept exactly as posted.
                notifyLogs.add(name + "\n\n" + data);
                send(exchange, 200, "text/plain", "");
                return;
            case "SendLogBeaconInfo": {
                // This reverses the packing of the download answers: the first 4 bytes are skipped
                // without being checked, and the rest is gunzipped.
                byte[] packed = Base64.getDecoder().decode(data);
                try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(packed, 4, packed.length - 4))) {
                    notifyLogs.add(name + "\n\n" + new String(gzip.readAllBytes(), StandardCharsets.UTF_8));
                }
                send(exchange, 200, "text/plain", "");
                return;
            }
        }
        // A POST with any other name gets 404.
        send(exchange, 404, "text/plain", "");
    }

    // ---- SyreNo SOAP service (BeaconReporter): SOAP 1.1 calls posted to /soap ----

    private static final List<String> soapCalls = Collections.synchronizedList(new ArrayList<>());
    /**
     * These fields are volatile, so a change made by a test thread is seen by the handler threads
     * without locking.
     */
    private static volatile boolean usageReportsSuspended;
    /**
     * The last call wins. A call sent without an Authorization header sets this to null.
     */
    private static volatile String soapAuthorization;

    /** Every SOAP envelope posted to /soap, oldest first. */
    public static List<String> soapCalls() {
        return soapCalls;
    }

    /** The Authorization header of the last call posted to /soap. */
    public static String soapAuthorization() {
        return soapAuthorization;
    }

    /** While true, usageReport and usageReportBatch answer "-3", which tells the SDK to suspend. */
    public static void suspendUsageReports(boolean suspended) {
        usageReportsSuspended = suspended;
    }

    /**
     * Keeps the envelope and answers the call in it from what was posted. requestAD: an advertisement naming the
     * posted beacon type and ID, with a URL on this server; syncADBeaconType: one range holding every beacon type
     * (0-255); usageReport and usageReportBatch: the number of records posted, or "-3" while
     * suspendUsageReports(true) is in force.
     */
    private static void soap(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        // The envelope is kept before parsing, so a malformed one still shows up in soapCalls.
        soapCalls.add(body);
        soapAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
        Element call;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(new InputSource(new StringReader(body))).getDocumentElement();
            // The envelope's first element child is taken as the Body, and that element's first
            // element child as the call, so no Header may come first. An envelope without element
            // children makes firstElement return null, and the resulting exception also yields the
            // 400 answer.
            call = firstElement(firstElement(envelope));
        } catch (Exception e) {
            send(exchange, 400, "text/plain", "not a SOAP envelope");
            return;
        }
        // With namespace-aware parsing, getLocalName drops the prefix, so n0:requestAD gives
        // requestAD. Without setNamespaceAware(true), getLocalName would return null.
        String action = call.getLocalName();
        String answer;
        switch (action) {
            case "requestAD": {
                String type = xml(call.getElementsByTagName("beaconType").item(0).getTextContent());
                String id = xml(call.getElementsByTagName("beaconID").item(0).getTextContent());
                // For type 1 and ID 42 the message is "Beacon 1/42" and the URL is
                // <origin>/soap/ad/1/42. Both values are escaped first.
                answer = "<return><advertisingMessage>Beacon " + type + "/" + id + "</advertisingMessage><advertisingUrl>"
                        + origin(exchange) + "/soap/ad/" + type + "/" + id + "</advertisingUrl></return>";
                break;
            }
            case "syncADBeaconType":
                answer = "<return><start>0</start><ending>255</ending></return>";
                break;
            case "usageReport":
                answer = "<return>" + (usageReportsSuspended ? "-3" : "1") + "</return>";
                break;
            case "usageReportBatch":
                // The count is the number of elements named item anywhere inside the call, so
                // three <item> records answer 3.
                answer = "<return>" + (usageReportsSuspended ? "-3" : String.valueOf(call.getElementsByTagName("item").getLength())) + "</return>";
                break;
            default:
                send(exchange, 500, "text/plain", "unknown action " + action);
                return;
        }
        // The reply element is the action name plus Response, in the namespace of the posted call,
        // with the answer inside it.
        send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><ns:" + action + "Response xmlns:ns=\"" + xml(call.getNamespaceURI()) + "\">" + answer + "</ns:" + action
                + "Response></soap:Body></soap:Envelope>");
    }

    /**
     * Text and comment nodes, such as whitespace between tags, are skipped. The result is null
     * when no element child exists.
     */
    private static Element firstElement(Element parent) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
            if (child instanceof Element)
                return (Element) child;
        return null;
    }

    private static String xml(String text) {
        // & is replaced first, so the entities added by the later replacements are not escaped a
        // second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small one-colour PNG for any /images/<name>.png; the colour follows the name. */
    private static void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Any other path under /images/ gets 404.
        if (!path.endsWith(".png")) {
            send(exchange, 404, "text/plain", "");
            return;
        }
        byte[] png = images.computeIfAbsent(path, key -> {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            // The hue comes from the low 8 bits of the path's hashCode, one of 256 hues, with
            // fixed saturation and brightness. The same name always gets the same colour, but
            // different names may share one.
            int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
            for (int y = 0; y < image.getHeight(); y++)
                for (int x = 0; x < image.getWidth(); x++)
                    image.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                // An in-memory write is rethrown unchecked because the function passed to
                // computeIfAbsent cannot throw checked exceptions.
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
        send(exchange, 200, "image/png", png);
    }

    /** The distinct values of one list field over all restaurants, as a JSON array of strings. */
    private static String typeList(String field) throws IOException {
        // A LinkedHashSet keeps first-seen order and drops repeats. Restaurants with ["A","B"] and
        // ["B","C"] give ["A","B","C"].
        Set<String> types = new LinkedHashSet<>();
        for (JsonElement restaurant : JsonParser.parseString(read("restaurants.json")).getAsJsonArray())
            for (JsonElement type : restaurant.getAsJsonObject().getAsJsonArray(field))
                types.add(type.getAsString());
        return gson.toJson(types);
    }

    private static JsonObject photo(String url, String message) {
        JsonObject photo = new JsonObject();
        photo.addProperty("Url", url);
        photo.addProperty("PhotoMessage", message);
        return photo;
    }

    private static String read(String file) throws IOException {
        // The file is read on every call, so edits in the data folder show up on the next request
        // without a restart.
        return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
    }

    private static JsonObject object(String file) throws IOException {
        return JsonParser.parseString(read(file)).getAsJsonObject();
    }

    /** The data text with each "/images/..." value turned into a URL on this server. */
    private static String served(HttpExchange exchange, String text) {
        return text.replace("\"/images/", "\"" + origin(exchange) + "/images/");
    }

    private static String origin(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        // The Host header is used as sent, port included. Without one, the loopback address and
        // the bound port are used.
        return "http://" + (host == null ? "127.0.0.1:" + server.getAddress().getPort() : host);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null)
            return query;
        // Each pair is split at its first '=', so "Id=5&x" gives Id=5 and x="". A repeated key
        // keeps its last value, and URLDecoder turns + into a space.
        for (String pair : rawQuery.split("&")) {
            int separator = pair.indexOf('=');
            String key = separator < 0 ? pair : pair.substring(0, separator);
            String value = separator < 0 ? "" : pair.substring(separator + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int boundaryAt = contentType.indexOf("boundary=");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (boundaryAt < 0)
            return parts;
        // For the header multipart/form-data; boundary="abc"; charset=x, this gives abc.
        String boundary = contentType.substring(boundaryAt + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] text = new byte[body.length + 2];
        text[0] = '\r';
        // Every delimiter is CRLF--boundary. Prepending CRLF lets the first boundary, which opens
        // the body without one, match the same pattern.
        text[1] = '\n';
        System.arraycopy(body, 0, text, 2, body.length);
        int start = indexOf(text, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // Parsing stops at the closing delimiter, which is the boundary followed by --, or
            // when fewer than two bytes remain.
            if (partStart + 2 > text.length || (text[partStart] == '-' && text[partStart + 1] == '-'))
                break;
            int end = indexOf(text, delimiter, partStart);
            int headersEnd = indexOf(text, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            // A part whose blank line lies beyond the next delimiter, or a body without a later
            // delimiter, ends the parsing. Parts read so far are kept.
            if (end < 0 || headersEnd < 0 || headersEnd > end)
                break;
            String headers = new String(text, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                // The name is the text between name=" and the next quote.
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                // The value is the bytes after the blank line, up to the CRLF that begins the next
                // delimiter, so that CRLF is not part of the value. A repeated name keeps its last
                // value.
                byte[] value = new byte[end - headersEnd - 4];
                System.arraycopy(text, headersEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            // The next search starts at the delimiter that ended this part.
            start = end;
        }
        return parts;
    }

    private static int indexOf(byte[] text, byte[] pattern, int from) {
        // This is a plain byte-by-byte search. It returns the first match at or after from, or -1
        // when there is none.
        for (int i = from; i <= text.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && text[i + j] == pattern[j])
                j++;
            if (j == pattern.length)
                return i;
        }
        return -1;
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        // Every text answer gets charset=utf-8 appended to its type, matching the UTF-8 bytes
        // sent.
        send(exchange, status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // An empty body is announced with length -1, which HttpServer takes as no response body.
        // Otherwise the exact length is sent.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
