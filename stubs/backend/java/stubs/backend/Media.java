// Stand-in for the backend's media side: the stream-engine script, HLS master/media playlists with MPEG-TS
// segments of silent AAC audio, solid-colour PNG posters and the update APK, all generated in code.
package stubs.backend;

import stubs.backend.BackendServer.HttpError;
import stubs.backend.Catalog.Content;
import stubs.backend.Catalog.Episode;
import stubs.backend.Catalog.Season;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubs.backend.Catalog.obj;

final class Media {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    static final String M3U8 = "application/vnd.apple.mpegurl";

    /** The ids one stream is for; season and episode are null for a film, dubberId 0 when none was chosen. */
    record StreamRequest(Content content, Season season, Episode episode, int dubberId) {
        String key() {
            return content.id + "-" + (season == null ? 0 : season.id) + "-" + (episode == null ? 0 : episode.id) + "-" + dubberId;
        }
    }

    private static final List<String> QUALITIES = List.of("480", "720");
    private static final int SEGMENTS = 16;

    private final Catalog catalog;
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    Media(Catalog catalog) {
        this.catalog = catalog;
    }

    // ---------------------------------------------------------------- streams

    /** GET /api/v3/contents/{id}/stream: StreamsResponse {masterManifest, streams:[{dash, hls, quality}]}. */
    Map<String, Object> streams(StreamRequest request, String base) {
        String prefix = base + "/media/" + request.key() + "/";
        List<Map<String, Object>> streams = new ArrayList<>();
        // The stream list always has exactly two HLS variants, 480 and 720, each with an empty
        // "dash" field, whatever qualities the title might have; all of them point back into this
        // server's /media paths.
        for (String q : QUALITIES) streams.add(obj("dash", "", "hls", prefix + q + "/index.m3u8", "quality", q));
        return obj("masterManifest", prefix + "master.m3u8", "streams", streams);
    }

    /** GET /api/v1/contents/{id}/trailer: {url}, the title's YouTube watch link from the data file; 404 for titles without one. */
    Map<String, Object> trailer(Content c, String base) {
        if (c.trailer == null) throw new HttpError(404, "Content " + c.id + " has no trailer");
        return obj("url", c.trailer);
    }

    /**
     * GET /api/v3/contents/{id}/stream-engine: a script for the app's JsEngine (oasis-jsbridge, ES5 is enough). It
     * defines a global createApi() whose parse() asks this server for the stream list of the requested episode over
     * XMLHttpRequest and resolves to an HLS master playlist with absolute variant URLs.
     */
    String engineScript(StreamRequest request, String base) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("base", base);
        config.put("contentId", String.valueOf(request.content().id));
        config.put("playlistId", String.valueOf(Catalog.playlistId(request.content())));
        config.put("seasonId", request.season() == null ? null : String.valueOf(request.season().id));
        config.put("episodeId", request.episode() == null ? null : String.valueOf(request.episode().id));
        config.put("dubberId", request.dubberId() == 0 ? null : String.valueOf(request.dubberId()));
        return "// Stream engine of the stand-in backend (stubs.backend): builds an HLS master playlist for one episode.\n"
                + "var ENGINE_REQUEST = " + BackendServer.GSON.toJson(config) + ";\n"
                + """
                function engineQuery(request) {
                  var names = ["playlistId", "seasonId", "episodeId", "dubberId"], parts = [];
                  for (var i = 0; i < names.length; i++) {
                    var value = request[names[i]];
                    if (value !== null && value !== undefined && value !== "") {
                      parts.push(encodeURIComponent(names[i]) + "=" + encodeURIComponent(value));
                    }
                  }
                  return parts.length ? "?" + parts.join("&") : "";
                }

                function buildMaster(data) {
                  if (!data || !data.streams || !data.streams.length) throw new Error("the backend returned no streams");
                  var streams = data.streams.slice().sort(function (a, b) {
                    return parseInt(a.quality, 10) - parseInt(b.quality, 10);
                  });
                  var lines = ["#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-INDEPENDENT-SEGMENTS"];
                  for (var i = 0; i < streams.length; i++) {
                    var url = streams[i].hls;
                    if (!/^https?:\\/\\//.test(url)) throw new Error("variant URL is not absolute: " + url);
                    var bandwidth = (parseInt(streams[i].quality, 10) || 480) * 100;
                    lines.push('#EXT-X-STREAM-INF:BANDWIDTH=' + bandwidth + ',CODECS="mp4a.40.2"');
                    lines.push(url);
                  }
                  return lines.join("\\n") + "\\n";
                }

                function createApi() {
                  return {
                    parse: function () {
                      return new Promise(function (resolve, reject) {
                        var url = ENGINE_REQUEST.base + "/api/v3/contents/" + encodeURIComponent(ENGINE_REQUEST.contentId)
                          + "/stream" + engineQuery(ENGINE_REQUEST);
                        var xhr = new XMLHttpRequest();
                        xhr.open("GET", url);
                        xhr.setRequestHeader("Accept", "application/json");
                        xhr.onload = function () {
                          if (xhr.status !== 200) {
                            reject(new Error("stream request failed: HTTP " + xhr.status + " " + xhr.responseText));
                            return;
                          }
                          try {
                            var master = buildMaster(JSON.parse(xhr.responseText).data);
                            console.log("stream engine: master playlist for content " + ENGINE_REQUEST.contentId + " ready");
                            resolve(master);
                          } catch (e) {
                            reject(e);
                          }
                        };
                        xhr.onerror = function () {
                          reject(new Error("stream request failed: " + xhr.responseText));
                        };
                        xhr.send();
                      });
                    }
                  };
                }
                """;
    }

    /** GET /media/{key}/master.m3u8: the same master playlist the engine script builds. */
    String masterPlaylist(String key, String base) {
        checkKey(key);
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-INDEPENDENT-SEGMENTS\n");
        for (String q : QUALITIES) {
            m3u8.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(Integer.parseInt(q) * 100).append(",CODECS=\"mp4a.40.2\"\n")
                    .append(base).append("/media/").append(key).append('/').append(q).append("/index.m3u8\n");
        }
        return m3u8.toString();
    }

    /** GET /media/{key}/{quality}/index.m3u8: a VOD media playlist of SEGMENTS segments. */
    String mediaPlaylist(String key, String quality, String base) {
        checkKey(key);
        checkQuality(quality);
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append((int) Math.ceil(Ts.SEGMENT_SECONDS)).append("\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        // Every title and episode gets the same fixed playlist of 16 segments, each 125 × 1024 /
        // 32000 = 4.0 seconds, so 64 seconds in total, regardless of the title's real runtime.
        for (int i = 0; i < SEGMENTS; i++) {
            m3u8.append(String.format(java.util.Locale.ROOT, "#EXTINF:%.3f,%n", Ts.SEGMENT_SECONDS))
                    .append(base).append("/media/").append(key).append('/').append(quality).append('/').append(i).append(".ts\n");
        }
        return m3u8.append("#EXT-X-ENDLIST\n").toString();
    }

    /** GET /media/{key}/{quality}/{n}.ts. */
    byte[] segment(String key, String quality, int index) {
        checkKey(key);
        checkQuality(quality);
        if (index >= SEGMENTS) throw new HttpError(404, "Segment " + index + " not found");
        // The segment bytes depend only on the index. The key and quality are checked but
        // otherwise ignored, so every title, episode, dubber and quality plays the same silent
        // audio with no video, cached once per index.
        return cache.computeIfAbsent("ts" + index, k -> Ts.segment(index));
    }

    private void checkKey(String key) {
        String[] ids = key.split("-", -1);
        try {
            Content c = ids.length == 4 ? catalog.findContent(Integer.parseInt(ids[0])) : null;
            int episode = ids.length == 4 ? Integer.parseInt(ids[2]) : 0;
            if (c == null || (episode != 0 && c.episode(episode) == null)) throw new HttpError(404, "Unknown stream " + key);
        } catch (NumberFormatException e) {
            throw new HttpError(404, "Unknown stream " + key);
        }
    }

    private static void checkQuality(String quality) {
        if (!QUALITIES.contains(quality)) throw new HttpError(404, "Unknown quality " + quality);
    }

    // ---------------------------------------------------------------- posters

    private static final Map<String, int[]> POSTER_SIZES = Map.of(
            "original", new int[]{400, 600}, "medium", new int[]{200, 300}, "thumbnail", new int[]{100, 150}, "backdrop", new int[]{640, 360});

    /** GET /posters/{id}/{size}.png: a solid PNG in the title's own colour. */
    byte[] contentPoster(int id, String size) {
        int position = catalog.data.contents.indexOf(catalog.content(id));
        int[] wh = POSTER_SIZES.get(size);
        Color color = Color.getHSBColor((float) position / catalog.data.contents.size(), 0.6f, position % 2 == 0 ? 0.85f : 0.6f);
        // The poster is a flat colour picked from the title's position in the catalog's content
        // list, not artwork. Titles next to each other alternate between brightness 0.85 and 0.6.
        return cache.computeIfAbsent("poster-" + id + "-" + size, k -> png(wh[0], wh[1], color));
    }

    /** GET /posters/collections/{id}.png. */
    byte[] collectionPoster(int id) {
        if (catalog.findCollection(id) == null) throw new HttpError(404, "Collection " + id + " not found");
        return cache.computeIfAbsent("collection-" + id, k -> png(320, 180, Color.getHSBColor((id * 0.381966f + 0.5f) % 1f, 0.35f, 0.7f)));
    }

    private static byte[] png(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- app update

    private String apkName() {
        return "pellavia-tv-" + catalog.data.app.semanticVersion + ".apk";
    }

    /** GET /api/v3/app/version: UpdateResponse; direct-url points at the APK below, checksum is its MD5. */
    Map<String, Object> update(String base) {
        Catalog.AppInfo app = catalog.data.app;
        String apkUrl = base + "/apk/" + apkName();
        Map<String, Object> update = obj("buildVersion", app.buildVersion, "changelog", app.changelog, "importanceLevel", app.importanceLevel,
                "name", app.name, "semanticVersion", app.semanticVersion, "url", apkUrl);
        update.put("direct-url", apkUrl);
        update.put("checksum", md5(apk(apkName())));
        return update;
    }

    /** GET /apk/{name}: a small zip standing in for the APK, the same bytes on every run. */
    byte[] apk(String name) {
        if (!name.equals(apkName())) throw new HttpError(404, "No such file " + name);
        // The bytes hold only a manifest and a text file. Without an AndroidManifest.xml or any
        // code, the archive is not an installable Android package. The checksum in update() is the
        // MD5 of exactly these bytes, which the fixed entry times keep identical across runs.
        return cache.computeIfAbsent("apk", k -> {
            Catalog.AppInfo app = catalog.data.app;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                String[][] entries = {
                        {"META-INF/MANIFEST.MF", "Manifest-Version: 1.0\r\nCreated-By: stubs.backend\r\n\r\n"},
                        {"assets/update.txt", app.name + "\nversion " + app.semanticVersion + " (build " + app.buildVersion + ")\n" + app.changelog + "\n"}};
                for (String[] entry : entries) {
                    ZipEntry zipEntry = new ZipEntry(entry[0]);
                    zipEntry.setTimeLocal(LocalDateTime.of(2024, 1, 1, 0, 0));
                    zip.putNextEntry(zipEntry);
                    zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return bytes.toByteArray();
        });
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- MPEG-TS

    /**
     * One segment of an MPEG-TS stream: PAT, PMT, then PES packets (stream 0xC0) of ADTS AAC-LC frames of silence,
     * mono at 32 kHz. PTS, PCR and continuity counters run on across segments, so segment n continues segment n-1.
     */
    static final class Ts {
        static final int SAMPLE_RATE = 32000;
        private static final int SAMPLE_RATE_INDEX = 5;
        private static final int FRAMES_PER_SEGMENT = 125;
        private static final int FRAMES_PER_PES = 25;
        static final double SEGMENT_SECONDS = FRAMES_PER_SEGMENT * 1024.0 / SAMPLE_RATE;
        private static final long FRAME_TICKS = 1024L * 90000 / SAMPLE_RATE;
        private static final long FIRST_PTS = 126000;
        private static final int PMT_PID = 0x1000;
        private static final int AUDIO_PID = 0x100;
        /** raw_data_block: one single_channel_element with max_sfb = 0 (all spectra zero), then END. */
        private static final byte[] SILENT_FRAME = {0x01, 0x40, 0x20, 0x07};
        private static final int AUDIO_PACKETS_PER_SEGMENT = countAudioPackets();

        static byte[] segment(int index) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.writeBytes(psiPacket(0, index, patSection()));
            out.writeBytes(psiPacket(PMT_PID, index, pmtSection()));
            int[] cc = {index * AUDIO_PACKETS_PER_SEGMENT};
            writeAudio(out, index, cc);
            return out.toByteArray();
        }

        private static int countAudioPackets() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeAudio(out, 0, new int[]{0});
            return out.size() / 188;
        }

        private static void writeAudio(ByteArrayOutputStream out, int segment, int[] cc) {
            for (int first = 0; first < FRAMES_PER_SEGMENT; first += FRAMES_PER_PES) {
                long frameNumber = (long) segment * FRAMES_PER_SEGMENT + first;
                long pts = FIRST_PTS + frameNumber * FRAME_TICKS;
                ByteArrayOutputStream frames = new ByteArrayOutputStream();
                for (int f = first; f < Math.min(first + FRAMES_PER_PES, FRAMES_PER_SEGMENT); f++) frames.writeBytes(adtsFrame());
                packetizePes(out, pes(frames.toByteArray(), pts), pts - 9000, cc);
            }
        }

        private static byte[] adtsFrame() {
            int length = 7 + SILENT_FRAME.length;
            int channels = 1;
            byte[] frame = new byte[length];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xF1;                                       // MPEG-4, layer 0, no CRC
            frame[2] = (byte) ((1 << 6) | (SAMPLE_RATE_INDEX << 2) | (channels >> 2)); // profile AAC LC
            frame[3] = (byte) (((channels & 3) << 6) | (length >> 11));
            frame[4] = (byte) ((length >> 3) & 0xFF);
            frame[5] = (byte) (((length & 7) << 5) | 0x1F);               // buffer fullness 0x7FF (VBR)
            frame[6] = (byte) 0xFC;                                       // one raw data block
            System.arraycopy(SILENT_FRAME, 0, frame, 7, SILENT_FRAME.length);
            return frame;
        }

        private static byte[] pes(byte[] payload, long pts) {
            byte[] pes = new byte[14 + payload.length];
            int length = 8 + payload.length;
            pes[2] = 1;
            pes[3] = (byte) 0xC0;
            pes[4] = (byte) (length >> 8);
            pes[5] = (byte) length;
            pes[6] = (byte) 0x84;                                        // '10', data_alignment_indicator
            pes[7] = (byte) 0x80;                                        // PTS only
            pes[8] = 5;
            pes[9] = (byte) (0x21 | ((pts >> 29) & 0x0E));
            pes[10] = (byte) (pts >> 22);
            pes[11] = (byte) (((pts >> 14) & 0xFE) | 1);
            pes[12] = (byte) (pts >> 7);
            pes[13] = (byte) (((pts << 1) & 0xFE) | 1);
            System.arraycopy(payload, 0, pes, 14, payload.length);
            return pes;
        }

        /** Splits one PES into 188-byte packets; the first carries PCR, the last is padded with adaptation-field stuffing. */
        private static void packetizePes(ByteArrayOutputStream out, byte[] pes, long pcr, int[] cc) {
            int pos = 0;
            boolean first = true;
            while (pos < pes.length) {
                int space = 184 - (first ? 8 : 0);
                int payload = Math.min(space, pes.length - pos);
                int adaptation = (first ? 8 : 0) + (space - payload);   // adaptation field bytes incl. its length byte
                byte[] packet = new byte[188];
                packet[0] = 0x47;
                packet[1] = (byte) ((first ? 0x40 : 0) | (AUDIO_PID >> 8));
                packet[2] = (byte) AUDIO_PID;
                packet[3] = (byte) ((adaptation > 0 ? 0x30 : 0x10) | (cc[0]++ & 0x0F));
                int p = 4;
                if (adaptation > 0) {
                    packet[p++] = (byte) (adaptation - 1);
                    if (adaptation > 1) {
                        packet[p++] = (byte) (first ? 0x50 : 0x00);     // random access + PCR flag on the first packet
                        if (first) {
                            packet[p++] = (byte) (pcr >> 25);
                            packet[p++] = (byte) (pcr >> 17);
                            packet[p++] = (byte) (pcr >> 9);
                            packet[p++] = (byte) (pcr >> 1);
                            packet[p++] = (byte) (((pcr & 1) << 7) | 0x7E);
                            packet[p++] = 0;
                        }
                        while (p < 4 + adaptation) packet[p++] = (byte) 0xFF;
                    }
                }
                System.arraycopy(pes, pos, packet, p, payload);
                pos += payload;
                first = false;
                out.writeBytes(packet);
            }
        }

        private static byte[] patSection() {
            return section(0x00, 1, new byte[]{0x00, 0x01, (byte) (0xE0 | (PMT_PID >> 8)), (byte) PMT_PID});
        }

        private static byte[] pmtSection() {
            return section(0x02, 1, new byte[]{
                    (byte) (0xE0 | (AUDIO_PID >> 8)), (byte) AUDIO_PID,      // PCR PID
                    (byte) 0xF0, 0x00,                                         // no program descriptors
                    0x0F, (byte) (0xE0 | (AUDIO_PID >> 8)), (byte) AUDIO_PID, (byte) 0xF0, 0x00}); // ADTS AAC stream
        }

        /** A long-form PSI section (version 0, current) with its CRC32. */
        private static byte[] section(int tableId, int idExtension, byte[] body) {
            int sectionLength = 5 + body.length + 4;
            byte[] s = new byte[3 + sectionLength];
            s[0] = (byte) tableId;
            s[1] = (byte) (0xB0 | (sectionLength >> 8));
            s[2] = (byte) sectionLength;
            s[3] = (byte) (idExtension >> 8);
            s[4] = (byte) idExtension;
            s[5] = (byte) 0xC1;
            System.arraycopy(body, 0, s, 8, body.length);
            int crc = crc32(s, s.length - 4);
            for (int i = 0; i < 4; i++) s[s.length - 4 + i] = (byte) (crc >>> (24 - 8 * i));
            return s;
        }

        private static byte[] psiPacket(int pid, int cc, byte[] section) {
            byte[] packet = new byte[188];
            java.util.Arrays.fill(packet, (byte) 0xFF);
            packet[0] = 0x47;
            packet[1] = (byte) (0x40 | (pid >> 8));
            packet[2] = (byte) pid;
            packet[3] = (byte) (0x10 | (cc & 0x0F));
            packet[4] = 0;                                               // pointer field
            System.arraycopy(section, 0, packet, 5, section.length);
            return packet;
        }

        /** CRC-32/MPEG-2: polynomial 0x04C11DB7, initial 0xFFFFFFFF, no reflection, no final XOR. */
        static int crc32(byte[] data, int length) {
            int crc = 0xFFFFFFFF;
            for (int i = 0; i < length; i++) {
                crc ^= (data[i] & 0xFF) << 24;
                for (int bit = 0; bit < 8; bit++) crc = (crc << 1) ^ (crc < 0 ? 0x04C11DB7 : 0);
            }
            return crc;
        }
    }
}
