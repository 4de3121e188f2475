// StubServer: a stand-in for the app's servers, used when they cannot be reached (tests).
// It answers for www.astro-service.example (horoscope, tarot, numerology, dreams ...),
// www.stats-portal.example (experts), feed-host.example (charms feed), the mailing-list host
// panel.sendmsg.co.il and the image URLs they hand out. Clients reach it as an HTTP proxy:
// plain http arrives as absolute-form requests, https as CONNECT followed by TLS with our own
// certificate. Every answer is computed from the request, today's date and the texts in data/.
//
// Run: java StubServer.java DATA_DIR KEYSTORE.p12 PASSWORD PORT_FILE
// It binds 127.0.0.1 on a free port and writes that port to PORT_FILE once it accepts requests.

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.text.Normalizer;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

public class StubServer {

    static final String ASTRO = "www.astro-service.example";
    static final String STATS = "www.stats-portal.example";
    static final String FEED = "feed-host.example";
    static final String PANEL = "panel.sendmsg.co.il";
    static final String XML = "text/xml; charset=UTF-8";
    static final String HTML = "text/html; charset=UTF-8";
    static final String[] WEEKDAYS = {"poniedziałek", "wtorek", "środa", "czwartek", "piątek", "sobota", "niedziela"};
    static final DateTimeFormatter SLASH = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter DOTS = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    static final Random RANDOM = new Random();

    static Path dataDir;
    static SSLSocketFactory tls;

    record Reply(int status, String type, byte[] body) {
        static Reply text(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
        static Reply error(int status, String message) {
            return text(status, HTML, "<html><body>" + status + " " + esc(message) + "</body></html>");
        }
    }

    record Request(String method, String host, String path, Map<String, String> params) {
        String param(String name) {
            return params.getOrDefault(name, "");
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: java StubServer.java DATA_DIR KEYSTORE.p12 PASSWORD PORT_FILE");
            System.exit(2);
        }
        dataDir = Paths.get(args[0]);
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(args[1]))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        tls = context.getSocketFactory();

        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Path portFile = Paths.get(args[3]);
        Path tmp = Paths.get(args[3] + ".tmp");
        Files.writeString(tmp, server.getLocalPort() + "\n");
        Files.move(tmp, portFile, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        System.out.println("StubServer listening on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    // ---- HTTP plumbing ----

    static void serve(Socket socket) {
        try (socket) {
            socket.setSoTimeout(30_000);
            InputStream in = socket.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if (line.length < 3) {
                return;
            }
            // After the 200 answer to CONNECT, a real HTTP proxy would relay the tunnel's bytes to
            // the named host. This stub does the TLS handshake itself with the certificate from
            // its keystore, so the client has to trust that certificate. It ignores the port and
            // answers only the first request inside the tunnel.
            if (line[0].equals("CONNECT")) {
                String host = line[1].replaceFirst(":\\d+$", "");
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                try (SSLSocket secure = (SSLSocket) tls.createSocket(socket, null, true)) {
                    InputStream sin = secure.getInputStream();
                    String[] inner = readLine(sin).split(" ");
                    Map<String, String> innerHeaders = readHeaders(sin);
                    if (inner.length >= 3) {
                        answer(secure.getOutputStream(), inner[0], host, inner[1], innerHeaders, sin);
                    }
                }
            } else {
                // A real proxy forwards a plain request to its host. Here the request is answered
                // locally, and a request in origin-form takes its host from the Host header.
                answer(socket.getOutputStream(), line[0], headers.getOrDefault("host", ""), line[1], headers, in);
            }
        } catch (Exception e) {
            System.out.println("StubServer: " + e);
        }
    }

    static void answer(OutputStream out, String method, String host, String target,
            Map<String, String> headers, InputStream in) throws IOException {
        if (target.startsWith("http://") || target.startsWith("https://")) {
            String rest = target.substring(target.indexOf("//") + 2);
            int slash = rest.indexOf('/');
            host = slash < 0 ? rest : rest.substring(0, slash);
            target = slash < 0 ? "/" : rest.substring(slash);
        }
        host = host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+$", "");
        Reply reply;
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(q < 0 ? "" : target.substring(q + 1), params);
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0").trim());
            // Only a Content-Length body is read. A chunked request body is not decoded, unlike
            // HTTP/1.1 servers, which must accept chunked transfer coding. Its bytes are left
            // unread and none of its form fields reach the parameters.
            parseForm(new String(in.readNBytes(length), StandardCharsets.UTF_8), params);
            reply = route(new Request(method, host, path, params));
        } catch (IllegalArgumentException e) {
            reply = Reply.error(400, "Zły parametr: " + e.getMessage());
        }
        System.out.println(method + " " + host + target + " -> " + reply.status());
        String reason = switch (reply.status()) {
            case 200 -> "OK";
            case 400 -> "Bad Request";
            default -> "Not Found";
        };
        String head = "HTTP/1.1 " + reply.status() + " " + reason + "\r\n"
                + "Content-Type: " + reply.type() + "\r\n"
                + "Content-Length: " + reply.body().length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply.body());
        out.flush();
    }

    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) {
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    // ---- routing ----

    static Reply route(Request r) throws IOException {
        String where = r.host() + r.path();
        if (where.startsWith(ASTRO + "/images/card/")) {
            return png(where.substring((ASTRO + "/images/card/").length()), 60, 100);
        }
        if (where.startsWith(STATS + "/images/expert/")) {
            return png(where.substring((STATS + "/images/expert/").length()), 60, 100);
        }
        return switch (where) {
            case ASTRO + "/toapp/calDailyAndWeeklyHoroscope/par" -> horoscope(r.param("kind"));
            case ASTRO + "/toapp/calTarotCards/par" -> tarot();
            case ASTRO + "/toapp/calName/par" -> nameNumber(r.param("firstname"), r.param("lastname"));
            case ASTRO + "/toapp/calDestinyByBirthDate/par" -> destiny(r);
            case ASTRO + "/toapp/calPartnershipMatch/par" -> partnership(r);
            case ASTRO + "/toapp/calDailyWisdomPhrase/par" -> byDayOfYear("wisdom.txt");
            case ASTRO + "/toapp/calDayTip" -> byDayOfYear("tips.txt");
            case ASTRO + "/toapp/calDest" -> luckyDays();
            case ASTRO + "/toapp/calDayRecommendations/table_only" -> weekTable();
            case ASTRO + "/toapp/calDream/par" -> dreams(r.param("later").trim());
            case STATS + "/alluser.php" -> experts();
            case FEED + "/traits/board.rss" -> charms();
            case PANEL + "/AddUserFromSite.aspx" -> subscribe(r.param("eMail").trim(), r.param("1").trim());
            default -> Reply.error(404, "Nie znaleziono");
        };
    }

    // ---- endpoints ----

    static Reply horoscope(String kind) throws IOException {
        boolean week = kind.equals("week");
        if (!week && !kind.equals("day")) {
            return Reply.error(400, "kind musi być day albo week");
        }
        LocalDate today = LocalDate.now();
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        String period = week ? monday.format(SLASH) + "-" + monday.plusDays(6).format(SLASH) : today.format(SLASH);
        String scope = week ? "Horoskop tygodniowy" : "Horoskop dzienny";
        List<List<String>> parts = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
        for (String[] p : rows("horoscope.txt")) {
            parts.get(Integer.parseInt(p[0]) - 1).add(p[1]);
        }
        StringBuilder items = new StringBuilder();
        for (String[] sign : rows("signs.txt")) {
            String seed = sign[0] + "|" + kind + "|" + (week ? monday : today);
            StringBuilder text = new StringBuilder(sign[0] + (week ? ", tydzień " : ", dzień ") + period + ": ");
            for (int i = 0; i < parts.size(); i++) {
                text.append(i > 0 ? " " : "").append(pick(parts.get(i), seed + "#" + i));
            }
            items.append(item("title", sign[0] + " – " + scope.toLowerCase(Locale.ROOT),
                    "sign_name", sign[0], "sign_caption", sign[1], "sign_dates_label", sign[2],
                    "scope_name", kind, "scope_caption", scope + " " + period, "description", text.toString()));
        }
        return xml(items.toString());
    }

    static Reply tarot() throws IOException {
        List<String[]> deck = rows("cards.txt");
        int n = RANDOM.nextInt(deck.size()) + 1;
        String[] card = deck.get(n - 1);
        return xml(item("title", card[0], "eng_title", card[1],
                "img_url", "http://" + ASTRO + "/images/card/" + n + ".png", "description", card[2]));
    }

    static Reply nameNumber(String first, String last) throws IOException {
        String name = (first.trim() + " " + last.trim()).trim();
        String letters = Normalizer.normalize(name.toLowerCase(Locale.ROOT).replace('ł', 'l'), Normalizer.Form.NFD);
        int sum = 0;
        for (char c : letters.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                sum += (c - 'a') % 9 + 1;
            }
        }
        if (sum == 0) {
            return Reply.error(400, "brak liter w imieniu");
        }
        int n = reduce(sum);
        return xml(item("title", "Liczba imienia " + n,
                "description", name + ": liczba imienia to " + n + ". " + numberText(n)));
    }

    static Reply destiny(Request r) throws IOException {
        LocalDate date = date(r, "");
        int n = destinyNumber(date);
        return xml(item("title", "Liczba przeznaczenia " + n,
                "description", "Data " + date.format(DOTS) + " daje liczbę przeznaczenia " + n + ". " + numberText(n)));
    }

    static Reply partnership(Request r) throws IOException {
        int a = destinyNumber(date(r, "1"));
        int b = destinyNumber(date(r, "2"));
        int m = reduce(a + b);
        String[] match = find(rows("match.txt"), String.valueOf(m));
        return xml(item("title", "Dopasowanie " + a + " i " + b + ": " + match[1],
                "description", "Liczby przeznaczenia partnerów to " + a + " i " + b + ", razem dają " + m
                        + ". Dopasowanie: " + match[1] + ". " + match[2]));
    }

    static Reply byDayOfYear(String file) throws IOException {
        List<String[]> rows = rows(file);
        String[] row = rows.get(LocalDate.now().getDayOfYear() % rows.size());
        return xml(item("title", row[0], "description", row[1]));
    }

    static Reply luckyDays() throws IOException {
        List<String[]> texts = rows("luck.txt");
        StringBuilder items = new StringBuilder();
        for (LocalDate day = LocalDate.now(), end = day.plusDays(2); day.isBefore(end); day = day.plusDays(1)) {
            int start = 8 + hash("hours|" + day) % 10;
            items.append(item("title", day.format(DOTS) + " " + weekday(day),
                    "description", pick(texts, "luck|" + day)[0],
                    "hours", String.format("%02d:00–%02d:00", start, start + 2)));
        }
        return xml(items.toString());
    }

    static Reply weekTable() {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        StringBuilder html = new StringBuilder("<table>\n<tr><th>Data</th><th>Dzień</th><th>Ocena</th></tr>\n");
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            int stars = 1 + hash("rating|" + day) % 5;
            html.append("<tr><td>").append(day.format(DOTS)).append("</td><td>").append(weekday(day))
                    .append("</td><td>").append("★".repeat(stars)).append("☆".repeat(5 - stars)).append("</td></tr>\n");
        }
        return Reply.text(200, HTML, html.append("</table>\n").toString());
    }

    static Reply dreams(String letter) throws IOException {
        StringBuilder items = new StringBuilder();
        String prefix = letter.toLowerCase(Locale.ROOT);
        for (String[] dream : rows("dreams.txt")) {
            if (!prefix.isEmpty() && dream[0].toLowerCase(Locale.ROOT).startsWith(prefix)) {
                items.append("<item>").append(el("title", dream[0]))
                        .append("<description><![CDATA[").append(dream[1].replace("]]>", "]]]]><![CDATA[>"))
                        .append("]]></description></item>");
            }
        }
        return xml(items.toString());
    }

    static Reply experts() throws IOException {
        StringBuilder items = new StringBuilder();
        List<String[]> rows = rows("experts.txt");
        for (int n = 1; n <= rows.size(); n++) {
            String[] e = rows.get(n - 1);
            items.append(item("title", e[0], "subtitle", e[1], "description", e[4],
                    "img_url", "http://" + STATS + "/images/expert/" + n + ".png", "gender", e[2], "extension", e[3]));
        }
        return xml(items.toString());
    }

    static Reply charms() throws IOException {
        StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
                + el("title", "Amulety i talizmany") + el("link", "http://" + FEED + "/traits/")
                + el("description", "Amulety przynoszące szczęście"));
        for (String[] charm : rows("charms.txt")) {
            feed.append(item("title", charm[0], "description", charm[1]));
        }
        return Reply.text(200, XML, feed.append("</channel></rss>").toString());
    }

    static Reply subscribe(String email, String name) {
        if (!EMAIL.matcher(email).matches()) {
            return Reply.text(200, HTML, "<html><body>BŁĄD: nieprawidłowy adres e-mail</body></html>");
        }
        String who = name.isEmpty() ? "" : " (" + esc(name) + ")";
        return Reply.text(200, HTML, "<html><body>OK: dodano adres " + esc(email) + who + "</body></html>");
    }

    static Reply png(String file, int width, int height) throws IOException {
        if (!file.matches("\\d{1,6}\\.png")) {
            return Reply.error(404, "Nie znaleziono");
        }
        int n = Integer.parseInt(file.substring(0, file.length() - 4));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((n * 0.137f) % 1f, 0.55f, 0.85f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return new Reply(200, "image/png", bytes.toByteArray());
    }

    // ---- numbers, dates and picks ----

    static LocalDate date(Request r, String suffix) {
        try {
            int year = Integer.parseInt(r.param("doy" + suffix).trim());
            if (year >= 1 && year <= 9999) {
                return LocalDate.of(year, Integer.parseInt(r.param("dom" + suffix).trim()),
                        Integer.parseInt(r.param("dob" + suffix).trim()));
            }
        } catch (NumberFormatException | DateTimeException e) {
            // reported below
        }
        throw new IllegalArgumentException("nieprawidłowa data" + (suffix.isEmpty() ? "" : " nr " + suffix));
    }

    static int destinyNumber(LocalDate d) {
        return reduce(d.getDayOfMonth() + d.getMonthValue() + d.getYear());
    }

    /** Sums the decimal digits until one digit is left; 0 stays 0. */
    static int reduce(int n) {
        while (n > 9) {
            n = String.valueOf(n).chars().map(c -> c - '0').sum();
        }
        return n;
    }

    static String numberText(int n) throws IOException {
        return find(rows("numbers.txt"), String.valueOf(n))[1];
    }

    static String weekday(LocalDate day) {
        return WEEKDAYS[day.getDayOfWeek().getValue() - 1];
    }

    /** A well-mixed non-negative hash, stable across runs. */
    static int hash(String seed) {
        int h = seed.hashCode();
        h = (h ^ (h >>> 16)) * 0x45d9f3b;
        h = (h ^ (h >>> 16)) * 0x45d9f3b;
        return (h ^ (h >>> 16)) & 0x7fffffff;
    }

    static <T> T pick(List<T> list, String seed) {
        return list.get(hash(seed) % list.size());
    }

    // ---- data files and XML ----

    /** The data file's lines, without blank lines and # comments, split at '|'. */
    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.trim().split("\\|"));
            }
        }
        return rows;
    }

    static String[] find(List<String[]> rows, String key) {
        return rows.stream().filter(row -> row[0].equals(key)).findFirst().orElseThrow();
    }

    static Reply xml(String items) {
        return Reply.text(200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel>" + items + "</channel></rss>");
    }

    static String item(String... namesAndValues) {
        StringBuilder item = new StringBuilder("<item>");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            item.append(el(namesAndValues[i], namesAndValues[i + 1]));
        }
        return item.append("</item>").toString();
    }

    static String el(String name, String value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
