// Stand-in for the Tiddle API server, the app's backend: the paths of TiddleApi under /api on 127.0.0.1, state in memory.
package com.calraria.apiserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's backend: access codes, users, tokens, chats, messages and uploaded files, all in memory.
 * Requests are handled one at a time on the server's dispatcher thread. Uploaded files are served
 * back without a token under /api/files/.
 */
public class ApiServer {

    /**
     * Messages a sender may send to a participant who never logged in; each later one is stored
     * and answered with STATUS_OVER_LIMIT.
     */
    static final int NOT_LOGGED_IN_MESSAGE_LIMIT = 5;
    static final int STATUS_OVER_LIMIT = 215;

    /**
     * The app's wire rules (Utils.provideGsonBuilder); transient fields stay on the server.
     */
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .create();
    private final Random random = new SecureRandom();
    private final Map<String, String> accessCodes = new HashMap<>();
    private final Map<String, User> usersByPhoneNumber = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<Long, Chat> chats = new LinkedHashMap<>();
    private final Map<Long, Attachment> attachments = new HashMap<>();
    private final Map<Long, Part> files = new HashMap<>();
    /**
     * Messages sent so far, keyed by "senderId>receiverId", to receivers who never logged in.
     */
    private final Map<String, Integer> sentToNotLoggedIn = new HashMap<>();
    private long lastId;
    private HttpServer server;

    static class User {
        long id;
        String username;
        String phoneNumber;
        transient boolean loggedIn;
    }

    static class Attachment {
        long id;
        String thumbUrl;
        String data;
        String fileType;
    }

    static class Message {
        long id;
        long chatId;
        String text;
        boolean sent;
        List<Attachment> attachments;
        long senderId;
        Date createdAt;
    }

    /**
     * A chat as one participant gets it (see view); the transient fields are the stored chat's
     * state shared by all participants.
     */
    static class Chat {
        long id;
        String chatName;
        List<User> participants;
        User creator;
        Date lastReadAt;
        Date receiverLastReadAt;
        Date lastMessageAt;
        String chatType;
        List<Message> messages;
        transient Date createdAt;
        transient final Map<Long, Date> readMarks = new HashMap<>();
        transient final Map<Long, Date> clearedAt = new HashMap<>();
        transient final List<Message> history = new ArrayList<>();
    }

    /**
     * One part of a multipart request: an uploaded file or a plain value.
     */
    static class Part {
        String fileName;
        byte[] content;
    }

    static class ApiException extends Exception {
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * Starts serving on 127.0.0.1 at the given port (0 picks a free one) and returns the bound port.
     */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Starts the server on the port of args[0] (8080 without it) and prints its address.
     */
    public static void main(String[] args) throws IOException {
        int port = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://127.0.0.1:" + port + "/api");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api".length());
            if (path.startsWith("/files/")) {
                serveFile(exchange, Long.parseLong(path.split("/")[2]));
                return;
            }
            String route = exchange.getRequestMethod() + " " + path.replaceAll("/\\d+", "/{id}");
            User caller = usersByToken.get(exchange.getRequestHeaders().getFirst("Authorization"));
            if (caller == null && !route.equals("POST /v1/auth/request_access_code") && !route.equals("POST /v1/auth/login")) {
                throw new ApiException(401, "missing or wrong token");
            }
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readBody(exchange.getRequestBody());
            boolean multipart = contentType != null && contentType.startsWith("multipart/");
            JsonElement parsed = multipart || body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            JsonObject json = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            String[] segments = path.split("/");
            long id = segments.length > 3 && route.contains("{id}") ? Long.parseLong(segments[3]) : 0;
            switch (route) {
                case "POST /v1/auth/request_access_code":
                    requestAccessCode(json.get("phone_number").getAsString());
                    send(exchange, 200, new JsonObject());
                    break;
                case "POST /v1/auth/login":
                    send(exchange, 200, login(string(json, "phone_number"), string(json, "access_code")));
                    break;
                case "POST /v1/auth/logout":
                    usersByToken.remove(exchange.getRequestHeaders().getFirst("Authorization"));
                    send(exchange, 200, new JsonObject());
                    break;
                case "POST /v1/users/invite":
                    send(exchange, 200, new JsonObject());
                    break;
                case "GET /v1/chats":
                    send(exchange, 200, chatsOf(caller, Collections.<Long, Date>emptyMap()));
                    break;
                case "POST /v1/chats":
                    send(exchange, 200, addChat(caller, json));
                    break;
                case "POST /v1/chats/updates":
                    Map<Long, Date> known = new HashMap<>();
                    for (JsonElement item : json.getAsJsonArray("chats")) {
                        JsonObject chatUpdate = item.getAsJsonObject();
                        known.put(chatUpdate.get("chat_id").getAsLong(), gson.fromJson(chatUpdate.get("last_message_at"), Date.class));
                    }
                    send(exchange, 200, chatsOf(caller, known));
                    break;
                case "GET /v1/chats/{id}":
                    Chat chat = participantChat(id, caller);
                    send(exchange, 200, view(chat, caller, visibleMessages(chat, caller, null, null)));
                    break;
                case "PUT /v1/chats/{id}":
                    chat = participantChat(id, caller);
                    chat.readMarks.put(caller.id, gson.fromJson(json.get("last_read_at"), Date.class));
                    send(exchange, 200, view(chat, caller, null));
                    break;
                case "DELETE /v1/chats/{id}/history":
                    participantChat(id, caller).clearedAt.put(caller.id, new Date());
                    send(exchange, 200, new JsonObject());
                    break;
                case "GET /v1/messages":
                    send(exchange, 200, messagesBefore(caller, query(exchange)));
                    break;
                case "POST /v1/messages":
                    postMessage(exchange, caller, json);
                    break;
                case "POST /v1/attachments":
                    send(exchange, 200, multipart ? addFileAttachment(multipart(body, contentType)) : addLocationAttachment(json));
                    break;
                default:
                    throw new ApiException(404, "no such path");
            }
        } catch (ApiException e) {
            send(exchange, e.status, Collections.singletonMap("error", e.getMessage()));
        } catch (Exception e) {
            send(exchange, 400, Collections.singletonMap("error", e.toString()));
        }
    }

    /**
     * Makes a 4-digit code for the number and prints it in place of the SMS.
     */
    private void requestAccessCode(String phoneNumber) {
        String code = String.format(Locale.US, "%04d", random.nextInt(10000));
        accessCodes.put(phoneNumber, code);
        System.out.println("access code for " + phoneNumber + ": " + code);
    }

    /**
     * Checks the code (used once), creates the user on first login and answers the new token and the user.
     */
    private JsonObject login(String phoneNumber, String accessCode) throws ApiException {
        String code = accessCodes.get(phoneNumber);
        if (code == null || !code.equals(accessCode)) {
            throw new ApiException(403, "access code does not match");
        }
        accessCodes.remove(phoneNumber);
        User user = user(phoneNumber);
        user.loggedIn = true;
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.add("user", gson.toJsonTree(user));
        return answer;
    }

    /**
     * The caller and the users of the given numbers (made for unknown numbers); "pair" unless a
     * chat_type is sent.
     */
    private Chat addChat(User caller, JsonObject json) {
        Chat chat = new Chat();
        chat.id = ++lastId;
        chat.chatName = string(json, "chat_name");
        chat.chatType = json.has("chat_type") ? json.get("chat_type").getAsString() : "pair";
        chat.creator = caller;
        chat.participants = new ArrayList<>();
        chat.participants.add(caller);
        for (JsonElement phoneNumber : json.getAsJsonArray("participants")) {
            User user = user(phoneNumber.getAsString());
            if (!chat.participants.contains(user)) {
                chat.participants.add(user);
            }
        }
        chat.createdAt = new Date();
        chat.lastMessageAt = chat.createdAt;
        chats.put(chat.id, chat);
        return view(chat, caller, chat.history);
    }

    /**
     * The caller's chats, each with its messages newer than the last_message_at the client knows
     * (all of them for a chat it does not know). A chat whose history the caller deleted is left
     * out until it gets a new message.
     */
    private List<Chat> chatsOf(User caller, Map<Long, Date> known) {
        List<Chat> answer = new ArrayList<>();
        for (Chat chat : chats.values()) {
            if (chat.participants.contains(caller)
                    && (!chat.clearedAt.containsKey(caller.id) || !visibleMessages(chat, caller, null, null).isEmpty())) {
                answer.add(view(chat, caller, visibleMessages(chat, caller, known.get(chat.id), null)));
            }
        }
        return answer;
    }

    /**
     * Up to limit of the chat's messages created before the end of the second that "before" names
     * (Date.toString() form, whole seconds), oldest first.
     */
    private List<Message> messagesBefore(User caller, Map<String, String> query) throws Exception {
        Chat chat = participantChat(Long.parseLong(query.get("chat_id")), caller);
        Date before = query.containsKey("before") ? new Date(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)
                .parse(query.get("before")).getTime() + 1000) : null;
        List<Message> older = visibleMessages(chat, caller, null, before);
        return new ArrayList<>(older.subList(Math.max(0, older.size() - Integer.parseInt(query.get("limit"))), older.size()));
    }

    /**
     * Stores the message and answers it, with status 215 once the sender has sent a participant
     * who never logged in more than NOT_LOGGED_IN_MESSAGE_LIMIT messages.
     */
    private void postMessage(HttpExchange exchange, User caller, JsonObject json) throws ApiException, IOException {
        Chat chat = participantChat(json.get("chat_id").getAsLong(), caller);
        Message message = new Message();
        message.id = ++lastId;
        message.chatId = chat.id;
        message.text = string(json, "text");
        message.sent = true;
        message.senderId = caller.id;
        message.createdAt = new Date();
        message.attachments = new ArrayList<>();
        if (json.has("attachments")) {
            for (JsonElement attachmentId : json.getAsJsonArray("attachments")) {
                message.attachments.add(attachments.get(attachmentId.getAsLong()));
            }
        }
        chat.history.add(message);
        chat.lastMessageAt = message.createdAt;
        boolean overLimit = false;
        for (User participant : chat.participants) {
            if (participant != caller && !participant.loggedIn) {
                overLimit |= sentToNotLoggedIn.merge(caller.id + ">" + participant.id, 1, Integer::sum) > NOT_LOGGED_IN_MESSAGE_LIMIT;
            }
        }
        send(exchange, overLimit ? STATUS_OVER_LIMIT : 200, message);
    }

    /**
     * Keeps the part "file" and answers its URL in data (and in thumb_url for an image).
     */
    private Attachment addFileAttachment(Map<String, Part> parts) throws IOException {
        Attachment attachment = new Attachment();
        attachment.id = ++lastId;
        attachment.fileType = new String(parts.get("file_type").content, StandardCharsets.UTF_8);
        Part file = parts.get("file");
        files.put(attachment.id, file);
        attachment.data = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/files/" + attachment.id + "/"
                + URLEncoder.encode(file.fileName, "UTF-8").replace("+", "%20");
        if ("image".equals(attachment.fileType)) {
            attachment.thumbUrl = attachment.data;
        }
        attachments.put(attachment.id, attachment);
        return attachment;
    }

    /**
     * data holds {"t": latitude, "l": longitude} as strings, the form ChatActivity reads.
     */
    private Attachment addLocationAttachment(JsonObject json) {
        JsonObject location = json.getAsJsonObject("location");
        JsonObject data = new JsonObject();
        data.addProperty("t", location.get("t").getAsString());
        data.addProperty("l", location.get("l").getAsString());
        Attachment attachment = new Attachment();
        attachment.id = ++lastId;
        attachment.fileType = string(json, "file_type");
        attachment.data = data.toString();
        attachments.put(attachment.id, attachment);
        return attachment;
    }

    private void serveFile(HttpExchange exchange, long id) throws IOException {
        Part file = files.get(id);
        if (file == null) {
            send(exchange, 404, Collections.singletonMap("error", "no such file"));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.fileName);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, file.content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file.content);
        }
    }

    /**
     * The chat as the caller gets it: its own read mark as last_read_at, the latest mark of the
     * others (the chat's creation before any) as receiver_last_read_at, and the given messages.
     */
    private Chat view(Chat chat, User caller, List<Message> messages) {
        Chat view = new Chat();
        view.id = chat.id;
        view.chatName = chat.chatName;
        view.participants = chat.participants;
        view.creator = chat.creator;
        view.chatType = chat.chatType;
        view.lastMessageAt = chat.lastMessageAt;
        view.lastReadAt = chat.readMarks.get(caller.id);
        view.receiverLastReadAt = chat.createdAt;
        for (Map.Entry<Long, Date> mark : chat.readMarks.entrySet()) {
            if (mark.getKey() != caller.id && mark.getValue().after(view.receiverLastReadAt)) {
                view.receiverLastReadAt = mark.getValue();
            }
        }
        view.messages = messages;
        return view;
    }

    /**
     * The chat's messages after the caller's deletion of its history, created after "after" and
     * before "before" (either may be null), oldest first.
     */
    private List<Message> visibleMessages(Chat chat, User caller, Date after, Date before) {
        Date cleared = chat.clearedAt.get(caller.id);
        List<Message> messages = new ArrayList<>();
        for (Message message : chat.history) {
            if ((cleared == null || message.createdAt.after(cleared)) && (after == null || message.createdAt.after(after))
                    && (before == null || message.createdAt.before(before))) {
                messages.add(message);
            }
        }
        return messages;
    }

    private Chat participantChat(long id, User caller) throws ApiException {
        Chat chat = chats.get(id);
        if (chat == null || !chat.participants.contains(caller)) {
            throw new ApiException(404, "no such chat");
        }
        return chat;
    }

    private User user(String phoneNumber) {
        User user = usersByPhoneNumber.get(phoneNumber);
        if (user == null) {
            user = new User();
            user.id = ++lastId;
            user.phoneNumber = phoneNumber;
            usersByPhoneNumber.put(phoneNumber, user);
        }
        return user;
    }

    private static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    /**
     * The parts of a multipart/form-data body by name. The body is read as ISO-8859-1, one char
     * per byte, so string offsets are byte offsets.
     */
    private static Map<String, Part> multipart(byte[] body, String contentType) {
        String delimiter = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int start = text.indexOf(delimiter);
        while (start >= 0 && !text.startsWith("--", start + delimiter.length())) {
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int end = text.indexOf("\r\n" + delimiter, headersEnd);
            String headers = text.substring(start, headersEnd);
            Part part = new Part();
            part.fileName = headerParameter(headers, "filename");
            part.content = text.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            parts.put(headerParameter(headers, "name"), part);
            start = end + 2;
        }
        return parts;
    }

    private static String headerParameter(String headers, String name) {
        Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private void send(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
