// Stand-in for the backend's accounts: QR login (GET auth/qr, POST auth/qr/login, POST auth/qr/authorize),
// bearer tokens, GET me, and per-account favourites and watch history, all kept in memory.
package stubs.backend;

import stubs.backend.BackendServer.HttpError;
import stubs.backend.Catalog.Content;
import stubs.backend.Catalog.Episode;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.backend.Catalog.blankToNull;
import static stubs.backend.Catalog.firstOf;
import static stubs.backend.Catalog.intParam;
import static stubs.backend.Catalog.obj;

/**
 * Keeps QR keys, bearer tokens and per-account favourites and history in maps, and answers each
 * call with a map built by obj. The methods that read or change these maps are synchronized on the
 * instance. A QR key has to be authorized before loginWithQr issues a token, and later logins with
 * the same key reuse that token while it is still held. Tokens report expiresIn 3600, but only
 * refresh removes one, so none lapses with time. Deleting a history entry also forgets the watched
 * episodes of every season of that title, and watched() gathers the remaining entries into Watched
 * flags.
 */
final class Accounts {

    static final class Account {
        int id;
        String name;
        String email;
        String avatar;
    }

    /** What an account has watched, for the "watch" flags of playlists. */
    record Watched(Set<Integer> contents, Set<Integer> episodes, Map<Integer, Set<Integer>> dubbersByContent) {
        static final Watched NONE = new Watched(Set.of(), Set.of(), Map.of());

        Set<Integer> dubbers(int contentId) {
            return dubbersByContent.getOrDefault(contentId, Set.of());
        }
    }

    private static final class QrKey {
        Account account;
        String token;
    }

    private static final class Favorite {
        int id;
        int contentId;
        String addedAt;
    }

    private static final class History {
        int id;
        int contentId;
        Integer episodeId;
        int dubberId;
        long duration;
        long stoppedAt;
        String addedAt;
        String updatedAt;
    }

    private static final class State {
        final Map<Integer, Favorite> favorites = new LinkedHashMap<>();
        final Map<Integer, History> history = new LinkedHashMap<>();
        final Set<Integer> watchedEpisodes = new HashSet<>();
    }

    private static final int TOKEN_LIFETIME_SECONDS = 3600;

    private final Catalog catalog;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, QrKey> qrKeys = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<Integer, State> states = new HashMap<>();
    private int nextFavoriteId = 1;
    private int nextHistoryId = 1;

    Accounts(Catalog catalog) {
        this.catalog = catalog;
    }

    // ---------------------------------------------------------------- auth

    /** GET /api/v3/auth/qr: QrCodeResponse {key}. */
    synchronized Map<String, Object> newQrKey() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        String key = HexFormat.of().formatHex(bytes);
        qrKeys.put(key, new QrKey());
        return obj("key", key);
    }

    /** POST /api/v3/auth/qr/authorize: binds the key to the caller's account, or to the first account for anonymous callers. */
    synchronized Map<String, Object> authorize(String key, Account by) {
        QrKey qr = qrKeys.get(key);
        if (qr == null) throw new HttpError(404, "QR key " + key + " not found");
        if (qr.account == null) qr.account = by != null ? by : catalog.data.accounts.get(0);
        return obj("key", key, "authorized", true, "accountId", qr.account.id);
    }

    /** POST /api/v3/auth/qr/login: AuthResponse once the key is authorized; 409 while it waits (never 401). */
    synchronized Map<String, Object> loginWithQr(String key) {
        QrKey qr = qrKeys.get(key);
        if (qr == null) throw new HttpError(404, "QR key " + key + " not found");
        if (qr.account == null) throw new HttpError(409, "QR key is not authorized yet");
        if (qr.token == null || !tokens.containsKey(qr.token)) qr.token = issueToken(qr.account);
        return authResponse(qr.token);
    }

    /** POST /api/v3/auth/refresh: trades a current bearer token for a new one. */
    synchronized Map<String, Object> refresh(List<String> presented) {
        for (String token : presented) {
            Account account = tokens.remove(token);
            if (account != null) return authResponse(issueToken(account));
        }
        throw new HttpError(401, presented.isEmpty() ? "Authorization required" : "Invalid or expired token");
    }

    synchronized Account accountFor(List<String> presented) {
        for (String token : presented) {
            Account account = tokens.get(token);
            if (account != null) return account;
        }
        return null;
    }

    private String issueToken(Account account) {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, account);
        return token;
    }

    private static Map<String, Object> authResponse(String token) {
        return obj("accessToken", token, "expiresIn", TOKEN_LIFETIME_SECONDS, "tokenType", "Bearer");
    }

    /** GET /api/v3/me: AccountResponse {id, name, email, avatar}. */
    Map<String, Object> me(Account account) {
        return obj("id", account.id, "name", account.name, "email", account.email, "avatar", account.avatar);
    }

    // ---------------------------------------------------------------- favourites

    synchronized boolean favoriteOf(Account account, int contentId) {
        return account != null && state(account).favorites.containsKey(contentId);
    }

    /** GET /api/v3/me/favorites: PagingResponse<FavoriteResponse>, newest first. */
    synchronized Map<String, Object> favorites(Account account, Map<String, List<String>> query, String base) {
        List<Favorite> list = new ArrayList<>(state(account).favorites.values());
        java.util.Collections.reverse(list);
        return Catalog.page(list, query, 100, f -> favoriteView(f, base));
    }

    /** POST /api/v3/me/favorites (form contentId): FavoriteResponse; adding a favourite twice answers the existing one. */
    synchronized Map<String, Object> addFavorite(Account account, String contentId, String base) {
        if (blankToNull(contentId) == null) throw new HttpError(400, "contentId is required");
        Content c = catalog.content(intParam("contentId", contentId));
        Favorite f = state(account).favorites.get(c.id);
        if (f == null) {
            f = new Favorite();
            f.id = nextFavoriteId++;
            f.contentId = c.id;
            f.addedAt = now();
            state(account).favorites.put(c.id, f);
        }
        return favoriteView(f, base);
    }

    /** DELETE /api/v3/me/favorites/{id}: the removed FavoriteResponse; 410 when the id is not (or no longer) there. */
    synchronized Map<String, Object> deleteFavorite(Account account, int favoriteId, String base) {
        Favorite found = state(account).favorites.values().stream().filter(f -> f.id == favoriteId).findFirst()
                .orElseThrow(() -> new HttpError(410, "Favorite " + favoriteId + " is not in this account"));
        state(account).favorites.remove(found.contentId);
        return favoriteView(found, base);
    }

    /** DELETE /api/v3/me/favorites. */
    synchronized Map<String, Object> clearFavorites(Account account) {
        int count = state(account).favorites.size();
        state(account).favorites.clear();
        return obj("deleted", count);
    }

    private Map<String, Object> favoriteView(Favorite f, String base) {
        return obj("id", f.id, "addedAt", f.addedAt, "content", catalog.item(catalog.content(f.contentId), base));
    }

    // ---------------------------------------------------------------- watch history

    synchronized Watched watched(Account account) {
        if (account == null) return Watched.NONE;
        State state = state(account);
        Map<Integer, Set<Integer>> dubbers = new HashMap<>();
        state.history.values().forEach(h -> dubbers.computeIfAbsent(h.contentId, k -> new HashSet<>()).add(h.dubberId));
        return new Watched(Set.copyOf(state.history.keySet()), Set.copyOf(state.watchedEpisodes), dubbers);
    }

    /** GET /api/v3/me/watch-histories: PagingResponse<HistoryResponse>, most recently updated first. */
    synchronized Map<String, Object> histories(Account account, Map<String, List<String>> query, String base) {
        List<History> list = new ArrayList<>(state(account).history.values());
        list.sort((a, b) -> b.updatedAt.compareTo(a.updatedAt) != 0 ? b.updatedAt.compareTo(a.updatedAt) : b.id - a.id);
        return Catalog.page(list, query, 50, h -> historyView(h, base));
    }

    /**
     * POST /api/v3/me/watch-histories (form contentId, playlistId, seasonId, episodeId, dubberId, duration, stoppedAt in ms):
     * one entry per title, updated in place. Unknown content is 404, ids that do not fit the title are 422.
     */
    synchronized Map<String, Object> addHistory(Account account, Map<String, List<String>> form, String base) {
        String contentParam = blankToNull(firstOf(form, "contentId"));
        if (contentParam == null) throw new HttpError(400, "contentId is required");
        Content c = catalog.content(intParam("contentId", contentParam));
        String playlist = blankToNull(firstOf(form, "playlistId"));
        if (playlist != null && intParam("playlistId", playlist) != Catalog.playlistId(c)) {
            throw new HttpError(422, "Playlist " + playlist + " does not belong to content " + c.id);
        }
        Episode episode = null;
        String episodeParam = blankToNull(firstOf(form, "episodeId"));
        String seasonParam = blankToNull(firstOf(form, "seasonId"));
        if (episodeParam != null) {
            episode = c.episode(intParam("episodeId", episodeParam));
            if (episode == null) throw new HttpError(422, "Episode " + episodeParam + " is not in content " + c.id);
            if (seasonParam != null && c.seasonOf(episode).id != intParam("seasonId", seasonParam)) {
                throw new HttpError(422, "Episode " + episodeParam + " is not in season " + seasonParam);
            }
        } else if (!c.seasons.isEmpty()) {
            throw new HttpError(422, "Content " + c.id + " is a series: episodeId is required");
        }
        String dubberParam = blankToNull(firstOf(form, "dubberId"));
        int dubber = dubberParam == null ? 0 : intParam("dubberId", dubberParam);
        if (dubber != 0 && catalog.dubber(dubber) == null) throw new HttpError(422, "Unknown dubber " + dubber);
        long duration = millis(form, "duration");
        long stoppedAt = millis(form, "stoppedAt");

        State state = state(account);
        History h = state.history.get(c.id);
        String now = now();
        if (h == null) {
            h = new History();
            h.id = nextHistoryId++;
            h.contentId = c.id;
            h.addedAt = now;
            state.history.put(c.id, h);
        }
        h.episodeId = episode == null ? null : episode.id;
        h.dubberId = dubber;
        h.duration = duration;
        h.stoppedAt = stoppedAt;
        h.updatedAt = now;
        if (episode != null) state.watchedEpisodes.add(episode.id);
        return historyView(h, base);
    }

    /** DELETE /api/v3/me/watch-histories/{id}: the removed HistoryResponse; 410 when the id is not (or no longer) there. */
    synchronized Map<String, Object> deleteHistory(Account account, int historyId, String base) {
        State state = state(account);
        History found = state.history.values().stream().filter(h -> h.id == historyId).findFirst()
                .orElseThrow(() -> new HttpError(410, "History entry " + historyId + " is not in this account"));
        state.history.remove(found.contentId);
        catalog.content(found.contentId).seasons.forEach(s -> s.episodes.forEach(e -> state.watchedEpisodes.remove(e.id)));
        return historyView(found, base);
    }

    /** DELETE /api/v3/me/watch-histories. */
    synchronized Map<String, Object> clearHistories(Account account) {
        State state = state(account);
        int count = state.history.size();
        state.history.clear();
        state.watchedEpisodes.clear();
        return obj("deleted", count);
    }

    private Map<String, Object> historyView(History h, String base) {
        Content c = catalog.content(h.contentId);
        Episode episode = h.episodeId == null ? null : c.episode(h.episodeId);
        Catalog.Season season = episode == null ? null : c.seasonOf(episode);
        Catalog.Named dubber = catalog.dubber(h.dubberId);
        return obj(
                "id", h.id,
                "addedAt", h.addedAt,
                "updatedAt", h.updatedAt,
                "content", catalog.item(c, base),
                "dubber", dubber == null ? obj("id", 0, "name", "Оригинальная дорожка") : obj("id", dubber.id, "name", dubber.name),
                "duration", h.duration,
                "stoppedAt", h.stoppedAt,
                "episode", episode == null ? null : obj("id", episode.id, "number", episode.number),
                "season", season == null ? null : obj("id", season.id, "number", season.number),
                "playlist", obj("id", Catalog.playlistId(c)));
    }

    // ---------------------------------------------------------------- helpers

    private State state(Account account) {
        return states.computeIfAbsent(account.id, id -> new State());
    }

    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static long millis(Map<String, List<String>> form, String name) {
        String value = blankToNull(firstOf(form, name));
        if (value == null) throw new HttpError(400, name + " is required (milliseconds)");
        try {
            long millis = Long.parseLong(value);
            if (millis < 0) throw new NumberFormatException();
            return millis;
        } catch (NumberFormatException e) {
            throw new HttpError(400, name + " must be a non-negative number of milliseconds, got " + value);
        }
    }
}
