// Stand-in for the backend's content catalog: loads stubs/backend/data/catalog.json and answers the content,
// search, playlist, reference, collection and home-schema queries in the JSON shapes of mobile/data/**/model.
package stubs.backend;

import stubs.backend.BackendServer.HttpError;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Catalog {

    // ---------------------------------------------------------------- data file model

    static final class Named {
        int id;
        String name;
    }

    static final class Type {
        int id;
        String code;
        String name;
    }

    static final class Rating {
        String id;
        String rating;
    }

    static final class DubberUse {
        int id;
        int watchCount;
    }

    static final class Episode {
        int id;
        String number;
        String title;
        String releaseDate;
        List<Integer> dubbers = List.of();
    }

    static final class Season {
        int id;
        String number;
        String title;
        String description;
        List<Episode> episodes = List.of();
    }

    static final class Content {
        int id;
        int type;
        String title;
        String originalTitle;
        String releaseDate;
        String description;
        String slogan;
        String ageLimit;
        Integer duration;
        String trailer;
        int views;
        String updatedAt;
        List<Integer> genres = List.of();
        List<Integer> countries = List.of();
        List<Integer> actors = List.of();
        List<Integer> directors = List.of();
        List<Integer> composers = List.of();
        List<Integer> producers = List.of();
        List<Integer> writers = List.of();
        Map<String, Rating> rating = Map.of();
        List<DubberUse> dubbers = List.of();
        List<Season> seasons = List.of();

        boolean isAnime() {
            return type == 4;
        }

        String year() {
            return releaseDate == null ? null : releaseDate.substring(0, 4);
        }

        /** The rating of one provider ("imdb", "kinopoisk", "shikimori") as a number, or null if there is none. */
        Double ratingOf(String provider) {
            Rating r = rating.get(provider);
            if (r == null || r.rating == null || r.rating.isEmpty()) return null;
            double value = Double.parseDouble(r.rating);
            return value == 0 ? null : value;
        }

        /** Dubber ids of the whole title: the playlist-level ones plus any that only voice some episodes. */
        Set<Integer> allDubbers() {
            Set<Integer> ids = dubbers.stream().map(d -> d.id).collect(Collectors.toCollection(java.util.LinkedHashSet::new));
            seasons.forEach(s -> s.episodes.forEach(e -> ids.addAll(e.dubbers)));
            return ids;
        }

        Episode episode(int episodeId) {
            for (Season s : seasons) for (Episode e : s.episodes) if (e.id == episodeId) return e;
            return null;
        }

        Season seasonOf(Episode episode) {
            for (Season s : seasons) if (s.episodes.contains(episode)) return s;
            return null;
        }
    }

    /** Same parameters as GET /api/v3/contents; collections in the data file are defined by one. */
    static final class Filter {
        List<String> typeIds = List.of();
        List<String> genreIds = List.of();
        List<String> countryIds = List.of();
        List<String> dubberIds = List.of();
        List<String> dateBetween = List.of();
        List<String> ratingBetween = List.of();
        String orderBy;
        String ratingBy;
    }

    static final class CollectionDef {
        int id;
        String title;
        Filter filter = new Filter();
        Integer limit;
    }

    static final class AppInfo {
        int buildVersion;
        String semanticVersion;
        String name;
        String changelog;
        int importanceLevel;
    }

    static final class Data {
        List<Type> types;
        List<Named> genres;
        List<Named> countries;
        List<Named> dubbers;
        List<Named> people;
        List<Accounts.Account> accounts;
        AppInfo app;
        List<CollectionDef> collections;
        List<Content> contents;
    }

    // ---------------------------------------------------------------- state

    private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
    private static final Map<String, String> RATING_PROVIDERS = Map.of("imdb", "imdb", "kp", "kinopoisk", "shikimori", "shikimori");
    private static final int DEFAULT_LIMIT = 15;
    private static final int MAX_LIMIT = 100;
    private static final int COLLECTION_PAGE = 20;

    final Data data;
    private final Map<Integer, Content> byId = new LinkedHashMap<>();
    private final Map<Integer, Named> genres;
    private final Map<Integer, Named> countries;
    private final Map<Integer, Named> dubbers;
    private final Map<Integer, Named> people;
    private final Map<Integer, Type> types;

    Catalog(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = BackendServer.GSON.fromJson(reader, Data.class);
        }
        data.contents.forEach(c -> byId.put(c.id, c));
        genres = index(data.genres, n -> n.id);
        countries = index(data.countries, n -> n.id);
        dubbers = index(data.dubbers, n -> n.id);
        people = index(data.people, n -> n.id);
        types = index(data.types, t -> t.id);
    }

    private static <T> Map<Integer, T> index(List<T> list, Function<T, Integer> id) {
        Map<Integer, T> map = new LinkedHashMap<>();
        list.forEach(x -> map.put(id.apply(x), x));
        return map;
    }

    Content content(int id) {
        Content c = byId.get(id);
        if (c == null) throw new HttpError(404, "Content " + id + " not found");
        return c;
    }

    Content findContent(int id) {
        return byId.get(id);
    }

    Named dubber(int id) {
        return dubbers.get(id);
    }

    // ---------------------------------------------------------------- queries

    /** GET /api/v3/contents: ContentListResponse {result:[ContentData], pagination}. */
    Map<String, Object> contentPage(Map<String, List<String>> query, String base) {
        List<Content> found = query(filterOf(query));
        return page(found, query, DEFAULT_LIMIT, c -> item(c, base));
    }

    List<Content> query(Filter f) {
        Set<Integer> types = ints("typeIds", f.typeIds);
        Set<Integer> genres = ints("genreIds", f.genreIds);
        Set<Integer> countries = ints("countryIds", f.countryIds);
        Set<Integer> dubbers = ints("dubberIds", f.dubberIds);
        for (String d : f.dateBetween) if (!DATE.matcher(d).matches()) throw new HttpError(400, "dateBetween[] needs yyyy-MM-dd dates, got " + d);
        String provider = null;
        if (f.ratingBy != null && !f.ratingBy.isEmpty()) {
            provider = RATING_PROVIDERS.get(f.ratingBy);
            if (provider == null) throw new HttpError(400, "Unknown ratingBy " + f.ratingBy + " (kp, imdb or shikimori)");
        }
        Double min = f.ratingBetween.size() > 0 ? decimal("ratingBetween[]", f.ratingBetween.get(0)) : null;
        Double max = f.ratingBetween.size() > 1 ? decimal("ratingBetween[]", f.ratingBetween.get(1)) : null;
        List<Content> found = new ArrayList<>();
        for (Content c : data.contents) {
            if (!types.isEmpty() && !types.contains(c.type)) continue;
            if (!genres.isEmpty() && c.genres.stream().noneMatch(genres::contains)) continue;
            if (!countries.isEmpty() && c.countries.stream().noneMatch(countries::contains)) continue;
            if (!dubbers.isEmpty() && c.allDubbers().stream().noneMatch(dubbers::contains)) continue;
            if (!f.dateBetween.isEmpty() && !inDateRanges(c.releaseDate, f.dateBetween)) continue;
            if (provider != null || min != null) {
                Double value = provider != null ? c.ratingOf(provider) : firstRating(c);
                if (value == null || (min != null && value < min) || (max != null && value > max)) continue;
            }
            found.add(c);
        }
        Comparator<Content> order = order(f.orderBy);
        if (order != null) found.sort(order);
        return found;
    }

    private static boolean inDateRanges(String date, List<String> bounds) {
        if (date == null) return false;
        for (int i = 0; i < bounds.size(); i += 2) {
            boolean afterStart = date.compareTo(bounds.get(i)) >= 0;
            boolean beforeEnd = i + 1 >= bounds.size() || date.compareTo(bounds.get(i + 1)) < 0;
            if (afterStart && beforeEnd) return true;
        }
        return false;
    }

    private static Double firstRating(Content c) {
        for (String p : List.of("imdb", "kinopoisk", "shikimori")) if (c.ratingOf(p) != null) return c.ratingOf(p);
        return null;
    }

    private static Comparator<Content> order(String orderBy) {
        if (orderBy == null || orderBy.isEmpty()) return null;
        Comparator<Content> byDateDesc = Comparator.comparing((Content c) -> c.releaseDate, Comparator.nullsLast(Comparator.reverseOrder()));
        return switch (orderBy) {
            case "watching" -> Comparator.comparingInt((Content c) -> c.views).reversed();
            case "updates" -> Comparator.comparing((Content c) -> c.updatedAt, Comparator.nullsLast(Comparator.reverseOrder()));
            case "popularity" -> Comparator.comparingDouble((Content c) -> averageRating(c) * Math.log10(10 + c.views)).reversed();
            case "date" -> byDateDesc;
            case "dateAndReleaseYear" -> Comparator.comparing(Content::year, Comparator.nullsLast(Comparator.reverseOrder()))
                    .thenComparing((Content c) -> c.updatedAt, Comparator.nullsLast(Comparator.reverseOrder()));
            default -> throw new HttpError(400, "Unknown orderBy " + orderBy);
        };
    }

    private static double averageRating(Content c) {
        return List.of("imdb", "kinopoisk", "shikimori").stream().map(c::ratingOf).filter(v -> v != null)
                .mapToDouble(Double::doubleValue).average().orElse(0);
    }

    private static Filter filterOf(Map<String, List<String>> query) {
        Filter f = new Filter();
        f.typeIds = query.getOrDefault("typeIds", List.of());
        f.genreIds = query.getOrDefault("genreIds", List.of());
        f.countryIds = query.getOrDefault("countryIds", List.of());
        f.dubberIds = query.getOrDefault("dubberIds", List.of());
        f.dateBetween = query.getOrDefault("dateBetween", List.of());
        f.ratingBetween = query.getOrDefault("ratingBetween", List.of());
        f.orderBy = firstOf(query, "orderBy");
        f.ratingBy = firstOf(query, "ratingBy");
        return f;
    }

    /** GET /api/v3/contents/search?q=: PagingSearch {result:[SearchContentResponse], pagination}. */
    Map<String, Object> search(Map<String, List<String>> query, String base) {
        String q = firstOf(query, "q");
        String needle = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        List<Content> found = new ArrayList<>();
        if (!needle.isEmpty()) {
            for (Content c : data.contents) {
                if (lower(c.title).contains(needle) || lower(c.originalTitle).contains(needle)) found.add(c);
            }
        }
        found.sort(Comparator.comparing((Content c) -> !(lower(c.title).startsWith(needle) || lower(c.originalTitle).startsWith(needle)))
                .thenComparing(Comparator.comparingInt((Content c) -> c.views).reversed()));
        return page(found, query, 50, c -> {
            Map<String, Object> item = item(c, base);
            item.put("isFilm", c.type == 1 && !c.isAnime());
            item.put("isSerial", c.type == 2);
            item.put("isCartoon", c.type == 3);
            item.put("isTelecast", c.type == 5);
            return item;
        });
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    /** GET /api/v3/contents/{id}: ContentDetailResponse. */
    Map<String, Object> detail(int id, String base, boolean isFavorite) {
        Content c = content(id);
        Map<String, Object> detail = obj(
                "ageLimit", c.ageLimit,
                "backdrop", base + "/posters/" + c.id + "/backdrop.png",
                "description", c.description,
                "duration", c.duration,
                "poster", poster(c, base),
                "releaseDate", c.releaseDate,
                "releaseYear", c.year(),
                "slogan", c.slogan == null ? "" : c.slogan,
                "title", title(c));
        return obj(
                "id", c.id,
                "type", String.valueOf(c.type),
                "isAnime", c.isAnime(),
                "isFavorite", isFavorite,
                "detail", detail,
                "rating", rating(c),
                "actors", names(people, c.actors),
                "composers", names(people, c.composers),
                "countries", names(countries, c.countries),
                "designers", List.of(),
                "directors", names(people, c.directors),
                "editors", List.of(),
                "genres", names(genres, c.genres),
                "operators", List.of(),
                "producers", names(people, c.producers),
                "writers", names(people, c.writers));
    }

    /** GET /api/v3/contents/{id}/playlist: PlaylistResponse {id, dubbers, seasons, watch}; seasons are [] for a film. */
    Map<String, Object> playlist(int id, String base, Accounts.Watched watched) {
        Content c = content(id);
        List<Map<String, Object>> seasons = c.seasons.stream().map(s -> season(c, s, null, base, watched)).collect(Collectors.toList());
        return obj("id", playlistId(c), "dubbers", dubberViews(c, c.dubbers.stream().map(d -> d.id).collect(Collectors.toList()), watched),
                "seasons", seasons, "watch", watched.contents().contains(c.id));
    }

    /** The one playlist of a title; its id is the content id (echoed back by stream-engine and watch history). */
    static int playlistId(Content c) {
        return c.id;
    }

    /** GET /api/v1/contents/{id}/seasons?dubberId=: [SeasonResponse], only episodes voiced by the dubber. */
    List<Map<String, Object>> seasons(int id, String dubberId, String base, Accounts.Watched watched) {
        Content c = content(id);
        Integer dubber = dubberId == null || dubberId.isBlank() ? null : intParam("dubberId", dubberId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Season s : c.seasons) {
            Map<String, Object> view = season(c, s, dubber, base, watched);
            if (!((List<?>) view.get("episodes")).isEmpty()) out.add(view);
        }
        return out;
    }

    /** GET /api/v1/contents/{id}/dubbers: [DubbersResponse]. */
    List<Map<String, Object>> contentDubbers(int id, Accounts.Watched watched) {
        Content c = content(id);
        return dubberViews(c, new ArrayList<>(c.allDubbers()), watched);
    }

    private Map<String, Object> season(Content c, Season s, Integer onlyDubber, String base, Accounts.Watched watched) {
        List<Map<String, Object>> episodes = new ArrayList<>();
        for (Episode e : s.episodes) {
            if (onlyDubber != null && !e.dubbers.contains(onlyDubber)) continue;
            episodes.add(obj(
                    "id", e.id,
                    "number", e.number,
                    "title", e.title,
                    "description", "Сезон " + s.number + ", серия " + e.number + (e.title == null ? "" : ": " + e.title),
                    "poster", base + "/posters/" + c.id + "/thumbnail.png",
                    "releaseDate", e.releaseDate,
                    "watch", watched.episodes().contains(e.id),
                    "dubbers", dubberViews(c, e.dubbers, watched)));
        }
        boolean allWatched = !s.episodes.isEmpty() && s.episodes.stream().allMatch(e -> watched.episodes().contains(e.id));
        return obj("id", s.id, "number", s.number, "title", s.title, "description", s.description == null ? "" : s.description,
                "poster", base + "/posters/" + c.id + "/medium.png", "watch", allWatched, "episodes", episodes);
    }

    private List<Map<String, Object>> dubberViews(Content c, List<Integer> ids, Accounts.Watched watched) {
        Map<Integer, Integer> counts = new HashMap<>();
        c.dubbers.forEach(d -> counts.put(d.id, d.watchCount));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : ids) {
            Named d = dubbers.get(id);
            if (d == null) continue;
            out.add(obj("id", d.id, "name", d.name, "watch", watched.dubbers(c.id).contains(d.id),
                    "watchCount", counts.getOrDefault(id, 0)));
        }
        return out;
    }

    /** GET /api/v3/contents/{id}/similar: titles sharing genres, same kind first. */
    Map<String, Object> similar(int id, Map<String, List<String>> query, String base) {
        Content self = content(id);
        Map<Content, Integer> score = new HashMap<>();
        for (Content c : data.contents) {
            if (c == self) continue;
            int shared = (int) c.genres.stream().filter(self.genres::contains).count();
            if (shared == 0) continue;
            score.put(c, shared * 2 + (c.type == self.type ? 3 : 0));
        }
        List<Content> found = new ArrayList<>(score.keySet());
        found.sort(Comparator.comparing((Content c) -> -score.get(c)).thenComparing(Comparator.comparingInt((Content c) -> c.views).reversed()));
        return page(found, query, DEFAULT_LIMIT, c -> item(c, base));
    }

    /** GET /api/v3/reference/{genres|countries|dubbers}?limit=: {result:[IDName], pagination}. */
    Map<String, Object> reference(String kind, Map<String, List<String>> query) {
        List<Named> list = switch (kind) {
            case "genres" -> data.genres;
            case "countries" -> data.countries;
            default -> data.dubbers;
        };
        return page(list, query, MAX_LIMIT, n -> obj("id", n.id, "name", n.name));
    }

    /** GET /api/v1/collections: {result:[{id, title, poster, contentsCount}], pagination}. */
    Map<String, Object> collections(Map<String, List<String>> query, String base) {
        return page(data.collections, query, COLLECTION_PAGE, col -> obj(
                "id", col.id, "title", col.title, "poster", base + "/posters/collections/" + col.id + ".png",
                "contentsCount", collectionContents(col).size()));
    }

    /** GET /api/v1/collections/{id}: {result:[{id, title, poster, year}], pagination}. */
    Map<String, Object> collection(int id, Map<String, List<String>> query, String base) {
        CollectionDef col = data.collections.stream().filter(x -> x.id == id).findFirst()
                .orElseThrow(() -> new HttpError(404, "Collection " + id + " not found"));
        return page(collectionContents(col), query, COLLECTION_PAGE, c -> obj(
                "id", c.id, "title", c.title, "poster", poster(c, base).get(c.isAnime() ? "original" : "medium"), "year", c.year()));
    }

    CollectionDef findCollection(int id) {
        return data.collections.stream().filter(x -> x.id == id).findFirst().orElse(null);
    }

    private List<Content> collectionContents(CollectionDef col) {
        List<Content> found = query(col.filter);
        return col.limit == null || found.size() <= col.limit ? found : found.subList(0, col.limit);
    }

    /** GET /api/v3/app/schema/screen/home/tabs: TabsSchemaResponse {schema:[{id, title}]}. */
    Map<String, Object> homeTabs() {
        List<Map<String, Object>> tabs = new ArrayList<>();
        tabs.add(obj("id", "main", "title", "Главная"));
        data.types.forEach(t -> tabs.add(obj("id", t.code, "title", t.name)));
        return obj("schema", tabs);
    }

    /** GET /api/v3/app/schema/screen/home: RecyclerSchemaData, one schema per tab, rows by kind (main) or by genre. */
    Map<String, Object> homeSchema() {
        List<Map<String, Object>> schema = new ArrayList<>();
        List<Map<String, Object>> mainRows = new ArrayList<>();
        for (Type t : data.types) mainRows.add(category(String.valueOf(t.id), t.name, t.code, ""));
        schema.add(obj("tabId", "main", "slider", obj("enabled", true, "request", request("popularity", "", data.types.get(0).code)),
                "categories", mainRows));
        for (Type t : data.types) {
            List<Map<String, Object>> rows = new ArrayList<>();
            data.contents.stream().filter(c -> c.type == t.id).flatMap(c -> c.genres.stream()).distinct().sorted()
                    .forEach(g -> rows.add(category(String.valueOf(t.id * 100 + g), genres.get(g).name, t.code, String.valueOf(g))));
            schema.add(obj("tabId", t.code, "slider", obj("enabled", true, "request", request("popularity", "", t.code)), "categories", rows));
        }
        return obj("schema", schema);
    }

    private static Map<String, Object> category(String id, String title, String type, String genre) {
        return obj("enabled", true, "id", id, "title", title, "request", request("dateAndReleaseYear", genre, type));
    }

    private static Map<String, Object> request(String filter, String genre, String type) {
        return obj("filter", filter, "genre", genre, "page", 1, "type", type);
    }

    /** Checks the ids of a stream or stream-engine request against the title; film requests carry no season/episode. */
    Media.StreamRequest streamRequest(int id, Map<String, List<String>> query) {
        Content c = content(id);
        String playlist = blankToNull(firstOf(query, "playlistId"));
        if (playlist != null && intParam("playlistId", playlist) != playlistId(c)) throw new HttpError(404, "Playlist " + playlist + " not found");
        String episodeParam = blankToNull(firstOf(query, "episodeId"));
        String seasonParam = blankToNull(firstOf(query, "seasonId"));
        String dubberParam = blankToNull(firstOf(query, "dubberId"));
        Episode episode = null;
        if (episodeParam != null) {
            episode = c.episode(intParam("episodeId", episodeParam));
            if (episode == null) throw new HttpError(404, "Episode " + episodeParam + " not found in content " + id);
            if (seasonParam != null && c.seasonOf(episode).id != intParam("seasonId", seasonParam)) {
                throw new HttpError(404, "Episode " + episodeParam + " is not in season " + seasonParam);
            }
        } else if (!c.seasons.isEmpty()) {
            throw new HttpError(400, "Content " + id + " is a series: episodeId is required");
        }
        int dubber = 0;
        if (dubberParam != null) {
            dubber = intParam("dubberId", dubberParam);
            Collection<Integer> voiced = episode != null ? episode.dubbers : c.dubbers.stream().map(d -> d.id).collect(Collectors.toList());
            if (!voiced.contains(dubber)) throw new HttpError(404, "Dubber " + dubber + " has not voiced this " + (episode != null ? "episode" : "content"));
        }
        return new Media.StreamRequest(c, episode == null ? null : c.seasonOf(episode), episode, dubber);
    }

    // ---------------------------------------------------------------- JSON views

    /** ContentData: the list item of contents, similar, favourites and history. */
    Map<String, Object> item(Content c, String base) {
        return obj(
                "id", c.id,
                "title", title(c),
                "poster", poster(c, base),
                "rating", rating(c),
                "genres", names(genres, c.genres),
                "countries", names(countries, c.countries),
                "releaseDate", c.releaseDate,
                "releaseYear", c.year(),
                "isAnime", c.isAnime());
    }

    private static Map<String, Object> title(Content c) {
        return obj("translated", c.title, "original", c.originalTitle);
    }

    static Map<String, Object> poster(Content c, String base) {
        String prefix = base + "/posters/" + c.id + "/";
        return obj("medium", prefix + "medium.png", "mediumThumbnail", prefix + "thumbnail.png", "original", prefix + "original.png");
    }

    private static Map<String, Object> rating(Content c) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String provider : List.of("imdb", "kinopoisk", "shikimori")) {
            Rating r = c.rating.get(provider);
            out.put(provider, obj("id", r == null ? null : r.id, "rating", r == null ? null : r.rating));
        }
        out.put("worldart", obj("link", null));
        return out;
    }

    private static List<Map<String, Object>> names(Map<Integer, Named> table, List<Integer> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : ids) {
            Named n = table.get(id);
            if (n != null) out.add(obj("id", n.id, "name", n.name));
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** One page of a list as {result, pagination:{currentPage, hasNextPage, perPage}}; past the last page result is []. */
    static <T> Map<String, Object> page(List<T> all, Map<String, List<String>> query, int defaultLimit, Function<T, Map<String, Object>> view) {
        String pageParam = firstOf(query, "page");
        String limitParam = firstOf(query, "limit");
        int page = pageParam == null ? 1 : intParam("page", pageParam);
        int limit = limitParam == null ? defaultLimit : Math.min(intParam("limit", limitParam), MAX_LIMIT);
        if (page < 1 || limit < 1) throw new HttpError(400, "page and limit must be positive");
        long from = (long) (page - 1) * limit;
        List<Map<String, Object>> result = new ArrayList<>();
        for (long i = from; i < Math.min(all.size(), from + limit); i++) result.add(view.apply(all.get((int) i)));
        return obj("result", result,
                "pagination", obj("currentPage", page, "hasNextPage", from + limit < all.size(), "perPage", String.valueOf(limit)));
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static String firstOf(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    static String blankToNull(String s) {
        return s == null || s.isBlank() || s.equals("null") ? null : s.trim();
    }

    static int intParam(String name, String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, name + " must be a number, got " + value);
        }
    }

    private static double decimal(String name, String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new HttpError(400, name + " must be a number, got " + value);
        }
    }

    private static Set<Integer> ints(String name, List<String> values) {
        return values.stream().filter(v -> !v.isBlank()).map(v -> intParam(name + "[]", v)).collect(Collectors.toSet());
    }
}
